package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.bookfastpos.yolofit.R;

public abstract class BaseDialog2Fragment extends DialogFragment {
    protected View selectedView;
    protected boolean cancelOnTouch = false;
    protected DialogInterface.OnDismissListener dismissListener;

    public void G1() {
        hideKeyboard();
        super.G1();
    }

    @Override
    public void O1(FragmentManager manager, String tag) {
        try {
            if ((manager.h0() == null) || ((manager.h0() != null) && (!manager.h0().contains(this)))) {
                manager.i().o(this).i();
                super.O1(manager, tag);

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
        if (m().getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) m().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(m().getCurrentFocus().getWindowToken(),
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

        int displayWidth = t().getResources().getDisplayMetrics().widthPixels;
        int displayHeight = t().getResources().getDisplayMetrics().heightPixels;
        wl.width = (int) ((displayWidth / 10) * 8.5);
        wl.height = (int) ((displayHeight / 10) * 7.5);
        if ((displayHeight * 0.8) < wl.height) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        } else {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // 添加动画
        wl.windowAnimations = getWindowAnimStyle();
        window.setAttributes(wl);
    }

    @Override
    public void f0(Bundle savedInstanceState) {
        super.f0(savedInstanceState);
        configureDialog(I1());

    }

    @Override
    public void l0(Bundle savedInstanceState) {
        super.l0(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.BaseDialog2FragmentStyle);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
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
        return Gravity.CENTER;
    }

    protected int getWindowAnimStyle() {
        return R.style.WindowPopBottomStyle;
    }

    public boolean getCancelOnTouch() {
        return cancelOnTouch;
    }
}
