/*
 * Shows course search results for a course, teacher or time search in a dialog, and lets the user
 * narrow and pick them. setSearchState must be called before the view is built, because
 * onCreateView reads the search state to fill the header and the query. onCreateView then calls
 * loadSearchResults. When offline, that method reads the last cached response; otherwise it calls
 * the Search API and caches the reply. showResults turns the stored response into date headers and
 * course items, filtered by time window, dates, course and teacher. Each filter dialog's confirm
 * re-runs showResults on that same stored response, and picking an item hands it to the listener
 * and closes the dialog.
 */
package search.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;

import app.adapter.CourseSearchAdapter;

import dialog.AlertDialogHelper;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import config.AppConfig;
import app.helper.ActionCallback;
import app.helper.CacheStore;
import app.helper.DateUtil;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;
import model.CourseInfo;
import api.ApiClient;
import app.search.filter.CourseFilterDialog;
import callback.FilterListener;
import app.search.filter.TeacherFilterDialog;
import app.search.filter.TimeFilterDialog;

import dialog.BaseDialogFragment;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchDetailFragment extends BaseDialogFragment {
    /**
     * Source of the title, store name, keyword, time window, selected id and search type. It is
     * dereferenced in onCreateView and the click handlers, so it must be set before the view is
     * created.
     */
    private SearchState searchState;
    private TextView titleView;
    private TextView subtitleView;
    /**
     * Created in onCreateView; showResults replaces its whole item list on each call.
     */
    private CourseSearchAdapter adapter;

    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private ImageView filterButton;

    /**
     * The most recent response passed to showResults, which may be null. Filter dialogs read their
     * choices from it, and filter confirmation re-filters it locally without a new request.
     */
    private EveryWeekCourseResponse response = null;
    /**
     * Optional receiver of the picked item; a null listener only skips the callback, and the
     * dialog still closes.
     */
    private ItemSelectListener<CourseSearchAdapter.SearchItem> itemSelectListener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Shared by all three filter dialogs, so whichever dialog confirms, the results are
        // rebuilt the same way.
        private FilterListener filterListener = new FilterListener() {
            @Override
            public void onReset() {
            }

            @Override
            public void onConfirm(String startTime, String endTime, List<String> dates, EveryWeekCourseResponse.CourseFilterBean courseFilterBean, EveryWeekCourseResponse.TeacherFilterBean teacherFilterBean) {
                // Re-filters the stored response using the dialog's time window, dates, course and
                // teacher choices. No network call is made, so the filters only narrow what the
                // last search already returned.
                SearchDetailFragment.this.showResults(response, startTime, endTime, dates, courseFilterBean, teacherFilterBean);
            }
        };

        @Override
        public void onClick(View v) {
            // Only the close and filter buttons are wired to this listener in onCreateView. Each
            // case logs an analytics event specific to the current search type before acting.
            switch (v.getId()) {
                case R.id.img_cancel:
                    switch (searchState.getSearchType()) {
                        case COURSE:
                            Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultClass_Close);
                            break;
                        case TEACHER:
                            Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultTrainer_Close);
                            break;
                        case TIME:
                            Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultTime_Close);
                            break;
                    }
                    SearchDetailFragment.this.dismiss();
                    break;
                // Opens the filter dialog that matches the search type. Before showing it, the
                // code passes the current match count and the date, course and teacher options
                // taken from the stored response. When no response has arrived yet, those options
                // are null.
                case R.id.img_filter:
                    List dateList = null;
                    switch (searchState.getSearchType()) {
                        case COURSE:
                            Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultClass_FilterBtn);
                            // resultCount is the number of course items, headers excluded,
                            // produced by the last showResults call.
                            courseFilterDialog.setResultCount(resultCount);
                            courseFilterDialog.setPreselectedDates(response != null ? response.getDateList() : dateList);
                            courseFilterDialog.setListener(filterListener);
                            courseFilterDialog.show(SearchDetailFragment.this.getChildFragmentManager(), "CourseFilterDialogFragment");
                            break;
                        case TEACHER:
                            Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultTrainer_FilterBtn);
                            teacherFilterDialog.setResultCount(resultCount);
                            teacherFilterDialog.setAvailableDates(response != null ? response.getDateList() : null);
                            teacherFilterDialog.setCourseFilters(response != null ? response.getCourseFilters() : dateList);
                            teacherFilterDialog.setListener(filterListener);
                            teacherFilterDialog.show(SearchDetailFragment.this.getChildFragmentManager(), "TeacherFilterDialogFragment");
                            break;
                        case TIME:
                            Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultTime_FilterBtn);
                            timeFilterDialog.setResultCount(resultCount);
                            timeFilterDialog.setAvailableDates(response != null ? response.getDateList() : null);
                            timeFilterDialog.setCourseFilters(response != null ? response.getCourseFilters() : null);
                            timeFilterDialog.setTeacherFilters(response != null ? response.getTeacherFilters() : dateList);
                            timeFilterDialog.setListener(filterListener);
                            timeFilterDialog.show(SearchDetailFragment.this.getChildFragmentManager(), "TimeFilterDialogFragment");
                            break;
                    }
                    break;
            }
        }
    };
    /**
     * Rotates about its own center (0.5 of width and height) for the loading spinner; duration and
     * repeat are set each time loading starts.
     */
    private Animation rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * The three filter dialogs are created once per fragment and reused on every open, so any
     * state a dialog keeps carries over between opens.
     */
    private CourseFilterDialog courseFilterDialog = new CourseFilterDialog();
    private TeacherFilterDialog teacherFilterDialog = new TeacherFilterDialog();
    private TimeFilterDialog timeFilterDialog = new TimeFilterDialog();
    private int resultCount;

    /**
     * The host context is cast to MainActivity, so attaching to any other activity throws
     * ClassCastException. The activity's no-network cancel button is pointed at a network reload.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).reloadFromNetwork();
            }
        });
    }

    /**
     * Shows a spinning loader or hides it with a one-second fade. The visibility checks make
     * repeated calls with the same flag do nothing, so the animation is not restarted or cancelled
     * twice.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            if (this.loadingLayout.getVisibility() == View.VISIBLE) return;
            this.loadingLayout.setVisibility(View.VISIBLE);
            // Each rotation lasts 1000 ms and repeats without end until the hide branch cancels
            // it.
            this.rotateAnimation.setDuration(1000);
            this.rotateAnimation.setRepeatCount(Animation.INFINITE);
            this.loadingImage.setAnimation(this.rotateAnimation);
            this.rotateAnimation.startNow();
        } else {
            if (this.loadingLayout.getVisibility() == View.GONE) return;
            this.loadingLayout.setVisibility(View.GONE);
            // The layout is set to GONE first, then given a 1000 ms fade from full to zero
            // opacity, and the rotation is stopped.
            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
            alphaAnimation.setDuration(1000);
            animationSet.addAnimation(alphaAnimation);
            this.loadingLayout.startAnimation(animationSet);
            this.rotateAnimation.cancel();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.dialog_fragment_search_detail, viewGroup, false);

        this.loadingLayout = (ViewGroup) inflate.findViewById(R.id.layoutLoading);
        this.loadingImage = (ImageView) inflate.findViewById(R.id.loading_image);

        ImageView closeButton = (ImageView) inflate.findViewById(R.id.img_cancel);
        closeButton.setOnClickListener(clickListener);
        // The close icon is tinted with the configured theme color, which Color.parseColor must be
        // able to parse.
        ViewStyler.setTint(closeButton, Color.parseColor(AppConfig.themeColor));
        filterButton = (ImageView) inflate.findViewById(R.id.img_filter);
        filterButton.setOnClickListener(clickListener);

        titleView = (TextView) inflate.findViewById(R.id.title);
        // An empty title hides the title view. It still gets the smaller 16 size, so only a real
        // title shows at 18.
        titleView.setVisibility(TextUtils.isEmpty(this.searchState.getTitle()) ? View.GONE : View.VISIBLE);
        titleView.setTextSize(TextUtils.isEmpty(this.searchState.getTitle()) ? 16.0f : 18.0f);
        titleView.setText(searchState.getTitle());

        subtitleView = (TextView) inflate.findViewById(R.id.subTitle);
        // The subtitle grows to 18 only when both title and store name are empty, so it serves as
        // the main heading. With no store name it shows the all-store string.
        subtitleView.setTextSize((TextUtils.isEmpty(this.searchState.getTitle()) && TextUtils.isEmpty(this.searchState.getStoreName())) ? 18.0f : 14.0f);
        subtitleView.setText(TextUtils.isEmpty(this.searchState.getStoreName()) ? getString(R.string.fragment_all_store) : this.searchState.getStoreName());

        adapter = new CourseSearchAdapter(new ArrayList<>()) {
            @Override
            public void onItemSelected(CourseSearchAdapter.SearchItem searchItem) {
                // Logs a per-type card event, forwards the item if a listener is set, then
                // dismisses. A selection therefore always closes the results.
                switch (SearchDetailFragment.this.searchState.getSearchType()) {
                    case COURSE:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultClass_CourseCard);
                        break;
                    case TEACHER:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultTrainer_CourseCard);
                        break;
                    case TIME:
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultTime_CourseCard);
                        break;
                }
                if (itemSelectListener != null) {
                    itemSelectListener.onItemSelected(searchItem);
                }
                SearchDetailFragment.this.dismiss();
            }
        };

        ((RecyclerView) inflate.findViewById(R.id.search_recyclerView)).setAdapter(adapter);

        // courseId and trainerId stay empty unless the search type selects one. For example, a
        // TEACHER search sends the selected id as trainerId and an empty courseId, and a TIME
        // search sends both empty.
        String keyword = this.searchState.getKeyword();
        String courseId = "";
        String trainerId = "";
        String startTime = this.searchState.getStartTime();
        String endTime = this.searchState.getEndTime();
        switch (searchState.getSearchType()) {
            case COURSE:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultClass);
                courseId = this.searchState.getSelectedId();
                // Each search type seeds only its own filter dialog with the original time window,
                // so that dialog opens with the searched range.
                courseFilterDialog.setStartDate(startTime);
                courseFilterDialog.setEndDate(endTime);
                break;
            case TEACHER:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultTrainer);
                trainerId = this.searchState.getSelectedId();
                teacherFilterDialog.setStartTime(startTime);
                teacherFilterDialog.setEndTime(endTime);
                break;
            case TIME:
                Analytics.getInstance().getTracker().track(AnalyticsEvent.SearchResultTime);
                timeFilterDialog.setStartTime(startTime);
                timeFilterDialog.setEndTime(endTime);
                break;
        }
        // Starts loading at the end of view creation, after the adapter and filter button exist,
        // because showResults writes to both.
        loadSearchResults(keyword, courseId, trainerId, startTime, endTime);
        return inflate;
    }

    @Override
    public double getHeightRatio() {
        return 1.0;
    }

    @Override
    public double getWidthRatio() {
        return 1.0;
    }

    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    /**
     * Runs one search and shows the result through showResults with no extra filters. startTime
     * and endTime are captured for the asynchronous callback.
     */
    private void loadSearchResults(String keyword, String courseId, String trainerId, String startTime, String endTime) {
        // The offline branch reads the JSON cached by the last successful online search of the
        // same type. The key is "search_" plus the enum name, for example "search_COURSE". If no
        // response can be read, showResults gets null and the list is emptied.
        if (!NetworkUtils.checkNetwork(this.getContext(), 1)) {
            // Offline: show the last cached result for this search type
            EveryWeekCourseResponse searchResponse = new Gson().fromJson(CacheStore.get(this.getContext(), "search_" + this.searchState.getSearchType().toString()), new TypeToken<EveryWeekCourseResponse>() {
            }.getType());
            this.showResults(searchResponse, startTime, endTime, null, null, null);
        } else {
            // The loader is shown only on the network path. Both onFailure and onResponse hide it
            // again.
            this.setLoading(true);

            ApiClient.init();
            API_command mServicesAPI = ApiClient.retrofit.create(API_command.class);
            ApiClient.logRequest("SearchDialogFragment", "SearchAPI");
            Call<EveryWeekCourseResponse> searchResponseCall = mServicesAPI.Search(AppConfig.brandId, keyword, courseId, trainerId, startTime, endTime);
            searchResponseCall.enqueue(new Callback<EveryWeekCourseResponse>() {
                // Handles the action button of any ErrorDialog shown below. It passes the button's
                // two tags, together with the dialog, to ItemClickHandler.
                private ActionCallback viewBinder = new ActionCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onAction(Object alertDialogHelper, Object textView) {
                        final AlertDialogHelper alertDialog = (AlertDialogHelper) alertDialogHelper;
                        final TextView actionBtn = (TextView) textView;
                        new ItemClickHandler(getContext(), alertDialog, actionBtn.getTag(R.id.tag_first), actionBtn.getTag(R.id.tag_second));
                    }
                };

                @Override
                public void onFailure(Call<EveryWeekCourseResponse> call, Throwable throwable) {
                    // The reply can arrive after the fragment has left its activity. Returning
                    // early then avoids building dialogs or touching views with no context.
                    if (getActivity() == null) return;
                    String errorResponse = "";
                    ApiClient.logResponse("SearchDialogFragment", "Response", "SearchAPI", errorResponse, errorResponse, throwable.getMessage());
                    Logger.log("SearchDialogFragment", "onFailure " + throwable.getMessage());
                    // A timeout opens the error dialog in a different mode from other failures;
                    // both modes pass no message text.
                    if (throwable instanceof SocketTimeoutException) {
                        new ErrorDialog(getContext(), viewBinder, false, false, null, 2);
                    } else {
                        new ErrorDialog(getContext(), viewBinder, false, false, null, 1);
                    }
                    setLoading(false);
                }

                @Override
                public void onResponse(Call<EveryWeekCourseResponse> call, Response<EveryWeekCourseResponse> response) {
                    if (getActivity() == null) return;
                    String errorResponse;
                    // On a successful status the body is serialized again only for the response
                    // log. It is cached as JSON under the same key the offline branch reads, then
                    // shown unfiltered.
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            //ErrorResponse
                            try {
                                errorResponse = response.errorBody().string();
                            } catch (IOException e) {
                                errorResponse = "";
                                e.printStackTrace();
                            }
                            ApiClient.logResponse("SearchDialogFragment", "Response", "SearchAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorResponse);
                            Logger.log("SearchDialogFragment", errorResponse);
                        } else if (response.errorBody() == null) {
                            errorResponse = "";
                            if (response.body() != null) {
                                //Success (serial json)
                                try {
                                    errorResponse = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("SearchDialogFragment", "Response", "SearchAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorResponse);
                            // Caching happens before display, so a later offline search of the
                            // same type repeats this exact result. That includes a null body,
                            // which is serialized as JSON null.
                            CacheStore.put(getContext(), "search_" + searchState.getSearchType().toString(), new Gson().toJson(response.body()));
                            showResults(response.body(), startTime, endTime, null, null, null);
                        }
                    } else {
                        if (!response.isSuccessful()) {
                            //API call not successful, Error
                            errorResponse = "";
                            if (response.errorBody() != null) {
                                try {
                                    errorResponse = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("SearchDialogFragment", "Response", "SearchAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorResponse);
                            // For 400, 401 and 403 the server's error text is passed to the dialog
                            // for display. Any other failing status gets the generic dialog
                            // without text.
                            if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                                // error message return
                                new ErrorDialog(getContext(), viewBinder, true, response.isSuccessful(), errorResponse, 0);
                            } else {
                                // default return
                                new ErrorDialog(getContext(), viewBinder, false, false, null, 1);
                            }
                        }
                    }
                    // Runs for both successful and failed HTTP replies, but not when the early
                    // return for a missing activity fires.
                    setLoading(false);
                }
            });
        }
    }

    /**
     * Rebuilds the adapter list from the response. For each date it adds one header followed by
     * the matching schedules, and it counts the schedules in resultCount. A null response empties
     * the list and leaves the count at zero.
     */
    private void showResults(EveryWeekCourseResponse response, String startTime, String endTime, List<String> dateFilter, EveryWeekCourseResponse.CourseFilterBean courseFilterBean, EveryWeekCourseResponse.TeacherFilterBean teacherFilterBean) {
        this.resultCount = 0;
        this.response = response;
        ArrayList items = new ArrayList<>();
        if (this.response != null) {
            // The plain filter icon means no active filters: the same time window as the original
            // search, no dates, and no course or teacher filter. Any difference switches to the
            // filter-on icon. The first load passes the original times and null filters, so it
            // shows the plain icon.
            filterButton.setImageResource(startTime.equals(searchState.getStartTime()) && endTime.equals(searchState.getEndTime()) && (dateFilter == null || dateFilter.isEmpty()) && courseFilterBean == null && teacherFilterBean == null ? R.drawable.ico_filter : R.drawable.ico_filterok);
            ViewStyler.setTint(this.filterButton, Color.parseColor(AppConfig.themeColor));

            for (EveryWeekCourseResponse.DataByListBean dataByListBean : response.getDataByList()) {

                // A non-empty date filter skips every day not in it, while a null or empty list
                // keeps all days.
                if (dateFilter != null && !dateFilter.isEmpty() && !dateFilter.contains(dataByListBean.getDate())) {
                    continue;
                }
                List<CourseSearchAdapter.SearchItem> items_date = new ArrayList<>();
                long lStartTime;
                long lEndTime;
                // Either time bound left empty becomes -1, and time filtering then applies only
                // when both bounds are set.
                if (TextUtils.isEmpty(startTime)) {
                    lStartTime = -1;
                } else {
                    lStartTime = DateUtil.toMillis(dataByListBean.getDate() + " " + startTime, DateUtil.DATE_TIME_FORMAT);
                }
                if (TextUtils.isEmpty(endTime)) {
                    lEndTime = -1;
                } else {
                    lEndTime = DateUtil.toMillis(dataByListBean.getDate() + " " + endTime, DateUtil.DATE_TIME_FORMAT);
                }
                for (EveryWeekCourseResponse.DataByListBean.ScheduleListBean scheduleListBean : dataByListBean.getScheduleList()) {
                    // Keeps a schedule only if it starts at or after the window start and ends at
                    // or before the window end, with both ends inclusive. For a window of
                    // 09:00–12:00, a 10:00–11:00 class stays, a 09:00–12:00 class stays, and an
                    // 11:30–12:30 class is dropped.
                    if (lStartTime != -1 && lEndTime != -1) {
                        long temp1 = DateUtil.toMillis(dataByListBean.getDate() + " " + scheduleListBean.getStartTime(), DateUtil.DATE_TIME_FORMAT);
                        long temp2 = DateUtil.toMillis(dataByListBean.getDate() + " " + scheduleListBean.getEndTime(), DateUtil.DATE_TIME_FORMAT);
                        if (temp1 < lStartTime || temp2 > lEndTime) {
                            continue;
                        }
                    }
                    // Because && binds tighter than ||, a schedule is skipped when a course filter
                    // is set and its course id differs, or when a teacher filter is set and its
                    // teacher id differs. A null filter matches everything.
                    if (courseFilterBean != null && !courseFilterBean.getCourseId().equals(scheduleListBean.getCourseId()) || teacherFilterBean != null && !teacherFilterBean.getTeacherId().equals(scheduleListBean.getTeacherId())) {
                        continue;
                    }

                    // First matching schedule of the day adds a date header item
                    if (items_date.isEmpty()) {
                        CourseSearchAdapter.SearchItem item = new CourseSearchAdapter.SearchItem();
                        item.setTitle(dataByListBean.getDate());
                        item.setType(dataByListBean.getHeader());
                        items_date.add(item);
                    }

                    // Each course item also carries the day's date and header type, alongside a
                    // detail built from the schedule fields as mapped below.
                    CourseSearchAdapter.SearchItem searchItem = new CourseSearchAdapter.SearchItem();
                    searchItem.setTitle(dataByListBean.getDate());
                    searchItem.setType(dataByListBean.getHeader());
                    CourseSearchAdapter.SearchItem.CourseDetail courseDetail = new CourseSearchAdapter.SearchItem.CourseDetail();
                    courseDetail.setTag(scheduleListBean.getTag());
                    courseDetail.setImageUrl(scheduleListBean.getPhoto().getUrl());
                    courseDetail.setBadge(scheduleListBean.getPhoto().getBadge());
                    courseDetail.setSubtitle(scheduleListBean.getScheduleId());
                    courseDetail.setStore(scheduleListBean.getStoreName());
                    courseDetail.setCourseLevel(scheduleListBean.getCourseId());
                    courseDetail.setName(scheduleListBean.getCourseName());
                    courseDetail.setNote(scheduleListBean.getTeacherId());
                    courseDetail.setTeacherName(scheduleListBean.getTeacherName());
                    courseDetail.setStartTime(scheduleListBean.getStartTime());
                    courseDetail.setPriceText(scheduleListBean.getEndTime());
                    courseDetail.setDuration(scheduleListBean.getDuration());
                    courseDetail.setDescription(scheduleListBean.getDescription());
                    courseDetail.setTypeTag(scheduleListBean.getCourseInfo());
                    ArrayList<String> arrayList = new ArrayList<>();
                    // The payment info strings are copied one by one into a new list that is used
                    // as the item's tags.
                    for (String tag : scheduleListBean.getPaymentInfoList()) {
                        arrayList.add(tag);
                    }
                    courseDetail.setTags(arrayList);
                    searchItem.setDetail(courseDetail);
                    items_date.add(searchItem);


                    // Only course items are counted, not headers. For example, two days with 3 and
                    // 0 matches give 4 list items (1 header and 3 courses) and a resultCount of 3.
                    this.resultCount++;
                }
                // A day with no matches adds nothing, since its header is created only on the
                // first match.
                items.addAll(items_date);
            }
        }
        // The list is replaced even when response is null, so a failed offline read clears any
        // earlier results.
        this.adapter.setItems(items);
    }

    /**
     * Must be called before the fragment's view is created, because onCreateView reads every
     * search field from this object.
     */
    public void setSearchState(SearchState searchState) {
        this.searchState = searchState;
    }

    /**
     * Can be set at any time before a selection; the adapter reads the field at selection time.
     */
    public void setItemSelectListener(ItemSelectListener<CourseSearchAdapter.SearchItem> itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }
}
