/*
 * Declares the Retrofit calls the app makes to its booking backend, grouped by feature: settings,
 * login and registration, member data, store, teacher and course information, gifts,
 * notifications, scheduling and booking, passcard gates, and wallet history. Retrofit builds an
 * implementation from these annotations. Each method returns an unexecuted Call, which the caller
 * runs once with execute or enqueue. Most paths are relative and sit under
 * api/v2/app/brands/{brandId}. Paths starting with a slash are resolved from the host root and
 * drop any path in the base URL. Some endpoints are shared by two methods, such as schedule,
 * addBooking and depositAndBooking2.
 */
package com.galdetia.doraemon.command;

import app.booking.model.AuthToken;
import app.booking.model.BookingContract;
import app.booking.model.BookingMessage;
import app.booking.model.ChatMessage;
import app.booking.model.ContractErrorResponse;
import app.booking.model.CourseErrorResponse;
import app.booking.model.NoticeMessage;
import app.booking.model.PaymentErrorResponse;
import app.booking.model.ReplyMessage;
import app.booking.model.StudentProfile;
import app.booking.model.StoreSettings;
import app.booking.model.StudioConfig;
import app.booking.model.TokenErrorResponse;

import com.galdetia.doraemon.data.response.BannerPictureResponse;
import com.galdetia.doraemon.data.response.SearchFilterResponse;
import com.galdetia.doraemon.data.response.about.InfoCourseResponse;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;
import com.galdetia.doraemon.data.response.about.InfoTeacherResponse;
import com.galdetia.doraemon.data.response.basic.ErrorResponse;
import com.galdetia.doraemon.data.response.course.BookingOrderInfoResponse;
import com.galdetia.doraemon.data.response.course.CheckAvailablePaymentResponse;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseInfoResponse;
import com.galdetia.doraemon.data.response.course.EveryWeekCourseResponse;
import com.galdetia.doraemon.data.response.course.InfoPromoteResponse;
import com.galdetia.doraemon.data.response.gift.GiftListResponse;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;
import com.galdetia.doraemon.data.response.my.BookingOrderListResponse;
import com.galdetia.doraemon.data.response.my.MyWalletInvalidResponse;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;

import api.model.ChangeRecords;
import api.model.MemberCardInfo;
import api.model.PassCardResponse;
import api.model.ScheduleSection;
import api.model.UserDetail;
import api.model.UserProfile;
import api.model.ApiError;


import app.course.model.CoursePlanInfo;
import app.course.model.StoreOrderInfo;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import request.BookingRequest;
import request.CancelBookingRequest;
import request.ChangePasswordRequest;
import request.CheckAvailablePaymentRequest;
import request.CheckCodeRequest;
import request.CheckStaffIdRequest;
import request.EmailVerifyRequest;
import request.EntryRequest;
import request.ExitRequest;
import request.ForgetPasswordPasswdRequest;
import request.ForgetPasswordPhoneRequest;
import request.LoginRequest;
import request.MemberUpdateRequest;
import request.QRCodeCheckInRequest;
import request.RegisterCheckRequest;
import request.RegisterPasswdRequest;
import request.RegisterPhoneRequest;
import request.ReservationCourseRequest;
import request.SetPushNotificationRequest;
import request.UserInfoPnIdRequest;
import request.VerifyCheckRequest;
import request.VerifyPasswdRequest;
import request.VerifyPhoneRequest;

import response.FormStatus;
import response.VersionCheckResponse;

import model2.CourseInfo;
import model2.TeacherInfo;

import remind.CoverRemindResponse;
import login.ForgetPasswordPhoneResponse;
import login.LoginResponse;
import login.RegisterCheckResponse;
import login.RegisterPhoneResponse;
import login.VerifyPhoneResponse;

import staff.CheckStaffIdResponse;

import capacity.CurrentPopulationItem;
import capacity.CurrentStoreResponse;
import capacity.StoreNoticeResponse;

import model.PaymentNotice;

public interface API_command {

    //BaseSetting
    @GET("api/v2/app/brands/{brandId}/home/baseSettings")
    Call<StoreSettings> BaseSetting(@Path("brandId") String brandId);

