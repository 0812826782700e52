/*
 * Shows the signed-in member's account page: a welcome block with an optional outside link, a
 * pass-card banner, pending and regular ticket lists, and an email-verification banner with a
 * resend action. Every reload ends in loadWallet, reached through the static messageHandler
 * (message -1, sent by pull-to-refresh or by an EventBus message with code 500) or directly from
 * the ACTION_UPDATE_INFO broadcast. loadWallet fetches MemberCardInfo from the server, or reads
 * the cached JSON when offline, and passes it to showWallet, which hands it to the bind methods.
 * The receiver and the bus observer exist only between onResume and onPause, and onCreateView must
 * have run before any load because showWallet writes into the views it looks up.
 */
package app.fragments.my;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import app.adapter.PassCardAdapter;
import app.adapter.TicketInfoAdapter;

import app.helper.CacheStore;
import app.helper.DateUtil;
import app.helper.DrawableFactory;
import app.helper.HashUtil;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;

import app.course.dialog.DialogButton;
import app.course.dialog.WarnDialog;
import app.setting.WebDialogFragment;
import app.ticket.program.TicketProgramFragment;
import api.model.MemberCardInfo;
import keyboard.KeyboardHideFragment;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import config.AppConfig;
import common.EventMessage;
import course.CourseDetail;
import api.ApiClient;
import event.DataObserver;
import event.EventBus;
import request.EmailVerifyRequest;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every host call casts getActivity() or the attached context to MainActivity, so this fragment
 * only works inside that activity.
 */
public class FragmentMyAccountInfo extends KeyboardHideFragment {

        /* 定義廣播action */
        public static String ACTION_UPDATE_PAGE_HEIGHT = "newpos.starwars.actUpdatePageHeight_MyAccountInfo";
        /**
         * Sent as broadcast actions to this page: ACTION_UPDATE_INFO reloads the member data, and
         * ACTION_UPDATE_PAGE_HEIGHT resizes the bottom tab spacer for theme ids 1 to 3. They are
         * delivered only while the fragment is resumed, because the receiver is registered in
         * onResume and removed in onPause.
         */
        public static String ACTION_UPDATE_INFO = "newpos.starwars.actUpdateInfo_MyAccountInfo";
        /* 消息Handler */
        public static Handler messageHandler;
        /**
         * Context saved in onAttach. It is used to register and unregister the broadcast receiver
         * and to show toasts from the email-verify callbacks.
         */
        private Context appContext;
        /* 滑動下拉更新 */
        private SwipeRefreshLayout swipeRefreshLayout;
        private ImageView logoutImage;
        private ImageView myInfoImage;
        private ConstraintLayout welcomeLayout;
        private TextView welcomeText;
        private TextView nameText;
        private TextView noticeText;
        private Button linkButton;
        private ConstraintLayout cardInfoLayout;
        private TextView cardDetailText;
        /**
         * Horizontal adapter for the pass-card banner. bindCards replaces its items on each load.
         */
        private PassCardAdapter cardAdapter;
        private TextView ticketDetailText;
        /**
         * Adapter for tickets that are not pending. bindTickets fills it, and its click handler
         * opens a TicketProgramFragment or the voided-ticket list.
         */
        private TicketInfoAdapter ticketAdapter;
        private RecyclerView ticketList;
        private ConstraintLayout pendingTicketLayout;
        private RecyclerView pendingTicketList;
        /**
         * Adapter for tickets whose pay status is -2. Unlike ticketAdapter, its click handler
         * picks the title from the item's isTerm flag.
         */
        private TicketInfoAdapter pendingTicketAdapter;
        private LinearLayout tabSpace;
        /*廣播接收者*/
        private BroadcastReceiver actionReceiver;
        /**
         * Account id and email are copied from the member's user info in bindEmailVerify and read
         * later by resendVerifyEmail. They stay null until a wallet with a non-null pass-card list
         * has been shown.
         */
        private String verifyId;
        private String verifyEmail;
        private ConstraintLayout emailVerifyLayout;
        private TextView emailVerifySoonDesc;
        private FrameLayout emailLayout;
        private ImageView emailVerifyImage;
        private TextView verifyResendText;

