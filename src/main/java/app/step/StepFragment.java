/*
 * Runs a full-screen three-step dialog: three child fragments sit in a ViewPager, and a header
 * (title, hint, subtitle) plus three step indicators follow the selected page. onViewCreated binds
 * every view once. After that, the page-change listener refreshes the header and indicators from
 * the overridable text hooks. The showPrimary, showSecondary and showTertiary methods store each
 * value and the view that triggered it, then pass the value to onSubmit, onCodeEntered or
 * onPasswordEntered. showLoading and hideLoading go through a main-looper handler, which toggles
 * an overlay and enables or disables that stored view.
 */
package app.step;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import config.AppConfig;
import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import app.signup.PasswordStepFragment;
import app.signup.PhoneStepFragment;
import app.signup.VerifyStepFragment;

import com.bookfastpos.yolofit.R;

import dialog.BaseDialogFragment;

import ui.recycler.FragmentListPagerAdapter;

public abstract class StepFragment extends BaseDialogFragment implements StepCallback {

    /**
     * Defaults to null for every step. The hint view hides whenever the text it ends up with is
     * empty, so a subclass only overrides this for the steps that need a hint.
     */
    protected String getStepHint(int position) {
        return null;
    }

    /**
     * Is re-read on every page change without a position. The title is hidden there whenever this
     * returns null or empty.
     */
    protected String getTitle() {
        return null;
    }

    /**
     * Position 1 puts primaryValue into the verify title, so showPrimary must store the value
     * before the pager moves to page 1. Position 2 gives the fixed password title. Position 0, and
     * any other position, returns null, which hides the subtitle.
     */
    protected String getStepSubtitle(int position) {
        switch (position) {
            case 1: {
                return String.format(getString(R.string.step_verify_title), primaryValue);
            }
            case 2: {
                return getString(R.string.step_password_title);
            }
        }
        return null;
    }

    /**
     * Returns the same listener set on the root view, so other views can send the back key through
     * the same cancel path.
     */
    public View.OnKeyListener getKeyListener() {
        return keyListener;
    }

    public String getTertiaryValue() {
        return tertiaryValue;
    }
    public String getPrimaryValue() {
        return primaryValue;
    }
    public String getSecondaryValue() {
        return secondaryValue;
    }