    //BaseSetting
    @GET("api/v2/app/brands/{brandId}/home/baseSettingsImmediate")
    Call<StudioConfig> BaseSettingImmediate(@Path("brandId") String brandId);

    //AppOutlook
    @GET("api/v2/app/brands/{brandId}/home/appOutlook")
    Call<Object> AppOutlook(@Path("brandId") String brandId);

    //Check App Version
    @GET("api/v2/app/brands/{brandId}/checkVersion")
    Call<VersionCheckResponse> CheckVersion(@Path("brandId") String brandId,
                                            @Query("os") String os,
                                            @Query("version") String version);


    //Login
    @POST("api/v2/app/brands/{brandId}/login")
    Call<LoginResponse> Login(@Path("brandId") String brandId,
                              @Body LoginRequest loginRequest);

    //Cover Remind
    @GET("api/v2/app/brands/{brandId}/user/{userId}/coverRemind")
    Call<CoverRemindResponse> CheckCoverRemind(@Path("brandId") String brandId,
                                               @Path("userId") String userId);


    //Get Covering Page Information
    @GET("api/v2/app/brands/{brandId}/home/banner")
    Call<BannerPictureResponse> BannerPicture(@Path("brandId") String brandId);


    //選課查詢
    @GET("api/v2/app/brands/{brandId}/schedule")
    Call<EveryWeekCourseResponse> Search(@Path("brandId") String brandId,
                                @Query("storeId") String storeId,
                                @Query("courseId") String courseId,
                                @Query("teacherId") String teacherId,
                                @Query("startTime") String startTime,
                                @Query("endTime") String endTime);

    //上課資訊
    @GET("api/v2/app/brands/{brandId}/bookingOrder")
    Call<BookingOrderListResponse> BookingOrderList(@Path("brandId") String brandId);


    //上課資訊
    @GET("api/v2/app/brands/{brandId}/bookingOrderWithoutDateMap")
    Call<BookingOrderListResponse> BookingOrderListWithoutDateMap(@Path("brandId") String brandId);

    /**
     * Fetches a single booking order by the id placed in the path. The list calls above take only
     * the brand id. This call needs an order id taken from elsewhere, typically from one of those
     * lists, and it parses into BookingOrderInfoResponse rather than the list type. If the id is
     * empty, the path collapses to bookingOrder/ with a trailing slash, which Retrofit does not
     * reject. What the server returns for that URL is up to it.
     */
    @GET("api/v2/app/brands/{brandId}/bookingOrder/{bookingOrderId}")
    Call<BookingOrderInfoResponse> BookingOrderInfo(@Path("brandId") String brandId,
                                                    @Path("bookingOrderId") String bookingOrderId);

    /**
     * Takes only the brand id, with no order id in the path, and returns an untyped Object.
     * Whoever calls it must walk the converted structure by hand and check each field's presence
     * and type, because nothing here fixes the shape of the response.
     */
    @GET("api/v2/app/brands/{brandId}/bookingOrderDetail")
    Call<Object> BookingOrderDetail(@Path("brandId") String brandId);

    //會員註冊和登入
    //1 建立新帳號
    @POST("api/v2/app/brands/{brandId}/user")
    Call<RegisterPhoneResponse> RegisterPhone(@Path("brandId") String brandId,
                                              @Body RegisterPhoneRequest registerPhoneRequest);

    //3 驗證手機號碼
    @POST("api/v2/app/brands/{brandId}/user/verify")
    Call<VerifyPhoneResponse> VerifyPhone(@Path("brandId") String brandId,
                                          @Body VerifyPhoneRequest registerPhoneRequest);

    //4-1 confirm
    @POST("api/v2/app/brands/{brandId}/user/verify/confirm")
    Call<Object> VerifyCheck(@Path("brandId") String brandId,
                             @Body VerifyCheckRequest verifyCheckRequest);
    // 4-2
    @POST("api/v2/app/brands/{brandId}/user/verify/setPassword")
    Call<Object> VerifyPasswd(@Path("brandId") String brandId,
                              @Body VerifyPasswdRequest verifyPasswdRequest);


