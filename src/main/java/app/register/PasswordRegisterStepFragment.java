/*
 * Runs the password step of account registration. The same screen also holds optional member
 * fields, and a form-constraints request made in onCreateView decides which of them are shown.
 * onCreateView binds and styles the views and sends clicks on the birthday field, city field,
 * privacy text and complete button to one shared listener. Pressing complete runs validateInputs,
 * which marks every failing visible field and stops if any error exists. If validation passes, the
 * field values go into a MemberUpdateRequest sent to verifyMember, and a successful reply passes
 * the password and request to the parent RegisterAccountDialogFragment. Each optional field is
 * checked only while its layout is visible.
 */
package app.register;

import android.app.DatePickerDialog;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bookfastpos.yolofit.R;

import app.helper.DateUtil;
import app.helper.DrawableFactory;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import config.AppConfig;
import response.FormStatus;
import request.MemberUpdateRequest;
import app.member.edit.ApiCallback;
import app.member.edit.InputValidator;
import privacy.PrivacyDialog;
import app.signup.PasswordStepFragment;
import app.step.StepFragment;
import dialog2.TextPickerDialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The parent fragment is cast to StepFragment for key listeners and to
 * RegisterAccountDialogFragment after verification, so it must be an instance of both or the casts
 * throw ClassCastException.
 */
public class PasswordRegisterStepFragment extends PasswordStepFragment{

    
    private EditText passwordEdit;
    private TextView passwordError;

    /**
     * Each optional field has a container layout whose visibility comes from the FormStatus reply,
     * and validateInputs checks the field only while that container is VISIBLE.
     */
    private ConstraintLayout nameLayout;
    private EditText nameEdit;
    private TextView nameError;

    private ConstraintLayout sexLayout;
    /**
     * The group's activated flag marks "no gender chosen": validateInputs sets it and the
     * checked-change listener clears it.
     */
    private RadioGroup genderGroup;

    private ConstraintLayout birthdayLayout;
    private EditText birthdayEdit;
    private TextView birthdayError;

    private ConstraintLayout emailLayout;
    private EditText emailEdit;
    private TextView emailError;

    private ConstraintLayout addressLayout;
    /**
     * The city field is filled from a picker dialog, not typed, and validateInputs never checks
     * it.
     */
    private EditText cityEdit;
    private EditText addressEdit;
    private TextView addressError;

    private ConstraintLayout contactNameLayout;
    private EditText contactNameEdit;
    private TextView contactNameError;

    private ConstraintLayout contactPhoneLayout;
    private EditText contactPhoneEdit;
    private TextView contactPhoneError;

    /**
     * The checkbox's activated flag marks missing consent at submit time, and the tint list shows
     * that state in red.
     */
    private CheckBox privacyCheckBox;

    /**
     * Enabled or disabled by the privacy checkbox's change listener, and briefly disabled during
     * each submit.
     */
    private Button completeButton;

    private InputValidator validator = new InputValidator();

    private String pendingMessage="";

