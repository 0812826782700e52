/*
 * Shows the brand's teachers in a RecyclerView, loaded through Retrofit with a filter value chosen
 * from a picker, and appends further pages when the user scrolls to the end. fetchTeacherInfo
 * replaces the whole list and caches the reply under "infoTeacher". It falls back to that cache
 * when offline or when the request fails. loadMoreTeachers sends the last shown teacher's id as a
 * cursor and appends the page it gets back. Both methods hand their results to showTeacherInfo and
 * share the hasMore flag, which only a successful page with a null body or an empty list sets
 * false. onCreateView must fill the filter maps before its first fetch, because every request
 * reads filterIds by the picker's selected index.
 */
package about.teacher;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;

import app.helper.CacheStore;
import app.helper.DrawableFactory;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;

import api.ApiClient;
import event.DataObserver;
import event.EventBus;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import config.AppConfig;
import common.EventMessage;

import keyboard.KeyboardHideFragment;
import dialog2.TextPickerDialogFragment;
import teacher.TeacherAdapter;
import teacher.TeacherItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The host activity must be MainActivity. onAttach, the loading calls and item clicks all cast to
 * it, so any other host throws ClassCastException.
 */
public class TeacherAboutFragment extends KeyboardHideFragment {

    /**
     * 教练列表adapter
     */
    private TeacherAdapter teacherAdapter;

    /**
     * 列表item数Id对应
     */
    private LinkedHashMap<Integer, Integer> filterIds = new LinkedHashMap<>();

    /**
     * 列表类型
     */
    private LinkedHashMap<Integer, String> filterNames = new LinkedHashMap<>();

    /**
     * 筛选条件选择弹框
     */
    private TextPickerDialogFragment filterPicker = new TextPickerDialogFragment();

    /**
     * 是缀还有更多数据可以加载
     */
    private boolean hasMore = true;

    /**
     * 观察者模式
     */
    private DataObserver sessionObserver = new DataObserver() {
        @Override
        public void update(Observable observable, Object arg) {
            super.update(observable, arg);
            // Any message whose code is 500 triggers a full reload with the loading indicator, and
            // other codes are ignored. The cast expects every argument posted on this bus to be an
            // EventMessage.
            if (((EventMessage) arg).getCode() == 500) {
                fetchTeacherInfo(true);
            }
        }
    };

    /**
     * 结果显示
     */
    private TextView countView;

