/*
 * Shows one day's courses as a list inside the weekly course screen. onAttach reads the day key
 * from the arguments, and onCreateView asks the parent CourseAllFragment for that day's schedules.
 * Row taps are split two ways: an EC course opens in an in-app web dialog, with its link moved
 * onto a configured domain when that option is on and tagged with from=app; any other course asks
 * MainActivity to open the reservation screen for its schedule id.
 */
package app.course;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ScheduleListAdapter;
import app.setting.WebDialogFragment;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;

import app.helper.PrefsUtils;

import keyboard.KeyboardHideFragment;

import config.AppConfig;

public class CourseAllBookInfoFragment extends KeyboardHideFragment {
    /**
     * Set from the "DAY" argument and used as the key into the parent's per-date map; it stays
     * null when no arguments were given.
     */
    private String dayKey;

    /**
     * Both fields start as empty strings, so splitting them before preferences are read gives one
     * empty element each.
     */
    String storeId = "";
    String storePhone = "";
    String[] storeIdParts = null;
    String[] storePhoneParts = null;

    /**
     * Splits the stored id and phone on underscores into arrays that are refilled on every EC tap.
     */
    private void splitStoreInfo(){
        storeIdParts = new String[0];
        storePhoneParts = new String[0];

        storeIdParts = storeId.split("_");
        storePhoneParts = storePhone.split("_");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            dayKey = bundle.getString("DAY", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_all_bookinfo, container, false);

        // The parent must be a CourseAllFragment; the day's list is taken once, when this view is
        // created.
        ScheduleListAdapter scheduleListAdapter = new ScheduleListAdapter(((CourseAllFragment) getParentFragment()).getCoursesForDate(dayKey)) {
            @Override
            public void onScheduleClick(EveryWeekCourseResponse.DataByListBean.ScheduleListBean scheduleListBean, int scheduleIndex) {
                // A row counts as an EC course only when it has course info and that info is
                // flagged as EC; a missing course info goes to the reservation path.
                if(scheduleListBean.getCourseInfo() != null && scheduleListBean.getCourseInfo().isEcCourse()){
                    String url = "";

                    storeId = PrefsUtils.getPreference(getContext(), "pStoreID", "string");
                    storePhone = PrefsUtils.getPreference(getContext(), "pStorePhone", "string");
                    splitStoreInfo();

                    // Move the link's path onto the configured domain
                    if(AppConfig.useCustomDomain){
                        // Splits the link at the shop host marker, so the part after it can be
                        // joined onto the configured domain.
                        String[] str = scheduleListBean.getCourseInfo().getUrl().split("shop.example/");
                        // If the marker is missing, or nothing follows it, split returns one
                        // element and the original link is kept. Either way "&from=app" is
                        // appended, so the link is expected to already carry a query string.
                        url = (str.length > 1 ? AppConfig.customDomain + str[1] : scheduleListBean.getCourseInfo().getUrl()) + "&from=app";
                    }
                    else{
                        url = scheduleListBean.getCourseInfo().getUrl() + "&from=app";
                    }
                    WebDialogFragment webDialogFragment = new WebDialogFragment();
                    webDialogFragment.setTitle(getString(R.string.ec_title));
                    webDialogFragment.setUrl(url);
                    webDialogFragment.setShareVisible(true);
                    // Shown through the child fragment manager, so the dialog belongs to this
                    // page.
                    webDialogFragment.show(getChildFragmentManager(), "ListAdapter_CourseAll");
                }
                else{
                    ((MainActivity) getActivity()).openCourseReserve(scheduleListBean.getScheduleId());
                }
            }
        };

        RecyclerView rv = (RecyclerView) view.findViewById(R.id.course_all_data_list);
        rv.setAdapter(scheduleListAdapter);

        return view;
    }

}
