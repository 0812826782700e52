/*
 * Shows a full-size filter dialog where the user picks a store and then searches courses by
 * course, teacher or time range, handing the choice to the host activity's date picker.
 * onViewCreated binds and styles the views, then calls loadFilters. loadFilters fetches the filter
 * lists for the brand and selected store with Retrofit. A good response is cached under
 * "searchFilter" and applied; an HTTP error or network failure shows an error dialog and applies
 * the cached JSON instead. Applying a response rebuilds six position-keyed maps that pair ids with
 * display names, loads the names into the pickers and resets the current pick through
 * updateSelection.
 */
package search.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.SearchFilterResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;

import app.adapter.CourseSearchAdapter;

import app.helper.ActionCallback;
import app.helper.CacheStore;
import app.helper.DrawableFactory;
import app.helper.ErrorDialog;
import app.helper.Logger;
import app.helper.ViewStyler;

import app.course.CourseAllFragment;

import dialog.BaseDialogFragment;

import dialog2.TextPickerDialogFragment;
import dialog2.TimePickerDialogFragment;

import api.ApiClient;
import config.AppConfig;
import analytics.Analytics;
import analytics.AnalyticsEvent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Dialog fragment whose picker fragments and filter maps are fields, so they outlive a single view
 * and keep their contents while the fragment instance lives.
 */
public class SearchFilterDialogFragment  extends BaseDialogFragment {


    /**
     * Each id map and its name map share keys 0..n-1 that equal the picker index, so one selected
     * index looks up both the id sent to the server and the text shown; with multiStore, key 0 is
     * the all-stores entry with a null id.
     */
    private LinkedHashMap<Integer, String> storeIds = new LinkedHashMap<Integer, String>();
    private LinkedHashMap<Integer, String> storeNames = new LinkedHashMap<Integer, String>();
    private LinkedHashMap<Integer, String> teacherIds = new LinkedHashMap<Integer, String>();
    private LinkedHashMap<Integer, String> teacherNames = new LinkedHashMap<Integer, String>();
    /**
     * After applyResponse, course and teacher maps hold a placeholder at key 0 (id "" and a prompt
     * string), so real entries start at index 1.
     */
    private LinkedHashMap<Integer, String> courseIds = new LinkedHashMap<Integer, String>();
    private LinkedHashMap<Integer, String> courseNames = new LinkedHashMap<Integer, String>();

    /**
     * Pickers are created once and remember their selected index and items across reloads; that
     * index is the key into the maps above.
     */
    private TextPickerDialogFragment storePicker = new TextPickerDialogFragment();
    private TextPickerDialogFragment coursePicker = new TextPickerDialogFragment();
    private TextPickerDialogFragment teacherPicker = new TextPickerDialogFragment();
    private TimePickerDialogFragment timePicker = new TimePickerDialogFragment();
    /**
     * View references are null until onViewCreated assigns them, so loadFilters and
     * updateSelection may only run after that point.
     */
    private TextView storeTextView;
    private TextView courseTextView;
    private RadioGroup filterTypeGroup;
    private Button searchButton;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;

