/*
 * Shows the details of one course, identified by the COURSE_ID argument read in onAttach.
 * onCreateView binds the views, wires a collapsing-toolbar animation and starts loadCourseDetail.
 * loadCourseDetail's Retrofit callback caches the course and passes it to bindCourseDetail, which
 * fills in the cover, name, store and type tags, and description. A failed call opens an
 * ErrorDialog whose actions go through callback, and a bus message with code 500 reloads the
 * detail while the fragment is resumed. The teachers button passes the course id and name to
 * MainActivity's date picker and opens a reservation for the chosen item.
 */
package fragment.course;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import app.adapter.CourseSearchAdapter;
import app.helper.ActionCallback;
import app.helper.CacheStore;
import app.helper.DrawableFactory;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;

import adapters.TextAdapter;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import api.ApiClient;
import event.DataObserver;
import event.EventBus;
import dialog.AlertDialogHelper;
import keyboard.KeyboardHideFragment;
import model2.CourseInfo;
import search.ui.ItemSelectListener;
import search.ui.SearchState;
import androidx.core.graphics.ColorUtils;
import tag.layout.TagLayoutType;
import config.AppConfig;
import common.EventMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutCourseInfoFragment extends KeyboardHideFragment {


    private ConstraintLayout      bodyLayout;
    private ImageView             closeButton;
    private ImageView             courseIcon;
    private ImageView             storeIcon;
    private TextView              titleText;
    private TextView              nameText;
    private TextView              memoText;
    private Button                teachersButton;
    private SimpleDraweeView      coverImage;
    private AppBarLayout          appBarLayout;
    private Toolbar               toolbar;
    /**
     * Holds the course type labels that bindCourseDetail derives from the course's type list.
     */
    private TextAdapter      tagAdapter;
    /**
     * Holds the store entries of the course.
     */
    private TextAdapter storeTagAdapter;

    /**
     * Set only in onAttach from the arguments. It stays null when there are no arguments or no
     * COURSE_ID, and it is sent as-is to the details request and the date picker.
     */
    private String                courseId;
    

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Arguments are read on attach so that courseId is known before onCreateView starts the
        // request.
        Bundle v = getArguments();
        if(v != null)
            courseId   = v.getString("COURSE_ID");

        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                ((MainActivity) context).reloadFromNetwork();
            }
        });
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup      container,
                             final Bundle         savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about_course_info, container, false);
        closeButton = (ImageView) view.findViewById(R.id.img_cancel);
        // The close button and the teachers button share clickListener, which tells them apart by
        // view id.
        closeButton.setOnClickListener(clickListener);
        titleText = (TextView) view.findViewById(R.id.textView_fragment_course_info_title);

        appBarLayout = (AppBarLayout) view.findViewById(R.id.bar_layout);
        // Animates the header as the app bar collapses: the close icon tint, toolbar background,
        // title and name fade, and the body offset all follow one ratio.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // The theme colour components are parsed once, when the listener is created. A later
            // change to AppConfig.themeColor does not reach this listener.
            int Red = Color.red(Color.parseColor(AppConfig.themeColor));
            int Green = Color.green(Color.parseColor(AppConfig.themeColor));
            int Blue = Color.blue(Color.parseColor(AppConfig.themeColor));

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // ratio runs from 0 with the bar fully expanded to 1 once it has scrolled its
                // whole scroll range.
                float ratio = (float)Math.abs(verticalOffset)/(float)appBarLayout.getTotalScrollRange();

                // Each channel moves linearly from 255 towards the theme colour. For a red value
                // of 32 at ratio 0.5: 255 - (int)(223 * 0.5) = 255 - 111 = 144.
                int r = 255 - (int)((255-Red)*ratio);
                int g = 255 - (int)((255-Green)*ratio);
                int b = 255 - (int)((255-Blue)*ratio);

                ViewStyler.setTint(closeButton, Color.argb(0xFF, r, g, b));
                //Change Toolbar
                ViewStyler.setBackgroundColor(toolbar, ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_toolbar_background), Math.round(ratio*255)));
                // The title fades in as the large name fades out, and the body moves up by the
                // name's height times the ratio.
                titleText.setAlpha(ratio);

                nameText.setAlpha(1-ratio);

                bodyLayout.setTranslationY(-(nameText.getHeight()*ratio));
            }
        });

        // The offset listener above reads toolbar, nameText and bodyLayout, which are assigned
        // only from here on.
        coverImage = (SimpleDraweeView) view.findViewById(R.id.about_course_details_img);
        bodyLayout = (ConstraintLayout) view.findViewById(R.id.layout_body);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        titleText = (TextView) view.findViewById(R.id.textView_fragment_course_info_title);
        nameText = (TextView) view.findViewById(R.id.textView_fragment_course_info_name);

        courseIcon = (ImageView) view.findViewById(R.id.img_course_icon);

        // Both tag lists use the same horizontal text adapter and start empty until
        // bindCourseDetail fills them.
        tagAdapter = new TextAdapter(new ArrayList<>(), TagLayoutType.HORIZONTAL_LIN_UP);
        RecyclerView tagList = (RecyclerView) view.findViewById(R.id.recycler_course_tag_list);
        tagList.setAdapter(tagAdapter);

        storeIcon = (ImageView) view.findViewById(R.id.img_store_icon);
        storeTagAdapter = new TextAdapter(new ArrayList<>(), TagLayoutType.HORIZONTAL_LIN_UP);

        RecyclerView StoreList = (RecyclerView) view.findViewById(R.id.recycler_store_tag_list);
        StoreList.setAdapter(storeTagAdapter);

        memoText = (TextView) view.findViewById(R.id.textview_course_info_memo);
        teachersButton = (Button) view.findViewById(R.id.btn_check_course_all_teachers);
        teachersButton.setOnClickListener(clickListener);

        teachersButton.setTextColor(DrawableFactory.createRippleColorStateList(
                getContext().getResources().getColor(R.color.color_button_disable),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content),
                getContext().getResources().getColor(R.color.color_button_content)));

        // The teachers button is given a filled rounded background in the theme colour, with the
        // disable background colour as its other colour.
        ViewStyler.setBackground(teachersButton,
                DrawableFactory.createFilledRoundedButton(
                        0,
                        Color.parseColor(AppConfig.themeColor),
                        getContext().getResources().getColor(R.color.color_disable_background)));

        // Loading starts after every view is bound, because the response callback writes into
        // them.
        loadCourseDetail();

        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The observer is active only between onResume and onPause.
        EventBus.getInstance().addObserver(dataObserver);

    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getInstance().deleteObserver(dataObserver);
    }


    /**
     * Fetches one course by courseId for the configured brand. On success the body is cached and
     * bound. On failure an error dialog opens. In every case that gets a callback with the
     * activity still present, the loading overlay is hidden.
     */
    private void loadCourseDetail() {

        // Without network the method returns before showing the loading overlay, so nothing is
        // fetched until a later reload.
        if (!NetworkUtils.checkNetwork(MainActivity.appContext, 1))
            return;

        ((MainActivity) getActivity()).showLoading();

        ApiClient.init();
        API_command api = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest("FragmentAboutCourseInfo","InfoCourseDetailsAPI");
        Call<CourseInfo> call = api.CourseDetails(AppConfig.brandId,
                courseId);
        call.enqueue(new Callback<CourseInfo>() {
            @Override
            public void onFailure(Call<CourseInfo> call, Throwable t) {
                // The callback can run after the fragment is detached. getActivity() is then null,
                // so it stops before touching the activity or the views.
                if (getActivity() == null) return;
                ApiClient.logResponse("FragmentAboutCourseInfo", "Response","InfoCourseDetailsAPI", "",  "", t.getMessage());
                Logger.log("FragmentAboutCourseInfo", "onFailure " + t.getMessage());
                // The dialog is wired to callback, so its actions are routed to ItemClickHandler.
                new ErrorDialog(getContext(), callback, false, false, null, 0);
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onResponse(Call<CourseInfo> call, Response<CourseInfo> response) {
                if (getActivity() == null) return;
                if (response.isSuccessful()) {
                    String sJsonResponse = "";
                    // A successful response that carries an error body is only logged and nothing
                    // is bound.
                    if (response.errorBody() != null) {
                        try {
                            sJsonResponse = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logResponse("FragmentAboutCourseInfo","Response","InfoCourseDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), sJsonResponse);
                        Logger.log("FragmentAboutCourseInfo", sJsonResponse);

                    } else if (response.errorBody() == null) {
                        if (response.body() != null) {
                            try {
                                Gson gson = new Gson();
                                sJsonResponse = gson.toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        ApiClient.logResponse("FragmentAboutCourseInfo","Response","InfoCourseDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), sJsonResponse);
                        // The course is cached as JSON under "infoCourseDetails" before it is
                        // bound.
                        CacheStore.put(MainActivity.appContext, "infoCourseDetails", new Gson().toJson(response.body()));
                        bindCourseDetail(response.body());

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

                    // Non-2xx responses are only logged; the views keep whatever they showed
                    // before.
                    ApiClient.logResponse("FragmentAboutCourseInfo","Response","InfoCourseDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), sJsonResponse2);
                }

                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            final EventMessage message = (EventMessage) arg;
            // Every bus code is logged, but only code 500 triggers a reload.
            Log.i("FragmentAboutCourseInfo", "mData---->>"+message.getCode());
            if (message.getCode() == 500) {

                loadCourseDetail();

            }
        }
    };

    /**
     * A null detail leaves every view unchanged.
     */
    private void bindCourseDetail(CourseInfo iDetail) {

        if (iDetail != null) {

            coverImage.setImageURI(iDetail.getPhoto().getUrl());
            titleText.setText(iDetail.getName());
            nameText.setText(iDetail.getName());

            // The store icon is hidden when the course lists no stores.
            storeIcon.setVisibility(iDetail.getStoreList().isEmpty() ? View.GONE : View.VISIBLE);

            storeTagAdapter.setItems(iDetail.getStoreList());

            List<String> tags  = new ArrayList<>();
            // courseType is the course filter label array; this method reads entries 1 to 3 and
            // never entry 0.
            String[] courseType  = getContext().getResources().getStringArray(R.array.fragment_about_course_filter);

            // Each type string maps to one label: TermCourse to entry 3, GroupCourse to entry 2
            // and any other string to entry 1. So ["GroupCourse", "PrivateCourse"] gives labels 2
            // and 1.
            for (String type : iDetail.getCourseTypeList()) {

                if ("TermCourse".equals(type))
                    tags.add(courseType[3]);

                else if ("GroupCourse".equals(type))
                    tags.add(courseType[2]);
                else
                    tags.add(courseType[1]);
            }

            // The type icon is shown only when at least one label was added.
            courseIcon.setVisibility(tags.isEmpty() ? View.GONE : View.VISIBLE);

            tagAdapter.setItems(tags);


            // The Html.fromHtml overload with a flag needs API 24 (N); older devices use the
            // one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // FROM_HTML_MODE_COMPACT：html段落之間只用一個換行符分隔
                memoText.setText(Html.fromHtml(iDetail.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                memoText.setText(Html.fromHtml(iDetail.getDescription()));
            }

            // With the private coach module on, the teachers button is shown only when a group or
            // term label is present. With the module off, the button is always shown.
            if(AppConfig.privateCoachModule) {
                if (tags.contains(courseType[2]) || tags.contains(courseType[3]))
                    teachersButton.setVisibility(View.VISIBLE);
                else
                    teachersButton.setVisibility(View.GONE);
            }
            else
                teachersButton.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Receives the actions of the ErrorDialog opened when the request fails.
     */
    private ActionCallback callback = new ActionCallback() {
        @Override
        public void onAction(Object o, Object view) {

            // Passes the dialog helper and the two tags stored on the clicked TextView to
            // ItemClickHandler. The view argument is cast to TextView.
            new ItemClickHandler(getContext(), (AlertDialogHelper) o, ((TextView) view).getTag(R.id.tag_first), ((TextView) view).getTag(R.id.tag_second));
        }

        // Cancelling the dialog needs no extra handling here.
        @Override
        public void onCancel() {

        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {

                case R.id.img_cancel:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.SingleCourseInfo_Close);
                    // Close tracks the event, then leaves through the activity's back handling.
                    getActivity().onBackPressed();
                    break;

                case R.id.btn_check_course_all_teachers:
                    // Opens the date picker in course search mode with the course id and the
                    // displayed name. The detail subtitle of the chosen item is then passed to
                    // openCourseReserve.
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.SingleCourseInfo_SearchBtn);
                    ((MainActivity)getActivity()).openDatePicker(SearchState.SearchType.COURSE, courseId, nameText.getText().toString(), null, null, null, null, new ItemSelectListener<CourseSearchAdapter.SearchItem>() {
                        @Override
                        public void onItemSelected(CourseSearchAdapter.SearchItem searchItem) {
                            ((MainActivity)getActivity()).openCourseReserve(searchItem.getDetail().getSubtitle());
                        }
                    });
                    break;


            }
        }
    };

}
