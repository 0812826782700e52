/*
 * Shows one store's profile screen: logo, name, social and web links, phone, address, a
 * collapsible weekly opening-hours list and an HTML memo. loadStoreInfo picks the brand-wide
 * request or the per-store request, depending on whether a store id came in the arguments. Each
 * request falls back to a JSON copy kept in CacheStore when the device is offline, the server
 * rejects the call or the call fails. Every path ends in showStoreInfo, which fills the views
 * bound in onCreateView. While the fragment is resumed, an event-bus observer can trigger the same
 * load again.
 */
package app.fragments.store;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;

import app.adapter.ExternalProgramAdapter;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import phone.PhoneDialer;
import event.DataObserver;
import event.EventBus;
import api.ApiClient;
import app.helper.ButtonActionHandler;
import app.helper.CacheStore;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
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

/**
 * Views are bound once in onCreateView and then written by showStoreInfo and the listeners.
 * Nothing here clears them when the view is destroyed, so late network callbacks are guarded by
 * checking the context or activity instead.
 */
public class StoreInfoFragment extends KeyboardHideFragment {

    /**
     * Read from the "STORE_ID" argument in onAttach. Null or empty selects the brand-wide endpoint
     * and the "infoStore" cache key. Any other value selects the per-store endpoint and the
     * "infoStore_" + storeId key.
     */
    private String storeId;
    private ImageView cancelIcon;
    /**
     * Starts with an empty list and is refilled by showStoreInfo each time a response or cached
     * copy arrives.
     */
    private ExternalProgramAdapter externalProgramAdapter;
    private ImageView phoneIcon, addressIcon, clockIcon, clockExpandIcon;
    private TextView toolbartitle, storeTitleText, phoneText, addressText;
    private TextView clockText, memoText;
    private ConstraintLayout bodyLayout;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private View clockLine;
    private SimpleDraweeView logoImage;
    /**
     * Filled in a fixed order from openTimeDetail entries 0 to 6, Monday first.
     */
    private TextView mondayText, tuesdayText, wednesdayText, thursdayText, fridayText, saturdayText, sundayText;
    private LinearLayout clocksLayout;

