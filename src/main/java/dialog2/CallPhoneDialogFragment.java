/*
 * Shows a bottom-anchored dialog that asks whether to call a phone number. Confirming closes the
 * dialog and passes the number and the attached context to the phone dialer singleton. The number
 * comes in through the constructor and is saved to the instance-state bundle. It is read back when
 * the fragment is recreated, so onViewCreated can put it into the message text. Both buttons are
 * colored from AppConfig.themeColor, and cancel falls back to a listener that only closes the
 * dialog.
 */
package dialog2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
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
import phone.PhoneDialer;

public class CallPhoneDialogFragment extends BaseDialogFragment {

    private Context context;
    private TextView contentView;

    private Button confirmButton, cancelButton;
    private View dividerView;
    private String phoneNumber;

    private CharSequence confirmText;
    private CharSequence cancelText;
    private View.OnClickListener cancelListener;

    public CallPhoneDialogFragment() {
    }

    /**
     * The number is kept only in this field, so onSaveInstanceState must carry it across
     * recreation, when the system calls the no-argument constructor instead.
     */
    public CallPhoneDialogFragment(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when no number is set yet, so a number given to the constructor wins; the
        // key must match the one written in onSaveInstanceState.
        if (savedInstanceState != null && phoneNumber == null) phoneNumber = savedInstanceState.getString("phoneNumber");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("phoneNumber", phoneNumber);
    }

    /**
     * <<<<<关闭事件
     */
    private View.OnClickListener dismissListener2 = new View.OnClickListener() {
        // Resource IDs used as switch cases raise a lint warning, which is suppressed here.
        @SuppressLint("NonConstantResourceId")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                case R.id.btn_cancel:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * <<<<<拨打电话
     */
    private View.OnClickListener callListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog closes before dialing, using the context stored in onAttach.
            dismiss();
            PhoneDialer.getInstance().call(context, phoneNumber);
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept so callListener has a context to pass to the dialer.
        this.context = context;
    }

    @Override
    public double getWidthRatio() {
        return 0.8;
    }

    @Override
    public int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_picker_none_no_title, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //标题分割线
        dividerView = view.findViewById(R.id.divide_title);

        //内容
        contentView = view.findViewById(R.id.txt_content);
        // The string resource takes the number as its format argument, so a null number would
        // appear as the text "null".
        contentView.setText(getString(R.string.dialog_call_phone_message, phoneNumber));

        //确定按钮
        confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.default_text_confirm) : confirmText);
        // The first color is the disabled-button color and the other four are all the theme color;
        // Color.parseColor throws IllegalArgumentException if themeColor is not a valid color
        // string.
        confirmButton.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        // Confirm dials through callListener; dismissListener2 is used only if callListener is
        // null.
        confirmButton.setOnClickListener(callListener == null ? dismissListener2 : callListener);

        //取消按钮
        cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setText(TextUtils.isEmpty(confirmText) ? getString(R.string.default_text_cancel) : cancelText);
        cancelButton.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        // With no custom cancelListener, cancel only closes the dialog through dismissListener2.
        cancelButton.setOnClickListener(cancelListener == null ? dismissListener2 : cancelListener);

    }

}
