/*
 * Hosts three message pages (personal, brand, system) in a ViewPager linked to a TabLayout, with
 * the back icon and tabs tinted in the configured theme color. Tab titles come from a string array
 * indexed by page position, so its order must match the order in which the fragments are added.
 * Selecting or reselecting a tab sends an analytics event, chosen by comparing the tab's text with
 * the three tab-title strings.
 */
package app.message;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.google.android.material.tabs.TabLayout;

import app.helper.ViewStyler;

import ui.recycler.FragmentListPagerAdapter;

import app.course.CourseHomeFragment;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import config.AppConfig;

import keyboard.KeyboardHideFragment;

public class MessageCenterFragment extends KeyboardHideFragment {

    @Override public void onAttach(Context context) {
        super.onAttach(context);
        // Sends message 200 to CourseHomeFragment's static handler each time this fragment
        // attaches. That field must be non-null by then.
        CourseHomeFragment.mainHandler.sendEmptyMessage(200);
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_message_center, container, false);
        //  Back Button
        ImageView backButton = view.findViewById(R.id.img_cancel);
        backButton.setOnClickListener(backClickListener);
        // Color.parseColor throws IllegalArgumentException if AppConfig.themeColor is not a valid
        // color string. The same value also colors the tabs below.
        ViewStyler.setTint(backButton, Color.parseColor(AppConfig.themeColor));

        final FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getChildFragmentManager()) {
            @Override public CharSequence getPageTitle(int position) {
                // position indexes the array directly, so the array needs at least three entries,
                // one for each page added below.
                return getContext().getResources().getStringArray(R.array.fragment_message_center_tabs)[position];
            }
        };
        adapter.addFragment(new PersonalMessageFragment());
        adapter.addFragment(new BrandMessageFragment());
        adapter.addFragment(new MessageSystemFragment());
        final ViewPager viewPager = view.findViewById(R.id.layout_pager);
        // With three pages, a limit of 2 keeps both other pages retained whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);

        final TabLayout tabLayout = view.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.themeColor));
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        return view;
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override public void onClick(View v) {
            // Only img_cancel uses this listener; it hands off to the activity's back handling.
            switch (v.getId()) {
                case R.id.img_cancel:
                    getActivity().onBackPressed();
                    break;
            }
        }
    };

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override public void onTabSelected(final TabLayout.Tab tab) {
            notifyTabAnalytics(tab, true);
        }

        @Override public void onTabUnselected(final TabLayout.Tab tab) {

        }

        @Override public void onTabReselected(TabLayout.Tab tab) {
            notifyTabAnalytics(tab, false);
        }

        // changed is true for a new selection and false for a reselect; it picks the plain event
        // or the NoChange event. Tabs are matched by their displayed text against the three
        // tab-title strings, so a tab whose text matches none of them sends nothing.
        private void notifyTabAnalytics(final TabLayout.Tab tab, boolean changed) {
            if (tab.getText().equals(getString(R.string.fragment_message_tab_personal_title))) {
                Analytics.getInstance().getTracker().track(changed ? AnalyticsEvent.NotificationCenter_Personal : AnalyticsEvent.NotificationCenter_Personal_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_message_tab_brand_title))) {
                Analytics.getInstance().getTracker().track(changed ? AnalyticsEvent.NotificationCenter_Announcement : AnalyticsEvent.NotificationCenter_Announcement_NoChange);
            } else if (tab.getText().equals(getString(R.string.fragment_message_tab_system_title))) {
                Analytics.getInstance().getTracker().track(changed ? AnalyticsEvent.NotificationCenter_System : AnalyticsEvent.NotificationCenter_System_NoChange);
            }
        }
    };

}