    //5-1 註冊確認
    @POST("api/v2/app/brands/{brandId}/user/confirm")
    Call<RegisterCheckResponse> RegisterCheck(@Path("brandId") String brandId,
                                              @Body RegisterCheckRequest registerCheckRequest);

    //5-2設定密碼
    @POST("api/v2/app/brands/{brandId}/user/password")
    Call<Object> RegisterPasswd(@Path("brandId") String brandId,
                                @Body RegisterPasswdRequest registerPasswdRequest);

    //忘記密碼
    @POST("api/v2/app/brands/{brandId}/user/forgetPassword")
    Call<ForgetPasswordPhoneResponse> ForgetPasswordPhone(@Path("brandId") String brandId,
                                                          @Body ForgetPasswordPhoneRequest forgetPasswordPhoneRequest);


    //忘記密碼確認碼
    @POST("api/v2/app/brands/{brandId}/user/forgetPassword/confirm")
    Call<Object> ForgetPasswordCheck(@Path("brandId") String brandId,
                                     @Body CheckCodeRequest checkCodeRequest);


    //忘記密碼設定密碼
    @POST("api/v2/app/brands/{brandId}/user/forgetPassword/setPassword")
    Call<Object> ForgetPasswordPasswd(@Path("brandId") String brandId,
                                      @Body ForgetPasswordPasswdRequest forgetPasswordPasswdRequest);

    //修改密碼
    @POST("api/v2/app/brands/{brandId}/user/changePassword")
    Call<ApiError> ChangePassword(@Path("brandId") String brandId,
                                  @Body ChangePasswordRequest changePasswordRequest);

    //Check whether it is multi-store
    @Deprecated
    @GET("api/v2/app/brands/{brandId}/home/settings")
    Call<Object> IsMultiStore(@Path("brandId") String brandId);

    //會員中心
    //Setting Member Information
    @POST("api/v2/app/brands/{brandId}/userInfo/{userId}")
    Call<UserDetail> SetMemberInformation(@Path("brandId") String brandId,
                                          @Path("userId") String userId,
                                          @Body MemberUpdateRequest memberUpdateRequest);

    //Get Member Information
    @GET("api/v2/app/brands/{brandId}/userInfo/{userId}")
    Call<UserProfile> GetMemberInformation(@Path("brandId") String brandId,
                                           @Path("userId") String userId);

    //Get Form Information
    @GET("api/v2/app/brands/{brandId}/home/userInfoConstraints")
    Call<FormStatus> UserInfoConstrains(@Path("brandId") String brandId);

    //Check Form Information
    @POST("api/v2/app/brands/{brandId}/userInfoApp/checkFormat")
    Call<ErrorResponse> CheckUserInfoFormat(@Path("brandId") String brandId,
                                            @Body MemberUpdateRequest memberUpdateRequest);

    //Get Member Notification and Privacy_password_verify
    @GET("api/v2/app/brands/{brandId}/userInfo/{userId}/parameter/abcd")
    Call<Object> GetPushNotification(@Path("brandId") String brandId,
                                     @Path("userId") String userId);

    //設定相關 Set Member Notification and Privacy_password_verify
    @POST("api/v2/app/brands/{brandId}/userInfo/{userId}/parameter/abcd")
    Call<Object> SetPushNotification(@Path("brandId") String brandId,
                                     @Path("userId") String userId,
                                     @Body SetPushNotificationRequest setPushNotificationRequest);

    //關於學苑
    //教室列表
    @GET("api/v2/app/brands/{brandId}/stores")
    Call<ArrayList<InfoStoreResponse>> StoreListInformation(@Path("brandId") String brandId);

    //基本資訊
    @GET("api/v2/app/brands/{brandId}/store")
    Call<InfoStoreResponse> StoreInformation(@Path("brandId") String brandId);

    //教室列表單一
    @GET("api/v2/app/brands/{brandId}/stores/{storeId}")
    Call<InfoStoreResponse> StoreInformations(@Path("brandId") String brandId,
                                              @Path("storeId") String storeId);