    /**
     * One listener serves the close icon, the store text, the criteria text and the search button,
     * dispatching on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {


        @Override
        public void onClick(final View view) {
            switch (view.getId()) {
                case R.id.img_cancel:
                    dismiss();
                    break;

                case R.id.txt_choose_store:
                    // The listener is set on each click so the callback writes into the view that
                    // was just clicked.
                    storePicker.setOnItemPickedListener(new TextPickerDialogFragment.OnItemPickedListener() {
                        @Override
                        public void onItemPicked(int index, String item) {
                            // Saving the name globally lets a later onViewCreated restore the
                            // store by matching this text against the store names.
                            AppConfig.selectedStoreName=item;
                            ((TextView) view).setText(item);
                            // Filters are reloaded because the request takes the store id at the
                            // picker's selected index; an empty message with what -1 then goes to
                            // CourseAllFragment's shared handler.
                            loadFilters();
                            CourseAllFragment.messageHandler.sendEmptyMessage(-1);
                        }
                    });
                    storePicker.show(getChildFragmentManager(), "PickerDialogFragment");
                    break;

                case R.id.txt_course_choose_item:
                    // Which picker opens depends on the radio button currently checked; with none
                    // matched, nothing opens.
                    switch (filterTypeGroup.getCheckedRadioButtonId()) {
                        case R.id.rbtn_Course:
                            coursePicker.setOnItemPickedListener(new TextPickerDialogFragment.OnItemPickedListener() {
                                @Override
                                public void onItemPicked(int index, String item) {
                                    ((TextView) view).setText(index == 0 ? null : item);
                                    searchButton.setEnabled(index != 0);
                                }
                            });
                            coursePicker.show(getChildFragmentManager(), "PickerDialogFragment");
                            break;

                        case R.id.rbtn_Teacher:
                            teacherPicker.setOnItemPickedListener(new TextPickerDialogFragment.OnItemPickedListener() {
                                @Override
                                public void onItemPicked(int index, String item) {
                                    ((TextView) view).setText(index == 0 ? null : item);
                                    searchButton.setEnabled(index != 0);
                                }
                            });
                            teacherPicker.show(getChildFragmentManager(), "PickerDialogFragment");
                            break;

                        case R.id.rbtn_Time:
                            // The chosen range appears as "start - end"; the search button keeps
                            // the enabled state that updateSelection gave the time mode.
                            timePicker.setOnTimePickedListener(new TimePickerDialogFragment.OnTimePickedListener() {
                                @Override
                                public void onTimePicked(String time0, String time1) {
                                    ((TextView) view).setText(time0 + " - " + time1);
                                }
                            });
                            timePicker.show(getChildFragmentManager(), "TimePickerDialogFragment");
                            break;

                        default:
                            break;
                    }
                    break;

                case R.id.btn_course_search:
                    view.setEnabled(true);
                    // Starts as a course search with every criterion null; each radio case below
                    // overwrites only the values that apply, and an unmatched id leaves them null.
                    SearchState.SearchType searchType = SearchState.SearchType.COURSE;
                    String searchText = null;
                    String nameOfSearchText = null;
                    String startTime = null;
                    String endTime = null;
                    // Both the store picker's selected item string and the id from storeIds at the
                    // selected index are passed on, so picker items and map keys must stay
                    // aligned.
                    String storeId = storePicker.getSelectedItem();
                    switch (filterTypeGroup.getCheckedRadioButtonId()) {
                        case R.id.rbtn_Course:
                            Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseMain_SearchBtnClass);
                            // searchText receives the display name and nameOfSearchText the id,
                            // both looked up with the same picker index; index 0 yields the
                            // placeholder pair.
                            searchText = courseNames.get(coursePicker.getSelectedIndex());
                            nameOfSearchText = courseIds.get(coursePicker.getSelectedIndex());
                            break;

                        case R.id.rbtn_Teacher:
                            Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseMain_SearchBtnTrainer);
                            searchType = SearchState.SearchType.TEACHER;
                            searchText = teacherNames.get(teacherPicker.getSelectedIndex());
                            nameOfSearchText = teacherIds.get(teacherPicker.getSelectedIndex());
                            break;

                        case R.id.rbtn_Time:
                            Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseMain_SearchBtnTime);
                            searchType = SearchState.SearchType.TIME;
                            // The picker's two values become startTime and endTime, and their
                            // joined form is the display text.
                            searchText = timePicker.getSelectedHour() + " - " + timePicker.getSelectedMinute();
                            startTime = timePicker.getSelectedHour();
                            endTime = timePicker.getSelectedMinute();
                            break;

                        default:
                            break;
                    }
                    ((MainActivity) getActivity()).openDatePicker(searchType, nameOfSearchText, searchText, storeId,storeIds.get(storePicker.getSelectedIndex()), startTime, endTime, new ItemSelectListener<CourseSearchAdapter.SearchItem>() {
                        @Override
                        public void onItemSelected(CourseSearchAdapter.SearchItem item) {
                            ((MainActivity) getActivity()).openCourseReserve(item.getDetail().getSubtitle());
                            dismiss();
                        }
                    });
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Disables search and shows the spinner while the request runs. Before the first response
     * storeIds is empty, so the store id sent is null, as it is for the all-stores entry at index
     * 0.
     */
    private void loadFilters() {
        searchButton.setEnabled(false);
        setLoading(true);
        // The shared Retrofit instance is initialised before a service is created from it.
        ApiClient.init();
        API_command service = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("SearchDialogFragment", "SearchFilterAPI");
        Call<SearchFilterResponse> call = service.SearchFilter(AppConfig.brandId,storeIds.get(storePicker.getSelectedIndex()));


        call.enqueue(new Callback<SearchFilterResponse>() {
            // Rebuilds all lists from a body that may be null, for example when the cache holds
            // nothing and Gson parses a null string to null; then only the fixed leading entries
            // remain.
            private void applyResponse(SearchFilterResponse body) {
                storeIds.clear();
                storeNames.clear();
                if (AppConfig.multiStore) {
                    // Keys come from size(), so they stay contiguous: with multiStore and two
                    // stores returned, keys are 0 (all stores, null id), 1 and 2.
                    storeIds.put(0, null);
                    storeNames.put(0, getString(R.string.fragment_all_store));
                }
                if (body != null && !body.getStoreFilters().isEmpty()) {
                    for (SearchFilterResponse.StoreFilterBean storeFilter : body.getStoreFilters()) {
                        storeIds.put(storeIds.size(), storeFilter.getStoreID());
                        storeNames.put(storeNames.size(), storeFilter.getName());
                    }
                }
                storePicker.setItems(storeNames.values().toArray(new String[storeNames.values().size()]));
                // Keeps the store shown on screen selected after a reload by finding its name; if
                // not found, indexOf gives -1 and the first entry is chosen.
                int storeIndex = new ArrayList<String>(storeNames.values()).indexOf(storeTextView.getText().toString());
                storePicker.setSelectedIndex(storeIndex == -1 ? 0 : storeIndex);

                courseIds.clear();
                // Placeholder entry at key 0 so index 0 in the course picker means "nothing
                // chosen".
                courseIds.put(0, "");
                courseNames.clear();
                courseNames.put(0, getString(R.string.fragment_course_choose_course));
                if (body != null && !body.getCourseFilters().isEmpty()) {
                    for (EveryWeekCourseResponse.CourseFilterBean courseFilter : body.getCourseFilters()) {
                        courseIds.put(courseIds.size(), courseFilter.getCourseId());
                        courseNames.put(courseNames.size(), courseFilter.getName());
                    }
                }
                coursePicker.setItems(courseNames.values().toArray(new String[courseNames.values().size()]));

                teacherIds.clear();
                teacherIds.put(0, "");
                teacherNames.clear();
                teacherNames.put(0, getString(R.string.fragment_course_choose_teacher));
                if (body != null && !body.getTeacherFilters().isEmpty()) {
                    for (EveryWeekCourseResponse.TeacherFilterBean teacherFilter : body.getTeacherFilters()) {
                        teacherIds.put(teacherIds.size(), teacherFilter.getTeacherId());
                        teacherNames.put(teacherNames.size(), teacherFilter.getName());
                    }
                }
                teacherPicker.setItems(teacherNames.values().toArray(new String[teacherNames.values().size()]));
                // Resets course, teacher and time picks, because indexes saved before the reload
                // may now point at different entries.
                updateSelection(filterTypeGroup.getCheckedRadioButtonId());
            }

            @Override
            public void onResponse(Call<SearchFilterResponse> call, Response<SearchFilterResponse> response) {
                // Once the fragment has lost its activity, the callback returns before touching
                // views or the context.
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorMsg = "";
                        try {
                            errorMsg = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("SearchDialogFragment", "Response", "SearchFilterAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);
                        Logger.log("SearchDialogFragment", errorMsg);

                    } else if (response.errorBody() == null) {
                        String rspMsg = "";
                        if (response.body() != null) {
                            try {
                                rspMsg = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("SearchDialogFragment", "Response", "SearchFilterAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), rspMsg);
                        Logger.log("SearchDialogFragment", String.valueOf(response.body()));

                        // The good response is cached before use so a later failure can fall back
                        // to these lists.
                        CacheStore.put(getContext(), "searchFilter", new Gson().toJson(response.body()));
                        applyResponse(response.body());
                    }
                } else {
                    if (!response.isSuccessful()) {
                        String errorMsg = "";
                        if (response.errorBody() != null) {
                            try {
                                errorMsg = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("SearchDialogFragment", "Response", "SearchFilterAPI",
                                response.raw().request().url().toString(), String.valueOf(response.code()), errorMsg);

                        // 400, 401 and 403 show the server's message with flag 1; any other
                        // failing code shows a generic dialog without a message.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            new ErrorDialog(getContext(), callback, true, response.isSuccessful(), errorMsg, 1);
                        } else {
                            new ErrorDialog(getContext(), callback, false, false, null, 0);
                        }
                        // Falls back to the last cached filter JSON so the pickers still fill
                        // after an HTTP error.
                        applyResponse(new Gson().fromJson(CacheStore.get(getContext(), "searchFilter"), new TypeToken<SearchFilterResponse>() {
                        }.getType()));
                    }
                }
                // The spinner is hidden for every response that gets past the detached-activity
                // check.
                setLoading(false);
            }

            @Override
            public void onFailure(Call<SearchFilterResponse> call, Throwable t) {
                if (getActivity() == null) return;
                // A network failure has no URL or status code, so empty strings are logged along
                // with the throwable's message.
                ApiClient.logResponse("SearchDialogFragment", "Response", "SearchFilterAPI", "", "", t.getMessage());
                Logger.log("SearchDialogFragment", "onFailure " + t.getMessage());
                new ErrorDialog(getContext(), callback, false, false, null, 0);
                // Same cache fallback as the HTTP error path, so pickers fill from the last good
                // response.
                applyResponse(new Gson().fromJson(CacheStore.get(getContext(), "searchFilter"), new TypeToken<SearchFilterResponse>() {
                }.getType()));
                setLoading(false);
            }

            // Both handlers are empty, so actions on the error dialogs trigger no further work
            // here.
            private ActionCallback callback = new ActionCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onAction(Object first, Object second) {
                }
            };
        });
    }

    /**
     * These three overrides give width and height ratios of 1 and allow cancel on touch, the
     * values this dialog reports to BaseDialogFragment.
     */
    @Override
    public double getWidthRatio() {
        return 1;
    }

    @Override
    public double getHeightRatio() {
        return 1;
    }

    @Override
    public boolean getCancelOnTouch() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_search_filter, container, false);
    }

    /**
     * Called when the radio choice changes and after each applyResponse. It resets every picker,
     * then sets the criteria text or hint for the mode; an unmatched id leaves both null.
     */
    private void updateSelection(int checkedId) {
        String text = null;
        String hint = null;
        coursePicker.setSelectedIndex(0);
        teacherPicker.setSelectedIndex(0);
        // The default time range runs from the first to the last entry of TIMES, so time mode
        // always has a range and can search at once.
        timePicker.setSelectedHour(TimePickerDialogFragment.TIMES[0]);
        timePicker.setSelectedMinute(TimePickerDialogFragment.TIMES[TimePickerDialogFragment.TIMES.length - 1]);
        switch (checkedId) {
            case R.id.rbtn_Time:
                searchButton.setEnabled(true);
                text = timePicker.getSelectedHour() + " - " + timePicker.getSelectedMinute();
                break;

            case R.id.rbtn_Course:
                searchButton.setEnabled(false);
                // The hint is the placeholder at key 0; before any response the map is empty, get
                // returns null and no hint shows.
                hint = courseNames.get(0);
                break;

            case R.id.rbtn_Teacher:
                searchButton.setEnabled(false);
                hint = teacherNames.get(0);
                break;

        }
        // Setting text to null in course and teacher modes makes the hint visible until a pick is
        // made.
        courseTextView.setHint(hint);
        courseTextView.setText(text);
    }

    /**
     * Idempotent: the early returns stop a second show from restarting the animation and a second
     * hide from doing extra work.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            if (loadingLayout.getVisibility() == View.VISIBLE) {
                return;
            }
            loadingLayout.setVisibility(View.VISIBLE);
            final Animation loadingAnimation =
                    AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation);
            loadingImage.startAnimation(loadingAnimation);
        } else {
            if (loadingLayout.getVisibility() == View.GONE) {
                return;
            }
            loadingLayout.setVisibility(View.GONE);
            loadingImage.clearAnimation();
        }
    }

    /**
     * Views must be found and assigned before loadFilters runs, since the request and its
     * callbacks use the button, loading views, radio group and text views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        //Close
        ImageView closeImageView = (ImageView) view.findViewById(R.id.img_cancel);
        closeImageView.setOnClickListener(clickListener);
        ViewStyler.setTint(closeImageView, Color.parseColor(AppConfig.themeColor));

        //StoreName
        storeTextView = (TextView) view.findViewById(R.id.txt_choose_store);
        // The store row appears only in multi-store mode; otherwise the store picker keeps its
        // first entry.
        storeTextView.setVisibility(AppConfig.multiStore ? View.VISIBLE : View.GONE);
        storeTextView.setOnClickListener(clickListener);
        storeTextView.setText(AppConfig.selectedStoreName);
        // On a first view the store names are still empty, so indexOf gives -1 and index 0 is
        // chosen; after a reload the saved name is matched instead.
        int index = new ArrayList<String>(storeNames.values()).indexOf(storeTextView.getText().toString());
        storePicker.setSelectedIndex(index == -1 ? 0 : index);

        //TypeSearch
        courseTextView = (TextView) view.findViewById(R.id.txt_course_choose_item);
        courseTextView.setOnClickListener(clickListener);
        // Rounded filled background for the criteria field, built from the enable and disable
        // background colors.
        ViewStyler.setBackground(courseTextView, DrawableFactory.createFilledRoundedButton(10
                , getContext().getResources().getColor(R.color.color_enable_background)
                , getContext().getResources().getColor(R.color.color_disable_background)));

        //Search
        searchButton = (Button) view.findViewById(R.id.btn_course_search);
        searchButton.setOnClickListener(clickListener);
        // Only the first of the five colors differs; the other four are the button content color.
        searchButton.setTextColor(DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable)
                , getContext().getResources().getColor(R.color.color_button_content)
                , getContext().getResources().getColor(R.color.color_button_content)
                , getContext().getResources().getColor(R.color.color_button_content)
                , getContext().getResources().getColor(R.color.color_button_content)));
        ViewStyler.setBackground(searchButton, DrawableFactory.createFilledRoundedButton(10
                , Color.parseColor(AppConfig.themeColor)
                , getContext().getResources().getColor(R.color.color_disable_background)));

        filterTypeGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        // Every change of search type goes through updateSelection, which clears the previous
        // pick.
        filterTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateSelection(checkedId);
            }
        });
        // The three type buttons get identical outline backgrounds in the theme color.
        ViewStyler.setBackground((RadioButton) view.findViewById(R.id.rbtn_Course), DrawableFactory.createOutlineButton(
                getContext(), 4, 0, Color.parseColor(AppConfig.themeColor), 0));
        ViewStyler.setBackground((RadioButton) view.findViewById(R.id.rbtn_Teacher), DrawableFactory.createOutlineButton(
                getContext(), 4, 0, Color.parseColor(AppConfig.themeColor), 0));
        ViewStyler.setBackground((RadioButton) view.findViewById(R.id.rbtn_Time), DrawableFactory.createOutlineButton(
                getContext(), 4, 0, Color.parseColor(AppConfig.themeColor), 0));

        // initialize loading dialog
        loadingLayout = (ViewGroup) view.findViewById(R.id.layoutLoading);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);

        //Request API
        loadFilters();
    }
}