    /**
     * Reports a full (1.0) height ratio through the overridden hook; width does the same below.
     */
    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Uses attachToRoot false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_step, container, false);
    }

    /**
     * Factory for page 1; subclasses can swap the verify step.
     */
    protected Fragment createSecondStep() {
        return new VerifyStepFragment();
    }
    /**
     * Factory for page 0, the first page shown.
     */
    protected Fragment createFirstStep() {
        return new PhoneStepFragment();
    }

    @Override
    public void onViewCreated(@NonNull View v, @Nullable Bundle savedInstanceState) {
        cancelButton = (ImageView) v.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(cancelClickListener);
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a
        // parseable color string, and every themed view here depends on it.
        ViewStyler.setTint(cancelButton, Color.parseColor(AppConfig.themeColor));

        this.titleView = v.findViewById(R.id.title);
        this.titleView.setText(getTitle());

        this.hintView = v.findViewById(R.id.hint);
        this.hintView.setTextColor(Color.parseColor(AppConfig.themeColor));
        this.hintView.setText(getStepHint(0));
        // Visibility is decided from the text that was actually set, so both null and "" from
        // getStepHint hide the hint.
        this.hintView.setVisibility(TextUtils.isEmpty(hintView.getText().toString()) ? View.GONE : View.VISIBLE);

        this.subtitleView = v.findViewById(R.id.subtitle);
        this.subtitleView.setText(getStepSubtitle(0));
        this.subtitleView.setVisibility(TextUtils.isEmpty(subtitleView.getText().toString()) ? View.GONE : View.VISIBLE);

        stepOneLayout = (FrameLayout) v.findViewById(R.id.layout_step_one);
        // Marked selected by hand because page 0 is on screen before any page selection happens.
        stepOneLayout.setSelected(true);

        // Oval outline with width 2, built from the disabled color and the theme color; the
        // indicator's selected flag switches between the two looks.
        ViewStyler.setBackground(stepOneLayout, DrawableFactory.createOvalOutlineButton(2,
                getContext().getResources().getColor(R.color.color_disable_background),
                Color.parseColor(AppConfig.themeColor)));

        stepOneIcon = (ImageView) v.findViewById(R.id.imageview_step_one);
        stepOneText = (TextView) v.findViewById(R.id.textview_step_one);
        // Text color follows a state list, so setSelected on the text changes its color without
        // any further code.
        stepOneText.setTextColor(DrawableFactory.createRippleColorStateList(0, 0,
                getContext().getResources().getColor(R.color.color_step_textView_select), 0, Color.parseColor(AppConfig.themeColor)));
        stepOneText.setSelected(true);

        stepTwoLayout = (FrameLayout) v.findViewById(R.id.layout_step_two);
        ViewStyler.setBackground(stepTwoLayout, DrawableFactory.createOvalOutlineButton(2,
                getContext().getResources().getColor(R.color.color_disable_background),
                Color.parseColor(AppConfig.themeColor)));
        stepTwoIcon = (ImageView) v.findViewById(R.id.imageview_step_two);
        stepTwoText = (TextView) v.findViewById(R.id.textview_step_two);
        stepTwoText.setTextColor(DrawableFactory.createRippleColorStateList(0, 0,
                getContext().getResources().getColor(R.color.color_step_textView_select), 0, Color.parseColor(AppConfig.themeColor)));

        stepThreeLayout = (FrameLayout) v.findViewById(R.id.layout_step_three);
        ViewStyler.setBackground(stepThreeLayout,
                DrawableFactory.createOvalOutlineButton(2,
                        getContext().getResources().getColor(R.color.color_disable_background),
                        Color.parseColor(AppConfig.themeColor)));
        stepThreeIcon = (ImageView) v.findViewById(R.id.imageview_step_three);
        stepThreeText = (TextView) v.findViewById(R.id.textview_step_three);
        stepThreeText.setTextColor(DrawableFactory.createRippleColorStateList(0, 0,
                getContext().getResources().getColor(R.color.color_step_textView_select), 0, Color.parseColor(AppConfig.themeColor)));

        // The order of addFragment fixes pages 0, 1 and 2, which getStepSubtitle and
        // onPageSelected index by position.
        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager());
        adapter.addFragment(createFirstStep());
        adapter.addFragment(createSecondStep());
        adapter.addFragment(createThirdStep());

        pager = (ViewPager) v.findViewById(R.id.layout_pager);
        // A limit of 3 keeps all three pages alive (two would already cover them), so input typed
        // in one step survives moving to another.
        pager.setOffscreenPageLimit(3);
        pager.addOnPageChangeListener(pageChangeListener);
        pager.setAdapter(adapter);

        loadingLayer = v.findViewById(R.id.layoutLoading);
        loadingImage = v.findViewById(R.id.loading_image);

        // Focus in touch mode lets the root view receive the back key through keyListener.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(keyListener);
    }

    protected Fragment createThirdStep() {
        return new PasswordStepFragment();
    }

    private ImageView loadingImage;
    private ViewGroup loadingLayer;
    private View actionView;

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Checks the id as well as the click; a performClick from the back-key handler also
            // arrives here and goes on to onCancel.
            if (v.getId() == R.id.img_cancel) {
                onCancel();
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            StepFragment.this.titleView.setText(getTitle());
            StepFragment.this.titleView.setVisibility(TextUtils.isEmpty(getTitle()) ? View.GONE : View.VISIBLE);

            StepFragment.this.hintView.setText(getStepHint(position));
            StepFragment.this.hintView.setVisibility(TextUtils.isEmpty(hintView.getText().toString()) ? View.GONE : View.VISIBLE);

            StepFragment.this.subtitleView.setText(getStepSubtitle(position));
            StepFragment.this.subtitleView.setVisibility(TextUtils.isEmpty(subtitleView.getText().toString()) ? View.GONE : View.VISIBLE);

            StepFragment.this.stepOneLayout.setSelected(position >= 0);
            StepFragment.this.stepOneIcon.setAlpha(position > 0 ? 1.0f : 0.0f);
            StepFragment.this.stepOneText.setAlpha(position > 0 ? 0.0f : 1.0f);

            StepFragment.this.stepTwoLayout.setSelected(position >= 1);
            StepFragment.this.stepTwoIcon.setAlpha(position > 1 ? 1.0f : 0.0f);
            StepFragment.this.stepTwoText.setAlpha(position > 1 ? 0.0f : 1.0f);

            StepFragment.this.stepThreeLayout.setSelected(position >= 2);
            StepFragment.this.stepThreeIcon.setAlpha(position > 2 ? 1.0f : 0.0f);
            StepFragment.this.stepThreeText.setAlpha(position > 2 ? 0.0f : 1.0f);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private TextView titleView;

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View view, int keyCode, KeyEvent event) {
            // Acts only on ACTION_UP, so one press cancels once; the keyboard is hidden before the
            // cancel click runs.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                hideKeyboard();
                cancelButton.performClick();
                return true;
            }
            return false;
        }
    };

    /**
     * Stores the view so the loading handler can disable it while onPasswordEntered does its work.
     */
    public void showTertiary(View actionView, String tertiaryValue) {
        this.actionView = actionView;
        this.tertiaryValue = tertiaryValue;
        onPasswordEntered(tertiaryValue);
    }

    public void showPrimary(View  actionView, String primaryValue, boolean createType) {
        this.actionView = actionView;
        // An empty value keeps the earlier primaryValue, so a repeat submit with "" resends the
        // stored value together with createType.
        if (!TextUtils.isEmpty(primaryValue)) this.primaryValue = primaryValue;
        onSubmit(this.primaryValue, createType);
    }

    /**
     * The parameter is named phoneNumber but is stored as secondaryValue and passed to
     * onCodeEntered.
     */
    public void showSecondary(View  actionView, String phoneNumber) {
        this.actionView = actionView;
        this.secondaryValue = phoneNumber;
        onCodeEntered(secondaryValue);
    }

    public int getCurrentStep() {
        return pager.getCurrentItem();
    }

    @Override
    public void dismiss() {
        // Resets to page 0 before dismissing. dismissAllowingStateLoss avoids an exception when
        // the dialog is closed after its state has been saved.
        pager.setCurrentItem(0);
        super.dismissAllowingStateLoss();
    }

    public void setStep(int step) {
        // Has no range check here; ViewPager itself clamps the item into 0 to 2 for three pages.
        pager.setCurrentItem(step);
    }

    private ImageView cancelButton;
    private ViewPager pager;
    private TextView hintView;
    private TextView subtitleView;

    private TextView stepOneText;
    private ImageView stepOneIcon;
    private FrameLayout stepOneLayout;

    private FrameLayout stepTwoLayout;
    private TextView stepTwoText;
    private ImageView stepTwoIcon;

    private FrameLayout stepThreeLayout;
    private TextView stepThreeText;
    private ImageView stepThreeIcon;

    private String primaryValue, secondaryValue, tertiaryValue;

    /**
     * Bound to the main looper so showLoading and hideLoading can be called from any thread while
     * the views are still touched on the UI thread. what 0 shows the overlay; any other value
     * hides it.
     */
    private Handler loadingHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 0: { //show loading
                    // The view is disabled before the visibility check, so a second show while
                    // already loading still disables the newest actionView.
                    if (actionView != null) actionView.setEnabled(false);
                    // The early return stops the animation from restarting when the overlay is
                    // already visible.
                    if (loadingLayer.getVisibility() == View.VISIBLE) return;
                    loadingLayer.setVisibility(View.VISIBLE);
                    loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation));
                    break;
                }
                default: { //hide loading
                    // Re-enables the action view even when the overlay is already gone.
                    if (actionView != null) actionView.setEnabled(true);
                    if (loadingLayer.getVisibility() == View.GONE) return;
                    loadingLayer.setVisibility(View.GONE);
                    loadingImage.clearAnimation();
                    break;
                }
            }

        }
    };

    public void showLoading() {
        // The message is handled later, not at once, so the overlay may not yet be visible when
        // this returns.
        loadingHandler.sendEmptyMessage(0);
    }

    public void hideLoading() {
         // -1 falls into the default branch, which hides the overlay and stops the animation.
         loadingHandler.sendEmptyMessage(-1);
    }
}