    //老師
    @GET("api/v2/app/brands/{brandId}/teachers")
    Call<InfoTeacherResponse> TeacherInformations(@Path("brandId") String brandId,
                                                  @Query("teacherType") int teacherType);

    /**
     * Overload of the teacher call above, hitting the same teachers path. Retrofit appends queries
     * in parameter order: teacherId "7" with teacherType 1 gives
     * teachers?teacherId=7&teacherType=1. A null teacherId is omitted, so the URL becomes
     * teachers?teacherType=1, the same request the one-argument form sends. Both overloads share
     * InfoTeacherResponse, so one handler parses either result.
     */
    @GET("api/v2/app/brands/{brandId}/teachers")
    Call<InfoTeacherResponse> TeacherInformations(@Path("brandId") String brandId,
                                                  @Query("teacherId") String teacherId,
                                                  @Query("teacherType") int teacherType);

    //課程
    @GET("api/v2/app/brands/{brandId}/courses")
    Call<InfoCourseResponse> CourseInformations(@Path("brandId") String brandId,
                                                @Query("courseType") int courseType);

    /**
     * Overload of the course call above on the same courses path. courseId "5" with courseType 2
     * becomes courses?courseId=5&courseType=2. A null courseId is dropped, leaving
     * courses?courseType=2, which is identical to the shorter overload. courseType is a primitive
     * and is always sent. Both forms parse into InfoCourseResponse, so callers can switch between
     * them without changing their response handling.
     */
    @GET("api/v2/app/brands/{brandId}/courses")
    Call<InfoCourseResponse> CourseInformations(@Path("brandId") String brandId,
                                                @Query("courseId") String courseId,
                                                @Query("courseType") int courseType);

    //課程初始
    @GET("api/v2/app/brands/{brandId}/term/course/get")
    Call<ArrayList<InfoCourseResponse.CourseBean>> CourseInformation(@Path("brandId") String brandId,
                                                                     @Query("offset") int offset);

    //選課系統
    //Schedule Courses Filter Conditions
    @GET("api/v2/app/brands/{brandId}/home/searchFilter")
    Call<SearchFilterResponse> SearchFilter(@Path("brandId") String brandId,
                                            @Query("storeId") String storeId);

    //Show awarded gift in popup dialog
    @GET("api/v2/app/brands/{brandId}/gift/popup")
    Call<GiftPopupResponse> GiftPopup(@Path("brandId") String brandId);

    //Read and dismiss gift popup
    @POST("api/v2/app/brands/{brandId}/gift/popup/markAsRead")
    Call<Object> GiftPopupRead(@Path("brandId") String brandId);

    //Obtain a gift
    @POST("api/v2/app/brands/{brandId}/gift/take/{giftMemberId}")
    Call<ErrorResponse> GiftTake(@Path("brandId") String brandId,
                              @Path("giftMemberId") String giftMemberId);

    //Fetch gift List
    @GET("api/v2/app/brands/{brandId}/gift/list")
    Call<GiftListResponse> GiftList(@Path("brandId") String brandId);

    //it is needed in home page after login
    @GET("api/v2/app/brands/{brandId}/home/homeAfterLogin")
    Call<StudentProfile> HomeAfterLogin(@Path("brandId") String brandId);

    //通知中心 loadMorePersonal
    @GET("api/v2/app/brands/{brandId}/notificationCenter/loadMore/personal")
    Call<ArrayList<NoticeMessage>> LoadMorePersonal(@Path("brandId") String brandId,
                                                    @Query("language") String language,
                                                    @Query("startFrom") int startFrom);

    //通知中心 loadMoreRepaas
    @GET("api/v2/app/brands/{brandId}/notificationCenter/loadMore/repaas")
    Call<ArrayList<ReplyMessage>> LoadMoreRepaas(@Path("brandId") String brandId,
                                                 @Query("startFrom") int startFrom);

    //通知中心 loadMoreBrand
    @GET("api/v2/app/brands/{brandId}/notificationCenter/loadMore/brand")
    Call<ArrayList<ChatMessage>> LoadMoreBrand(@Path("brandId") String brandId,
                                               @Query("startFrom") int startFrom);

