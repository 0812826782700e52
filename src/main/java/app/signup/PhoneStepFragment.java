/*
 * This is the phone number step of a flow hosted by a StepFragment parent, which onCreateView and
 * the click handler cast getParentFragment to. The next button is enabled whenever the field holds
 * any text, with no format check. Pressing it passes the typed number to the parent's showPrimary
 * with the flag false; VerifyStepFragment calls the same method with true when it resends. The
 * button gets the same text colours and rounded themed background as the other signup steps.
 */
package app.signup;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.bookfastpos.yolofit.R;

import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import app.step.StepFragment;
import keyboard.KeyboardHideFragment;
import config.AppConfig;

public class PhoneStepFragment extends KeyboardHideFragment {
    private EditText phoneInput;
    private Button nextButton;

    private TextWatcher phoneWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The length test repeats the isEmpty check, so one typed character is enough to
            // enable the button.
            nextButton.setEnabled(!TextUtils.isEmpty(s) && s.length() > 0);
        }
    };

    private View.OnClickListener nextListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                // This passes the clicked view and the raw number text; the false flag separates
                // this first request from VerifyStepFragment's resend call, which passes true.
                case R.id.btn_step_next:
                    ((StepFragment)getParentFragment())
                            .showPrimary(view, PhoneStepFragment.this.phoneInput.getText().toString(), false);
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_step_phone, container, false);
        phoneInput = rootView.findViewById(R.id.editText_phone);
        phoneInput.addTextChangedListener(phoneWatcher);
        // Keys typed into the phone field go to the parent's shared key listener.
        phoneInput.setOnKeyListener(((StepFragment)getParentFragment()).getKeyListener());

        nextButton = rootView.findViewById(R.id.btn_step_next);
        nextButton.setOnClickListener(nextListener);
        nextButton.setTextColor(DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)
        ));
        ViewStyler.setBackground(nextButton,DrawableFactory.createFilledRoundedButton(
                10,
                Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_disable_background)
        ));
        return rootView;
    }
}