        // 監聽資料更新
        private DataObserver dataObserver = new DataObserver() {
                @Override
                public void update(Observable o, Object data) {
                        super.update(o, data);
                        EventMessage message = (EventMessage) data;
                        Log.i("FragmentMyAccountInfo","mData---->>"+message.getCode());
                        // Only code 500 triggers a reload. It is posted through messageHandler, so
                        // loadWallet runs on the main looper whichever thread notified the
                        // observer. Any other code is only logged, and the data is cast to
                        // EventMessage without a type check.
                        if (message.getCode() == 500) {
                                messageHandler.sendEmptyMessage(-1);
                        }
                }
        };

        /**
         * One listener is shared by the resend text, logout and profile icons, link button and the
         * two detail texts. It dispatches on the clicked view's id.
         */
        private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        switch (v.getId()) {
                                case R.id.txt_verify_resend :
                                        FragmentMyAccountInfo.this.resendVerifyEmail();
                                        break;
                                case R.id.imgLogOut:
                                        Analytics.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_LogoutBtn);
                                        // Logout asks for confirmation first. The dialog gets a
                                        // right "CONFIRM" button and a left "CANCEL" button, both
                                        // tinted with the theme colour, and each button dismisses
                                        // the dialog itself.
                                        WarnDialog warnDialog = new WarnDialog();
                                        warnDialog.selectView(v);
                                        warnDialog.setMessage(getContext().getResources().getString(R.string.fragment_my_account_logout));