    //通知中心 pullToRefreshPersonal
    @GET("api/v2/app/brands/{brandId}/notificationCenter/pullToRefresh/personal")
    Call<ArrayList<NoticeMessage>> PullToRefreshPersonal(@Path("brandId") String brandId,
                                                         @Query("language") String language);

    //通知中心 pullToRefreshRepaas
    @GET("api/v2/app/brands/{brandId}/notificationCenter/pullToRefresh/repaas")
    Call<ArrayList<ReplyMessage>> PullToRefreshRepaas(@Path("brandId") String brandId);

    //通知中心 pullToRefreshBrand
    @GET("api/v2/app/brands/{brandId}/notificationCenter/pullToRefresh/brand")
    Call<ArrayList<ChatMessage>> PullToRefreshBrand(@Path("brandId") String brandId);

    //排課平台
    //每週課表
    @GET("api/v2/app/brands/{brandId}/schedule")
    Call<EveryWeekCourseResponse> EveryWeekCourse(@Path("brandId") String brandId,
                                                  @Query("storeId") String storeId);

    /**
     * Sends the same storeId query as EveryWeekCourse, but to the scheduleWithoutDateMap path. It
     * parses into the same EveryWeekCourseResponse class, so callers can use one handler for
     * either variant. A null storeId is left out of the URL, so the request then carries only the
     * brand id.
     */
    @GET("api/v2/app/brands/{brandId}/scheduleWithoutDateMap")
    Call<EveryWeekCourseResponse> EveryWeekCourseWithoutDateMap(@Path("brandId") String brandId,
                                                                @Query("storeId") String storeId);

    //每週課表單一
    @GET("api/v2/app/brands/{brandId}/schedule/{scheduleId}")
    Call<EveryWeekCourseInfoResponse> EveryWeekCourseInfo(@Path("brandId") String brandId,
                                                          @Path("scheduleId") String scheduleId);

    //選課查詢-選擇付款方式
    @GET("api/v2/app/brands/{brandId}/schedule/{scheduleId}/availablePayment")
    Call<ChoosePayMethodResponse> ChoosePayMethod(@Path("brandId") String brandId,
                                                  @Path("scheduleId") String scheduleId,
                                                  @Query("start") String startTime,
                                                  @Query("end") String endTime);
    //選課查詢-取消預約課程
    @POST("api/v2/app/brands/{brandId}/bookingOrder/{bookingOrderId}/cancelBooking")
    Call<PaymentErrorResponse> CancelReservationCourse(@Path("brandId") String brandId,
                                                       @Path("bookingOrderId") String bookingOrderId,
                                                       @Body CancelBookingRequest cancelBookingRequest);

    //劃位確認
    @GET("api/v2/app/brands/{brandId}/schedule/{scheduleId}/startTimeConfirm")
    Call<ErrorResponse> RedsunPayConfirm(@Path("brandId") String brandId,
                                         @Path("scheduleId") String scheduleId);


    //選課查詢-立即付款確認頁
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/depositAndBooking")
    Call<Object> DepositAndBooking(@Path("brandId") String brandId,
                                   @Path("scheduleId") String scheduleId,
                                   @Body BookingRequest bookingRequest);

    //選課查詢-立即付款確認頁
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/depositAndBooking2")
    Call<BookingContract> DepositAndBooking2(@Path("brandId") String brandId,
                                             @Path("scheduleId") String scheduleId,
                                             @Body BookingRequest bookingRequest);

    //選課查詢-立即付款確認頁 ACH支付
    @POST("api/v1/ach/pay")
    Call<ResponseBody> DepositAndBooking3();

    //選課查詢-預約課程
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/addBooking")
    Call<BookingMessage> ReservationCourse(@Path("brandId") String brandId,
                                           @Path("scheduleId") String scheduleId,
                                           @Body ReservationCourseRequest reservationCourseRequest);

    //選課查詢-強制預約課程
    @PATCH("api/v2/app/brands/{brandId}/schedule/{scheduleId}/addBooking")
    Call<BookingMessage> forceReservationCourse(@Path("brandId") String brandId,
                                                @Path("scheduleId") String scheduleId,
                                                @Body ReservationCourseRequest reservationCourseRequest);

