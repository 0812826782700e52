/*
 * Shows a generic confirm/cancel dialog at 60% width anchored to the bottom, with optional title
 * and content text. Callers set the text and button listeners before showing it. onViewCreated
 * applies them, hides the title or content when empty, and puts default labels on the buttons. A
 * button without a custom listener simply dismisses the dialog.
 */
package dialog2;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;

import app.helper.DrawableFactory;
import config.AppConfig;
import dialog.BaseDialogFragment;

/**
 * <<<<<通用的确认对话框
 */
public class LeaveTermDialogFragment extends BaseDialogFragment {

    private TextView contentView;
    private TextView titleView;
    private Button confirmButton, cancelButton;
    private View dividerView;

    /**
     * These are held until the view exists. Title and content have setters here, while the confirm
     * and cancel labels show the default strings whenever their fields are empty.
     */
    private CharSequence contentText, titleText, confirmText, cancelText;
    private View.OnClickListener confirmListener, cancelListener;

    @Override
    public double getWidthRatio() {
        return 0.6;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    /**
     * <<<<<关闭事件
     */
    private View.OnClickListener dismissListener3 = new View.OnClickListener() {
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            // Used for either button when no custom listener was given; it only dismisses.
            switch (v.getId()) {
                case R.id.btn_confirm:
                case R.id.btn_cancel:
                    dismiss();
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_leave_term, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //标题分割线
        dividerView = view.findViewById(R.id.divide_title);

        //标题
        titleView = view.findViewById(R.id.txt_title);
        titleView.setText(titleText);
        // An empty title hides the view entirely instead of leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);

        //内容
        contentView = view.findViewById(R.id.txt_content);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);

        //确定按钮
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.default_text_confirm) : confirmText);
        confirmButton.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        // A custom confirm listener replaces the dismiss handler, so that listener must close the
        // dialog itself if the dialog should close.
        confirmButton.setOnClickListener(confirmListener == null ? dismissListener3 : confirmListener);

        //取消按钮
        cancelButton = view.findViewById(R.id.btn_cancel);
        // The cancel label depends on confirmText: the default string when confirmText is empty,
        // otherwise cancelText.
        cancelButton.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.default_text_cancel) : cancelText);
        cancelButton.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        cancelButton.setOnClickListener(cancelListener == null ? dismissListener3 : cancelListener);
    }

    /**
     * Empty input is ignored and the earlier text is kept. If the view already exists, its text
     * updates at once, but its visibility is set only in onViewCreated.
     */
    public void setContentText(CharSequence contentText) {
        if (!TextUtils.isEmpty(contentText)) {
            this.contentText = contentText;
        }
        if (contentView != null) {
            contentView.setText(this.contentText);
        }
    }

    /**
     * Same rule as setContentText: empty input keeps the earlier title, and a live view gets only
     * its text updated.
     */
    public void setTitleText(CharSequence titleText) {
        if (!TextUtils.isEmpty(titleText)) {
            this.titleText = titleText;
        }
        if (titleView != null) {
            titleView.setText(this.titleText);
        }
    }

    /**
     * Read only in onViewCreated, so set it before the dialog is shown.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }


}
