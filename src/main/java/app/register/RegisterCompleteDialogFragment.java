/*
 * Builds the screen shown once registration is done. onCreateView inflates the layout, then
 * onViewCreated tints the close icon with the theme color, puts a translucent theme-colored
 * background behind the email icon, fills in the stored email and styles the complete button. The
 * close icon and the complete button share one click listener, which only logs and dismisses.
 */
package app.register;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;

import app.helper.DrawableFactory;
import app.helper.Logger;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;

import dialog.BaseDialogFragment;
import androidx.core.graphics.ColorUtils;
import config.AppConfig;

public class RegisterCompleteDialogFragment extends BaseDialogFragment {
    private ImageView cancelImage;
    private FrameLayout emailImage;
    private TextView emailDescView;
    private Button completeButton;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        int color = Color.parseColor(AppConfig.themeColor);

        cancelImage = (ImageView) view.findViewById(R.id.img_cancel);
        cancelImage.setOnClickListener(clickListener);
        ViewStyler.setTint( cancelImage, color);

        emailImage = (FrameLayout) view.findViewById(R.id.imgEmail);
        // Alpha 102 of 255 makes the email badge fill 40% opaque theme color, and the same color
        // is used for both color arguments.
        int userColor = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 102);
        Drawable drawable = DrawableFactory.createFilledRoundedButton(500, userColor, userColor);
        ViewStyler.setBackground(emailImage, drawable);

        // The text shows the value saved under the verify_email string preference, read once when
        // the view is created.
        String email = PrefsUtils.getPreference(getContext(), "verify_email", "string");
        emailDescView = (TextView) view.findViewById(R.id.desc_email);
        emailDescView.setText(email);

        completeButton = (Button) view.findViewById(R.id.btn_step_complete);
        completeButton.setOnClickListener(clickListener);
        Drawable buttondrawable = DrawableFactory.createFilledRoundedButton(0, color, color);
        ViewStyler.setBackground(completeButton, buttondrawable);

    }

    /**
     * Both the cancel icon id and the complete button id lead to the same log and dismiss; any
     * other view id does nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.btn_step_complete || id == R.id.img_cancel) {
                Logger.info("RegisterCompleteDialogFragment", "[COMPLETE] Register Complete ~ ");
                RegisterCompleteDialogFragment.this.dismiss();

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }



    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onViewCreated, which runs after this returns, looks up its views in this layout.
        return inflater.inflate(R.layout.fragment_step_complete_register, container, false);
    }
}