    /**
     * 滑动加载更多监听器
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Recorded once, at the first scroll-state change, and never reset afterwards. It holds
        // the last fully visible position at that moment, which reflects how much of the list
        // fitted on screen then.
        int lastCompleteVisible = -1;

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            // Stays 0, and lastCompleteVisible stays -1, when the layout manager is not a
            // LinearLayoutManager.
            int lastVisibleItem = 0;
            if (layoutManager instanceof LinearLayoutManager) {
                lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                if (lastCompleteVisible == -1) {
                    lastCompleteVisible = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
                }
            }
            // Loads more only when all of these hold: scrolling has stopped, the recorded fully
            // visible position did not already reach the end, and the last visible row is the
            // adapter's final item. Example: with 10 items and 6 fitting on screen,
            // lastCompleteVisible is 5, so 6 < 10 holds, and once item 9 shows, 9 + 1 == 10 and a
            // page after item 9 is requested. With 3 items all visible, lastCompleteVisible is 2,
            // so 3 < 3 fails and no page is requested.
            if (teacherAdapter != null &&
                    newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastCompleteVisible + 1 < teacherAdapter.getItemCount()
                    && lastVisibleItem + 1 == teacherAdapter.getItemCount()) {
                //滑动到底部，获取下一页数据
                final TeacherItem teacherItem = teacherAdapter.getItems().get(lastVisibleItem);
                // The last row's teacher id is passed as the cursor the next page starts from.
                loadMoreTeachers(teacherItem.getTeacher().getTeacherId());
            }
        }
    };

    /**
     * 获取教练信息
     */
    private void fetchTeacherInfo(boolean showProgress) {
        // A full reload starts paging over, so an earlier empty page no longer blocks
        // loadMoreTeachers.
        hasMore = true;
        if(!NetworkUtils.checkNetwork(getContext(), 0)){
            // Offline, the JSON cached by the last successful full load is shown instead. If the
            // cache yields no object, showTeacherInfo receives null and clears the list.
            showTeacherInfo(true,new Gson().fromJson(CacheStore.get(getContext(), "infoTeacher"), new TypeToken<InfoTeacherResponse>() {}.getType()));
        }else{
            if(showProgress){
                ((MainActivity)getActivity()).showLoading();
            }
            ApiClient.init();
            API_command cmd = ApiClient.retrofit.create(API_command.class);
            ApiClient.logRequest("FragmentAboutTeacher","InfoTeacherAPI");
            // The filter value is looked up in filterIds by the picker's current index. For
            // example, index 0 sends 2 and index 1 sends 1.
            Call<InfoTeacherResponse> call = cmd.TeacherInformations(AppConfig.brandId,filterIds.get(filterPicker.getSelectedIndex()));
            call.enqueue(new Callback<InfoTeacherResponse>() {
                @Override
                public void onFailure(Call<InfoTeacherResponse> call, Throwable t) {
                    // Callbacks can arrive after the fragment has left its activity. Returning
                    // early skips the MainActivity cast and the context use that would otherwise
                    // run on a null activity.
                    if (getActivity() == null) return;
                    ApiClient.logResponse("FragmentAboutTeacher","Response","InfoTeacherAPI","","",t.getMessage());
                    Logger.log("FragmentAboutTeacher", "onFailure " + t.getMessage());
                    // A failed request falls back to the cached list, which replaces whatever is
                    // currently shown.
                    showTeacherInfo(true,new Gson().fromJson(CacheStore.get(getContext(), "infoTeacher"), new TypeToken<InfoTeacherResponse>() {}.getType()));
                    ((MainActivity)getActivity()).hideLoading();
                }
                @Override
                public void onResponse(Call<InfoTeacherResponse> call, retrofit2.Response<InfoTeacherResponse> response) {
                    if (getActivity() == null) return;
                    if(response.isSuccessful()){
                        // A successful response that carries an error body is only logged, and
                        // both the list and the cache stay as they were.
                        if (response.errorBody() != null) {
                            String result = "";
                            try {
                                result = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ApiClient.logResponse("FragmentAboutTeacher","Response","InfoTeacherAPI",response.raw().request().url().toString(),String.valueOf(response.code()),result);
                            Logger.log("FragmentAboutTeacher", result);
                        }else if(response.errorBody() == null){
                            String result = "";
                            if(response.body() != null) {
                                try {
                                    result = (new Gson()).toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("FragmentAboutTeacher","Response","InfoTeacherAPI",response.raw().request().url().toString(),String.valueOf(response.code()),result);
                            // The cache is written before display, so a later offline or failed
                            // reload shows this same reply.
                            CacheStore.put(getContext(), "infoTeacher", new Gson().toJson(response.body()));
                            showTeacherInfo(true, response.body());
                        }
                    }else{
                        String result = "";
                        if (response.errorBody() != null) {
                            try {
                                result = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentAboutTeacher","Response","InfoTeacherAPI",response.raw().request().url().toString(),String.valueOf(response.code()),result);
                        // Replies outside the 2xx range also fall back to the cached list instead
                        // of clearing the screen.
                        showTeacherInfo(true,new Gson().fromJson(CacheStore.get(getContext(), "infoTeacher"), new TypeToken<InfoTeacherResponse>() {}.getType()));
                    }
                    ((MainActivity)getActivity()).hideLoading();
                }
            });
        }
    }

    /**
     * 获取更多的教练信息
     *
     * @param teacherId 上一次的lastIndex
     */
    private void loadMoreTeachers(String teacherId) {
        // After an empty page has been seen, scrolling to the end only shows the no-more toast
        // until fetchTeacherInfo resets the flag.
        if (!hasMore) {
            Toast.makeText(getContext(), getString(R.string.fragment_about_teacher_no_more_message), Toast.LENGTH_SHORT).show();
            return;
        }
        ((MainActivity)getActivity()).showLoading();
        ApiClient.init();
        API_command cmd = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentAboutTeacher","InfoTeacherAPI");
        // Uses the same endpoint as the full load, with the teacher id added as a paging cursor
        // and the same filter value, so pages stay within the chosen filter.
        Call<InfoTeacherResponse> call = cmd.TeacherInformations(AppConfig.brandId, teacherId, filterIds.get(filterPicker.getSelectedIndex()));
        call.enqueue(new Callback<InfoTeacherResponse>() {
            @Override
            public void onFailure(Call<InfoTeacherResponse> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse("FragmentAboutTeacher","Response","InfoTeacherAPI","","",t.getMessage());
                Logger.log("FragmentAboutTeacher", "onFailure " + t.getMessage());
                // A failed page leaves paging open, so the next scroll to the end retries.
                hasMore = true;
                ((MainActivity)getActivity()).hideLoading();
            }
            @Override
            public void onResponse(Call<InfoTeacherResponse> call, retrofit2.Response<InfoTeacherResponse> response) {
                if (getActivity() == null) return;
                if(response.isSuccessful()){
                    if (response.errorBody() != null) {
                        String result = "";
                        try {
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentAboutTeacher","Response","InfoTeacherAPI",response.raw().request().url().toString(),String.valueOf(response.code()),result);
                        Logger.log("FragmentAboutTeacher", result);
                        hasMore = true;
                    }else if(response.errorBody() == null){
                        String result = "";
                        if(response.body() != null) {
                            try {
                                result = (new Gson()).toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentAboutTeacher","Response","InfoTeacherAPI",response.raw().request().url().toString(),String.valueOf(response.code()),result);
                        // Pages are cached under their own key, apart from "infoTeacher", so they
                        // do not change what the offline fallback shows.
                        CacheStore.put(getContext(), "aboutTeachersMore", new Gson().toJson(response.body()));
                        // Appends to the list. A null body appends nothing.
                        showTeacherInfo(false,response.body());
                        //没有更多数据时提示
                        if (response.body() != null && response.body().getList().size() != 0) {
                            hasMore = true;
                        } else {
                            Toast.makeText(getContext(), getString(R.string.fragment_about_teacher_no_more_message), Toast.LENGTH_SHORT).show();
                            hasMore = false;
                        }
                    }
                }else if(!response.isSuccessful()){
                    String result = "";
                    if (response.errorBody() != null) {
                        try {
                            result = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentAboutTeacher","Response","InfoTeacherAPI",response.raw().request().url().toString(),String.valueOf(response.code()),result);
                    // Error responses keep paging open, the same as network failures do.
                    hasMore = true;
                }
                ((MainActivity)getActivity()).hideLoading();
            }
        });
    }

    /**
     * 刷新界面显示
     *
     * @param refresh  是否刷新页面
     */
    private void showTeacherInfo(boolean refresh,InfoTeacherResponse infoTeacherResponse) {
        // Starts empty, so a null response yields no items. With refresh this clears the adapter;
        // otherwise it appends nothing.
        List<TeacherItem> teacherItems = new ArrayList<>();
        if(infoTeacherResponse != null){
            // The count label changes only for a non-null response. After a page load it shows the
            // count carried in that page's reply.
            countView.setText(getString(R.string.fragment_about_count, infoTeacherResponse.getCount()));
            for (InfoTeacherResponse.TeacherBean teacherInfo : infoTeacherResponse.getList()) {
                teacherItems.add(new TeacherItem(teacherInfo));
            }
        }
        // With refresh the adapter's items are replaced. Otherwise the new items follow those
        // already shown, which is what paging needs.
        if (refresh) {
            teacherAdapter.setItems(teacherItems);
        } else {
            teacherAdapter.addItems(teacherItems);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, so the observer is registered only while the fragment is resumed
        // and is never added twice. Events posted while paused are not acted on.
        EventBus.getInstance().deleteObserver(sessionObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(sessionObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ((MainActivity)context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)context).reloadFromNetwork();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_about_teacher, container, false);

        countView = view.findViewById(R.id.txt_counter);
        // The count and filter controls appear only when the private coach module is enabled.
        // Fetches still read the picker's selected index either way.
        countView.setVisibility(AppConfig.privateCoachModule ? View.VISIBLE : View.GONE);

        TextView filterView = view.findViewById(R.id.txt_filter);
        ViewStyler.setBackground(filterView, DrawableFactory.createRoundedStrokeButton(50, 1, getResources().getColor(R.color.color_icon_tint), getResources().getColor(R.color.color_icon_tint)));
        filterView.setTextColor(getResources().getColor(R.color.color_textView_content));
        filterView.setVisibility(AppConfig.privateCoachModule ? View.VISIBLE : View.GONE);
        filterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the dialog through the child fragment manager ties it to this fragment's
                // lifecycle.
                filterPicker.show(getChildFragmentManager(), "PickerDialogFragment");
            }
        });

        final SwipeRefreshLayout refreshLayout = view.findViewById(R.id.layout_refresh);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.TrainerInfo_Reload);
                // The swipe spinner stops at once. Progress is then shown by the activity's
                // loading indicator, because fetchTeacherInfo is called with true.
                refreshLayout.setRefreshing(false);
                fetchTeacherInfo(true);
            }
        });

        // The adapter starts empty and the first fetch fills it. Item clicks open the teacher's
        // details by id through MainActivity.
        teacherAdapter = new TeacherAdapter(new ArrayList<TeacherItem>()) {
            @Override
            public void onItemClick(TeacherItem item) {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.TrainerInfo_TrainerInfoCard);
                ((MainActivity)getActivity()).openTeacherInfo(item.getTeacher().getTeacherId());
            }
        };
        RecyclerView recyclerView = view.findViewById(R.id.about_teacher_list);
        recyclerView.setAdapter(teacherAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        // Both maps are cleared before refilling because onCreateView can run again on the same
        // fragment instance when its view is recreated, while these fields keep their contents.
        filterIds.clear();
        // Maps a picker position to the filter value sent to the server: position 0 sends 2,
        // position 1 sends 1 and position 2 sends 0.
        filterIds.put(0, 2);
        filterIds.put(1, 1);
        filterIds.put(2, 0);

        // LinkedHashMap keeps insertion order, so values() lists the names for positions 0, 1 and
        // 2 in that order. A picked position therefore matches the same key in filterIds.
        filterNames.clear();
        filterNames.put(0, getString(R.string.teacher_filter_all));
        filterNames.put(1, getString(R.string.teacher_filter_private));
        filterNames.put(2, getString(R.string.teacher_filter_group));

        String[] items = filterNames.values().toArray(new String[filterNames.values().size()]);
        filterPicker.setItems(items);
        filterPicker.setOnItemPickedListener(new TextPickerDialogFragment.OnItemPickedListener() {
            @Override
            public void onItemPicked(int pos, String item) {
                // Updates the label, then reloads with progress so the list is replaced under the
                // new filter. fetchTeacherInfo also reopens paging.
                filterView.setText(item);
                fetchTeacherInfo(true);
            }
        });

        // The first load runs without the loading indicator. It must come after the maps are
        // filled, because the request reads filterIds.
        fetchTeacherInfo(false);
        return view;
    }
}