    /**
     * Checks the fields in screen order and hides each error label first, so errors from an
     * earlier attempt are cleared. message keeps only the first problem found, but later fields
     * still show their own labels. Returns false and toasts if any message was set. Otherwise it
     * still returns false if any error label, the gender flag or the privacy flag is on; this
     * second test is what catches an unchecked privacy box, which sets no message.
     */
    public boolean validateInputs(){
        // First error message found, shown as a toast
        String message = null;
        // Password
        passwordError.setVisibility(View.GONE);
        // A length under 8 includes the empty case, so empty input is split off first. For
        // example, "abc" (length 3) is not empty, so the toast uses the length message and the
        // label shows the generic input error.
        if (passwordEdit.getText().length()<8){
            if (TextUtils.isEmpty(passwordEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    // The label is read before setText overwrites it, so the toast shows whatever
                    // text the label held when this call began.
                    message = passwordError.getText().toString();
                }
                passwordError.setVisibility(View.VISIBLE);
                passwordError.setText(getString(R.string.message_input_error_empty));
            }else {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_length);
                }
                passwordError.setVisibility(View.VISIBLE);
                passwordError.setText(getString(R.string.message_input_error_input));
            }
        }
        //Name
        nameError.setVisibility(View.GONE);
        // The name checks run in a fixed order: empty, space, symbol, over 32 bytes. Only the
        // first match is reported. For these types a true result from validate means the problem
        // is present; the EMAIL and PHONE checks below negate the result instead.
        if (nameLayout.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = nameError.getText().toString();
                }
                nameError.setVisibility(View.VISIBLE);
                nameError.setText(getString(R.string.message_input_error_empty));
            } else if (validator.validate(nameEdit.getText().toString(), InputValidator.ValidationType.SPACE)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_space);
                }
                nameError.setVisibility(View.VISIBLE);
                nameError.setText(getString(R.string.message_input_error_input));
            } else if (validator.validate(nameEdit.getText().toString(), InputValidator.ValidationType.SYMBOL)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_symbol);
                }
                nameError.setVisibility(View.VISIBLE);
                nameError.setText(getString(R.string.message_input_error_input));
            } else if (validator.validate(nameEdit.getText().toString(), InputValidator.ValidationType.OVER_32Bytes)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_length);
                }
                nameError.setVisibility(View.VISIBLE);
                nameError.setText(getString(R.string.message_input_error_input));
            }
        }
        //Gender
        genderGroup.setActivated(false);
        if (sexLayout.getVisibility()==View.VISIBLE) {
            // RadioGroup returns -1 when no button in the group is checked.
            if (genderGroup.getCheckedRadioButtonId() == -1) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_format);
                }
                genderGroup.setActivated(true);
            }
        }
        //Birthday
        birthdayError.setVisibility(View.GONE);
        // The birthday is filled only by the date picker, so emptiness is its only check.
        if (birthdayLayout.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(birthdayEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = birthdayError.getText().toString();
                }
                birthdayError.setVisibility(View.VISIBLE);
                birthdayError.setText(getString(R.string.message_input_error_empty));
            }
        }
        //Email
        emailError.setVisibility(View.GONE);
        // Email errors also call showEmailError, because showEmailInstruction may have given this
        // label instruction colors.
        if (emailLayout.getVisibility()==View.VISIBLE){
            if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = emailError.getText().toString();
                }
                emailError.setVisibility(View.VISIBLE);
                emailError.setText(getString(R.string.message_input_error_empty));
                showEmailError();
            } else if (validator.validate(emailEdit.getText().toString(), InputValidator.ValidationType.SPACE)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_space);
                }
                emailError.setVisibility(View.VISIBLE);
                emailError.setText(getString(R.string.message_input_error_input));
                showEmailError();
            } else if (!validator.validate(emailEdit.getText().toString(), InputValidator.ValidationType.EMAIL)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_format);
                }
                emailError.setVisibility(View.VISIBLE);
                emailError.setText(getString(R.string.message_input_error_input));
                showEmailError();
            }
        }
        //Address
        addressError.setVisibility(View.GONE);
        // Only the address text is checked; the city value from the picker is not.
        if (addressLayout.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(addressEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = addressError.getText().toString();
                }
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_empty));
            } else if (validator.validate(addressEdit.getText().toString(), InputValidator.ValidationType.SPACE)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_space);
                }
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_input));
            } else if (validator.validate(addressEdit.getText().toString(), InputValidator.ValidationType.SYMBOL)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_symbol);
                }
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_input));
            }
        }
        //ContactName
        contactNameError.setVisibility(View.GONE);
        // The contact name gets the same four checks, in the same order, as the member name.
        if (contactNameLayout.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(contactNameEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = contactNameError.getText().toString();
                }
                contactNameError.setVisibility(View.VISIBLE);
                contactNameError.setText(getString(R.string.message_input_error_empty));
            } else if (validator.validate(contactNameEdit.getText().toString(), InputValidator.ValidationType.SPACE)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_space);
                }
                contactNameError.setVisibility(View.VISIBLE);
                contactNameError.setText(getString(R.string.message_input_error_input));
            } else if (validator.validate(contactNameEdit.getText().toString(), InputValidator.ValidationType.SYMBOL)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_symbol);
                }
                contactNameError.setVisibility(View.VISIBLE);
                contactNameError.setText(getString(R.string.message_input_error_input));
            } else if (validator.validate(contactNameEdit.getText().toString(), InputValidator.ValidationType.OVER_32Bytes)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_length);
                }
                contactNameError.setVisibility(View.VISIBLE);
                contactNameError.setText(getString(R.string.message_input_error_input));
            }
        }
        //ContactPhone
        contactPhoneError.setVisibility(View.GONE);
        if (contactPhoneLayout.getVisibility()==View.VISIBLE) {
            if (TextUtils.isEmpty(contactPhoneEdit.getText().toString())) {
                if (TextUtils.isEmpty(message)) {
                    message = contactPhoneError.getText().toString();
                }
                contactPhoneError.setVisibility(View.VISIBLE);
                contactPhoneError.setText(getString(R.string.message_input_error_empty));
            } else if (!validator.validate(contactPhoneEdit.getText().toString(), InputValidator.ValidationType.PHONE)) {
                if (TextUtils.isEmpty(message)) {
                    message = getString(R.string.message_input_error_format);
                }
                contactPhoneError.setVisibility(View.VISIBLE);
                contactPhoneError.setText(getString(R.string.message_input_error_input));
            }
        }

        // Activated while unchecked, which turns the checkbox tint red and later fails the final
        // check without adding a toast message.
        privacyCheckBox.setActivated(!privacyCheckBox.isChecked());

        hideKeyboard();

        // Any message means at least one visible field failed, so the first problem is toasted.
        if (!TextUtils.isEmpty(message)){
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return false;
        }else if (passwordError.getVisibility()==View.VISIBLE ||
                nameError.getVisibility()==View.VISIBLE ||
                (genderGroup.getVisibility()==View.VISIBLE && genderGroup.isActivated()) ||
                birthdayError.getVisibility()==View.VISIBLE ||
                emailError.getVisibility()==View.VISIBLE ||
                addressError.getVisibility()==View.VISIBLE ||
                contactNameError.getVisibility()==View.VISIBLE ||
                contactPhoneError.getVisibility()==View.VISIBLE ||
                privacyCheckBox.isActivated()){
            return false;
        }

        return true;
    }

    /**
     * Switches the shared email label from instruction colors to error colors. Resource colors are
     * read through the context, so the fragment must be attached.
     */
    public void showEmailError(){
        emailError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
        emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
    }

    /**
     * Disables the tapped view so a second tap can't open another dialog; the view is re-enabled
     * when the dialog is dismissed. The picker opens on today's date.
     */
    public void showDatePicker(final View view){
        view.setEnabled(false);
        final Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(getContext(), R.style.DefaultDatePickerDialogStyle, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
                // Calendar and DatePicker both use zero-based months, so the values pass straight
                // through; picking the fifth of March gives month 2.
                calendar.set(year,month,dayOfMonth);

                // Formatted with DateUtil.DATE_FORMAT. The submit path later turns each slash in
                // this text into a hyphen.
                birthdayEdit.setText(DateUtil.format(calendar.getTime(),DateUtil.DATE_FORMAT));
            }
        },calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)){
            @Override
            public void dismiss() {
                view.setEnabled(true);
                super.dismiss();
            }
        };
        dialog.show();
    }

    /**
     * Does nothing while the email layout is hidden. When called from onCreateView, the layout
     * still has its XML visibility, because the FormStatus reply hasn't arrived yet.
     */
    public void showEmailInstruction(){
        if (emailLayout.getVisibility()==View.VISIBLE){
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_email_instruction));
            emailError.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
            emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the fragment manager adds the returned root to the
        // container.
        View root = inflater.inflate(R.layout.fragment_step_password_register,container,false);

        passwordEdit = root.findViewById(R.id.edittext_password);
        // The typed fields share the parent StepFragment's key listener, so key handling is
        // decided by the parent.
        passwordEdit.setOnKeyListener(((StepFragment)getParentFragment()).getKeyListener());
        passwordError = root.findViewById(R.id.textView_password_error);

        nameLayout = root.findViewById(R.id.layoutName);
        nameEdit = root.findViewById(R.id.editText_name);
        nameEdit.setOnKeyListener(((StepFragment)getParentFragment()).getKeyListener());
        nameError = root.findViewById(R.id.textView_name_error);

        sexLayout = root.findViewById(R.id.layoutSex);
        genderGroup = root.findViewById(R.id.layoutGender);
        genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // After any change a button is checked, so this clears the gender error flag set
                // by validateInputs.
                group.setActivated(group.getCheckedRadioButtonId()==-1);
            }
        });

        RadioButton mr = root.findViewById(R.id.rbtn_mr);
        // Both gender buttons get the same text colors, one of them parsed from
        // AppConfig.themeColor. Color.parseColor throws IllegalArgumentException if that string is
        // not a valid color.
        mr.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_radiobutton_disable),Color.parseColor(AppConfig.themeColor),getContext().getResources().getColor(R.color.color_radiobutton_focus),  getContext().getResources().getColor(R.color.color_radiobutton_content),
                getContext().getResources().getColor(R.color.color_radiobutton_content)));
        // Both buttons get the same arguments, so they look alike; the last color is the resource
        // also used for error red on the privacy checkbox.
        ViewStyler.setBackground(mr , DrawableFactory.createOutlinedRoundedButton(10, 2, getContext().getResources().getColor(R.color.color_enable_background),getContext().getResources().getColor(R.color.color_disable_background),
                Color.parseColor(AppConfig.themeColor),Color.parseColor(AppConfig.themeColor),getContext().getResources().getColor(R.color.color_FFD0021B)));

        RadioButton miss = root.findViewById(R.id.rbtn_miss);
        miss.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_radiobutton_disable),Color.parseColor(AppConfig.themeColor),getContext().getResources().getColor(R.color.color_radiobutton_focus),  getContext().getResources().getColor(R.color.color_radiobutton_content),
                getContext().getResources().getColor(R.color.color_radiobutton_content)));
        ViewStyler.setBackground(miss , DrawableFactory.createOutlinedRoundedButton(10, 2, getContext().getResources().getColor(R.color.color_enable_background),getContext().getResources().getColor(R.color.color_disable_background),
                Color.parseColor(AppConfig.themeColor),Color.parseColor(AppConfig.themeColor),getContext().getResources().getColor(R.color.color_FFD0021B)));

        birthdayLayout = root.findViewById(R.id.layoutBirthday);
        birthdayEdit = root.findViewById(R.id.editText_birthday);
        // The birthday field opens the date picker through the shared listener instead of taking
        // typed input.
        birthdayEdit.setOnClickListener(clickListener2);
        birthdayError = root.findViewById(R.id.textView_birthday_error);

        emailLayout = root.findViewById(R.id.layoutEmail);
        emailEdit = root.findViewById(R.id.editText_email);
        emailEdit.setOnKeyListener(((StepFragment)getParentFragment()).getKeyListener());
        emailError = root.findViewById(R.id.textView_email_error);

        // Shows the email instruction text on start; validation later hides it or replaces it with
        // an error.
        showEmailInstruction();

        addressLayout = root.findViewById(R.id.layoutAddress);
        cityEdit = root.findViewById(R.id.editText_city);
        // A click on the city field opens the city picker through the shared listener.
        cityEdit.setOnClickListener(clickListener2);
        addressEdit = root.findViewById(R.id.editText_address);
        addressEdit.setOnKeyListener(((StepFragment)getParentFragment()).getKeyListener());
        addressError = root.findViewById(R.id.textView_address_error);

        contactNameLayout = root.findViewById(R.id.layoutContactName);
        contactNameEdit = root.findViewById(R.id.editText_contact_name);
        contactNameEdit.setOnKeyListener(((StepFragment)getParentFragment()).getKeyListener());
        contactNameError = root.findViewById(R.id.textView_contact_name_error);

        contactPhoneLayout = root.findViewById(R.id.layoutContactPhone);
        contactPhoneEdit = root.findViewById(R.id.editText_contact_phone);
        contactPhoneEdit.setOnKeyListener(((StepFragment)getParentFragment()).getKeyListener());
        contactPhoneError = root.findViewById(R.id.textView_contact_phone_error);

        TextView privacy = root.findViewById(R.id.textview_step_privacy);
        privacy.setOnClickListener(clickListener2);
        privacyCheckBox = root.findViewById(R.id.chk_step_privacy);
        // Any change clears the consent error flag, and the complete button is enabled only while
        // the box is checked. Until the first change, the button keeps its enabled state from the
        // layout.
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                privacyCheckBox.setActivated(false);
                completeButton.setEnabled(isChecked);
            }
        });

        // ColorStateList uses the first state set that matches, so activated (missing consent)
        // wins over checked, and the empty set is the fallback.
        int[][] privacyState = {
                {android.R.attr.state_activated},
                {android.R.attr.state_checked},
                {} // default
        };
        // The colors line up by index with privacyState: red for activated, theme color for
        // checked and for default.
        int [] privacyColor={
                getContext().getResources().getColor(R.color.color_FFD0021B),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)
        };
        androidx.core.widget.CompoundButtonCompat.setButtonTintList(privacyCheckBox, new ColorStateList(privacyState,privacyColor));

        completeButton = root.findViewById(R.id.btn_step_complete);
        completeButton.setOnClickListener(clickListener2);
        // Only the first color differs from the rest, so the button text changes color only
        // between states that get that first color and all other states.
        completeButton.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),  getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));
        // Filled background in the theme color, with a second resource color for the disabled
        // look.
        ViewStyler.setBackground(completeButton, DrawableFactory.createFilledRoundedButton(10, Color.parseColor(AppConfig.themeColor),getContext().getResources().getColor(R.color.color_disable_background)));

        // Loads which fields are required, asynchronously. Until the reply arrives, each layout
        // keeps its XML visibility, and on failure nothing changes. Because validateInputs reads
        // these visibilities, the reply decides which fields are checked.
        new ApiCallback(getContext()){
            @Override
            public void onSuccess(Object o) {
                FormStatus status = (FormStatus) o;
                nameLayout.setVisibility(status.isNameRequired()?View.VISIBLE:View.GONE);
                sexLayout.setVisibility(status.isSexRequired()?View.VISIBLE:View.GONE);
                birthdayLayout.setVisibility(status.isBirthRequired()?View.VISIBLE:View.GONE);
                emailLayout.setVisibility(status.isEmailRequired()?View.VISIBLE:View.GONE);
                addressLayout.setVisibility(status.isAddressRequired()?View.VISIBLE:View.GONE);
                contactNameLayout.setVisibility(status.isEmergContactNameRequired()?View.VISIBLE:View.GONE);
                contactPhoneLayout.setVisibility(status.isEmergContactPhoneRequired() ? View.VISIBLE : View.GONE);
                // Writes the string "true" only when email is required; this callback never writes
                // a false value.
                if (status.isEmailRequired()){
                    PrefsUtils.putPreference(getContext(),"isIsEmailRequired","true","string");
                }
            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onStart() {

            }
        }.fetchUserInfoConstraints();


        return root;
    }

    /**
     * One listener shared by four views and switched on view id. Its PrivacyDialog is created once
     * for each fragment instance and reused on every tap.
     */
    private View.OnClickListener clickListener2 = new View.OnClickListener() {

        private PrivacyDialog privacyDialog = new PrivacyDialog();

        @Override
        public void onClick(final View view) {

            switch (view.getId()){
                // The button is disabled at once to block double submits and re-enabled if
                // validation fails.
                case R.id.btn_step_complete:{
                    hideKeyboard();
                    view.setEnabled(false);
                    if (!validateInputs()){
                        view.setEnabled(true);
                        return;
                    }

                    // Gender maps miss to 0, mr to 1, and nothing checked (possible when the sex
                    // layout is hidden) to -1. Each slash in the birthday becomes a hyphen. Hidden
                    // fields add their current text, usually empty.
                    final MemberUpdateRequest request = new MemberUpdateRequest(
                            nameEdit.getText().toString(),
                            genderGroup.getCheckedRadioButtonId()==R.id.rbtn_miss?0:genderGroup.getCheckedRadioButtonId()==R.id.rbtn_mr?1:-1,
                            birthdayEdit.getText().toString().replace("/","-"),
                            emailEdit.getText().toString(),
                            cityEdit.getText().toString(),
                            addressEdit.getText().toString(),
                            contactNameEdit.getText().toString(),
                            contactPhoneEdit.getText().toString(),
                            null
                    );

                    // verifyMember keeps the button disabled from onStart until success or failure
                    // re-enables it.
                    new ApiCallback(getContext()){
                        @Override
                        public void onSuccess(Object o) {
                            view.setEnabled(true);
                            ((RegisterAccountDialogFragment)getParentFragment()).bindStepView(view,passwordEdit.getText().toString(),request);
                            String email = emailEdit.getText().toString();
                            // Saves the email under "verify_email" even when the email field was
                            // hidden, in which case the saved value is the field's text, usually
                            // empty.
                            PrefsUtils.putPreference(getContext(),"verify_email",email,"string");
                        }

                        @Override
                        public void onFailure() {
                            view.setEnabled(true);
                        }

                        @Override
                        public void onStart() {
                            view.setEnabled(false);
                        }
                    }.verifyMember(request);
                    break;
                }
                case R.id.editText_city:

                    // Focuses the field, since it opens a picker instead of taking typed text.
                    view.requestFocus();
                    ArrayList<String> items = new ArrayList<>();
                    // Item 0 is the field's hint and serves as the "none" choice; picking it
                    // clears the field so the hint shows again. The city and county names that
                    // follow are fixed in code.
                    items.add(cityEdit.getHint().toString());
                    items.add("臺北市");
                    items.add("基隆市");
                    items.add("新北市");
                    items.add("宜蘭縣");
                    items.add("新竹市");
                    items.add("新竹縣");
                    items.add("桃園市");
                    items.add("苗栗縣");
                    items.add("臺中市");
                    items.add("彰化縣");
                    items.add("南投縣");
                    items.add("嘉義市");
                    items.add("嘉義縣");
                    items.add("雲林縣");
                    items.add("臺南市");
                    items.add("高雄市");
                    items.add("屏東縣");
                    items.add("花蓮縣");
                    items.add("臺東縣");
                    items.add("澎湖縣");
                    items.add("金門縣");
                    items.add("連江縣");

                    // Converted to an array because setItems takes a String array.
                    String[] itemArray = items.toArray(new String[items.size()]);
                    TextPickerDialogFragment textPicker = new TextPickerDialogFragment();
                    textPicker.setItems(itemArray);
                    // Index 0, the hint entry, is preselected, whatever city is already in the
                    // field.
                    textPicker.setSelectedIndex(0);
                    textPicker.setOnItemPickedListener(new TextPickerDialogFragment.OnItemPickedListener() {
                        @Override
                        public void onItemPicked(int i, String s) {
                            // setText comes first, and the hint check then clears the text, so
                            // choosing item 0 leaves the field empty and not holding the hint
                            // text.
                            cityEdit.setText(s);
                            if (cityEdit.getHint().toString().equals(s)){
                                cityEdit.getText().clear();
                            }
                        }
                    });
                    // Shown through the child fragment manager, so the picker is tied to this
                    // fragment.
                    textPicker.show(getChildFragmentManager(), "RegisterPasswordStepFragment");
                    break;
                case R.id.editText_birthday:
                    // showDatePicker disables this view until the dialog closes.
                    showDatePicker(view);
                    break;
                case R.id.textview_step_privacy:
                    // The tapped view is passed to the dialog before show; the same dialog
                    // instance is shown again on later taps.
                    privacyDialog.selectView(view);
                    privacyDialog.show(getChildFragmentManager(),"PrivacyDialogFragment");
                    break;

            }
        }
    };
}
