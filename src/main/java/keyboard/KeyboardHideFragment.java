package keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * <<<<<隐藏键盘
 */
public class KeyboardHideFragment extends Fragment {

    public static boolean keyboardHidden;

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (KeyboardHideFragment.this.m().getCurrentFocus() != null) {
                    ((InputMethodManager) KeyboardHideFragment.this.m().getSystemService(Activity.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(KeyboardHideFragment.this.m().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }).start();
    }

    @Override
    public void l0(Bundle savedInstanceState) {
        super.l0(savedInstanceState);
        keyboardHidden = false;
    }

}
