/*
 * This is the password step of a flow hosted by a StepFragment parent, which both onCreateView and
 * the click handler cast getParentFragment to. The next button is enabled only while the privacy
 * box is checked and the password has at least 8 characters. The text watcher and the checkbox
 * listener each recompute that same condition, because either input can change it. Completing the
 * step hands the typed password to the parent's showTertiary, and tapping the privacy text opens a
 * PrivacyDialog.
 */
package app.signup;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.CompoundButtonCompat;

import com.bookfastpos.yolofit.R;

import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import app.step.StepFragment;
import keyboard.KeyboardHideFragment;
import privacy.PrivacyDialog;
import config.AppConfig;

public class PasswordStepFragment extends KeyboardHideFragment {

    private EditText passwordInput;
    private CheckBox privacyCheck;
    private Button nextButton;

    private TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Worked example: with the box checked, 7 characters leaves the button disabled and 8
            // enables it. The isEmpty test is already covered by the length check.
            nextButton.setEnabled( privacyCheck.isChecked() && !TextUtils.isEmpty(s) && s.length() >= 8);
        }
    };

    /**
     * This repeats the watcher's condition so that checking the box after typing a valid password
     * also enables the button.
     */
    private CompoundButton.OnCheckedChangeListener privacyListener =
            new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    nextButton.setEnabled(isChecked && !TextUtils.isEmpty(passwordInput.getText())
                            && passwordInput.getText().length() >= 8 );
                }
            };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // A single dialog instance belongs to this listener and is reused on every tap of the
        // privacy text.
        private PrivacyDialog privacyDialog = new PrivacyDialog();
        @Override
        public void onClick(View view) {
            switch (view.getId())
            {
                case R.id.btn_step_complete:
                    ((StepFragment)getParentFragment()).showTertiary(view, PasswordStepFragment.this.passwordInput.getText().toString());
                    break;
                case R.id.textview_step_privacy:
                    // Using the child fragment manager ties the dialog's lifecycle to this
                    // fragment.
                    privacyDialog.show(getChildFragmentManager(),"PrivacyDialogFragment");
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_step_password, container, false);

        passwordInput = rootView.findViewById(R.id.edittext_password);
        passwordInput.addTextChangedListener(passwordWatcher);
        // The parent's shared key listener handles keys typed into the password field.
        passwordInput.setOnKeyListener(((StepFragment)getParentFragment()).getKeyListener());

        TextView privacy = rootView.findViewById(R.id.textview_step_privacy);
        privacy.setOnClickListener(clickListener);

        privacyCheck = rootView.findViewById(R.id.chk_step_privacy);
        // The first matching state set wins and the empty set matches any state, so it must stay
        // last. Both entries use the theme colour, so the tint is the same whether the box is
        // checked or not.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_checked}, // checked
                new int[] {}, // any other state
        };
        int[] colors = new int[] {
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)
        };
        CompoundButtonCompat.setButtonTintList(privacyCheck, new ColorStateList(states, colors));
        privacyCheck.setOnCheckedChangeListener(privacyListener);

        nextButton = rootView.findViewById(R.id.btn_step_complete);
        nextButton.setOnClickListener(clickListener);

        // The first colour is the disable colour and the other four are the content colour, so
        // only that one state gets its own text colour.
        nextButton.setTextColor(DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)
        ));

        // The rounded fill uses the theme colour and the disable background colour, matching the
        // other signup step buttons.
        ViewStyler.setBackground(nextButton,DrawableFactory.createFilledRoundedButton(
                10,
                Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_disable_background)
        ));

        return rootView;
    }
}
