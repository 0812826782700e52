/*
 * Shows one teacher's profile. It fetches the details for the teacher id passed in the fragment
 * arguments, caches the JSON and binds the photo, name, store tags, teacher-type tags and HTML
 * description into views. A listener on the collapsing app bar links scrolling to the header: the
 * toolbar background and title fade in, the large name fades out and the cancel icon's tint moves
 * from white to the theme color. While resumed, the fragment listens on the shared event bus and
 * reloads when it gets code 500. The all-courses button opens the host activity's date picker
 * filtered by this teacher, then sends the picked item either to a web dialog or to course
 * reservation.
 */
package about.teacher;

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

import adapters.TextAdapter;
import app.adapter.CourseSearchAdapter;
import app.helper.ActionCallback;
import app.helper.CacheStore;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import app.setting.WebDialogFragment;
import search.ui.ItemSelectListener;
import search.ui.SearchState;
import keyboard.KeyboardHideFragment;
import model2.TeacherInfo;
import tag.layout.TagLayoutType;
import api.ApiClient;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import event.DataObserver;
import event.EventBus;
import dialog.AlertDialogHelper;
import androidx.core.graphics.ColorUtils;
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
 * Needs a MainActivity host, because the context and getActivity() are cast to it throughout.
 */
public class TeacherInfoFragment extends KeyboardHideFragment {
    /**
     * Serves both as the log tag and as the fragment-manager tag of the web dialog shown from the
     * course picker.
     */
    private static final String TAG = "FragmentAboutTeacherInfo";
    /**
     * Stays null when no arguments were set, and is then passed as is to the API call and the date
     * picker.
     */
    private String teacherId;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private TextView titleText, nameText, memoText;
    private Button allCoursesButton;
    private ConstraintLayout bodyLayout;
    private ImageView cancelButton, teacherIcon, storeIcon;
    private TextAdapter teacherTagAdapter, storeTagAdapter;
    private SimpleDraweeView teacherImage;

    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            // The cast assumes every bus notification carries an EventMessage; any other argument
            // type would throw ClassCastException.
            EventMessage eventMessage = (EventMessage) arg;
            Log.i(TAG, "mData---->>" + eventMessage.getCode());
            // Only code 500 triggers a reload; every other code is just logged.
            switch (eventMessage.getCode()) {
                case 500:
                    loadTeacherDetails();
                    break;
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the add in onResume, so bus events reach the fragment only while it is in
        // the foreground.
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getInstance().addObserver(dataObserver);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.teacherId = bundle.getString("TEACHER_ID");
        }
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).reloadFromNetwork();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_about_teacher_info, container, false);
        this.cancelButton = (ImageView) view.findViewById(R.id.img_cancel);
        this.cancelButton.setOnClickListener(clickListener);
        this.titleText = (TextView) view.findViewById(R.id.textView_fragment_teacher_info_title);
        this.appBarLayout = (AppBarLayout) view.findViewById(R.id.bar_layout);
        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // The theme color's channels are computed once, when the listener is created, and
            // serve as the fully collapsed end of the tint blend.
            int startRed = Color.red(Color.parseColor(AppConfig.themeColor));
            int startGreen = Color.green(Color.parseColor(AppConfig.themeColor));
            int startBlue = Color.blue(Color.parseColor(AppConfig.themeColor));

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int offset) {
                // The offset is 0 when expanded and grows negative while collapsing, so the ratio
                // runs from 0 to 1; for example, a scroll range of 300 and an offset of -150 give
                // 0.5.
                float transparency = (float) Math.abs(offset) / appBarLayout.getTotalScrollRange();
                // Blends each channel linearly from 255 toward the theme value; with a theme red
                // of 0 and a transparency of 0.5, red = 255 - (int)127.5 = 128.
                int red = 255 - (int) ((255 - this.startRed) * transparency),
                        green = 255 - (int) ((255 - this.startGreen) * transparency),
                        blue = 255 - (int) ((255 - this.startBlue) * transparency);
                ViewStyler.setTint(TeacherInfoFragment.this.cancelButton, Color.argb(255, red, green, blue));
                // The toolbar alpha follows the same ratio, so 0.5 gives Math.round(127.5) = 128.
                ViewStyler.setBackgroundColor(toolbar, ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_toolbar_background), Math.round(255 * transparency)));
                TeacherInfoFragment.this.titleText.setAlpha(transparency);
                TeacherInfoFragment.this.nameText.setAlpha(1 - transparency);
                // Moves the body up by as much as the name's height, closing the gap the fading
                // name leaves.
                TeacherInfoFragment.this.bodyLayout.setTranslationY(-(transparency * nameText.getHeight()));
            }
        });
        this.teacherImage = (SimpleDraweeView) view.findViewById(R.id.about_teacher_details_img);
        this.bodyLayout = (ConstraintLayout) view.findViewById(R.id.layout_body);
        this.toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        this.titleText = (TextView) view.findViewById(R.id.textView_fragment_teacher_info_title);
        this.nameText = (TextView) view.findViewById(R.id.textView_fragment_teacher_info_name);
        this.teacherIcon = (ImageView) view.findViewById(R.id.img_teacher_icon);
        // Both tag adapters start empty; bindTeacherDetails fills them through setItems once the
        // response arrives.
        this.teacherTagAdapter = new TextAdapter(new ArrayList(), TagLayoutType.HORIZONTAL_LIN_UP);
        ((RecyclerView) view.findViewById(R.id.recycler_teacher_tag_list)).setAdapter(this.teacherTagAdapter);
        this.storeIcon = (ImageView) view.findViewById(R.id.img_store_icon);
        this.storeTagAdapter = new TextAdapter(new ArrayList(), TagLayoutType.HORIZONTAL_LIN_UP);
        ((RecyclerView) view.findViewById(R.id.recycler_store_tag_list)).setAdapter(this.storeTagAdapter);
        this.memoText = (TextView) view.findViewById(R.id.textView_teacher_info_memo);
        this.allCoursesButton = (Button) view.findViewById(R.id.btn_check_teacher_all_courses);
        this.allCoursesButton.setOnClickListener(this.clickListener);
        this.allCoursesButton.setTextColor(DrawableFactory.createRippleColorStateList(getContext().getResources().getColor(R.color.color_button_disable), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content), getContext().getResources().getColor(R.color.color_button_content)));
        ViewStyler.setBackground(this.allCoursesButton, DrawableFactory.createFilledRoundedButton(0, Color.parseColor(AppConfig.themeColor), getContext().getResources().getColor(R.color.color_disable_background)));
        // Runs after every view field is assigned, because the response callback writes into those
        // views.
        this.loadTeacherDetails();
        return view;
    }

    /**
     * Being a field initializer, this listener exists from construction on, so onCreateView can
     * attach it even though it is declared below.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_cancel:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.SingleInstructor_Close);
                    getActivity().onBackPressed();
                    break;
                case R.id.btn_check_teacher_all_courses:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.SingleInstructor_SearchBtn);
                    MainActivity mainActivity = (MainActivity) getActivity();
                    // Passes the teacher id and the name currently shown, so before the details
                    // load, the name is whatever the layout's TextView holds.
                    mainActivity.openDatePicker(SearchState.SearchType.TEACHER, teacherId, nameText.getText().toString(), null, null, null, null, new ItemSelectListener<CourseSearchAdapter.SearchItem>() {
                        @Override
                        public void onItemSelected(CourseSearchAdapter.SearchItem item) {
                            // E-commerce courses open their URL in a shareable web dialog; any
                            // other course opens reservation using the item's subtitle.
                            if (item.getDetail().getTypeTag().isEcCourse()) {
                                WebDialogFragment webDialogFragment = new WebDialogFragment();
                                webDialogFragment.setTitle(getString(R.string.ec_title));
                                webDialogFragment.setUrl(item.getDetail().getTypeTag().getUrl());
                                webDialogFragment.setShareVisible(true);
                                webDialogFragment.show(getChildFragmentManager(), TAG);
                            } else {
                                ((MainActivity) getActivity()).openCourseReserve(item.getDetail().getSubtitle());
                            }
                        }
                    });
                    break;
            }
        }
    };

    private void loadTeacherDetails() {
        // Without a network it returns before showLoading, so no loading indicator is left to
        // hide.
        if (!NetworkUtils.checkNetwork(MainActivity.appContext, 1)) {
            return;
        }
        ((MainActivity) getActivity()).showLoading();
        // Initializes the client before each request and then builds the service interface from
        // its Retrofit instance.
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "InfoTeacherDetailsAPI");
        apiCommand.TeacherDetails(AppConfig.brandId, teacherId).enqueue(new Callback<TeacherInfo>() {
            @Override
            public void onResponse(Call<TeacherInfo> call, Response<TeacherInfo> response) {
                // When the fragment has been detached by the time the response arrives, it skips
                // all work, including hideLoading.
                if (getActivity() == null) return;
                String _resp = "";
                // In Retrofit a successful response carries a null errorBody, so the branch that
                // caches and binds is the one that normally runs.
                if (response.isSuccessful()) {
                    if (response.errorBody() != null) {
                        try {
                            _resp = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse(TAG, "Response", "InfoTeacherDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), _resp);
                        Logger.log(TAG, _resp);
                    } else if (response.errorBody() == null) {
                        // If the body is null, _resp stays empty for the log, but the null body
                        // still goes to the cache and to bindTeacherDetails, which ignores it.
                        if (response.body() != null) {
                            try {
                                _resp = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse(TAG, "Response", "InfoTeacherDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), _resp);
                        // Stores the latest response JSON under a fixed key; Gson writes a null
                        // body as the text null.
                        CacheStore.put(MainActivity.appContext, "infoTeacherDetails", new Gson().toJson(response.body()));
                        bindTeacherDetails(response.body());
                    }
                } else if (!response.isSuccessful()) {
                    // Failed HTTP codes are only logged: there is no dialog and no bind, and the
                    // loading indicator is still hidden below.
                    if (response.errorBody() != null) {
                        try {
                            _resp = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(TAG, "Response", "InfoTeacherDetailsAPI", response.raw().request().url().toString(), String.valueOf(response.code()), _resp);
                }
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<TeacherInfo> call, Throwable t) {
                if (getActivity() == null) return;
                ApiClient.logResponse(TAG, "Response", "InfoTeacherDetailsAPI", "", "", t.getMessage());
                Logger.log(TAG, "onFailure " + t.getMessage());
                // Network or conversion failures show an error dialog whose actions are handled by
                // the callback below.
                new ErrorDialog(getContext(), callback, false, false, null, 0);
                ((MainActivity) getActivity()).hideLoading();
            }

            // Hands the dialog and the two tag values stored on the tapped TextView to
            // ItemClickHandler; the casts assume the dialog always passes an AlertDialogHelper and
            // a TextView. Cancelling does nothing.
            private ActionCallback callback = new ActionCallback() {
                @Override
                public void onAction(Object obj, Object views) {
                    new ItemClickHandler(getContext(), (AlertDialogHelper) obj, ((TextView) views).getTag(R.id.tag_first), ((TextView) views).getTag(R.id.tag_second));
                }

                @Override
                public void onCancel() {

                }
            };
        });
    }

    private void bindTeacherDetails(TeacherInfo teacherInfo) {
        // A null body leaves every view unchanged; the calls below assume the photo, the store
        // list and the type list are non-null.
        if (teacherInfo != null) {
            this.teacherImage.setImageURI(teacherInfo.getPhoto().getUrl());
            this.titleText.setText(teacherInfo.getName());
            this.nameText.setText(teacherInfo.getName());
            // The store icon is hidden when the list is empty, so the icon never shows without
            // tags beside it.
            this.storeIcon.setVisibility(teacherInfo.getStoreList().isEmpty() ? View.GONE : View.VISIBLE);
            this.storeTagAdapter.setItems(teacherInfo.getStoreList());
            List<String> teacherTypeList = new ArrayList<>();
            // Only indexes 1 and 2 of this array are used, so it must hold at least three entries.
            String[] teacherTypeStrings = getContext().getResources().getStringArray(R.array.fragment_about_teacher_filter);
            // GroupTeacher maps to entry 2 and any other type to entry 1, and duplicates are kept;
            // for example, ["GroupTeacher", "Coach"] becomes [entry 2, entry 1].
            for (String type : teacherInfo.getTeacherTypeList()) {
                if ("GroupTeacher".equals(type))
                    teacherTypeList.add(teacherTypeStrings[2]);
                else
                    teacherTypeList.add(teacherTypeStrings[1]);
            }
            this.teacherIcon.setVisibility(teacherTypeList.isEmpty() ? View.GONE : View.VISIBLE);
            this.teacherTagAdapter.setItems(teacherTypeList);
            // API 24 and later use the compact HTML mode; older versions fall back to the
            // one-argument overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                this.memoText.setText(Html.fromHtml(teacherInfo.getDescription(), Html.FROM_HTML_MODE_COMPACT));
            else
                this.memoText.setText(Html.fromHtml(teacherInfo.getDescription()));
            // The button shows when the private-coach module is off; when it is on, the teacher
            // must have the GroupTeacher label. For example, with the module on and types
            // ["Coach"], the button is hidden.
            this.allCoursesButton.setVisibility(!AppConfig.privateCoachModule || teacherTypeList.contains(teacherTypeStrings[2]) ? View.VISIBLE : View.GONE);
        }
    }
}
