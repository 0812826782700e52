/*
 * This is the verification code step with a resend countdown, hosted by a StepFragment parent. The
 * next button is enabled while a code is entered and passes the code to the parent's
 * showSecondary. Resend disables its button, restarts the countdown and calls the parent's
 * showPrimary with null view and number and the flag true. CountdownHandler runs on the main
 * looper and updates the resend label every second with the time left as mm:ss, starting from
 * three minutes. It re-enables the button when time runs out. The countdown starts when the
 * fragment becomes visible to the user and is cancelled when it is hidden or its view is
 * destroyed.
 */
package app.signup;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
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

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class VerifyStepFragment extends KeyboardHideFragment {
    private EditText codeInput;
    private Button nextButton;
    /**
     * The field is package-private so that CountdownHandler can update it through its fragment
     * reference.
     */
    Button resendButton;

    private TextWatcher codeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Any non-empty code enables the button; its length is not checked.
            nextButton.setEnabled(!TextUtils.isEmpty(editable) && editable.length() > 0);
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btn_step_next:
                    ((StepFragment) getParentFragment())
                            .showSecondary(view, VerifyStepFragment.this.codeInput.getText().toString());
                    break;
                case R.id.btn_step_resend:
                    // The button is disabled at once, because the first countdown tick arrives
                    // only after two posted runnables.
                    view.setEnabled(false);
                    startCountdown();
                    ((StepFragment) getParentFragment()).showPrimary(null, null,true);
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_step_verify,container, false);
        codeInput = rootView.findViewById(R.id.editText_verify);
        codeInput.addTextChangedListener(codeWatcher);
        codeInput.setOnKeyListener(((StepFragment) getParentFragment()).getKeyListener());
        nextButton = rootView.findViewById(R.id.btn_step_next);
        nextButton.setOnClickListener(clickListener);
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


        resendButton = rootView.findViewById(R.id.btn_step_resend);
        resendButton.setOnClickListener(clickListener);
        resendButton.setTextColor(DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor),
                Color.parseColor(AppConfig.themeColor)
        ));
        ViewStyler.setBackground(resendButton, DrawableFactory.createRoundedStrokeButton(
                10, 2,
                Color.parseColor(AppConfig.themeColor),
                getContext().getResources().getColor(R.color.color_disable_background)
        ));

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This drops pending ticks so that none keep updating the resend button after the view is
        // torn down.
        cancelCountdown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Starting is tied to visibility, so the countdown runs only while this step is the one
        // shown.
        if(isVisibleToUser) startCountdown(); else cancelCountdown();
    }

    /**
     * remainingMillis is not reset here, so a start after cancelCountdown resumes from the time
     * left rather than from three minutes.
     */
    public void startCountdown() {
        countdownHandler.sendEmptyMessage(0);
    }

    public void cancelCountdown() {
        // This removes every queued message and runnable, including ticks and a pending finish. It
        // leaves remainingMillis and the button's enabled state unchanged.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Using the main looper keeps every tick's view update on the UI thread.
     */
    private Handler countdownHandler = new CountdownHandler(this, Looper.getMainLooper());

    class CountdownHandler extends Handler {
        final VerifyStepFragment fragment;
        /**
         * With the UTC zone set in the constructor, 180000 milliseconds formats as 03:00 and 59000
         * as 00:59.
         */
        final SimpleDateFormat formatter = new SimpleDateFormat("mm:ss");
        /**
         * The total is three minutes, or 180000 milliseconds.
         */
        final int totalMillis = 3 * 60 * 1000;
        /**
         * This is shared by the tick and finish tasks, and only finishTask restores it to the full
         * total.
         */
        long remainingMillis = totalMillis;
        String labelFormat;

        CountdownHandler(VerifyStepFragment fragment, Looper looper) {
            super(looper);
            this.fragment = fragment;
            // the remaining time is a duration, not a local clock time
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        // message 0 starts the countdown, any other message resets the resend button
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // The label format is loaded when each run starts, before any tick reads it.
                    labelFormat = fragment.getString(R.string.step_verify);
                    // startTask only posts tickTask, so the first tick comes two queue passes
                    // after the message.
                    post(startTask::run);
                    break;
                default:
                    post(finishTask);
                    break;
            }
        }

        private Runnable startTask = new Runnable() {
            @Override
            public void run() {
                post(tickTask::run);
            }
        };

        /**
         * Each tick shows the current value and then subtracts a second. The label goes from 03:00
         * down to 00:00, after which the value becomes -1000 and finishTask is posted. That makes
         * 181 ticks in all.
         */
        Runnable tickTask = new Runnable() {
            @Override
            public void run() {
                // The button is disabled on every tick, so it stays off even when the countdown
                // was started by visibility rather than by a click.
                fragment.resendButton.setEnabled(false);
                fragment.resendButton.setText(String.format( labelFormat, formatter.format(remainingMillis)));
                remainingMillis = remainingMillis - 1000;
                if (remainingMillis < 0)
                    post(finishTask::run);
                else
                    postDelayed(this::run, 1000);
            }
        };

        Runnable finishTask = new Runnable() {
            @Override
            public void run() {
                // Pending ticks are cleared first so that none can overwrite the resend label.
                // Then the full three minutes is restored for the next start.
                removeCallbacksAndMessages(null);
                remainingMillis = totalMillis;
                fragment.resendButton.setEnabled(true);
                fragment.resendButton.setText(fragment.getString(R.string.step_resend));
            }
        };
    }
}
