package util;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.course.CourseAllBookInfoFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of classes per day of the week; a page gets its day as the "DAY" argument.
 */
public class CoursePagerAdapter extends FragmentStatePagerAdapter {
    private final List<String> dates = new ArrayList<>();

    public CoursePagerAdapter(FragmentManager fragmentManager) {
        // Only the shown page is resumed; its neighbours are created but stay at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // The date string is passed as is, in whatever format setDates was given.
        bundle.putString("DAY", dates.get(position));
        CourseAllBookInfoFragment fragment = new CourseAllBookInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // the week's classes were reloaded: build every page again
        return POSITION_NONE;
    }

    public void setDates(List<String> dates) {
        // The list is copied, so later changes to the caller's list do not change the pages; null
        // gives no pages.
        this.dates.clear();
        if (dates != null) {
            this.dates.addAll(dates);
        }
        notifyDataSetChanged();
    }
}
