/*
 * Base activity whose subclasses inherit four behaviours: the font scale is pinned to its default,
 * a shared static Handler turns "code,title,content" messages into alert dialogs, and permission
 * results for request codes 1001 to 1004 go to PhoneDialer's callback registry. The other two are
 * restarts: restoring saved state relaunches the app and kills the current process, and a mismatch
 * between the stored language and the default locale relaunches the launch activity when fragments
 * resume.
 */
package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import app.helper.PrefsUtils;

import com.bookfastpos.yolofit.R;

import phone.PhoneDialer;

import java.util.Locale;

public class BaseActivity extends AppCompatActivity {
    /**
     * Static and reassigned in every onCreate, so it always points at the most recently created
     * activity, and dialogs raised through it appear there.
     */
    public static Handler handler;

    public boolean isLanguageChanged() {
        // True only when a LANGUAGE preference exists and differs from the default locale's
        // language code; for example, stored "en" with default "zh" gives true, and no stored
        // value gives false.
        String prefName = PrefsUtils.getPreference(this, "LANGUAGE", "string");
        return prefName != null && !prefName.equals(Locale.getDefault().getLanguage());
    }

    // Keeps the font scale at its default regardless of the system setting
    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources.getConfiguration().fontScale != 1) {
            // setToDefaults resets the whole configuration, not only fontScale;
            // updateConfiguration applies it to the shared Resources, so later calls see fontScale
            // 1 and skip this block.
            Configuration c = new Configuration();
            c.setToDefaults();
            resources.updateConfiguration(c, resources.getDisplayMetrics());
        }
        return resources;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-argument Handler binds to the looper of the thread running onCreate, so messages
        // are handled on the UI thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String messageText = (String) msg.obj;

                // msg.obj must be a String such as "1,Notice,Saved", giving code 1, title "Notice"
                // and content "Saved". Fewer than three parts throws
                // ArrayIndexOutOfBoundsException, a non-numeric code throws NumberFormatException,
                // and text after a third comma is dropped.
                String[] array = messageText.split(",");
                int code = Integer.parseInt(array[0]);
                String title = array[1].toString();
                String content = array[2].toString();

                msg.what = code;
                // Only code 1 shows anything; the dialog cannot be cancelled and its confirm
                // button just closes it.
                switch (code) {
                    case 1:
                        new AlertDialog.Builder(BaseActivity.this).setTitle(title).setMessage(content).setCancelable(false).setPositiveButton(getApplicationContext().getResources().getString(R.string.custom_dialog_confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        }).show();
                        break;
                }
            }
        };
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // These four request codes belong to PhoneDialer; all others fall through to the
            // framework handling.
            case 1001:
            case 1002:
            case 1003:
            case 1004:
                PhoneDialer.getInstance().getCallbackRegistry().onRequestPermissionsResult(permissions, grantResults);
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.d("BaseActivity", "Run onRestoreInstanceState");
        // The fresh launch intent is started before the process is killed, so the app comes back
        // up from its launcher activity instead of restoring this one.
        Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        Process.killProcess(Process.myPid());
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        // Checked on every fragment resume, so the relaunch repeats each time the stored language
        // still differs from the default locale.
        if (isLanguageChanged()) {
            Intent i = getPackageManager().getLaunchIntentForPackage(getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }
}