    //選課查詢-強制線上付款預約
    @PATCH("api/v2/app/brands/{brandId}/schedule/{scheduleId}/depositAndBooking2")
    Call<BookingContract> forceOnlineBooking(@Path("brandId") String brandId,
                                             @Path("scheduleId") String scheduleId,
                                             @Body BookingRequest bookingRequest);


    //查詢->QRCode 入場&出場
    @POST("api/v2/app/brands/{brandId}/passcard/{userId}/entry")
    Call<ContractErrorResponse> QRCodeEntry(@Path("brandId") String brandId,
                                            @Path("userId") String userId,
                                            @Body EntryRequest entryRequest);

    /**
     * Mirrors QRCodeEntry: both use the same passcard/{userId} prefix and both return
     * ContractErrorResponse, so one response handler can serve entry and exit. Only the last path
     * segment differs, along with the body, which here is an ExitRequest. The userId goes in the
     * path, so an exit must name the same user whose entry it closes.
     */
    @POST("api/v2/app/brands/{brandId}/passcard/{userId}/exit")
    Call<ContractErrorResponse> QRCodeExit(@Path("brandId") String brandId,
                                           @Path("userId") String userId,
                                           @Body ExitRequest exitRequest);

    //取得入場資料
    @GET("api/v2/app/brands/{brandId}/capacity/admission")
    Call<StoreNoticeResponse> CheckStoreNotice(@Path("brandId") String brandId);


    //取得人潮資料
    @GET("api/v2/app/brands/{brandId}/capacity/currentCount")
    Call<ArrayList<CurrentPopulationItem>> CheckCurrentPopulation(@Path("brandId") String brandId);

    //查詢當前分館資料
    @GET("api/v2/app/brands/{brandId}/capacity/{gateId}/currentStore")
    Call<CurrentStoreResponse> getCurrentStoreID(@Path("brandId") String brandId,
                                                 @Path("gateId") String gateId);

    //回報報到 QRCode報到
    @PUT("api/v2/app/brands/{brandId}/bookingOrder/qrcodeCheckIn")
    Call<ContractErrorResponse> QRCodeCheckIn(@Path("brandId") String brandId,
                                              @Body QRCodeCheckInRequest qrCodeCheckInRequest);

    //Push Notification
    @POST("api/v2/app/brands/{brandId}/userInfo/pnId")
    Call<PaymentNotice> UserInfoPnId(@Path("brandId") String brandId,
                                     @Body UserInfoPnIdRequest userInfoPnIdRequest);

    //取得QRCode Token
    @GET("api/v2/app/brands/{brandId}/passcard/{userId}/token")
    Call<AuthToken> QRCodeToken(@Path("brandId") String brandId,
                                @Path("userId") String userId);


    //我的錢包
    //錢包儲值History
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/history")
    Call<ChangeRecords> MyWalletHistory(@Path("brandId") String brandId,
                                        @Path("userId") String userId);

    //錢包儲值History 時間區間儲值
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/history/add")
    Call<ArrayList<ScheduleSection>> MyWalletHistoryAdd(@Path("brandId") String brandId,
                                                        @Path("userId") String userId,
                                                        @Query("startTime") String startTime,
                                                        @Query("endTime") String endTime);

    //錢包儲值History 時間區間儲值(消費)
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/history/sub")
    Call<ArrayList<ScheduleSection>> MyWalletHistorySub(@Path("brandId") String brandId,
                                                        @Path("userId") String userId,
                                                        @Query("startTime") String startTime,
                                                        @Query("endTime") String endTime);

    //使用期限內與過期時間
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/invalid")
    Call<ArrayList<MyWalletInvalidResponse>> MyWalletInvalid(@Path("brandId") String brandId,
                                                             @Path("userId") String userId);

    //帳戶資訊
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/new")
    Call<MemberCardInfo> MyAccountInfo(@Path("brandId") String brandId,
                                       @Path("userId") String userId);

    //次方的History
    @GET("api/v2/app/brands/{brandId}/passcard/{userId}/history/range")
    Call<ChangeRecords> MyPasscardHistory(@Path("brandId") String brandId,
                                          @Path("userId") String userId);

