/*
 * Shows a bottom-anchored confirmation dialog with an optional title, an optional message and
 * confirm and cancel buttons. Callers store texts and click listeners on the fragment before it is
 * shown, and onViewCreated copies those stored values onto the inflated views. setTitle and
 * setContent also push their text straight into the views once they exist. A button with no caller
 * listener gets defaultListener, which only dismisses the dialog.
 */
package dialog2;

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
import dialog.BaseDialogFragment;
import config.AppConfig;

public class ConfirmDialogFragment extends BaseDialogFragment {


    private CharSequence titleText, contentText, confirmText, cancelText;
    private TextView titleView, contentView;
    private View divider;
    private Button confirmButton, cancelButton;
    private View.OnClickListener confirmListener, cancelListener;

    /**
     * Shared by both buttons: it tells them apart by view id, dismisses for either one, and
     * ignores any other id.
     */
    private View.OnClickListener defaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_cancel:
                case R.id.btn_confirm:
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_none, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        divider = view.findViewById(R.id.divide_title);

        titleView = (TextView) view.findViewById(R.id.txt_title);
        titleView.setText(titleText);
        // A null or empty title hides the TextView entirely rather than leaving a blank line.
        titleView.setVisibility(TextUtils.isEmpty(titleText) ? View.GONE : View.VISIBLE);

        contentView = (TextView) view.findViewById(R.id.txt_content);
        contentView.setText(contentText);
        contentView.setVisibility(TextUtils.isEmpty(contentText) ? View.GONE : View.VISIBLE);

        confirmButton = (Button) view.findViewById(R.id.btn_confirm);
        // A null or empty confirm text falls back to the default string resource.
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.default_text_confirm) : confirmText);


        // The color state list takes the disabled-button color resource first and the theme color
        // for the remaining four arguments. AppConfig.themeColor must be a string Color.parseColor
        // accepts, or this throws IllegalArgumentException.
        confirmButton.setTextColor(
                DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor)));

        // A caller's listener replaces the default one entirely, so it must call dismiss itself if
        // the dialog should close.
        confirmButton.setOnClickListener(confirmListener == null ? defaultListener : confirmListener);

        cancelButton = (Button) view.findViewById(R.id.btn_cancel);
        cancelButton.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.default_text_cancel) : cancelText);

        cancelButton.setTextColor(
                DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor)));

        cancelButton.setOnClickListener(cancelListener == null ? defaultListener : cancelListener);
    }

    /**
     * Null or empty input keeps the previous content, so this cannot clear the message. Before the
     * view exists the text is only stored; afterwards the view is updated too, but its visibility
     * stays as onViewCreated set it.
     */
    public void setContent(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            this.contentText = content;
        }
        if (contentView != null) {
            contentView.setText(contentText);
        }
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            this.titleText = title;
        }
        if (titleView != null) {
            titleView.setText(titleText);
        }
    }


    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }


    @Override
    public double getWidthRatio() {
        return 0.8;
    }


    /**
     * Listeners are read only in onViewCreated, so they must be set before the view is created to
     * take effect.
     */
    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }
}
