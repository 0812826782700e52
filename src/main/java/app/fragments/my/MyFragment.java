/*
 * Shows two child pages, account info and then appointment records, in a ViewPager linked to a tab
 * strip coloured from the configured theme colour. Tab selections and reselections are sent to
 * analytics by matching each tab's visible text against string resources.
 */
package app.fragments.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.google.android.material.tabs.TabLayout;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import keyboard.KeyboardHideFragment;
import config.AppConfig;
import ui.recycler.FragmentListPagerAdapter;

public class MyFragment extends KeyboardHideFragment {
    /**
     * Public, and also returned by getTabLayout; it stays null until onCreateView has run.
     */
    public TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my, container, false);

        // Titles come from the fragment_my_tabs array by page index, so the array's order must
        // match the addFragment order below.
        FragmentListPagerAdapter tabAdapter = new FragmentListPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return getContext().getResources().getStringArray(R.array.fragment_my_tabs)[position];
            }
        };
        tabAdapter.addFragment(new FragmentMyAccountInfo());
        tabAdapter.addFragment(new AppointmentRecordFragment());

        ViewPager tabViewPager = view.findViewById(R.id.layout_pager);
        // There are only two pages, so a limit of 2 keeps both page fragments alive instead of
        // recreating them on each swipe.
        tabViewPager.setOffscreenPageLimit(2);
        tabViewPager.setAdapter(tabAdapter);

        tabLayout = view.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));
        // Unselected tabs use the fixed content text colour, while the selected tab takes the
        // theme colour to match the indicator.
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.themeColor));
        tabLayout.setupWithViewPager(tabViewPager);
        tabLayout.addOnTabSelectedListener(tabListener);

        return view;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            trackTab(tab, true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            trackTab(tab, false);
        }

        // A real selection sends the change event and a reselection sends the NoChange variant. A
        // tab whose text matches neither title string sends nothing.
        private void trackTab(TabLayout.Tab tab, boolean selected) {
            if (tab.getText().equals(getString(R.string.fragment_my_tab_account_info_title))) {
                Analytics.getInstance().getTracker().track(selected ? AnalyticsEvent.My_Tab_AccountDetail : AnalyticsEvent.My_Tab_AccountDetail_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_my_tab_appointment_record_title))) {
                Analytics.getInstance().getTracker().track(selected ? AnalyticsEvent.My_Tab_MyBooking : AnalyticsEvent.My_Tab_MyBooking_NoChange);
            }
        }
    };

}
