/*
 * Reuses the store notice view of PopulationInfoFragment and adds a back header and a confirm
 * button tinted with the theme color. Confirming stores the current date key under
 * EntryNoticeConfirmDate and then goes back, so one tap both records the confirmation and closes
 * the notice.
 */
package population;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bookfastpos.yolofit.R;

import app.adapter.PassCardAdapter;
import app.helper.DrawableFactory;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import config.AppConfig;

/**
 * The entry notice shown before entering (QR / barcode) while the admission notice is enabled:
 * confirming it writes EntryNoticeConfirmDate (month_day_minute, read by PassCardAdapter and the home tab).
 */
public class EntryNoticeFragment extends PopulationInfoFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        int themeColor = Color.parseColor(AppConfig.themeColor);
        // The header and confirm button are part of the shared store_entry_notice layout.
        // PopulationInfoFragment never changes their visibility; they are made visible only in
        // this subclass.
        view.findViewById(R.id.layout_store_notice_header).setVisibility(View.VISIBLE);
        ImageView backButton = view.findViewById(R.id.img_store_notice_back);
        ViewStyler.setTint(backButton, themeColor);
        backButton.setOnClickListener(v -> requireActivity().onBackPressed());

        Button confirmButton = view.findViewById(R.id.btn_store_notice_confirm);
        confirmButton.setVisibility(View.VISIBLE);
        ViewStyler.setBackground(confirmButton, DrawableFactory.createFilledRoundedButton(50, themeColor,
                getResources().getColor(R.color.color_button_disable)));
        confirmButton.setTextColor(getResources().getColor(R.color.color_button_content));
        confirmButton.setOnClickListener(v -> {
            // The key is written before leaving the screen; its format comes from
            // PassCardAdapter.getCurrentDateKey().
            PrefsUtils.putPreference(requireContext(), "EntryNoticeConfirmDate", PassCardAdapter.getCurrentDateKey(), "string");
            requireActivity().onBackPressed();
        });
    }
}
