/*
 * Reuses HintDialog to show the licence text, with a start-aligned message and one confirm button.
 */
package opensource;

import android.content.Context;
import android.view.Gravity;

import com.bookfastpos.yolofit.R;

import app.course.dialog.HintDialog;

/**
 * The open-source libraries the app uses and their licences.
 */
public class OpenSourceFragment extends HintDialog {

    /**
     * Texts are set here because onAttach is the first point with a Context for getString.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        setTitle(context.getString(R.string.open_source_title));
        setMessage(context.getString(R.string.open_source_notices));
        setGravity(Gravity.START);
        // The key "CONFIRM" is paired with the localised confirm label.
        setButtonText("CONFIRM", context.getString(R.string.default_text_confirm));
    }
}