    /**
     * Needs the host to be MainActivity, because the context is cast without a check and a
     * ClassCastException follows otherwise. Besides reading the store id, it rewires the
     * activity's no-network cancel button so that a tap asks the activity to reload from the
     * network.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if(bundle != null){
            storeId = bundle.getString("STORE_ID");
        }
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                ((MainActivity)context).reloadFromNetwork();
            }
        });
    }

    /**
     * Binds every view and listener before calling loadStoreInfo. This order matters because the
     * offline branch calls showStoreInfo synchronously, so all views must already exist. The icons
     * and texts for phone, address and clock share one clickListener, which tells them apart by
     * view id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_about_store_info, container, false);
        cancelIcon = root.findViewById(R.id.img_cancel);
        cancelIcon.setOnClickListener(clickListener);
        toolbartitle = root.findViewById(R.id.textView_fragment_store_info_title);
        appBarLayout = (AppBarLayout) root.findViewById(R.id.bar_layout);
        // Fade the toolbar in and tint the cancel icon towards the theme colour as the header collapses
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The theme colour is split into channels once per listener, not on every scroll
            // callback. AppConfig.themeColor must be a string Color.parseColor accepts, or
            // inflation throws.
            int red = Color.red(Color.parseColor(AppConfig.themeColor));
            int green = Color.green(Color.parseColor(AppConfig.themeColor));
            int blue = Color.blue(Color.parseColor(AppConfig.themeColor));
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // Runs from 0 with the header fully expanded to 1 with it fully collapsed, since
                // the offset is negative while scrolling up.
                float scrolledRatio = (float) Math.abs(offset) / appBarLayout.getTotalScrollRange();
                // Blends each channel from white towards the theme colour. For a red channel of
                // 0x33 at ratio 0.5: 255 - (int)(204 * 0.5) = 255 - 102 = 153.
                int r = 0xFF - (int) ((0xFF - red) * scrolledRatio);
                int g = 0xFF - (int) ((0xFF - green) * scrolledRatio);
                int b = 0xFF - (int) ((0xFF - blue) * scrolledRatio);
                ViewStyler.setTint(cancelIcon, Color.argb(255,r,g,b));
                // The toolbar background keeps its resource colour and only its alpha follows the
                // ratio. At ratio 0.5, Math.round(127.5) gives an alpha of 128.
                ViewStyler.setBackgroundColor(toolbar,androidx.core.graphics.ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_toolbar_background), Math.round(255 * scrolledRatio)));
                toolbartitle.setAlpha(scrolledRatio);
                // The toolbar title fades in while the large title fades out, so exactly one of
                // the two is fully visible at either end of the scroll.
                storeTitleText.setAlpha(1 - scrolledRatio);
                // Pulls the body up by up to 90% of the large title's height. A 100 px title at
                // ratio 0.5 moves the body by -45 px.
                bodyLayout.setTranslationY(-(storeTitleText.getHeight() * scrolledRatio * 0.9f));
            }
        });
        logoImage = (SimpleDraweeView) root.findViewById(R.id.about_store_details_img);
        toolbar = root.findViewById(R.id.toolbar);
        // Only its visibility is configured here. The collapse listener above still tints its
        // background, which has no visible effect when it is GONE.
        toolbar.setVisibility(AppConfig.showToolbar ? View.VISIBLE : View.GONE);
        bodyLayout = root.findViewById(R.id.body_layout);
        storeTitleText = (TextView) root.findViewById(R.id.textView_fragment_store_info_name);
        // Uses the child fragment manager, which ties the adapter's fragment work to this
        // fragment's lifecycle.
        externalProgramAdapter = new ExternalProgramAdapter(getChildFragmentManager(), new ArrayList<>());
        RecyclerView recyclerView = root.findViewById(R.id.recycler_external_program);
        recyclerView.setAdapter(externalProgramAdapter);
        phoneIcon = root.findViewById(R.id.img_phone_icon);
        phoneIcon.setOnClickListener(clickListener);
        // The phone, address and clock icons all take the theme colour, matching the collapsed
        // header tint.
        ViewStyler.setTint(phoneIcon, Color.parseColor(AppConfig.themeColor));
        phoneText = root.findViewById(R.id.txt_phone);
        phoneText.setOnClickListener(clickListener);
        addressIcon = root.findViewById(R.id.img_address_icon);
        addressIcon.setOnClickListener(clickListener);
        ViewStyler.setTint(addressIcon, Color.parseColor(AppConfig.themeColor));
        addressText = root.findViewById(R.id.txt_address);
        addressText.setOnClickListener(clickListener);
        clocksLayout = root.findViewById(R.id.layout_clocks);
        clockIcon = root.findViewById(R.id.img_clock_icon);
        clockIcon.setOnClickListener(clickListener);
        ViewStyler.setTint(clockIcon, Color.parseColor(AppConfig.themeColor));
        clockExpandIcon = root.findViewById(R.id.img_clock_expand);
        clockExpandIcon.setOnClickListener(clickListener);
        clockText = root.findViewById(R.id.txt_clock);
        clockText.setOnClickListener(clickListener);
        mondayText = root.findViewById(R.id.txt_monday);
        tuesdayText = root.findViewById(R.id.txt_tuesday);
        wednesdayText = root.findViewById(R.id.txt_wednesday);
        thursdayText = root.findViewById(R.id.txt_thursday);
        fridayText = root.findViewById(R.id.txt_friday);
        saturdayText = root.findViewById(R.id.txt_staturday);
        sundayText = root.findViewById(R.id.txt_sunday);
        clockLine = root.findViewById(R.id.view_clock_line);
        memoText = root.findViewById(R.id.txt_store_info_memo);
        // Also called again by storeObserver, so everything it touches must already be bound at
        // this point.
        loadStoreInfo();
        return root;
    }

    /**
     * Listens on the shared EventBus. Only an EventMessage with code 500 triggers a reload, and
     * other codes are just logged. The cast assumes every bus payload is an EventMessage.
     */
    private DataObserver storeObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            EventMessage eventMessage = (EventMessage) arg;
            Log.i("FragmentAboutStoreInfo", "mData---->>" + eventMessage.getCode());
            // Reloads through the same path as the first load, so the choice of endpoint and cache
            // key stays the same.
            if(eventMessage.getCode() == 500) loadStoreInfo();
        }
    };

    /**
     * Pairs with onResume, so the observer is only registered while the fragment is in the
     * foreground and is not added twice on repeated resumes.
     */
    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().deleteObserver(this.storeObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(this.storeObserver);
    }

    /**
     * The switch covers four groups: close, address, clock toggle and phone. Ids outside these
     * cases do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // Tracks whether the hours list is open. It is set only when an animation ends, so a click
        // during an animation still sees the old state.
        private boolean expanded = false;

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_cancel:
                    // The event is tracked before leaving the screen, and closing goes through the
                    // activity's back handling rather than a direct fragment pop.
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.SingleStoreInfo_Close);
                    getActivity().onBackPressed();
                    break;
                case R.id.img_address_icon:
                case R.id.txt_address:
                    // Passes whatever text the address view currently holds, which is empty before
                    // any store info has loaded.
                    new ButtonActionHandler(getContext()).openAddress(addressText.getText().toString());
                    break;
                case R.id.img_clock_icon:
                case R.id.img_clock_expand:
                case R.id.txt_clock: {
                    // When closed, the arrow turns from 0 to 180 degrees. When open, it turns from
                    // 180 to 360, which looks the same as 0, so every tap is another half turn in
                    // the same direction.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(clockExpandIcon, View.ROTATION, expanded ? 180 : 0, expanded ? 360 : 180);
                    objectAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            // Only the clicked view is disabled during the animation. The other
                            // two clock controls stay clickable.
                            view.setEnabled(false);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            view.setEnabled(true);
                            float value = (float) objectAnimator.getAnimatedValue();
                            // The open state comes from the arrow's final angle. A closing run
                            // ends at 360, which gives false and hides the list, while an opening
                            // run ends at 180, which gives true and shows it.
                            expanded = value == 180;
                            clocksLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
                            // The listener is removed because a fresh animator and listener are
                            // built on every click.
                            objectAnimator.removeListener(this);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }
                    });
                    // The arrow rotation and the list fade share the same 500 ms. The fade goes to
                    // 1 when opening and to 0 when closing, based on the state before the click.
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(500L);
                    set.playTogether(objectAnimator, ObjectAnimator.ofFloat(clocksLayout, LinearLayout.ALPHA, expanded ? 0f : 1f));
                    set.start();
                    break;
                }
                case R.id.img_phone_icon:
                case R.id.txt_phone: {
                    // The dialog gets the currently shown number, which also drives
                    // AppConfig.servicePhone once store info has loaded.
                    PhoneDialer.getInstance().showCallDialog(getChildFragmentManager(), phoneText.getText().toString());
                    break;
                }
            }
        }
    };

    /**
     * Brand-wide load used when no store id was given. It reads and writes the cache under the
     * single key "infoStore", and unlike the per-store load it shows no loading indicator.
     */
    private void fetchStoreInfo(){
        // Offline: show the cached store info
        if(!NetworkUtils.checkNetwork(getContext(), 0)){
            // Offline path. If nothing is cached, Gson yields null and showStoreInfo leaves the
            // screen as it is.
            InfoStoreResponse response = new Gson().fromJson(CacheStore.get(getContext(), "infoStore"), InfoStoreResponse.class);
            showStoreInfo(response);
            return;
        }
        // The client is initialised before the service interface is created from
        // ApiClient.retrofit.
        ApiClient.init();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentAboutStoreInfo", "InfoStoreAPI");
        // The request is keyed only by AppConfig.brandId.
        Call<InfoStoreResponse> call = api_command.StoreInformation(AppConfig.brandId);
        call.enqueue(new Callback<InfoStoreResponse>() {
            @Override
            public void onResponse(Call<InfoStoreResponse> call, Response<InfoStoreResponse> response) {
                // Skips the whole callback once the fragment has no context, because showStoreInfo
                // and the cache writes need a live context.
                if (getContext() == null) return;
                if(response.isSuccessful()) {
                    // A successful response carrying an error body is only logged. The screen is
                    // not updated and the cache is not touched in this branch.
                    if (response.errorBody() != null) {
                        String errorContent = "";
                        try {
                            errorContent = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentAboutStoreInfo", "Response",
                                "InfoStoreAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorContent);
                        Logger.log("FragmentAboutStoreInfo", errorContent);
                    } else if (response.errorBody() == null) {
                        String responseContent = "";
                        if(response.body() != null){
                            try{
                                // The body is serialised here only for the response log. Failure
                                // of that step is swallowed so logging cannot stop the update.
                                responseContent = new Gson().toJson(response.body());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentAboutStoreInfo", "Response",
                                "InfoStoreAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseContent);
                        // The fresh body replaces the cached copy before display, so later offline
                        // or failed loads show the newest successful result.
                        CacheStore.put(getContext(), "infoStore", new Gson().toJson(response.body()));
                        showStoreInfo(response.body());
                    }
                }else if(!response.isSuccessful()){
                    String errorContent = "";
                    if (response.errorBody() != null) {
                        try {
                            errorContent = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse("FragmentAboutStoreInfo", "Response",
                            "InfoStoreAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorContent);
                    // A rejected request shows the last cached copy. The cache is read through the
                    // activity's static app context here, not the fragment context.
                    InfoStoreResponse infoStoreResponse =new Gson().fromJson(CacheStore.get(MainActivity.appContext, "infoStore"),
                            InfoStoreResponse.class);
                    showStoreInfo(infoStoreResponse);
                }
            }

            @Override
            public void onFailure(Call<InfoStoreResponse> call, Throwable t) {
                // Network or conversion failure: log the message and fall back to the brand-wide
                // cache entry, the same as the offline path.
                if (getContext() == null) return;
                ApiClient.logResponse("FragmentAboutStoreInfo", "Response",
                        "InfoStoreAPI", "", "", t.getMessage());
                Logger.log("FragmentAboutStoreInfo", "onFailure " + t.getMessage());
                InfoStoreResponse response = new Gson().fromJson(CacheStore.get(getContext(), "infoStore"), InfoStoreResponse.class);
                showStoreInfo(response);
            }
        });
    }

    /**
     * Per-store load. It mirrors fetchStoreInfo but uses the storeId-suffixed cache key and the
     * per-store endpoint, and it shows the activity's loading indicator while the request is in
     * flight.
     */
    private void fetchStoreInfoById(){
        // Offline: show the cached store info
        if(!NetworkUtils.checkNetwork(getContext(), 0)){
            // Deserialises through a TypeToken for the same class, which yields the same
            // InfoStoreResponse as a plain class argument.
            InfoStoreResponse storeResponse = new Gson().fromJson(
                    CacheStore.get(getContext(), "infoStore_" + storeId),
                    new TypeToken<InfoStoreResponse>(){}.getType());
            showStoreInfo(storeResponse);
            return;
        }
        ((MainActivity) getActivity()).showLoading();
        ApiClient.init();
        API_command api_command = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentAboutStoreInfo", "InfoStoreAPI");
        // Sends both the brand id and the store id read in onAttach.
        Call<InfoStoreResponse> call = api_command.StoreInformations(AppConfig.brandId, storeId);
        call.enqueue(new Callback<InfoStoreResponse>() {
            @Override
            public void onResponse(Call<InfoStoreResponse> call, Response<InfoStoreResponse> response) {
                // Guards on the activity, because this callback casts it to MainActivity to hide
                // the loading indicator. On an early return the indicator is not hidden here.
                if (getActivity() == null) return;
                if(response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        String errorContent = "";
                        try {
                            errorContent = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("FragmentAboutStoreInfo", "Response",
                                "InfoStoreAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorContent);
                        Logger.log("FragmentAboutStoreInfo", errorContent);
                    } else if (response.errorBody() == null) {
                        String responseContent = "";
                        if(response.body() != null){
                            try{
                                responseContent = new Gson().toJson(response.body());
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("FragmentAboutStoreInfo", "Response",
                                "InfoStoreAPI", response.raw().request().url().toString(), String.valueOf(response.code()), responseContent);
                        // Each store gets its own cache entry, so switching stores while offline
                        // shows that store's own last result.
                        CacheStore.put(getContext(), "infoStore_" + storeId, new Gson().toJson(response.body()));
                        showStoreInfo(response.body());
                    }
                }else if(!response.isSuccessful()){
                    String errorContent = "";
                    if (response.errorBody() != null) {
                        try {
                            errorContent = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Falls through to hideLoading after the outer if/else, so the indicator is
                    // hidden on each branch of onResponse once the activity check has passed.
                    ApiClient.logResponse("FragmentAboutStoreInfo", "Response",
                            "InfoStoreAPI", response.raw().request().url().toString(), String.valueOf(response.code()), errorContent);
                    // Reads the per-store cache through the activity's static app context, like
                    // the brand-wide error branch.
                    InfoStoreResponse arrayList = new Gson().fromJson(CacheStore.get(MainActivity.appContext, "infoStore_" + storeId),
                            new TypeToken<InfoStoreResponse>(){}.getType());
                    showStoreInfo(arrayList);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<InfoStoreResponse> call, Throwable t) {
                // Failure is handled like the offline case, with the per-store cache as the
                // source, and then the loading indicator is hidden.
                if (getActivity() == null) return;
                ApiClient.logResponse("FragmentAboutStoreInfo", "Response",
                        "InfoStoreAPI", "", "", t.getMessage());
                Logger.log("FragmentAboutStoreInfo", "onFailure " + t.getMessage());
                InfoStoreResponse storeResponse = new Gson().fromJson(
                        CacheStore.get(getContext(), "infoStore_" + storeId),
                        new TypeToken<InfoStoreResponse>(){}.getType());
                showStoreInfo(storeResponse);
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * A null response leaves every view unchanged. Otherwise it expects a non-null photo list,
     * phone, address and openTime objects, and at least seven openTimeDetail entries, because none
     * of these are checked before use.
     */
    private void showStoreInfo(InfoStoreResponse response) {
        if (response != null) {
            // Only the first photo is shown as the logo. With an empty list the previous image
            // stays.
            if (!response.getPhotoList().isEmpty()) {
                logoImage.setImageURI(response.getPhotoList().get(0).getUrl());
            }

            toolbartitle.setText(response.getName2());
            storeTitleText.setText(response.getName2());
            // Link items keep a fixed order, and only fields with non-empty URLs are added, so a
            // store with no links gives an empty list.
            List<ExternalProgramAdapter.Item> list = new ArrayList<>();
            if (!TextUtils.isEmpty(response.getFbUrl())) {
                list.add(new ExternalProgramAdapter.Item(ExternalProgramAdapter.Item.Type.FACEBOOK, response.getFbUrl()));
            }
            if (!TextUtils.isEmpty(response.getYoutuberUrl())) {
                list.add(new ExternalProgramAdapter.Item(ExternalProgramAdapter.Item.Type.YOUTUBE, response.getYoutuberUrl()));
            }
            if (!TextUtils.isEmpty(response.getIgUrl())) {
                list.add(new ExternalProgramAdapter.Item(ExternalProgramAdapter.Item.Type.IG, response.getIgUrl()));
            }
            if (!TextUtils.isEmpty(response.getLineUrl())) {
                list.add(new ExternalProgramAdapter.Item(ExternalProgramAdapter.Item.Type.LINE, response.getLineUrl()));
            }
            if (!TextUtils.isEmpty(response.getWebUrl())) {
                // The browser item alone also carries the store name, in addition to its URL.
                list.add(new ExternalProgramAdapter.Item(ExternalProgramAdapter.Item.Type.BROWSER, response.getName2(), response.getWebUrl()));
            }
            externalProgramAdapter.setItems(list);

            phoneText.setText(response.getPhone().getText());
            // Besides showing it, the phone number is copied into the global
            // AppConfig.servicePhone and into preferences together with the store id, so a load of
            // this screen also updates those shared values.
            AppConfig.servicePhone = response.getPhone().getText();
            PrefsUtils.putPreference(getContext(), "pStoreID", response.getStoreId(), "string");
            PrefsUtils.putPreference(getContext(), "pStorePhone", response.getPhone().getText(), "string");
            addressText.setText(response.getAddress().getText());
            clockText.setText(response.getOpenTime().getText());
            // Each row is built as the day label, a tab, then the description. The same three
            // steps repeat for entries 1 to 6.
            mondayText.setText(response.getOpenTimeDetail().get(0).getDayOfWeek() + "\t" +
                    response.getOpenTimeDetail().get(0).getOpenTimeDesc());
            // The colour field works only as a flag. Any non-empty value paints the row in the
            // theme colour and makes it bold, and the field's own value is never parsed. For
            // example, a row with color "x" is shown bold in the theme colour, and a row with ""
            // uses the normal content colour.
            mondayText.setTextColor(TextUtils.isEmpty(response.getOpenTimeDetail().get(0).getColor()) ?
                    getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor) );
            mondayText.setTypeface(null, !TextUtils.isEmpty(response.getOpenTimeDetail().get(0).getColor()) ? Typeface.BOLD : Typeface.NORMAL);

            tuesdayText.setText(response.getOpenTimeDetail().get(1).getDayOfWeek() + "\t" +
                    response.getOpenTimeDetail().get(1).getOpenTimeDesc());
            tuesdayText.setTextColor(TextUtils.isEmpty(response.getOpenTimeDetail().get(1).getColor()) ?
                    getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor) );
            tuesdayText.setTypeface(null, !TextUtils.isEmpty(response.getOpenTimeDetail().get(1).getColor()) ? Typeface.BOLD : Typeface.NORMAL);

            wednesdayText.setText(response.getOpenTimeDetail().get(2).getDayOfWeek() + "\t" +
                    response.getOpenTimeDetail().get(2).getOpenTimeDesc());
            wednesdayText.setTextColor(TextUtils.isEmpty(response.getOpenTimeDetail().get(2).getColor()) ?
                    getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor) );
            wednesdayText.setTypeface(null, !TextUtils.isEmpty(response.getOpenTimeDetail().get(2).getColor()) ? Typeface.BOLD : Typeface.NORMAL);

            thursdayText.setText(response.getOpenTimeDetail().get(3).getDayOfWeek() + "\t" +
                    response.getOpenTimeDetail().get(3).getOpenTimeDesc());
            thursdayText.setTextColor(TextUtils.isEmpty(response.getOpenTimeDetail().get(3).getColor()) ?
                    getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor) );
            thursdayText.setTypeface(null, !TextUtils.isEmpty(response.getOpenTimeDetail().get(3).getColor()) ? Typeface.BOLD : Typeface.NORMAL);

            fridayText.setText(response.getOpenTimeDetail().get(4).getDayOfWeek() + "\t" +
                    response.getOpenTimeDetail().get(4).getOpenTimeDesc());
            fridayText.setTextColor(TextUtils.isEmpty(response.getOpenTimeDetail().get(4).getColor()) ?
                    getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor) );
            fridayText.setTypeface(null, !TextUtils.isEmpty(response.getOpenTimeDetail().get(4).getColor()) ? Typeface.BOLD : Typeface.NORMAL);

            saturdayText.setText(response.getOpenTimeDetail().get(5).getDayOfWeek() + "\t" +
                    response.getOpenTimeDetail().get(5).getOpenTimeDesc());
            saturdayText.setTextColor(TextUtils.isEmpty(response.getOpenTimeDetail().get(5).getColor()) ?
                    getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor) );
            saturdayText.setTypeface(null, !TextUtils.isEmpty(response.getOpenTimeDetail().get(5).getColor()) ? Typeface.BOLD : Typeface.NORMAL);

            sundayText.setText(response.getOpenTimeDetail().get(6).getDayOfWeek() + "\t" +
                    response.getOpenTimeDetail().get(6).getOpenTimeDesc());
            sundayText.setTextColor(TextUtils.isEmpty(response.getOpenTimeDetail().get(6).getColor()) ?
                    getContext().getResources().getColor(R.color.color_textView_content) : Color.parseColor(AppConfig.themeColor) );
            sundayText.setTypeface(null, !TextUtils.isEmpty(response.getOpenTimeDetail().get(6).getColor()) ? Typeface.BOLD : Typeface.NORMAL);

            // From Android N on, compact HTML mode is used. Older versions fall back to the
            // single-argument fromHtml.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                memoText.setText(Html.fromHtml(response.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            }else{
                memoText.setText(Html.fromHtml(response.getDescription()));
            }
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as having no store id, so either one sends the
     * request to the brand-wide endpoint.
     */
    private void loadStoreInfo(){
        if(TextUtils.isEmpty(storeId)) fetchStoreInfo();
        else fetchStoreInfoById();
    }
}
