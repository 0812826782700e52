/*
 * Provides hideKeyboard, which closes the soft keyboard for the activity's focused view, and
 * resets the static keyboardHidden flag to false whenever an instance is created.
 */
package keyboard;

import android.app.Activity;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

/**
 * <<<<<隐藏键盘
 */
public class KeyboardHideFragment extends Fragment {

    /**
     * Static, so it is shared by all instances; the only write here is the reset in onCreate.
     */
    public static boolean keyboardHidden;

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Does nothing when no view has focus. HIDE_NOT_ALWAYS hides the input method
                // unless the user opened it explicitly.
                if (KeyboardHideFragment.this.getActivity().getCurrentFocus() != null) {
                    ((InputMethodManager) KeyboardHideFragment.this.getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(KeyboardHideFragment.this.getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        keyboardHidden = false;
    }

}
