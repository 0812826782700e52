/*
 * Shows the brand's course catalogue in a RecyclerView, either as up to three course-type groups
 * or as one flat list. loadCourses fetches the courses through Retrofit and passes the response to
 * showCourses. showCourses sorts each course into a bucket by the first entry of its type list,
 * trims each group for display and picks which adapter the list uses. Pull-to-refresh and an event
 * bus message with code 500 both call loadCourses(true), which also shows the activity's loading
 * overlay; the first load from onCreateView does not show it. Taps in either adapter are forwarded
 * to MainActivity, which opens one course or a whole group.
 */
package fragment.course;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;

import app.helper.CacheStore;
import app.helper.Logger;

import api.ApiClient;

import courses.CourseAdapter;
import courses.CourseGroupAdapter;
import courses.CourseItem;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import event.DataObserver;
import event.EventBus;
import keyboard.KeyboardHideFragment;
import config.AppConfig;
import common.EventMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutCourseFragment extends KeyboardHideFragment {

    private RecyclerView courseList;
    /**
     * Flat adapter of every course, used when showCourses finds at least two of the three type
     * buckets empty.
     */
    private CourseAdapter          courseAdapter;
    /**
     * Grouped adapter of type sections, used when fewer than two buckets are empty.
     */
    private CourseGroupAdapter groupedAdapter;
    /**
     * Shows the total course count; it is visible only in the flat layout.
     */
    private TextView               counterText;
    private boolean autoRefresh = true;

    @Override
    public void onAttach(final Context context) {
        // After the base attach, this rebinds the activity's shared no-network button so that a
        // tap reloads from the network. setOnClickListener replaces any earlier listener, so the
        // fragment that attached last owns the button.
        super.onAttach(context);

        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((MainActivity) context).reloadFromNetwork();
            }
        });
    }

    //Bind View
    @Override
    public View onCreateView(final LayoutInflater     inflater,
                             final ViewGroup container,
                             final Bundle      savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_course, container, false);

        counterText = (TextView) view.findViewById(R.id.txt_counter);

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload is tracked before the list is fetched again.
                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseInfo_Reload);

                // The swipe spinner stops at once because loadCourses(true) shows the activity's
                // own loading overlay in its place.
                refreshLayout.setRefreshing(false);
                loadCourses(true);
            }
        });

        // In the flat list, a tap opens that course's info screen by its course id.
        courseAdapter = new CourseAdapter(new ArrayList<CourseItem>()) {
            @Override
            public void onCourseClick(final CourseItem item) {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseInfo_CourseInfoCard);

                ((MainActivity)getActivity()).openCourseInfo(item.getCourse().getCourseId());
            }
        };

        groupedAdapter = new CourseGroupAdapter(new ArrayList<CourseGroupAdapter.CourseGroup>() , getActivity(), new CourseGroupAdapter.CourseGroupListener() {
            @Override
            public void onItemClick(CourseGroupAdapter.CourseGroup courseGroup, int index) {

                // Index 5 is the sixth slot, the last one kept when showCourses trims a group to
                // six items, so it and -1 open the group detail with the full list. Any other
                // index opens that single course from the group's items.
                if(index == 5 || index == -1)
                    ((MainActivity)getActivity()).openCourseDetail(courseGroup);
                else
                    ((MainActivity)getActivity()).openCourseInfo(((CourseItem) courseGroup.getItems().get(index)).getCourse().getCourseId());

            }
        });

        courseList = (RecyclerView)view.findViewById(R.id.about_course_list);


        // The first load passes false, so no loading overlay is shown, although hideLoading still
        // runs once a response arrives.
        loadCourses(false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The observer is registered only while the fragment is resumed and removed in onPause, so
        // a hidden fragment does not reload on bus events.
        EventBus.getInstance().addObserver(dataObserver);

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    /**
     * isResetCallBack only controls whether the loading overlay is shown. The request is
     * asynchronous, so the views bound in onCreateView are in place before either callback runs.
     */
    private void loadCourses(boolean isResetCallBack) {
        if (isResetCallBack)
            ((MainActivity) getActivity()).showLoading();

        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentAboutCourse","InfoCourseAPI");
        // Asks for the course list of the configured brand id; the result is a list of CourseBean
        // objects.
        Call<ArrayList<InfoCourseResponse.CourseBean>> call = api.CourseInformation(AppConfig.brandId, 999);
        call.enqueue(new Callback<ArrayList<InfoCourseResponse.CourseBean>>() {

            @Override
            public void onFailure(Call<ArrayList<InfoCourseResponse.CourseBean>> call, Throwable t) {
                // The callback can arrive after the fragment is detached. getActivity() is then
                // null and the casts below would fail, so the callback stops here.
                if (getActivity() == null) return;
                ApiClient.logResponse("FragmentAboutCourse", "Response","InfoCourseAPI", "",  "", t.getMessage());
                Logger.log("FragmentAboutCourse", "onFailure " + t.getMessage());
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onResponse(Call<ArrayList<InfoCourseResponse.CourseBean>> call, Response<ArrayList<InfoCourseResponse.CourseBean>> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    String sJsonResponse = "";
                    // A successful response that carries an error body is only logged. showCourses
                    // is not called, so the list keeps its previous contents.
                    if (response.errorBody() != null) {
                        try {
                            sJsonResponse = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logResponse("FragmentAboutCourse","Response","InfoCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), sJsonResponse);
                        Logger.log("FragmentAboutCourse", sJsonResponse);
                    } else {
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                // The body is turned back into JSON only for the log entry; the
                                // list is built from the parsed body itself.
                                sJsonResponse = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse("FragmentAboutCourse","Response","InfoCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), sJsonResponse);
                        showCourses(true, response.body());
                    }
                } else {
                    String sJsonResponse2 = "";
                    if (response.errorBody() != null) {
                        try {
                            sJsonResponse2 = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    ApiClient.logResponse("FragmentAboutCourse","Response","InfoCourseAPI", response.raw().request().url().toString(), String.valueOf(response.code()), sJsonResponse2);
                    // On an HTTP error, the list is rebuilt from JSON cached under the key
                    // "infoCourse".
                    showCourses(true, (ArrayList) new Gson().fromJson(CacheStore.get(requireContext(), "infoCourse"), new TypeToken<InfoCourseResponse>() {
                    }.getType()));
                }

                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    @SuppressLint("StringFormatMatches")
    private void showCourses(boolean resetAdapter, ArrayList<InfoCourseResponse.CourseBean> iCourses) {
        ArrayList<CourseGroupAdapter.CourseGroup> iGroup = new ArrayList<>();
        List<CourseItem> iAllList = new ArrayList<>();
        ArrayList<CourseItem> iClass = new ArrayList<>();
        ArrayList<CourseItem> iPrivate = new ArrayList<>();
        ArrayList<CourseItem> iTerm = new ArrayList<>();

        ArrayList<CourseItem> itClass = new ArrayList<>();
        ArrayList<CourseItem> itPrivate = new ArrayList<>();
        ArrayList<CourseItem> itTerm = new ArrayList<>();

        // Counts the type buckets that end up with no courses, from 0 to 3.
        int iIsEmpty = 0;

        // With a null list no group is built and iIsEmpty stays 0. The grouped adapter is then set
        // with an empty list and the counter is hidden.
        if (iCourses != null) {

            counterText.setText(getString(R.string.fragment_about_count,iCourses.size()));

            for (InfoCourseResponse.CourseBean course : iCourses) {

                // Only the first type decides the bucket. A course whose first type matches none
                // of the three cases goes into no group but is still added to iAllList below.
                String sType = (String) course.getCourseTypeList().get(0);

                switch (sType) {
                    case "GroupCourse":
                        // Each bucket keeps two lists: the i* list may be trimmed for display,
                        // while the it* list keeps every course for the group detail.
                        iClass.add(new CourseItem(course));
                        itClass.add(new CourseItem(course));
                        break;
                    case "PrivateCourse":
                        iPrivate.add(new CourseItem(course));
                        itPrivate.add(new CourseItem(course));
                        break;
                    case "TermCourse":
                        iTerm.add(new CourseItem(course));
                        itTerm.add(new CourseItem(course));
                        break;
                }

                iAllList.add(new CourseItem(course));
            }

            // With more than five courses only the first six are shown; with 8 group courses, the
            // seventh and eighth remain only in itClass. An empty bucket adds no group and raises
            // iIsEmpty.
            if (iClass.size() > 5) {
                iClass = new ArrayList<>(iClass.subList(0, 6));
                iGroup.add(new CourseGroupAdapter.CourseGroup(getString(R.string.course_filter_group), iClass, itClass));

            } else {
                if (iClass.size() == 0)
                    iIsEmpty++;
                else {
                    iGroup.add(new CourseGroupAdapter.CourseGroup(getString(R.string.course_filter_group), iClass, itClass));
                }
            }


            if (iPrivate.size() > 5) {
                iPrivate = new ArrayList<>(iPrivate.subList(0, 6));
                iGroup.add(new CourseGroupAdapter.CourseGroup(getString(R.string.course_filter_private), iPrivate, itPrivate));

            } else {
                if (iPrivate.size() == 0)
                    iIsEmpty++;
                else {
                    iGroup.add(new CourseGroupAdapter.CourseGroup(getString(R.string.course_filter_private), iPrivate, itPrivate));
                }
            }

            if (iTerm.size() > 5) {
                iTerm = new ArrayList<>(iTerm.subList(0, 6));
                iGroup.add(new CourseGroupAdapter.CourseGroup(getString(R.string.course_filter_term), iTerm, itTerm));

            } else {
                if (iTerm.size() == 0)
                    iIsEmpty++;
                else {
                    iGroup.add(new CourseGroupAdapter.CourseGroup(getString(R.string.course_filter_term), iTerm, itTerm));
                }
            }

        }

        // With two or more empty buckets at most one group could be shown, so the flat list of
        // every course and the counter are used instead. For example, 3 private and no group or
        // term courses give iIsEmpty 2 and the flat list.
        if (resetAdapter) {

            if(iIsEmpty >= 2) {
                courseList.setAdapter(courseAdapter);
                courseAdapter.setItems(iAllList);
                counterText.setVisibility(View.VISIBLE);
            }
            else {
                courseList.setAdapter(groupedAdapter);
                groupedAdapter.setItems(iGroup);
                counterText.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Reloads the list with the loading overlay when a bus message with code 500 arrives; any
     * other code is ignored.
     */
    private DataObserver dataObserver = new DataObserver() {

        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);

            // The cast expects every argument posted on the bus to be an EventMessage.
            final EventMessage message = (EventMessage) arg;

            if (message.getCode() == 500) {
                loadCourses(true);
            }
        }
    };

}
