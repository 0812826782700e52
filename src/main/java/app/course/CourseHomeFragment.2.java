package app.course;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.BannerPictureResponse;

import app.banner.BannerAdapter;
import app.banner.BannerCardAdapter;
import app.banner.BannerItem;
import app.booking.model.StudentProfile;
import app.helper.CacheStore;
import app.helper.Logger;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;

import adapters.CourseRecentAdapter;
import api.model.PassCardResponse;
import push.PushTokenManager;
import api.ApiClient;
import store.CurrentPopulationItem;
import store.StoreNoticeResponse;
import keyboard.KeyboardHideFragment;
import model.PaymentNotice;
import config.AppConfig;
import core.StoreListHost;
import request.UserInfoPnIdRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CourseHomeFragment extends KeyboardHideFragment {
    public static String beaconMinor = "6831";

    private Context context;
    private LinearLayout actionBar;
    private RecyclerView bookingList;
    private LinearLayout footerBar;
    private SimpleDraweeView avatarView;
    private TextView loginText;
    private TextView levelView;
    private TextView titleText;
    private TextView brandText;
    private TextView durationText;
    private TextView summaryText;
    private LinearLayout couponLayout;
    private TextView couponCountView;
    private RecyclerView bannerRecycler;
    private RecyclerView bannerContainer2;
    private BannerCardAdapter bannerAdapter;
    private BannerAdapter bannerDotAdapter;
    private TextView bookingTitleView;
    private ConstraintLayout bookingContainer;
    private TextView bookingNoticeView;
    private TextView bookingHintView;
    private CourseRecentAdapter bookingAdapter;
    private TextView homeSubtitleView;
    private int entryBadgeCount;

    FrameLayout frameBottom;
    private ImageView iconView;
    private TextView giftBoxText;
    private int bannerIndex;
    public static String ACTION_REFRESH_POPULATION_DATA = "newpos.starwars.actRefreshPopulationData";
    private ArrayList<String> itemKeysTertiary = new ArrayList<>();


    private void loadCurrentPopulation() {
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "CheckCurrentPopulation");
        Call<ArrayList<CurrentPopulationItem>> listCall = apiCommand.CheckCurrentPopulation(AppConfig.accessToken);

        listCall.enqueue(new Callback<ArrayList<CurrentPopulationItem>>() {
            @Override
            public void onResponse(Call<ArrayList<CurrentPopulationItem>> call, Response<ArrayList<CurrentPopulationItem>> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        Logger.error("FragmentCourseHome", error);
                    } else if (response.body() == null) {
                        Logger.error("FragmentCourseHome", "response.body() == null");
                    } else {
                        //response.ok
                        String body = "";
                        if (response.body() != null) {
                            try {
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        if (response.body().size() > 0) {
                            saveStoreList(response.body());
                            if (StoreListHost.isStoreListEnabled()) {
                                Intent intent = new Intent(ACTION_REFRESH_POPULATION_DATA);
                                getActivity().sendBroadcast(intent);
                            }

                        } else {
                            //沒有開啟容留功能
                            Logger.error("FragmentCourseHome", "未有store開啟容留功能");
                        }
                    }
                    //save time
                    String currentTime = formatNow();
                    PrefsUtils.putPreference(getContext(), "latestUpdateTime", currentTime, "string");

                } else {
                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                    Logger.error("FragmentCourseHome", response.message().toString());
                }
                loadStoreNotice();
                startTimer();
            }

            @Override
            public void onFailure(Call<ArrayList<CurrentPopulationItem>> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                        , "", "", t.getMessage());


            }
        });
    }

    private void loadHomeAfterLogin() {
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "HomeAfterLoginAPI");
        Call<StudentProfile> call = apiCommand.HomeAfterLogin(AppConfig.accessToken);
        final List<CourseRecentAdapter.CourseRecord> courseRecords = new ArrayList<>();
        call.enqueue(new Callback<StudentProfile>() {
            @Override
            public void onResponse(Call<StudentProfile> call, Response<StudentProfile> response) {
                courseRecords.clear();
                if (response.isSuccessful()) {
                    String body = "";
                    if (response.body() != null) {
                        try {
                            body = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "HomeAfterLoginAPI"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                    AppConfig.isEmailRequired = response.body().isEmailRequired();
                    PrefsUtils.putPreference(context, "user_email", response.body().getEmail(), "string");
                    if (avatarView != null) {
                        avatarView.setImageURI(response.body().getPhoto().getUrl());
                    }
                    if (entryBadgeCount == 1) {
                        //no day count in this layout
                    } else if (entryBadgeCount == 2 || entryBadgeCount == 3) {
                        levelView.setText(String.valueOf(response.body().getDays()));
                        ViewStyler.setTextColor(levelView, Color.parseColor(AppConfig.themeColor));
                    } else {
                        loginText.setText(String.valueOf(response.body().getDays()));
                    }

                    for (StudentProfile.BookingOrder item : response.body().getBookingOrderList()) {
                        CourseRecentAdapter.CourseRecord model = new CourseRecentAdapter.CourseRecord(item.getBookingOrderId());
                        model.setCourseName(item.getCourseName());
                        model.setTeacherName(item.getTeacherName());
                        model.setOrderTime(item.getStartTime());
                        courseRecords.add(model);
                    }

                    bannerIndex = courseRecords.size();

                } else {
                    String error = "";
                    if (response.body() != null) {
                        try {
                            error = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "HomeAfterLoginAPI"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                }
                applyBookingTheme();
                int itemIconId = getResources().getIdentifier(
                        "t" + AppConfig.brandCode + "_" + "nav_course",
                        "drawable",
                        getContext().getPackageName()
                );
                bookingAdapter.setIconResId(itemIconId);
                bookingAdapter.refreshItems(courseRecords); // Refresh the adapter data
                String sessionId = PrefsUtils.getPreference(getContext(), "sessionId", "string");
                if (sessionId != null) {
                    bookingTitleView.setVisibility(courseRecords.isEmpty() ? View.GONE : View.VISIBLE);
                    bookingList.setVisibility(courseRecords.isEmpty() ? View.GONE : View.VISIBLE);
                    if (entryBadgeCount == 1 || entryBadgeCount == 2 || entryBadgeCount == 3) {
                        if (courseRecords.size() == 1 && courseRecords.get(0).getId() == null) {
                            bookingNoticeView.setVisibility(View.INVISIBLE);
                        } else {
                            bookingNoticeView.setVisibility(View.VISIBLE);
                        }
                    }
                    bookingContainer.setVisibility(View.VISIBLE);
                } else {
                    //未登入狀態
                    bookingTitleView.setVisibility(View.GONE);
                    bookingList.setVisibility(View.GONE);
                    if (entryBadgeCount == 0 || entryBadgeCount == 1 || entryBadgeCount == 2 || entryBadgeCount == 3) {
                        bookingNoticeView.setVisibility(View.GONE);
                        bookingHintView.setVisibility(View.GONE);
                    }
                    bookingContainer.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<StudentProfile> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "HomeAfterLoginAPI"
                        , "", "", t.getMessage());
            }
        });
    }

    private void loadWalletPassCards() {
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "MyWalletWithPointTypeAPI");
        Call<PassCardResponse> call = apiCommand.PassCardInfo(AppConfig.accessToken, AppConfig.userId);
        call.enqueue(new Callback<PassCardResponse>() {
            @Override
            public void onResponse(Call<PassCardResponse> call, Response<PassCardResponse> response) {
                if (response.isSuccessful()) {

                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "MyWalletWithPointTypeAPI"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        Logger.info("FragmentCourseHome", error);
                    } else {
                        String body = "";
                        if (response.body() != null) {
                            try {
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "MyWalletWithPointTypeAPI"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        CacheStore.save(getContext(), "passCardInfos", (new Gson().toJson(response.body())));
                        showCourseList(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "MyWalletWithPointTypeAPI"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);

                }

                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<PassCardResponse> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "MyWalletWithPointTypeAPI"
                        , "", "", t.getMessage());
                Logger.info("FragmentCourseHome", "onFailure " + t.getMessage());
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    private void loadStoreNotice() {
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "CheckCurrentPopulation");
        Call<StoreNoticeResponse> listCall = apiCommand.CheckStoreNotice(AppConfig.accessToken);
        listCall.enqueue(new Callback<StoreNoticeResponse>() {
            @Override
            public void onResponse(Call<StoreNoticeResponse> call, Response<StoreNoticeResponse> response) {
                PrefsUtils.putPreference(getContext(), "storeNotice_isAdmissionNoticeEnabled", "false", "boolean");
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        Logger.error("FragmentCourseHome", error);
                    } else if (response.body() == null) {
                        Logger.error("FragmentCourseHome", "response.body() == null");
                    } else {
                        //response.ok
                        String body = "";
                        if (response.body() != null) {
                            try {
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        boolean isEnable = response.body().isAdmissionNoticeEnabled();
                        String title = response.body().getTitle();
                        String content = response.body().getContent();
                        PrefsUtils.putPreference(getContext(), "storeNotice_isAdmissionNoticeEnabled", String.valueOf(isEnable), "boolean");
                        PrefsUtils.putPreference(getContext(), "storeNotice_Title", title, "string");
                        PrefsUtils.putPreference(getContext(), "storeNotice_Content", content, "string");
                    }
                } else {
                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                    Logger.error("FragmentCourseHome", response.message().toString());
                }
                updatePopulationView();
            }

            @Override
            public void onFailure(Call<StoreNoticeResponse> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "CheckCurrentPopulation"
                        , "", "", t.getMessage());
            }
        });
    }


    private void updatePnId() {
        String pnId = PushTokenManager.getInstance().getToken();
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "updatePnId");
        Call<PaymentNotice> call = apiCommand.UserInfoPnId(AppConfig.accessToken, new UserInfoPnIdRequest(pnId));
        call.enqueue(new Callback<PaymentNotice>() {
            @Override
            public void onResponse(Call<PaymentNotice> call, Response<PaymentNotice> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "updatePnId"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        Logger.error("FragmentCourseHome", error);
                    } else if (response.body() == null) {
                        Logger.error("FragmentCourseHome", "response.body() == null");
                    } else {
                        //response.ok
                        String body = "";
                        if (response.body() != null) {
                            try {
                                body = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "updatePnId"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                        Logger.info("FragmentCourseHome", "Update PnId Success !! ");
                    }
                } else if (!response.isSuccessful()) {
                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "updatePnId"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                    if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                        Logger.info("FragmentCourseHome", "onFailure code = " + response.code());
                    } else {
                        Logger.info("FragmentCourseHome", "onFailure code = " + response.code());
                    }
                } else {
                    Logger.error("FragmentCourseHome", response.body().toString());
                }
            }

            @Override
            public void onFailure(Call<PaymentNotice> call, Throwable t) {
                ApiClient.logResponse("FragmentCourseHome", "Response", "updatePnId"
                        , "", "", t.getMessage());
                Logger.info("FragmentCourseHome", "onFailure " + t.getMessage());
            }
        });
    }


    private void loadBannerPictures() {
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentCourseHome", "BannerPictureAPI");
        Call<BannerPictureResponse> call = apiCommand.BannerPicture(AppConfig.accessToken);
        call.enqueue(new Callback<BannerPictureResponse>() {
            @Override
            public void onResponse(Call<BannerPictureResponse> call, Response<BannerPictureResponse> response) {
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String error = "";
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentCourseHome", "Response", "BannerPictureAPI"
                                , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                        Logger.info("FragmentCourseHome", error);
                    } else {
                        if (response.errorBody() == null) {
                            String body = "";
                            if (response.body() != null) {
                                try {
                                    body = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("FragmentCourseHome", "Response", "BannerPictureAPI"
                                    , response.raw().request().url().toString(), String.valueOf(response.code()), body);
                            applyBannerTheme();
                            List<BannerItem> bannerItems = new ArrayList<>();
                            for (BannerPictureResponse.SlideshowBean item : response.body().getSlideshow()) {
                                BannerItem model = new BannerItem();
                                model.setTitle(item.getPhoto().getTitle());
                                model.setImageUrl(item.getPhoto().getUrl());
                                model.setLink(item.getLinkURL());
                                bannerItems.add(model);
                            }
                            bannerDotAdapter.setItemCount(bannerItems.size());
                            bannerRecycler.setVisibility(bannerItems.isEmpty() ? View.GONE : View.VISIBLE);
                            bannerContainer2.setVisibility(bannerItems.isEmpty() ? View.GONE : View.VISIBLE);

                            bannerAdapter.setItems((ArrayList<BannerItem>) bannerItems);

                            bannerAdapter.setScrollDelay(response.body().getCycleTime() * 1000);
                        }
                    }
                } else {
                    String error = "";
                    if (response.body() != null) {
                        try {
                            error = new Gson().toJson(response.body());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentCourseHome", "Response", "BannerPictureAPI"
                            , response.raw().request().url().toString(), String.valueOf(response.code()), error);
                }
            }

            @Override
            public void onFailure(Call<BannerPictureResponse> call, Throwable t) {

                ApiClient.logResponse("FragmentCourseHome", "Response", "BannerPictureAPI"
                        , "", "", t.getMessage());
                Logger.info("FragmentCourseHome", "onFailure " + t.getMessage());
            }
        });
    }


}
