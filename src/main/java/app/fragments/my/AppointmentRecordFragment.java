/*
 * Shows the user's booking records as a month calendar above a list of appointment cards for the
 * selected day. loadBookings fetches the booking-order list, or reads a cached JSON copy when
 * offline or when the call fails. showBookings turns it into a date-keyed map of AppointmentItem
 * lists and hands the booked dates to the calendar adapter. The static refreshHandler triggers
 * reloads on message -1, sent on first view creation, on pull-to-refresh and on event-bus code
 * 500. Day taps, month arrows and the Today button keep the static selectedDate and the card list
 * in step. A broadcast receiver and an event-bus observer are registered in onResume and removed
 * in onPause.
 */
package app.fragments.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;

import app.adapter.AppointmentAdapter2;

import app.helper.ActionCallback;
import app.helper.CacheStore;
import app.helper.CalendarAdapter;
import app.helper.DateUtil;
import app.helper.DrawableFactory;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;

import dialog.AlertDialogHelper;
import api.ApiClient;
import androidx.core.content.ContextCompat;
import config.AppConfig;
import common.EventMessage;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import event.DataObserver;
import event.EventBus;
import keyboard.KeyboardHideFragment;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppointmentRecordFragment extends KeyboardHideFragment {

    /**
     * selectedDayPosition is the grid index of the highlighted day cell; dayClickListener reads it
     * to restore the old cell's look before overwriting it. Being static, it starts at 0 and
     * outlives any single instance.
     */
    public static int selectedDayPosition, firstDayOffset;

    /**
     * Static so other code can post message -1 to reload; onCreate replaces it, so it always
     * points at the most recently created instance's loadBookings.
     */
    public static Handler refreshHandler;

    private ImageView nextMonthButton, preMonthButton;
    private TextView monthTitle, focusDateText;
    private GridView calendarGrid;
    private CalendarAdapter calendarAdapter;
    private AppointmentAdapter2 courseAdapter;
    private Context context;

    /**
     * Set once when the class loads, in DateUtil.dayFormat, and used as the key into
     * bookingsByDate. Being static, it keeps the last picked day when the view is rebuilt, even
     * though the calendar title restarts at today.
     */
    public static String selectedDate = DateUtil.formatNow(DateUtil.dayFormat);

    /**
     * Filled in response order by showBookings; updateNavButtons takes element 0 as the earliest
     * booked month and the last element as the latest, so this order decides the arrow bounds.
     */
    private List<String> dates = new ArrayList<>(); // 預約日期清單
    /**
     * Keys are the date strings from the response; lookups use selectedDate, so both must share
     * the dayFormat text form or no cards are found.
     */
    private HashMap<String, ArrayList<AppointmentAdapter2.AppointmentItem>> bookingsByDate = new HashMap<>();
    /**
     * Captured when the fragment object is constructed and never refreshed, so "today" stays fixed
     * for the life of the instance.
     */
    private Calendar today = Calendar.getInstance();

    /**
     * Theme colour used to restore the text of today's cell when another day is tapped.
     */
    private int todayColor;

    private BroadcastReceiver heightReceiver;
    /**
     * Broadcast action that makes the receiver re-read AppConfig.tabHeight and resize the bottom
     * spacer.
     */
    public static String actionUpdateHeight = "newpos.starwars.actUpdatePageHeight_MyAppointmentRecord";
    private LinearLayout tabSpace;

    @Override
    public void onAttach(Context context) {
        // Keeps the context for the network, cache, dialog and receiver calls below. The cast
        // requires the host to be MainActivity, otherwise ClassCastException is thrown; the
        // activity's no-network cancel button is wired to reload from the network.
        super.onAttach(context);
        this.context = context;
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).reloadFromNetwork();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A Handler built without a Looper binds to the thread running onCreate, the main thread,
        // so loadBookings and its view updates run there; only what == -1 is acted on.
        refreshHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == -1) {
                    loadBookings();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bookingRecordFragment = inflater.inflate(R.layout.fragment_my_appointment_record, container, false);

        // AppConfig.themeColor must be a string Color.parseColor accepts, or
        // IllegalArgumentException is thrown while the view is built.
        todayColor = Color.parseColor(AppConfig.themeColor);

        preMonthButton = bookingRecordFragment.findViewById(R.id.pre_month);
        preMonthButton.setOnClickListener(monthClickListener);
        ViewStyler.setTint(preMonthButton, DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_icon_disable_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint)));
        nextMonthButton = bookingRecordFragment.findViewById(R.id.next_month);
        nextMonthButton.setOnClickListener(monthClickListener);
        ViewStyler.setTint(nextMonthButton, DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_icon_disable_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint),
                getContext().getResources().getColor(R.color.color_icon_tint)));
        monthTitle = bookingRecordFragment.findViewById(R.id.title);
        // Title months are 0-based (Calendar.MONTH) while the adapter below gets month + 1; for
        // March the title receives 2 and the adapter 3. setMonthTitle also calls updateNavButtons,
        // which disables both arrows while dates is still empty.
        setMonthTitle(monthTitle, today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        TextView todayButton = bookingRecordFragment.findViewById(R.id.txt_today);
        todayButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        todayButton.setOnClickListener(monthClickListener);

        focusDateText = bookingRecordFragment.findViewById(R.id.txt_focus_date);
        setFocusDateText(focusDateText, today.getTime());
        // CalendarAdapter works with 1-based months; monthClickListener subtracts 1 from getMonth
        // before passing it back to setMonthTitle.
        calendarAdapter = new CalendarAdapter(context, context.getResources(), today.get(Calendar.YEAR),
                today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));
        calendarGrid = bookingRecordFragment.findViewById(R.id.appointment_record_calendar_gridview);
        calendarGrid.setAdapter(calendarAdapter);
        calendarGrid.setOnItemClickListener(dayClickListener);

        // 下拉刷新
        final SwipeRefreshLayout refreshLayout = bookingRecordFragment.findViewById(R.id.refreshLayout);
        // The swipe spinner is stopped as soon as the message is posted; MainActivity's loading
        // indicator covers the actual fetch, and posting defers the load to the next turn of the
        // main message loop.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.MyBooking_Reload);
                refreshHandler.sendEmptyMessage(-1);
                refreshLayout.setRefreshing(false);
            }
        });

        // Starts empty and is filled by showBookings; tapping a card logs analytics and asks
        // MainActivity to open that booking by its order id, so getActivity must still be a
        // MainActivity at tap time.
        courseAdapter = new AppointmentAdapter2(getChildFragmentManager(), new ArrayList<AppointmentAdapter2.AppointmentItem>()) {
            @Override
            public void onItemSelected(AppointmentItem appointment) {
                Analytics.getInstance().getTracker().track(AnalyticsEvent.MyBooking_BookedCourseCard);
                ((MainActivity) AppointmentRecordFragment.this.getActivity()).openBookingRecord(appointment.getBookingOrderId());
            }
        };
        RecyclerView courseList = bookingRecordFragment.findViewById(R.id.recycler_course_list);
        courseList.setAdapter(courseAdapter);

        // Bookings are loaded only when a sessionId preference exists; without one the list and
        // calendar stay empty and both arrows stay disabled.
        if (PrefsUtils.getPreference(context, "sessionId", "string") != null) {
            refreshHandler.sendEmptyMessage(-1);
        }

        // Theme ids 0, 1 and 2 each get bottom padding equal to the tab height; any other id keeps
        // the layout's own padding.
        if (AppConfig.themeId == 0) {
            refreshLayout.setPadding(0, 0, 0, AppConfig.tabHeight);
        } else if (AppConfig.themeId == 1) {
            refreshLayout.setPadding(0, 0, 0, AppConfig.tabHeight);
        } else if (AppConfig.themeId == 2) {
            refreshLayout.setPadding(0, 0, 0, AppConfig.tabHeight);
        }

        tabSpace = bookingRecordFragment.findViewById(R.id.tab_space);
        // The spacer takes the full tab height; the receiver rebuilds these params when a height
        // update is broadcast.
        RelativeLayout.LayoutParams tabSpaceParam = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppConfig.tabHeight / 1);
        if (AppConfig.themeId != 0) {
            tabSpace.setBackgroundColor(getContext().getResources().getColor(R.color.color_tag_pending_layout_background));
        }

        tabSpace.setLayoutParams(tabSpaceParam);
        return bookingRecordFragment;
    }

    /**
     * Chooses between a live request and the cached list; each path ends in showBookings so the
     * calendar, the card list and the arrows are refreshed together.
     */
    private void loadBookings() {
        if (NetworkUtils.checkNetwork(context, 0)) {
            ((MainActivity) getActivity()).showLoading();

            // The client is set up again before each request, and the call is scoped to
            // AppConfig.brandId.
            ApiClient.init();
            API_command apiService = ApiClient.retrofit.create(API_command.class);
            ApiClient.logRequest("FragmentMyAppointmentRecord", "BookingOrderListAPI");
            Call<BookingOrderListResponse> call = apiService.BookingOrderListWithoutDateMap(AppConfig.brandId);

            // enqueue runs the request off the main thread, and Retrofit on Android delivers the
            // callbacks back on the main thread, so views can be touched here.
            call.enqueue(new Callback<BookingOrderListResponse>() {
                @Override
                public void onResponse(Call<BookingOrderListResponse> call, Response<BookingOrderListResponse> response) {
                    // The reply can arrive after the fragment is detached; returning early avoids
                    // casting a null activity, and also skips hideLoading for that request.
                    if (getActivity() == null) return;
                    // For a 2xx reply Retrofit leaves errorBody null, so the else branch is the
                    // one that logs, caches and shows the list.
                    if (response.isSuccessful()) {
                        String responseBody = "";
                        if (response.errorBody() != null) {
                            try {
                                responseBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                            ApiClient.logResponse("FragmentMyAppointmentRecord", "Response", "BookingOrderListAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);
                            Logger.log("FragmentMyAppointmentRecord", responseBody);
                        } else {
                            if (response.body() != null) {
                                try {
                                    // The body is re-serialised only for the log; if that fails
                                    // responseBody stays empty, but the cache write and display
                                    // below still run.
                                    responseBody = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            ApiClient.logResponse("FragmentMyAppointmentRecord", "Response", "BookingOrderListAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);

                            // Written under the same key the failure and offline paths read, so
                            // they show the last successful list. A null body is stored as the
                            // JSON text null, which Gson reads back as null and showBookings
                            // treats as empty.
                            CacheStore.put(MainActivity.appContext, "bookingOrderList", new Gson().toJson(response.body()));
                            showBookings(response.body());
                        }
                    } else {
                        if (!response.isSuccessful()) {
                            String responseBody = "";
                            if (response.errorBody() != null) {
                                try {
                                    responseBody = response.errorBody().string();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            ApiClient.logResponse("FragmentMyAppointmentRecord", "Response", "BookingOrderListAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseBody);

                            // For 400, 401 and 403 the dialog gets the server's error body; other
                            // codes get a generic dialog. isSuccessful() is false in this branch,
                            // so both calls pass false there.
                            if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                                new ErrorDialog(context, itemActionListener, true, response.isSuccessful(), responseBody, 0);
                            } else {
                                new ErrorDialog(context, itemActionListener, false, false, null, 0);
                            }

                            // Falls back to the cache; when it yields null or the text null, Gson
                            // returns null and showBookings clears the calendar and the cards.
                            BookingOrderListResponse responseDate = new Gson().fromJson(CacheStore.get(MainActivity.appContext , "bookingOrderList"), BookingOrderListResponse.class);
                            showBookings(responseDate);
                        }
                    }

                    ((MainActivity) getActivity()).hideLoading();
                }

                @Override
                public void onFailure(Call<BookingOrderListResponse> call, Throwable t) {
                    if (getActivity() == null) return;
                    ApiClient.logResponse("FragmentMyAppointmentRecord", "Response", "BookingOrderListAPI", "", "", t.getMessage());
                    Logger.log("FragmentMyAppointmentRecord", "onFailure " + t.getMessage());

                    new ErrorDialog(context, itemActionListener, false, false, null, 0);

                    BookingOrderListResponse responseDate = new Gson().fromJson(CacheStore.get(MainActivity.appContext , "bookingOrderList"), BookingOrderListResponse.class);
                    showBookings(responseDate);

                    ((MainActivity) getActivity()).hideLoading();
                }
            });
        } else {
            // 無網路，讀暫存資料
            BookingOrderListResponse responseDate = new Gson().fromJson(CacheStore.get(MainActivity.appContext , "bookingOrderList"), BookingOrderListResponse.class);
            // Offline reads show no loading indicator and no error dialog, only the cached data.
            showBookings(responseDate);
        }
    }

    /**
     * A null body or an empty date list clears the cards, dates, the map and the calendar marks.
     * Otherwise dates is always cleared, but the map and cards are rebuilt only when dataByList is
     * non-empty; if it is empty, dates stays empty, the old map and cards remain, and only the
     * calendar marks change. Marks come from getDateList, arrow bounds from dataByList.
     */
    private void showBookings(BookingOrderListResponse body) {
        if (body == null || body.getDateList().size() == 0) {
            courseAdapter.setAppointments(new ArrayList<AppointmentAdapter2.AppointmentItem>());
            dates.clear();
            bookingsByDate.clear();
            calendarAdapter.setBookedDates(null);
        } else {
            dates.clear();

            if (!body.getDataByList().isEmpty()) {
                bookingsByDate.clear();

                for (BookingOrderListResponse.DataByListBean dataByListBean : body.getDataByList()) {

                    // A date repeated in dataByList is added to dates twice, while the later group
                    // replaces the earlier one in the map.
                    dates.add(dataByListBean.getDate());

                    ArrayList<AppointmentAdapter2.AppointmentItem> appointmentItems = new ArrayList<>();
                    for (BookingOrderListResponse.DataByListBean.BookingListBean bookingListBean : dataByListBean.getBookingList()) {
                        // The booking order id given here is the one passed to openBookingRecord
                        // when the card is tapped.
                        AppointmentAdapter2.AppointmentItem appointmentItem = new AppointmentAdapter2.AppointmentItem(bookingListBean.getBookingOrderId());
                        appointmentItem.setSourceId(bookingListBean.getScheduleId());

                        // 時間
                        if (bookingListBean.isShowCalendar()) {
                            Calendar startDate = Calendar.getInstance();
                            // The start date comes from the group's date, not from the booking,
                            // and is set only when isShowCalendar is true.
                            startDate.setTime(DateUtil.parse(dataByListBean.getDate(), DateUtil.dayFormat));
                            appointmentItem.setStartDate(startDate);
                        }

                        // 標籤
                        if (bookingListBean.isShowTag()) {
                            AppointmentAdapter2.AppointmentItem.ButtonInfo buttonInfo = new AppointmentAdapter2.AppointmentItem.ButtonInfo();

                            buttonInfo.setText(bookingListBean.getTag());
                            // The tag colour must be a form Color.parseColor accepts, such as a
                            // hex string with a leading hash, or IllegalArgumentException stops
                            // the whole rebuild.
                            buttonInfo.setColor(Color.parseColor(bookingListBean.getTagColor()));

                            appointmentItem.setAction(buttonInfo);
                        }

                        // 圖片位置
                        appointmentItem.setIcon(new AppointmentAdapter2.AppointmentItem.IconSource(bookingListBean.getPhoto().getUrl()));

                        // 預約開始時間
                        appointmentItem.setStartTime(bookingListBean.getStartTime());

                        // 預約課程名稱大標
                        appointmentItem.setCourseName(bookingListBean.getTitle());

                        // 預約課程資訊
                        for (int i = 0; i < bookingListBean.getNewlines().size(); i++) {

                            // Newlines are positional pairs: index 0 carries teacher and duration,
                            // 1 classroom and pay method, 2 a course-type key and the store. Extra
                            // entries are ignored, and with fewer entries the later fields stay
                            // unset.
                            String line_style = bookingListBean.getNewlines().get(i).getLeft();
                            String line_content = bookingListBean.getNewlines().get(i).getRight();

                            // 老師名單、課程時長
                            if (i == 0) {
                                appointmentItem.setTeacherName(line_style);         // 老師名單
                                appointmentItem.setDuration(line_content);          // 課程時長
                            }
                            // 教室、付款方式
                            else if (i == 1) {
                                appointmentItem.setClassroom(line_style);           // 教室
                                appointmentItem.setPayMethod(line_content);         // 付款方式
                            }
                            // 課程類型、分店地址
                            else if (i == 2) {
                                // Only the three listed keys set a localised course type; any
                                // other key leaves it unset while the store is still filled. A
                                // null key would throw NullPointerException from the string
                                // switch.
                                switch (line_style) {
                                    case "GroupCourse":         // 團體課
                                        appointmentItem.setCourseType(getString(R.string.course_filter_group));
                                        break;
                                    case "PrivateCourse":       // 一對一
                                        appointmentItem.setCourseType(getString(R.string.course_filter_private));
                                        break;
                                    case "TermCourse":          // 套裝課
                                        appointmentItem.setCourseType(getString(R.string.course_filter_term));
                                        break;
                                }

                                appointmentItem.setStore(line_content);             // 分店地址
                            }
                        }

                        appointmentItem.setConflictText(bookingListBean.getBookingConflict());

                        appointmentItem.setLocation(bookingListBean.getRRule());

                        appointmentItems.add(appointmentItem);
                    }

                    bookingsByDate.put(dataByListBean.getDate(), appointmentItems);
                }

                // Cards are shown for the static selectedDate; a date with no bookings gets an
                // empty list rather than null.
                courseAdapter.setAppointments(bookingsByDate.containsKey(selectedDate) ? bookingsByDate.get(selectedDate) : new ArrayList<AppointmentAdapter2.AppointmentItem>());
            }

            // Booked-date marks come from getDateList, a source separate from the dataByList
            // groups used above.
            calendarAdapter.setBookedDates(body.getDateList());
        }

        updateMonthState();

        // Arrow state is recomputed for selectedDate's month, not the month shown in the calendar;
        // browsing to April with a March day selected makes this pass use March.
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(DateUtil.parse(selectedDate, DateUtil.dayFormat));
        updateNavButtons(nowCal.getTime());
    }

    private void registerHeightReceiver() {
        // A new receiver object is created on each onResume and stored in the field that
        // unregisterHeightReceiver later reads.
        heightReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.log("FragmentMyAppointmentRecord", "[Receive MSG] : " + intent.getAction());

                if (intent.getAction().equals(actionUpdateHeight)) {
                    // Only themes 1, 2 and 3 resize the spacer on this broadcast; theme 0 keeps
                    // the height set in onCreateView.
                    if (AppConfig.themeId == 1 || AppConfig.themeId == 2 || AppConfig.themeId == 3) {
                        RelativeLayout.LayoutParams tabSpaceParam = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppConfig.tabHeight / 1);
                        tabSpace.setLayoutParams(tabSpaceParam);
                    }
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(actionUpdateHeight);
        // Registered on the attached context, which is the host activity, so it must be removed
        // from that same context.
        context.registerReceiver(heightReceiver, intentFilter);
    }

    private void unregisterHeightReceiver() {
        if (heightReceiver != null) {
            try {
                // Errors such as IllegalArgumentException for a receiver that is not registered
                // are caught and logged rather than crashing onPause.
                context.unregisterReceiver(heightReceiver);
            } catch (Exception e) {
                Logger.error("FragmentMyAppointmentRecord", "[EXCEPTION] e : " + e.getMessage());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pairs with onResume: while paused, height broadcasts and bus events that would trigger a
        // reload are not received.
        unregisterHeightReceiver();

        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        registerHeightReceiver();

        EventBus.getInstance().addObserver(dataObserver);
    }

    /**
     * Expects a 0-based month: 2 appends a space, the March string and a tab after the year. A
     * value outside 0 to 11 leaves only the year; the arrows are then re-evaluated for the first
     * day of that month.
     */
    public void setMonthTitle(TextView monthTitle, int year, int month) {
        StringBuffer textDate = new StringBuffer();

        textDate.append(year);

        switch (month) {
            case 0:
                textDate.append(" ").append(getString(R.string.calendra_january)).append("\t");
                break;
            case 1:
                textDate.append(" ").append(getString(R.string.calender_february)).append("\t");
                break;
            case 2:
                textDate.append(" ").append(getString(R.string.calender_march)).append("\t");
                break;
            case 3:
                textDate.append(" ").append(getString(R.string.calender_april)).append("\t");
                break;
            case 4:
                textDate.append(" ").append(getString(R.string.calender_may)).append("\t");
                break;
            case 5:
                textDate.append(" ").append(getString(R.string.calender_june)).append("\t");
                break;
            case 6:
                textDate.append(" ").append(getString(R.string.calender_july)).append("\t");
                break;
            case 7:
                textDate.append(" ").append(getString(R.string.calender_august)).append("\t");
                break;
            case 8:
                textDate.append(" ").append(getString(R.string.calender_september)).append("\t");
                break;
            case 9:
                textDate.append(" ").append(getString(R.string.calender_october)).append("\t");
                break;
            case 10:
                textDate.append(" ").append(getString(R.string.calender_november)).append("\t");
                break;
            case 11:
                textDate.append(" ").append(getString(R.string.calender_december)).append("\t");
                break;
        }
        monthTitle.setText(textDate);
        monthTitle.setTypeface(Typeface.DEFAULT_BOLD);

        Calendar viewCal = Calendar.getInstance();
        // Day-of-month and time keep the current values except the day, which is set to 1; only
        // the month matters to updateNavButtons.
        viewCal.set(year, month, 1);
        updateNavButtons(viewCal.getTime());
    }

    /**
     * Arrow clicks move the adapter and convert its 1-based month back to 0-based; after nextMonth
     * from November the adapter reports 12 and the title gets 11, December. Arrows change neither
     * selectedDate nor the card list.
     */
    private View.OnClickListener monthClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pre_month:
                    calendarAdapter.previousMonth();
                    setMonthTitle(monthTitle, Integer.valueOf(calendarAdapter.getYear()),
                            Integer.valueOf(calendarAdapter.getMonth()) - 1);
                    break;
                case R.id.next_month:
                    calendarAdapter.nextMonth();
                    setMonthTitle(monthTitle, Integer.valueOf(calendarAdapter.getYear()),
                            Integer.valueOf(calendarAdapter.getMonth()) - 1);
                    break;
                case R.id.txt_today:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.MyBooking_Today);
                    resetToToday();
                    break;
            }
        }
    };

    /**
     * Enabled range is from the earlier of the current month and the first booked month to the
     * later of the current month and the last booked month. With bookings February to April and
     * current month June, the range is February to June; viewing June enables previous and
     * disables next. Empty dates disables both.
     */
    public void updateNavButtons(Date referenceDate) {
        if (dates.isEmpty()) {
            preMonthButton.setEnabled(false);
            nextMonthButton.setEnabled(false);
            return;
        }

        String viewingMonth = DateUtil.format(referenceDate, DateUtil.monthFormat);
        String currentMonth = DateUtil.format(today.getTime(), DateUtil.monthFormat);
        String firstRecord = DateUtil.format(
                DateUtil.parse(dates.get(0), DateUtil.dayFormat),
                DateUtil.monthFormat);
        String lastRecord = DateUtil.format(
                DateUtil.parse(dates.get(dates.size() - 1), DateUtil.dayFormat),
                DateUtil.monthFormat);

        // Month bounds for the previous / next buttons
        String minMonth = currentMonth;
        String maxMonth = lastRecord;
        if (!DateUtil.isBefore(currentMonth, firstRecord, DateUtil.monthFormat)) {
            if (DateUtil.isAfter(currentMonth, lastRecord, DateUtil.monthFormat)) {
                maxMonth = currentMonth;
            }
            minMonth = firstRecord;
        }

        preMonthButton.setEnabled(DateUtil.isAfter(viewingMonth, minMonth, DateUtil.monthFormat));
        nextMonthButton.setEnabled(DateUtil.isBefore(viewingMonth, maxMonth, DateUtil.monthFormat));
    }

    /**
     * Searches dates for an entry in the same year and month as selectedDate, stopping at the
     * first match; returns at once when there are no booked dates.
     */
    public void updateMonthState() {
        if (dates.isEmpty()) {
            return;
        }

        Calendar targetMonth = Calendar.getInstance();
        targetMonth.setTime(DateUtil.parse(selectedDate, DateUtil.dayFormat));

        boolean isBooked = false;
        for (String dateString : dates) {
            Calendar time = Calendar.getInstance();
            time.setTime(DateUtil.parse(dateString, DateUtil.dayFormat));

            if (targetMonth.get(Calendar.YEAR) == time.get(Calendar.YEAR) && targetMonth.get(Calendar.MONTH) == time.get(Calendar.MONTH)) {
                isBooked = true;
                break;
            }
        }
        if (!isBooked && targetMonth.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
            targetMonth.get(Calendar.MONTH);
            Calendar.getInstance().get(Calendar.MONTH);
        }
    }

    private ActionCallback itemActionListener = new ActionCallback() {
        @Override
        public void onCancel() {

        }

        @Override
        public void onAction(Object dialog, Object object) {
            // ErrorDialog passes the dialog and the clicked TextView; the view's two tags are
            // forwarded to ItemClickHandler, and a non-TextView object would throw
            // ClassCastException.
            AlertDialogHelper alertDialog = (AlertDialogHelper) dialog;
            TextView tv = (TextView) object;
            new ItemClickHandler(context, alertDialog, tv.getTag(R.id.tag_first), tv.getTag(R.id.tag_second));
        }
    };

    /**
     * Visible cells are reused; with first visible position 7 and 35 children, positions 7 to 41
     * are on screen and position 10 maps to child 3. Other positions get a freshly built view that
     * is not attached, so changes to it do not appear on screen.
     */
    public View getDayView(int targetPosition, GridView targetGridView) {
        final int firstVisiblePosition = targetGridView.getFirstVisiblePosition();
        final int lastVisiblePosition = firstVisiblePosition + targetGridView.getChildCount() - 1;
        if (targetPosition >= firstVisiblePosition && targetPosition <= lastVisiblePosition) {
            return targetGridView.getChildAt(targetPosition - firstVisiblePosition);
        } else {
            return targetGridView.getAdapter().getView(targetPosition, null, targetGridView);
        }
    }

    public void setFocusDateText(TextView focusDateText, Date d) {
        focusDateText.setText(DateUtil.format(d, DateUtil.DATE_FORMAT));
    }

    private AdapterView.OnItemClickListener dayClickListener = new AdapterView.OnItemClickListener() {
        // Shares the DateUtil.dayFormat instance, so today's date is formatted the same way as the
        // strings built below.
        SimpleDateFormat dateFormat = DateUtil.dayFormat;

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Analytics.getInstance().getTracker().track(AnalyticsEvent.MyBooking_Date);
            ViewGroup dateLayout;
            int startPosition = calendarAdapter.getStartPosition();
            int endPosition = calendarAdapter.getEndPosition();
            // Only taps passing both bounds are handled; with start 3 and end 33, positions 0
            // through 26 pass and others are ignored.
            if (startPosition <= position + 7 && position <= endPosition - 7) {
                // The text before the first dot of the cell's item is the day number, zero-padded,
                // so 5 becomes 05 and month 3 gives year-03-05. A non-numeric part throws
                // NumberFormatException.
                String scheduleDay =String.format("%02d",Long.parseLong(calendarAdapter.getDateItem(position).split("\\.")[0]));

                selectedDate = calendarAdapter.getYear() + "-" + String.format("%02d",Long.parseLong(calendarAdapter.getMonth())) + "-" +
                            scheduleDay;
                setFocusDateText(focusDateText, DateUtil.parse(selectedDate, DateUtil.dayFormat));

                courseAdapter.setAppointments(bookingsByDate.containsKey(selectedDate) ? bookingsByDate.get(selectedDate) : new ArrayList<AppointmentAdapter2.AppointmentItem>());

                dateLayout = (ViewGroup) getDayView(position, calendarGrid);
                // Relies on the cell layout: child 0 holds a layout whose child 1 is the highlight
                // circle and child 2 the day number.
                ViewGroup linearLayoutDay = (ViewGroup) dateLayout.getChildAt(0);
                ViewGroup relativeLayoutDay = (ViewGroup) linearLayoutDay.getChildAt(0);
                View todayCircle = relativeLayoutDay.getChildAt(1);
                todayCircle.setVisibility(View.VISIBLE);
                TextView dayText = (TextView) relativeLayoutDay.getChildAt(2);
                dayText.setTextColor(ContextCompat.getColor(context, R.color.color_calendar_day_select));

                // The old cell loses its circle. Indices 0 through 35 that are 0 or 6 mod 7, the
                // first and last columns, get the holiday colour; otherwise today's date in the
                // shown month gets the theme colour and any other day the plain colour.
                if (selectedDayPosition != position) {
                    dateLayout = (ViewGroup) getDayView(selectedDayPosition, calendarGrid);
                    linearLayoutDay = (ViewGroup) dateLayout.getChildAt(0);
                    relativeLayoutDay = (ViewGroup) linearLayoutDay.getChildAt(0);
                    todayCircle = relativeLayoutDay.getChildAt(1);
                    todayCircle.setVisibility(View.GONE);
                    dayText = (TextView) relativeLayoutDay.getChildAt(2);
                    if (selectedDayPosition == 0 || selectedDayPosition == 6 || selectedDayPosition == 7 || selectedDayPosition == 13 || selectedDayPosition == 14 || selectedDayPosition == 20 || selectedDayPosition == 21 || selectedDayPosition == 27 || selectedDayPosition == 28 || selectedDayPosition == 34 || selectedDayPosition == 35) {
                        dayText.setTextColor(ContextCompat.getColor(context, R.color.color_calendar_day_holiday));
                    } else if (dateFormat.format(Calendar.getInstance().getTime()).equals(calendarAdapter.getYear() + "-" + String.format("%02d",Long.parseLong(calendarAdapter.getMonth())) + "-" + String.format("%02d",Long.parseLong(calendarAdapter.getDateItem(selectedDayPosition).split("\\.")[0])))) {
                        dayText.setTextColor(todayColor);
                    } else {
                        dayText.setTextColor(ContextCompat.getColor(context, R.color.color_calendar_day_content));
                    }
                }
                // On a repeated tap of an on-screen cell the circle was just made visible above,
                // so the inner block is skipped and the highlight stays.
                if (selectedDayPosition == position) {
                    dateLayout = (ViewGroup) getDayView(selectedDayPosition, calendarGrid);
                    linearLayoutDay = (ViewGroup) dateLayout.getChildAt(0);
                    relativeLayoutDay = (ViewGroup) linearLayoutDay.getChildAt(0);
                    todayCircle = relativeLayoutDay.getChildAt(1);
                    if (todayCircle.getVisibility() != View.VISIBLE) {
                        todayCircle.setVisibility(View.GONE);
                        dayText = (TextView) relativeLayoutDay.getChildAt(2);
                        if (selectedDayPosition == 0 || selectedDayPosition == 6 || selectedDayPosition == 7 || selectedDayPosition == 13 || selectedDayPosition == 14 || selectedDayPosition == 20 || selectedDayPosition == 21 || selectedDayPosition == 27 || selectedDayPosition == 28 || selectedDayPosition == 34 || selectedDayPosition == 35) {
                            dayText.setTextColor(ContextCompat.getColor(context, R.color.color_calendar_day_holiday));
                        } else if (dateFormat.format(Calendar.getInstance().getTime()).equals(calendarAdapter.getYear() + "-" + String.format("%02d",Long.parseLong(calendarAdapter.getMonth())) + "-" + String.format("%02d",Long.parseLong(calendarAdapter.getDateItem(selectedDayPosition).split("\\.")[0])))) {
                            dayText.setTextColor(todayColor);
                        } else {
                            dayText.setTextColor(ContextCompat.getColor(context, R.color.color_calendar_day_content));
                        }
                    }
                }
                // Stored so the next tap knows which cell to restore.
                selectedDayPosition = position;
            }
        }
    };

    /**
     * Moves the title, arrows, focus text, selectedDate and the adapter's selection back to the
     * fixed today, using a 1-based month for the adapter, then shows today's cards or an empty
     * list.
     */
    public void resetToToday() {
        setMonthTitle(monthTitle, today.get(Calendar.YEAR), today.get(Calendar.MONTH));
        setFocusDateText(focusDateText, today.getTime());
        selectedDate = DateUtil.format(today.getTime(), DateUtil.dayFormat);
        calendarAdapter.setSelectedDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DATE));

        courseAdapter.setAppointments(bookingsByDate.containsKey(selectedDate) ? bookingsByDate.get(selectedDate) : new ArrayList<AppointmentAdapter2.AppointmentItem>());
    }

    /**
     * EventBus is observed through java.util.Observable, so update receives the posted object;
     * anything other than an EventMessage throws ClassCastException, and only code 500 triggers a
     * reload through refreshHandler.
     */
    private DataObserver dataObserver  = new DataObserver() {
        @Override
        public void update(Observable observable, Object data) {
            super.update(observable, data);
            EventMessage msg = (EventMessage) data;
            Log.i("FragmentMyAppointmentRecord","mData---->>"+msg.getCode());
            if (msg.getCode() == 500) {
                refreshHandler.sendEmptyMessage(-1);
            }
        }
    };

}
