/*
 * Lets the user pick an integer between a lower bound, payNowValue, and maxValue using minus, plus
 * and select-all controls, in a dialog at 80% width anchored to the bottom. Callers set the
 * bounds, title, content and listeners before showing it. onViewCreated starts currentValue at the
 * lower bound, and the shared click handler steps the value and refreshes the buttons and the
 * number. A custom confirm listener should read getCurrentValue before the view is destroyed,
 * because onDestroyView resets all three values to 1.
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bookfastpos.yolofit.R;

import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import config.AppConfig;
import dialog.BaseDialogFragment;

/**
 * <<<<<整数选择窗口
 */
public class NumberRangeDialogFragment extends BaseDialogFragment {


    private ConstraintLayout selectorLayout;
    private ImageView minusButton;
    private ImageView plusButton;
    private TextView payNowView, maxView, selectAllView;
    private CharSequence content, title;
    private TextView contentView, titleView;
    private View.OnClickListener confirmListener, cancelListener;

    /**
     * <<<<<当前数值
     */
    private int currentValue = 1;

    /**
     * <<<<<最小数值
     */
    private int payNowValue = 1;

    /**
     * <<<<<最大数值
     */
    private int maxValue = 1;

    /**
     * <<<<<事件处理器
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One handler serves both dialog buttons, which dismiss, and the three counter
            // controls.
            switch (v.getId()) {
                case R.id.btn_cancel:
                case R.id.btn_confirm:
                    dismiss();
                    break;
                case R.id.textview_all_select:
                    currentValue = maxValue;
                    updateCounter(currentValue);
                    break;
                case R.id.imageview_plus:
                    // Stepping has no range check of its own. The value stays in bounds because
                    // updateCounter disables a button once the value reaches that bound.
                    currentValue++;
                    updateCounter(currentValue);
                    break;
                case R.id.imageview_minus:
                    currentValue--;
                    updateCounter(currentValue);
                    break;
            }
        }

        // Enables each stepper except at its bound and shows the value. With bounds 1 and 3,
        // pressing plus from 1 gives 2 with both buttons enabled, then 3 with plus disabled.
        private void updateCounter(int mount) {
            minusButton.setEnabled(mount != payNowValue);
            plusButton.setEnabled(mount != maxValue);
            payNowView.setText(String.valueOf(mount));
        }
    };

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
        return inflater.inflate(R.layout.dialog_fragment_picker_digital_range, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //标题
        titleView = view.findViewById(R.id.txt_title);
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);

        //内容
        contentView = view.findViewById(R.id.txt_content);
        contentView.setText(content);
        contentView.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

        //选择器
        selectorLayout = view.findViewById(R.id.layout_selector);
        // With maxValue of 1 or less there is nothing to choose, so the selector row is hidden.
        selectorLayout.setVisibility(maxValue > 1 ? View.VISIBLE : View.GONE);
        minusButton = view.findViewById(R.id.imageview_minus);
        minusButton.setOnClickListener(clickListener);
        // Reset here so each showing starts at the lower bound, which leaves minus disabled at
        // first.
        currentValue = payNowValue;
        minusButton.setEnabled(!(currentValue == payNowValue));
        ViewStyler.setTint(minusButton, DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint),
                Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        plusButton = view.findViewById(R.id.imageview_plus);
        plusButton.setOnClickListener(clickListener);
        // Plus starts disabled when the two bounds are equal.
        plusButton.setEnabled(!(currentValue == maxValue));
        ViewStyler.setTint(plusButton, DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_icon_disable_tint),
                Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor), Color.parseColor(AppConfig.themeColor)));
        payNowView = view.findViewById(R.id.textview_pay_now);
        payNowView.setText(String.valueOf(payNowValue));
        maxView = view.findViewById(R.id.textview_can_pay_max);
        maxView.setText(String.valueOf(maxValue));
        selectAllView = view.findViewById(R.id.textview_all_select);
        selectAllView.setOnClickListener(clickListener);
        selectAllView.setTextColor(Color.parseColor(AppConfig.themeColor));
        ViewStyler.setBackground(selectAllView, DrawableFactory.createRoundedStrokeButton(10, 2,
                Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));

        //确定按钮
        Button confirmButton = view.findViewById(R.id.btn_confirm);
        confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        // A custom confirm listener replaces the dismissing handler, so the caller decides when to
        // close and can read getCurrentValue first.
        confirmButton.setOnClickListener(confirmListener == null ? clickListener : confirmListener);

        //取消按钮
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        cancelButton.setOnClickListener(cancelListener == null ? clickListener : cancelListener);
    }

    public void setContent(CharSequence content) {
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
        if (contentView != null) {
            contentView.setText(this.content);
        }
    }

    public void setTitle(CharSequence title) {
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
        if (titleView != null) {
            titleView.setText(this.title);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Because every value is reset here, the bounds must be set again before each show, and
        // getCurrentValue returns 1 from this point on.
        currentValue = 1;
        payNowValue = 1;
        maxValue = 1;
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public void setCancelListener(View.OnClickListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Read in onViewCreated, so set it before showing; onDestroyView puts it back to 1.
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Becomes the starting value and the minus-button bound at the next onViewCreated.
     */
    public void setPayNowValue(int payNowValue) {
        this.payNowValue = payNowValue;
    }
}