                                        DialogButton buttonRight = new DialogButton(FragmentMyAccountInfo.this.getString(R.string.default_text_determine), 0, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                        warnDialog.dismiss();
                                                        // Boolean.valueOf on the stored "remember_pwd" value
                                                        // is true only for the text "true" in any letter
                                                        // case. A missing or different value logs out with
                                                        // false. The page then switches to the MY tab at
                                                        // index 0.
                                                        Analytics.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_LogoutBtnYes);
                                                        ((MainActivity) getActivity()).logout(Boolean.valueOf(PrefsUtils.getPreference(getContext(), "remember_pwd", "boolean")));
                                                        ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.MY, 0);
                                                }
                                        });
                                        buttonRight.setTextColor(Color.parseColor(AppConfig.themeColor));
                                        warnDialog.setButton("CONFIRM", buttonRight);

                                        DialogButton buttonLeft = new DialogButton(FragmentMyAccountInfo.this.getString(R.string.default_text_cancel), 0, new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                        warnDialog.dismiss();
                                                        Analytics.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_LogoutBtnNo);
                                                }
                                        });
                                        buttonLeft.setTextColor(Color.parseColor(AppConfig.themeColor));
                                        warnDialog.setButton("CANCEL", buttonLeft);
                                        warnDialog.show(FragmentMyAccountInfo.this.getParentFragmentManager(), "FragmentMyAccountInfo");
                                        break;
                                // Opens the member profile screen. Message 100 on messageHandler
                                // leads to the same call.
                                case R.id.imgMyInfo:
                                        Analytics.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_EditProfileBtn);
                                        ((MainActivity) getActivity()).openMemberInfo();
                                        break;
                                // The button's title and URL come from showWallet: the text is the
                                // member link title and the tag holds the link. The tag is set on
                                // every load, so it is present whenever the button is visible.
                                case R.id.btn_link:
                                        WebDialogFragment webDialog = new WebDialogFragment();
                                        webDialog.setTitle(((Button)v).getText().toString());
                                        webDialog.setUrl(v.getTag().toString());
                                        webDialog.setShareVisible(false);
                                        webDialog.show(FragmentMyAccountInfo.this.getParentFragmentManager(), "FragmentMyAccountInfo");
                                        break;
                                // The pass-card detail text opens the activity log. The ticket
                                // detail text below opens the ticket record instead and logs an
                                // analytics event first.
                                case R.id.my_card_detail:
                                        ((MainActivity) getActivity()).openActivityLog();
                                        break;
                                case R.id.my_ticket_detail:
                                        Analytics.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_ActivityLogBtn);
                                        ((MainActivity) getActivity()).openTicketRecord();
                                        break;
                        }
                }
        };

        /**
         * Keeps the context for later receiver work and points MainActivity's no-network cancel
         * button at reloadFromNetwork while this fragment is attached.
         */
        @Override
        public void onAttach(Context context) {
                super.onAttach(context);
                this.appContext = context;
                ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                                ((MainActivity) getActivity()).reloadFromNetwork();
                        }
                });

        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                // The handler lives in a static field, so each new instance's onCreate replaces
                // the previous one. Senders elsewhere always reach the most recent fragment.
                // Message -1 reloads the wallet, 100 opens the member profile, and any other value
                // is ignored.
                messageHandler = new Handler(Looper.getMainLooper()) {
                        @Override
                        public void handleMessage(Message msg) {
                                switch (msg.what) {
                                        case -1:
                                                loadWallet();
                                                break;
                                        case 100:
                                                ((MainActivity) getActivity()).openMemberInfo();
                                                break;
                                }
                        }
                };
        }

        /**
         * Looks up and styles every view and creates all adapters with empty lists. No data is
         * loaded here: content only appears after a -1 message, a code-500 bus event or an
         * ACTION_UPDATE_INFO broadcast.
         */
        @Override
        public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container,
                                 Bundle savedInstanceState) {
                // Inflate the layout for this fragment
                View view = inflater.inflate(R.layout.fragment_my_account_info, container, false);

                // 下拉更新
                swipeRefreshLayout = view.findViewById(R.id.layout_swipe_refresh);
                swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                                Analytics.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_Reload);
                                // The refresh spinner is cleared right away, before the request
                                // completes. While online, loadWallet shows MainActivity's loading
                                // indicator for the duration of the call.
                                messageHandler.sendEmptyMessage(-1);
                                swipeRefreshLayout.setRefreshing(false);
                        }
                });

                // 郵箱點擊重新驗證
                emailVerifyLayout = view.findViewById(R.id.layout_email_verify_info);
                emailVerifySoonDesc = view.findViewById(R.id.txt_verify_soon_desc1);
                emailVerifyImage = view.findViewById(R.id.img_email_verify_info);
                // The banner starts hidden, and bindEmailVerify decides whether it becomes visible
                // once member data arrives.
                emailVerifyLayout.setVisibility(View.GONE);
                emailLayout = view.findViewById(R.id.layoutEmail);
                verifyResendText = view.findViewById(R.id.txt_verify_resend);
                verifyResendText.setOnClickListener(clickListener);

                // Apply style constructor
                int alphaColor1 = androidx.core.graphics.ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 15);
                int alphaColor2 = androidx.core.graphics.ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 30);
                int alphaColor3 = androidx.core.graphics.ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor), 102);
                // The banner gets a rounded stroked frame, the icon a faint filled tint, and the
                // email box a pill shape from the large corner value 200.
                ViewStyler.setBackground(emailVerifyLayout, DrawableFactory.createRoundedStrokeButton(10, 2, alphaColor2, alphaColor2));
                ViewStyler.setBackground(emailVerifyImage, DrawableFactory.createFilledRoundedButton(10, alphaColor1, alphaColor1));
                ViewStyler.setBackground(emailLayout, DrawableFactory.createFilledRoundedButton(200, alphaColor3, alphaColor3));
                verifyResendText.setTextColor(Color.parseColor(AppConfig.themeColor));

                //註銷
                logoutImage = view.findViewById(R.id.imgLogOut);
                logoutImage.setOnClickListener(clickListener);

                //個人中心
                myInfoImage = view.findViewById(R.id.imgMyInfo);
                myInfoImage.setOnClickListener(clickListener);

                // Welcome text and link bind
                welcomeLayout = view.findViewById(R.id.layout_welcome);
                welcomeText = view.findViewById(R.id.my_string_welcome);
                nameText = view.findViewById(R.id.my_string_name);
                noticeText = view.findViewById(R.id.my_string_notice);
                linkButton = view.findViewById(R.id.btn_link);
                linkButton.setOnClickListener(clickListener);
                // The link button is filled with the theme colour, and the disable-background
                // colour is passed as its second state colour.
                ViewStyler.setBackground(linkButton, DrawableFactory.createFilledRoundedButton(10, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));

            // Pass card list
            cardInfoLayout = view.findViewById(R.id.layout_my_card_info);
            cardDetailText = view.findViewById(R.id.my_card_detail);
            cardDetailText.setOnClickListener(clickListener);
            cardDetailText.setTextColor(Color.parseColor(AppConfig.themeColor));
            ViewStyler.tintCompoundDrawables(cardDetailText,Color.parseColor(AppConfig.themeColor));
            // Overriding isHorizontalLayout to return true makes this PassCardAdapter lay its
            // cards out as a horizontal banner.
            cardAdapter = new PassCardAdapter(getContext(), getParentFragmentManager(), new ArrayList<>()) {
                @Override
                public boolean isHorizontalLayout() {
                    return true;
                }
            };
            // The RecyclerView is kept only as a local. Later updates go through
            // cardAdapter.setItems.
            RecyclerView cardList = view.findViewById(R.id.recycler_card_banner);
            cardList.setAdapter(cardAdapter);

            // Ticket list
            ticketDetailText = view.findViewById(R.id.my_ticket_detail);
            ticketDetailText.setOnClickListener(clickListener);
            ticketDetailText.setTextColor(Color.parseColor(AppConfig.themeColor));
            ViewStyler.tintCompoundDrawables(ticketDetailText,Color.parseColor(AppConfig.themeColor));
            // One TicketProgramFragment is created per adapter and reused for every click, with
            // its title and ticket number reset before each show.
            ticketAdapter = new TicketInfoAdapter(new ArrayList<>()) {
                final TicketProgramFragment ticketProgram = new TicketProgramFragment();

                @Override
                public void onItemChecked(String id, boolean isTerm) {
                    // An empty id marks the voided-ticket entry that bindTickets gives the invalid
                    // icon. Clicking it opens the voided-ticket list instead of a ticket program.
                    if (TextUtils.isEmpty(id)) {
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_VoidedTicketList);
                        ((MainActivity) getActivity()).openTicketInvalid();
                    } else {
                        ticketProgram.setTitle(getString(R.string.fragment_program_ticket_title));
                        ticketProgram.setTicketNo(id);
                        ticketProgram.show(getParentFragmentManager(),"ListAdapter_MyTicketWithPointType");
                    }
                }
            };
            ticketList = view.findViewById(R.id.recycler_ticket_list);
            ticketList.setAdapter(ticketAdapter);

            //Pending list
            pendingTicketAdapter = new TicketInfoAdapter(new ArrayList<>()) {
                final TicketProgramFragment ticketProgram = new TicketProgramFragment();

                @Override
                public void onItemChecked(String id, boolean isTerm) {
                    if (TextUtils.isEmpty(id)) {
                        Analytics.getInstance().getTracker().track(AnalyticsEvent.AccountDetail_VoidedTicketList);
                        ((MainActivity) getActivity()).openTicketInvalid();
                    } else {
                        // Pending items can be terms: isTerm true shows the term title and false
                        // shows the ticket title. The regular list always uses the ticket title.
                        if(isTerm){
                            ticketProgram.setTitle(getString(R.string.fragment_program_term_title));
                        }else {
                            ticketProgram.setTitle(getString(R.string.fragment_program_ticket_title));
                        }

                        ticketProgram.setTicketNo(id);
                        ticketProgram.show(getParentFragmentManager(),"ListAdapter_MyTicketWithPointType");
                    }
                }
            };
            pendingTicketLayout = view.findViewById(R.id.layout_my_pending_ticket_info);
            pendingTicketList = view.findViewById(R.id.recycler_pending_ticket_list);
            pendingTicketList.setAdapter(pendingTicketAdapter);

            tabSpace = view.findViewById(R.id.tab_space);
            // The spacer takes the full width and AppConfig.tabHeight pixels of height. The
            // ACTION_UPDATE_PAGE_HEIGHT broadcast applies the same sizing again when the tab
            // height changes.
            RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabHeight / 1);
            tabSpace.setLayoutParams(para);

            return view;
        }

        /**
         * 呼叫 API 取得會員資訊並更新畫面
         * - 無網路時改用快取資料
         */
        private void loadWallet() {
            // When checkNetwork reports no connection, the last cached response is used and no
            // request is made. If nothing was cached, Gson's fromJson returns null for a null
            // string, and showWallet then leaves the page as it is.
            if(!NetworkUtils.checkNetwork(getContext(),0)){
                Type memberCardType = new TypeToken<MemberCardInfo>() {
                }.getType();
                MemberCardInfo memberCard = new Gson().fromJson(CacheStore.get(getContext(), "myWalletWithPointType"), memberCardType);

                showWallet(memberCard);
                return;
            }
            ((MainActivity) getActivity()).showLoading();
            // ApiClient.init runs before every request so that ApiClient.retrofit is ready for the
            // API_command interface.
            ApiClient.init();
            API_command api = ApiClient.retrofit.create(API_command.class);
            ApiClient.logRequest("FragmentMyAccountInfo", "MyWalletWithPointTypeAPI");
            // The request is keyed by the global AppConfig.brandId and AppConfig.userId. The
            // response arrives asynchronously, on Retrofit's Android callback thread.
            Call<MemberCardInfo> myAccountInfoCall = api.MyAccountInfo(AppConfig.brandId, AppConfig.userId);
            myAccountInfoCall.enqueue(new Callback<MemberCardInfo>() {
                @Override
                public void onResponse(Call<MemberCardInfo> call, Response<MemberCardInfo> response) {
                    // If the fragment has been detached by the time the response arrives, the
                    // callback returns at once. Views are not touched and hideLoading is skipped.
                    if (getActivity() == null) return;
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            String errBody = "";
                            try {
                                errBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ApiClient.logResponse("FragmentMyAccountInfo", "Response", "MyWalletWithPointTypeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errBody);
                            Logger.log("FragmentMyAccountInfo", errBody);
                        } else {
                            String respBody = "";
                            if (response.body() != null) {
                                try {
                                    Gson gson = new Gson();
                                    respBody = gson.toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("FragmentMyAccountInfo", "Response", "MyWalletWithPointTypeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), respBody);
                            // The cache is written before showWallet, so a later offline load
                            // shows this same data. A null body is written as the JSON text null,
                            // which reads back as null and shows nothing.
                            CacheStore.put(getContext(), "myWalletWithPointType", new Gson().toJson(response.body()));
                            showWallet(response.body());
                        }
                    } else if (!response.isSuccessful()) {
                        String errBody = "";
                        if (response.errorBody() != null) {
                            try {
                                errBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentMyAccountInfo", "Response", "MyWalletWithPointTypeAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errBody);
                    }
                    ((MainActivity) getActivity()).hideLoading();
                }
                @Override
                public void onFailure(Call<MemberCardInfo> call, Throwable t) {
                    // A transport failure is logged with empty URL and code fields. The loading
                    // indicator is hidden only while the fragment still has an activity.
                    ApiClient.logResponse("FragmentMyAccountInfo", "Response", "MyWalletWithPointTypeAPI", "", "", t.getMessage());
                    Logger.log("FragmentMyAccountInfo", "onFailure " + t.getMessage());
                    if (getActivity() != null) ((MainActivity) getActivity()).hideLoading();
                }
            });
        }

        /**
         * A null member object does nothing at all. Otherwise the header is filled and the three
         * bind methods run in order: email banner, pass cards, then tickets. AppConfig.userName is
         * also updated, so other screens reading it see the new name.
         */
        private void showWallet(MemberCardInfo memberCard) {
            if (memberCard != null) {
                // 更新會員資訊
                AppConfig.userName = memberCard.getName();
                welcomeText.setText(memberCard.getWelcome());
                nameText.setText(memberCard.getName());
                noticeText.setText(memberCard.getNotice());
                // The notice is hidden only when it is empty and AppConfig.showNoticeText is true.
                // With an empty notice and showNoticeText false, it stays visible but blank.
                noticeText.setVisibility((TextUtils.isEmpty(memberCard.getNotice()) && AppConfig.showNoticeText) ? View.GONE : View.VISIBLE);
                linkButton.setVisibility(memberCard.isUseMemberLink() ? View.VISIBLE : View.GONE);
                linkButton.setText(memberCard.getMemberOutterTitle());
                linkButton.setTag(memberCard.getMemberOutterLink());
                // applyDimension turns 16dp into pixels with the screen density. For example, at
                // density 2.0 the padding is 32px. The padding is only set here, in the case where
                // the link button is hidden.
                if(linkButton.getVisibility() == View.GONE) {
                    welcomeLayout.setPadding(0, 0, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getContext().getResources().getDisplayMetrics()));
                }

                //郵箱驗證
                bindEmailVerify(memberCard);

                // 更新計次/點卡/月票
                bindCards(memberCard);
                //更新消費帳戶
                bindTickets(memberCard);
            }
        }

        /**
         * A null pass-card list leaves both the adapter and the card section as they were. A
         * non-null list rebuilds every card from scratch and hands the whole list to the adapter.
         */
        private void bindCards(MemberCardInfo memberCard) {
            if (memberCard.getPassCardInfoList() != null) {
                ArrayList<PassCardAdapter.PassCard> cards = new ArrayList<>();
                for (CourseDetail report : memberCard.getPassCardInfoList()) {
                    PassCardAdapter.PassCard card = new PassCardAdapter.PassCard();
                    // 卡種分類 - Pass card type
                    int payType = report.getPassType();
                    // Pass type 1 maps to POINTS, 2 to COUNT and 3 to MONTH. Any other value
                    // leaves the card's usage type as PassCard sets it by default.
                    switch (payType) {
                        case 1:
                            card.setUsageType(PassCardAdapter.PassCard.UsageType.POINTS);
                            break;
                        case 2:
                            card.setUsageType(PassCardAdapter.PassCard.UsageType.COUNT);
                            break;
                        case 3:
                            card.setUsageType(PassCardAdapter.PassCard.UsageType.MONTH);
                            break;
                    }
                    card.setCardId(report.getCardId());
                    // The unit comes from the card's beacon, and a card without a beacon gets a
                    // null unit.
                    card.setUnit(report.getBeacon() != null ? report.getBeacon().getUnit() : null);
                    card.setTitle(report.getTitle());
                    // 圖片
                    if (!TextUtils.isEmpty(report.getImageUrl())) {
                        card.setImageUrl(report.getImageUrl());
                    }
                    // Output by format
                    if (!TextUtils.isEmpty(report.getStartTime())) {
                        Date date = DateUtil.parse(report.getStartTime(), DateUtil.SERVER_FORMAT);
                        card.setContent(DateUtil.format(date, DateUtil.DATE_FORMAT));
                        card.setSubtitle(DateUtil.format(date, DateUtil.MONTH_FORMAT) + "." + DateUtil.format(date, DateUtil.DAY_FORMAT));
                    } else {
                        card.setContent(report.getContent());
                        card.setSubtitle("");
                    }
                    card.setCount(report.getCount());
                    card.setSuffix(report.getSuffix());
                    card.setInfo(report.getInfo());
                    card.setExtraText(report.getExtraText());
                    // The member-level notice overrides every card's content. For example, an
                    // empty passCardNotice with a card content of "A" gives "A", and both empty
                    // gives null. The detail text below follows the same order, with passCardHint
                    // first and then the card's detail text.
                    card.setNoticeText(!TextUtils.isEmpty(memberCard.getPassCardNotice()) ? memberCard.getPassCardNotice() :
                            !TextUtils.isEmpty(report.getContent()) ? report.getContent() : null);
                    card.setDetailText(!TextUtils.isEmpty(memberCard.getPassCardHint()) ? memberCard.getPassCardHint() :
                            !TextUtils.isEmpty(report.getDetailText()) ? report.getDetailText() : null);
                    card.setType(report.getCardType());
                    // The whole CourseDetail is passed so the card can pick its visual style from
                    // it.
                    card.setFace(report);// 取得 Style，預設 A
                    cards.add(card);
                }
                cardAdapter.setItems(cards);
                // A non-null but empty list hides the whole card section.
                cardInfoLayout.setVisibility(!cards.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * A null ticket list leaves both ticket adapters and the pending section unchanged.
         * Otherwise each TicketInfo becomes one TicketItem, sorted into the pending or the regular
         * list.
         */
        private void bindTickets(MemberCardInfo memberCard) {
            if (memberCard.getTicketList() != null) {
                ArrayList<TicketInfoAdapter.TicketItem> pendingItems = new ArrayList<>();
                ArrayList<TicketInfoAdapter.TicketItem> ticketItems = new ArrayList<>();
                for (MemberCardInfo.TicketInfo ticketInfo : memberCard.getTicketList()) {
                    TicketInfoAdapter.TicketItem ticket = new TicketInfoAdapter.TicketItem();
                    ticket.setTicketId(ticketInfo.getPointId());
                    ticket.setName(ticketInfo.getTitle());
                    ticket.setStatus(ticketInfo.getUpline());
                    ticket.setDescription(ticketInfo.getBottomline());
                    ticket.setTag(ticketInfo.getAvailableDesc());
                    // Pending items (pay status -2) show their extra marker. The pay status is
                    // also passed through as the colour type.
                    ticket.setVisibility(ticketInfo.getPayStatus() == -2 ? View.VISIBLE : View.GONE);
                    ticket.setColorType(ticketInfo.getPayStatus());
                    // A non-null isTerm is copied into the item's enabled flag, and a null leaves
                    // the item's default.
                    if(ticketInfo.getIsTerm() != null){
                        ticket.setEnabled(ticketInfo.getIsTerm());
                    }

                    // Only the last entry in the server list can get the invalid icon, and only if
                    // its point id is empty. For example, with three tickets where the third has
                    // an empty id, indexOf gives 2, which equals size minus 1. That item then
                    // opens the voided-ticket list when clicked.
                    if (TextUtils.isEmpty(ticketInfo.getPointId()) && memberCard.getTicketList().indexOf(ticketInfo) == memberCard.getTicketList().size() - 1) {
                        ticket.setIcon(new TicketInfoAdapter.TicketItem.TicketIcon(null, R.drawable.icon_invalid));
                    }
                    // Pay status -2 always goes to the pending list. Otherwise isTerm null or
                    // false goes to the regular list, and isTerm true is left out of both lists.
                    if(ticketInfo.getPayStatus() == -2){
                        pendingItems.add(ticket);
                    }else {
                        if(ticketInfo.getIsTerm() != null) {
                            if (!ticketInfo.getIsTerm()) {
                                ticketItems.add(ticket);
                            }
                        }else {
                            ticketItems.add(ticket);
                        }
                    }

                }
                pendingTicketAdapter.setTickets(pendingItems);
                ticketAdapter.setTickets(ticketItems);

                // Only the pending section is toggled. The regular ticket list stays visible even
                // when it receives no items.
                if(pendingItems.size() == 0){
                    pendingTicketLayout.setVisibility(View.GONE);
                }else {
                    pendingTicketLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        /**
         * Runs only when the pass-card list is non-null and then reads user info from the same
         * response. The stored "isIsEmailRequired" value counts as true only for the text "true"
         * in any letter case.
         */
        private void bindEmailVerify(MemberCardInfo memberCard) {
            if (memberCard.getPassCardInfoList() != null) {
                boolean isVerified = memberCard.getUserInfo().isUserVerifyEmail();
                boolean isEmailRequired = Boolean.valueOf(PrefsUtils.getPreference(getContext(), "isIsEmailRequired", "string"));


                verifyId = memberCard.getUserInfo().getUserAccount();
                verifyEmail = memberCard.getUserInfo().getUserEmail();
                // The description is the localised prefix followed by the email. A null email is
                // appended as the text "null" by string concatenation.
                emailVerifySoonDesc.setText(getString(R.string.email_verify_soon_desc1) + verifyEmail);
                // If email is required, the banner shows exactly when the email is unverified. If
                // it is not required, the banner shows only when an email is present and
                // unverified.
                if(isEmailRequired){
                    if(isVerified) {
                        emailVerifyLayout.setVisibility(View.GONE);
                    }else {
                        emailVerifyLayout.setVisibility(View.VISIBLE);
                    }
                }else {
                    if(!TextUtils.isEmpty(verifyEmail)){
                        if(isVerified) {
                            emailVerifyLayout.setVisibility(View.GONE);
                        }else {
                            emailVerifyLayout.setVisibility(View.VISIBLE);
                        }
                    }else {
                        emailVerifyLayout.setVisibility(View.GONE);
                    }
                }

            }
        }

        /**
         * 註冊廣播
         */
        private void registerReceiver() {
                // 實例化廣播
                actionReceiver = new BroadcastReceiver() {
                        // Runs on the main thread, since the receiver is registered without a
                        // handler, so it can touch views and call loadWallet directly.
                        @Override
                        public void onReceive(Context context, Intent intent) {
                                Logger.log("FragmentMyAccountInfo", "[Receive MSG] : " + intent.getAction());
                                if (intent.getAction().equals(ACTION_UPDATE_PAGE_HEIGHT)) {
                                        // Only theme ids 1, 2 and 3 resize the tab spacer when the
                                        // page height changes. Other themes ignore this broadcast.
                                        switch (AppConfig.themeId) {
                                                case 1:
                                                case 2:
                                                case 3:
                                                        RelativeLayout.LayoutParams para = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.tabHeight / 1);
                                                        tabSpace.setLayoutParams(para);
                                                        break;
                                        }
                                } else if (intent.getAction().equals(ACTION_UPDATE_INFO)) {
                                        loadWallet();
                                }
                        }
                };
                // Register the actionReceiver
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(ACTION_UPDATE_PAGE_HEIGHT);
                intentFilter.addAction(ACTION_UPDATE_INFO);
                // A new receiver object is created and registered on each onResume. onPause
                // unregisters it through the same saved appContext.
                appContext.registerReceiver(actionReceiver, intentFilter);
        }

        private void resendVerifyEmail(){
            // The auth code is the hash of brand id, account id and email joined by underscores.
            // For example, brand 12, account "u1" and email E hash the text "12_u1_E". The fields
            // come from the last bindEmailVerify call.
            String input = AppConfig.brandId+"_"+verifyId+"_"+verifyEmail;
            String authCode = HashUtil.hash(input);

            EmailVerifyRequest body = new EmailVerifyRequest(authCode, verifyId);
            sendEmailVerify(body);
        }

        /**
         * Posts the verify request for the current brand and shows the result as a toast.
         * MainActivity's loading indicator covers the call and is hidden at the end of both
         * callbacks.
         */
        private void sendEmailVerify(EmailVerifyRequest body) {
            ((MainActivity) getActivity()).showLoading();
            ApiClient.init();
            API_command api = ApiClient.retrofit.create(API_command.class);
            ApiClient.logRequest("FragmentMyAccountInfo", "emailVerifyAPI");
            api.sendEmailToVerify(AppConfig.brandId, body).enqueue(new Callback<Object>() {
                @Override
                public void onResponse(Call<Object> call, Response<Object> response) {
                    if (response.isSuccessful()) {
                        if (response.errorBody() != null) {
                            String errBody = "";
                            try {
                                errBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            ApiClient.logResponse("FragmentMyAccountInfo", "Response", "emailVerifyAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errBody);
                            Logger.log("FragmentMyAccountInfo", errBody);
                        } else {
                            String respBody = "";
                            if (response.body() != null) {
                                try {
                                    Gson gson = new Gson();
                                    respBody = gson.toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("FragmentMyAccountInfo", "Response", "emailVerifyAPI", response.raw().request().url().toString(), String.valueOf(response.code()), respBody);
                            // A successful response only confirms the resend with a toast. The
                            // banner's visibility stays as it was until the next wallet load.
                            Toast.makeText(appContext, getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT).show();
                        }
                    } else if (!response.isSuccessful()) {
                        String errBody = "";
                        if (response.errorBody() != null) {
                            try {
                                errBody = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentMyAccountInfo", "Response", "emailVerifyAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errBody);
                        // Only 400, 401 and 403 are examined further. The error body must be JSON
                        // with an errorCode field: each listed code has its own toast, -10002
                        // shows the success message, and any other code shows a generic error. A
                        // body without errorCode shows nothing, and a non-JSON body is caught and
                        // only printed. Other statuses are only logged.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            try {
                                // 錯誤內容已於上方讀取，不可再次讀取
                                String errorBody = errBody;
                                JSONObject jsonObject = new JSONObject(errorBody);
                                if (jsonObject.has("errorCode")) {
                                    int errorCode = jsonObject.getInt("errorCode");
                                    if (errorCode == -10002) {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == -10004) {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_error_10004), Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == -10005) {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_error_10005), Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == -10042) {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_error_10042), Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == -10045) {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_error_10045), Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == -10047) {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_error_10047), Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == -10049) {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_error_10049), Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == -10050) {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_error_10050), Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == -10051) {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_error_10051), Toast.LENGTH_SHORT).show();
                                    } else if (errorCode == -10090) {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_error_10090), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(appContext, getString(R.string.email_verify_toast_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    ((MainActivity) getActivity()).hideLoading();
                }

                @Override
                public void onFailure(Call<Object> call, Throwable t) {
                    // A transport failure is logged with empty URL and code fields and shows no
                    // toast to the user.
                    ApiClient.logResponse("FragmentMyAccountInfo", "Response", "emailVerifyAPI", "", "", t.getMessage());
                    Logger.log("FragmentMyAccountInfo", "onFailure " + t.getMessage());
                    ((MainActivity) getActivity()).hideLoading();
                }
            });
        }

        /**
         * Unregistering a receiver that is not currently registered throws. The exception is
         * caught and logged so that onPause can go on.
         */
        private void unregisterReceiver() {
                if (actionReceiver != null) {
                        try {
                                appContext.unregisterReceiver(actionReceiver);
                        } catch (Exception e) {
                                Logger.error("FragmentMyAccountInfo", "[EXCEPTION] e : " + e.getMessage());
                        }
                }
        }

        @Override
        public void onPause() {
                super.onPause();
                // Pairs with onResume: the receiver and the bus observer are removed here, so a
                // paused page neither reloads nor resizes.
                unregisterReceiver();
                EventBus.getInstance().deleteObserver(dataObserver);
        }

        @Override
        public void onResume() {
                super.onResume();
                // The receiver and observer are re-added here, before any reload. Each resume
                // therefore gets exactly one live receiver and one observer entry.
                registerReceiver();
                EventBus.getInstance().addObserver(dataObserver);
        }
}
