/*
 * Hosts three paged tabs (teachers, courses, stores) in a ViewPager linked to a TabLayout tinted
 * with the theme colour. It also has a settings button that asks the host MainActivity to open
 * settings. The tab layout is exposed through a public field and a getter once the view has been
 * created.
 */
package introduction;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.google.android.material.tabs.TabLayout;
import com.galdetia.doraemon.MainActivity;

import about.teacher.TeacherAboutFragment;
import app.fragments.store.AboutStoreListFragment;
import config.AppConfig;
import fragment.course.AboutCourseFragment;
import keyboard.KeyboardHideFragment;
import ui.recycler.FragmentListPagerAdapter;

/**
 * Introduction tab: teachers, courses and stores (the order of the home tab's shortcuts)
 */
public class IntroductionFragment extends KeyboardHideFragment {
    /**
     * Null until onCreateView has run.
     */
    public TabLayout tabLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_introduction, container, false);

        // Page titles are read from the introduction_tabs array by position. The array's order
        // must match the addFragment order below, or tabs get the wrong labels.
        FragmentListPagerAdapter tabAdapter = new FragmentListPagerAdapter(getChildFragmentManager()) {
            @Override
            public CharSequence getPageTitle(int position) {
                return getContext().getResources().getStringArray(R.array.introduction_tabs)[position];
            }
        };
        tabAdapter.addFragment(new TeacherAboutFragment());
        tabAdapter.addFragment(new AboutCourseFragment());
        tabAdapter.addFragment(new AboutStoreListFragment());

        ViewPager tabViewPager = view.findViewById(R.id.layout_pager);
        // A limit of 3 covers both neighbours of any of the three pages, so every tab fragment
        // stays alive once created.
        tabViewPager.setOffscreenPageLimit(3);
        tabViewPager.setAdapter(tabAdapter);

        tabLayout = view.findViewById(R.id.layout_tab);
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor(AppConfig.themeColor));
        // Unselected tabs use the content colour resource; the selected tab uses the theme colour,
        // matching the indicator.
        tabLayout.setTabTextColors(getContext().getResources().getColor(R.color.color_tab_textView_content), Color.parseColor(AppConfig.themeColor));
        tabLayout.setupWithViewPager(tabViewPager);

        // Assumes the host activity is MainActivity; any other host would throw ClassCastException
        // on click.
        view.findViewById(R.id.img_setting).setOnClickListener(v -> ((MainActivity) getActivity()).openSettings());

        return view;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }
}