    //次方的History 次方儲值
    @GET("api/v2/app/brands/{brandId}/passcard/{userId}/history/add")
    Call<ArrayList<ScheduleSection>> MyPasscardHistoryAdd(@Path("brandId") String brandId,
                                                          @Path("userId") String userId,
                                                          @Query("startTime") String startTime,
                                                          @Query("endTime") String endTime);

    //次方的History 次方消費
    @GET("api/v2/app/brands/{brandId}/passcard/{userId}/history/sub")
    Call<ArrayList<ScheduleSection>> MyPasscardHistorySub(@Path("brandId") String brandId,
                                                          @Path("userId") String userId,
                                                          @Query("startTime") String startTime,
                                                          @Query("endTime") String endTime);

    //我的錢包 => 課次專案
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/points/{pointId}")
    Call<CoursePlanInfo> MyTicketProjectContent(@Path("brandId") String brandId,
                                                @Path("userId") String userId,
                                                @Path("pointId") String pointId);


    //我的通行證
    @GET("api/v2/app/brands/{brandId}/passcard/{userId}/passcards")
    Call<PassCardResponse> PassCardInfo(@Path("brandId") String brandId,
                                        @Path("userId") String userId);


    //次方專案內容
    @GET("api/v2/app/brands/{brandId}/wallet/{userId}/passcards/{passcardId}")
    Call<StoreOrderInfo> MyPasscardProjectContent(@Path("brandId") String brandId,
                                                  @Path("userId") String userId,
                                                  @Path("passcardId") String passcardId);

    //取得主題資訊
    @GET("/api/v2/app/brands/{brandId}/home/appOutlook/data")
    Call<ThemeInfoResponse> getThemeInfo(@Path("brandId") String brandId);

    //推廣設定
    @GET("/api/v3/webUser/brand/{brandId}/public/promoteSetting/setting/index")
    Call<ArrayList<InfoPromoteResponse.DataBean>> getPromoteInfo(@Path("brandId") String brandId);


    //check available payment
    @POST("api/v2/app/brands/{brandId}/course/{courseId}/user/{memberId}/availablePayment/check")
    Call<ArrayList<CheckAvailablePaymentResponse.DataBean>> checkAvailablePayment(@Path("brandId") String brandId,
                                                                                  @Path("courseId") String courseId,
                                                                                  @Path("memberId") String memberId,
                                                                                  @Body CheckAvailablePaymentRequest checkAvailablePaymentRequest);


    //取得老師資訊
    @GET("api/v2/app/brands/{brandId}/teacher/{teacherId}")
    Call<TeacherInfo> TeacherDetails(@Path("brandId") String brandId,
                                     @Path("teacherId") String teacherId);

    //取得課程資訊
    @GET("api/v2/app/brands/{brandId}/course/{courseId}")
    Call<CourseInfo> CourseDetails(@Path("brandId") String brandId,
                                   @Path("courseId") String courseId);

    //課程關注通知
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/setFreeSeatNotification")
    Call<TokenErrorResponse> SetFreeSeatNotification(@Path("brandId") String brandId,
                                                     @Path("scheduleId") String scheduleId);


    //课程关注取消
    @POST("api/v2/app/brands/{brandId}/schedule/{scheduleId}/cancelFreeSeatNotification")
    Call<CourseErrorResponse> cancelFreeSeatNotification(@Path("brandId")String  brandId,
                                                         @Path("scheduleId")String  scheduleId);

    // check staff id
    @POST("employee/checkStaffId")
    Call<CheckStaffIdResponse> CheckStaffID(@Body CheckStaffIdRequest checkStaffIdRequest);

    //删除帳號
    @DELETE("/api/v3/app/brand/{brandId}/user/{account}")
    Call<Object> deleteAccount(@Path("brandId") String brandId,
                                    @Path("account") String account);


    //寄送Email驗證信
    @POST("/api/v3/common/brand/{brandId}/public/emailVerify/user/send")
    Call<Object> sendEmailToVerify(@Path("brandId") String brandId,
                                   @Body EmailVerifyRequest emailVerifyRequest);

}
