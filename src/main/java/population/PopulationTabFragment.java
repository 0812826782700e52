/*
 * Builds the crowd level screen's tab bar from the EntryInfotab preference. Whenever a tab is
 * selected, it swaps the matching child fragment into the content area. Each tab carries a Boolean
 * tag, true for the notice, which showTab uses to choose between PopulationInfoFragment and
 * StoreListHost. The listener is attached before the first select(), so the first content fragment
 * is created by that same path.
 */
package population;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.google.android.material.tabs.TabLayout;

import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import config.AppConfig;
import keyboard.KeyboardHideFragment;

/**
 * The crowd level screen: tabs "crowd level" (StoreListHost) and "entry notice" (PopulationInfoFragment).
 * The home tab's card that was clicked writes EntryInfotab: -2 notice only, -1 crowd level only,
 * 1 both with crowd level selected, 2 both with the notice selected.
 */
public class PopulationTabFragment extends KeyboardHideFragment {
    private static final int TAB_NOTICE_ONLY = -2;
    private static final int TAB_POPULATION_ONLY = -1;
    private static final int TAB_NOTICE = 2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_population_tab, container, false);
        int themeColor = Color.parseColor(AppConfig.themeColor);
        ImageView backButton = view.findViewById(R.id.img_store_population_back);
        ViewStyler.setTint(backButton, themeColor);
        backButton.setOnClickListener(v -> requireActivity().onBackPressed());

        // Defaults to 1 (both tabs, crowd level first) when the preference is missing or not a
        // number.
        int entryTab = 1;
        try {
            entryTab = Integer.parseInt(PrefsUtils.getPreference(requireContext(), "EntryInfotab", "string"));
        } catch (NumberFormatException e) {
            // no card clicked yet: both tabs
        }
        TabLayout tabs = view.findViewById(R.id.layout_store_population_tabs);
        tabs.setSelectedTabIndicatorColor(themeColor);
        tabs.setTabTextColors(getResources().getColor(R.color.color_tab_textView_content), themeColor);
        // A value of -2 drops the crowd tab and -1 drops the notice tab. Any other value,
        // including 1 and 2, adds both tabs in the order crowd, then notice.
        if (entryTab != TAB_NOTICE_ONLY) {
            tabs.addTab(tabs.newTab().setText(R.string.store_population_tab_crowd).setTag(Boolean.FALSE), false);
        }
        if (entryTab != TAB_POPULATION_ONLY) {
            tabs.addTab(tabs.newTab().setText(R.string.store_population_tab_notice).setTag(Boolean.TRUE), false);
        }
        // With a single tab the bar is hidden, but that tab is still selected below so its content
        // loads.
        tabs.setVisibility(tabs.getTabCount() > 1 ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.txt_store_population_title)).setText(entryTab == TAB_NOTICE_ONLY
                ? R.string.store_population_tab_notice : R.string.fragment_entry_info_check_population_title);
        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab((Boolean) tab.getTag());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // Index 1 is used only for a value of 2 with both tabs present; otherwise index 0. For
        // example, -2 selects the lone notice tab at index 0.
        tabs.getTabAt(entryTab == TAB_NOTICE && tabs.getTabCount() > 1 ? 1 : 0).select();
        return view;
    }

    private void showTab(boolean notice) {
        // replace() drops the previous child, so every tab switch creates a fresh fragment, and
        // that fragment sends a new server request from its onCreateView.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_store_population_content, notice ? new PopulationInfoFragment() : new StoreListHost())
                .commit();
    }
}
