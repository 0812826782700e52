package privacy;

import android.content.Context;
import android.text.TextUtils;

import com.bookfastpos.yolofit.R;

import app.helper.PrefsUtils;
import app.setting.WebDialogFragment;

/**
 * The privacy policy and service terms: the terms page the server names in the base settings (saved by LogoFragment).
 */
public class PrivacyDialog extends WebDialogFragment {

    @Override
    public void onAttach(Context context) {
        // Reads the preference here because onAttach is the first point with a Context.
        super.onAttach(context);
        String url = PrefsUtils.getPreference(context, "newpos_serviceTerms", "string");
        setTitle(context.getString(R.string.privacy_dialog_title));
        // Uses about:blank when no terms URL has been saved, so the page loads empty.
        setUrl(TextUtils.isEmpty(url) ? "about:blank" : url);
        setShareVisible(false);
    }
}
