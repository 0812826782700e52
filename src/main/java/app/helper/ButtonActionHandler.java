/*
 * Builds view, mail and map intents and starts them from the held context. The app-link methods
 * first aim the intent at one package; if no activity handles it, they resend the same link
 * unrestricted so any handler, such as a browser, can open it.
 */
package app.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the links of the custom buttons and shortcuts: in the brand's app when it is installed, else in the browser.
 */
public class ButtonActionHandler {
    private static final String TAG = "ButtonActionHandler";
    private final Context context;

    public ButtonActionHandler(Context context) {
        this.context = context;
    }

    public void openFacebook(String link) {
        openInApp(link, "com.facebook.katana");
    }

    public void openInstagram(String link) {
        openInApp(link, "com.instagram.android");
    }

    public void openLine(String link) {
        openInApp(link, "jp.naver.line.android");
    }

    public void openYoutube(String link) {
        openInApp(link, "com.google.android.youtube");
    }

    public void openEmail(String address) {
        start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
    }

    public void openAddress(String address) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        // geo: URIs need a map app; when none handles it, the same encoded address is opened as a
        // web map search.
        if (!start(intent)) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.google.com/maps/search/?api=1&query=" + Uri.encode(address))));
        }
    }

    private void openInApp(String link, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // setPackage limits resolution to that one app, so an absent app makes start catch
        // ActivityNotFoundException, and the unrestricted retry runs.
        intent.setPackage(packageName);
        if (!start(intent)) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }

    private boolean start(Intent intent) {
        // Starting an activity from a non-Activity context, such as the application context, needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, "no activity for " + intent.getData());
            return false;
        }
    }
}
