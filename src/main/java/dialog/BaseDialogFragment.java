/*
 * Bottom-anchored dialog base whose window width and height are fractions of the display supplied
 * by subclasses. When a fraction yields no positive size, it falls back to wrap-content. onCreate
 * sets the theme, onActivityCreated sizes the window, and dismiss hides the keyboard first.
 * selectView disables and selects the view that opened the dialog. onDismiss restores that view
 * and then calls the listener given to setDismissListener.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bookfastpos.yolofit.R;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View selectedView;
    protected boolean cancelOnTouch = false;
    protected DialogInterface.OnDismissListener dismissListener;

    private int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status bar dimension by name; getIdentifier returns 0 when it does
        // not exist, and the height then counts as 0.
        int resourceId = getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getContext().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public void dismiss() {
        hideKeyboard();
        super.dismiss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Shows only if the manager does not yet hold this fragment; any exception is printed
            // and swallowed.
            if ((manager.getFragments() == null) || ((manager.getFragments() != null) && (!manager.getFragments().contains(this)))) {
                manager.beginTransaction().remove(this).commit();
                super.show(manager, tag);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * hide keyboard
     */
    public void hideKeyboard() {
        // hide virtual keyboard
        Activity activity = getActivity();
        if (activity != null && activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void configureDialog(Dialog dialog) {
        // int cancel on touch
        dialog.setCanceledOnTouchOutside(getCancelOnTouch());
        dialog.setCancelable(getCancelOnTouch());

        Window window = dialog.getWindow();

        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = this.getGravity();
        wl.verticalMargin = 0.0f;
        wl.horizontalMargin = 0.0f;

        int displayWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        int displayHeight = getContext().getResources().getDisplayMetrics().heightPixels;

        // The default ratio is WRAP_CONTENT, which is -2, so the product is negative and the width
        // wraps content; a subclass returning 0.9 on a 1080-pixel display gets 972.
        int widthRatio = (int) (displayWidth * getWidthRatio());
        if (widthRatio <= 0) {
            wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            wl.width = widthRatio;
        }

        // Dialog会自动根据view的高度进行计算，如果单独设置高度的话需要考虑statusbar的高度
        int heightRatio = (int) (displayHeight * getHeightRatio()) - getStatusBarHeight();
        // For example, a ratio of 0.9 on a 1920-pixel display with a 63-pixel status bar gives
        // 1728 - 63 = 1665, while the default ratio gives a negative value and wraps content.
        if (heightRatio <= 0) {
            wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
        } else {
            wl.height = heightRatio;
        }
        // A wrapped height is -2 and always takes the resize branch; the 1665 example exceeds 1536
        // and pans instead.
        if ((displayHeight * 0.8) < wl.height) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        // 添加动画
        wl.windowAnimations = getWindowAnimStyle();
        window.setAttributes(wl);
    }

    public void selectView(View selectedView) {
        this.selectedView = selectedView;
        // The view must be non-null; it stays disabled while the dialog is open and cannot be
        // tapped again until onDismiss restores it.
        this.selectedView.setEnabled(false);
        this.selectedView.setSelected(true);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        configureDialog(getDialog());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BaseDialogFragmentStyle);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Reverses selectView before the listener runs.
        if (selectedView != null) {
            selectedView.setEnabled(true);
            selectedView.setSelected(false);
        }
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        super.onDismiss(dialog);
    }

    public int getGravity() {
        return Gravity.BOTTOM;
    }

    public double getWidthRatio() {
        // Returned as a double this is -2.0, which configureDialog treats as wrap content;
        // subclasses override with a fraction of the display such as 0.9.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public double getHeightRatio() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getWindowAnimStyle() {
        return R.style.WindowPopBottomStyle;
    }

    public boolean getCancelOnTouch() {
        return cancelOnTouch;
    }

    public void setCancelOnTouch(boolean cancelOnTouch) {
        this.cancelOnTouch = cancelOnTouch;
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
