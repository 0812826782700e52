package app.course;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import com.bookfastpos.yolofit.R;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import adapters.AdAdapter;
import adapters.CourseRecentAdapter;
import app.banner.BannerAdapter;
import app.banner.BannerCardAdapter;
import androidx.core.graphics.ColorUtils;
import config.AppConfig;
import ui.custombtn.CustomButtonAdapter;
import ui.custombtn.CustomButtonPageAdapter;
import ui.custombtn.CustomButtonPagerAdapter;
import app.helper.CacheStore;
import app.helper.Logger;
import keyboard.KeyboardHideFragment;
import java.util.ArrayList;
import java.util.List;

public class CourseHomeFragment extends KeyboardHideFragment {

    public static String beaconMajor = "8069";

    private TextView bannerTitle;
    private BannerCardAdapter bannerAdapter;
    private List<View> pageViews;
    private RecyclerView bannerContainer2;
    private BannerAdapter bannerDotAdapter;
    private int currentPage;
    private int bannerIndex;
    private TextView bookingTitleView;
    private TextView bookingNoticeView;
    private RecyclerView bookingList;
    private CourseRecentAdapter bookingAdapter;
    private ConstraintLayout bookingContainer;
    private TextView bookingHintView;
    private TextView adTitleView;
    private AdAdapter adAdapter;
    private TextView stampCountView;
    private RecyclerView brandRecycler;
    private CustomButtonAdapter customButtonAdapter;
    private List<ThemeInfoResponse.customBtnBean.btnBean> customButtons;
    private ViewPager customButtonPager;
    private TextView couponCountView;
    private Context context;
    private LinearLayout actionBar;
    private RecyclerView classRecycler;
    private BannerAdapter classAdapter;
    private int pageCount = 0;
    private int customBtnCtrlStyle = 0;
    private int pageIndex = 0;

    private void applyBannerTheme() {
        Gson gson = new Gson();
        ThemeInfoResponse themeInfoResponse = gson.fromJson(CacheStore.getString(getContext(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (themeInfoResponse == null) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerContainer2.getLayoutParams();
            params.horizontalBias = 0.5f;
            params.verticalBias = 1.38f;
            bannerContainer2.setLayoutParams(params);
        } else {
            String bannerTitle = themeInfoResponse.getBannerTheme().getBannerTitle();
            int bannerPosition = themeInfoResponse.getBannerTheme().getBannerPosition();
            String bannerFrameColor = themeInfoResponse.getBannerTheme().getBannerFrameColor();
            int bannerFrameStyle = themeInfoResponse.getBannerTheme().getBannerFrameStyle();
            int bannerDotStyle = themeInfoResponse.getBannerTheme().getBannerDotStyle();
            if (AppConfig.styleMode == 2) {
                if ("".equals(bannerTitle)) {
                    this.bannerTitle.setVisibility(View.GONE);
                } else {
                    this.bannerTitle.setText(bannerTitle);
                    this.bannerTitle.setTextColor(ColorUtils.blendARGB(Color.parseColor(AppConfig.mainColor), getContext().getResources().getColor(R.color.color_black_30), 0.5f));
                }
            }
            // Place the page indicator by dot style and banner position
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerContainer2.getLayoutParams();
            if (bannerDotStyle == 1) {
                if (bannerPosition == 0) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                } else if (bannerPosition == 1) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.92f;
                } else if (bannerPosition == 2) {
                    params.horizontalBias = 0.4f;
                    params.verticalBias = 0.95f;
                } else if (bannerPosition == 3) {
                    params.horizontalBias = 0.6f;
                    params.verticalBias = 0.95f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                }
            } else if (bannerDotStyle == 2) {
                if (bannerPosition == 0) {
                    params.horizontalBias = 0.04f;
                    params.verticalBias = 0.98f;
                } else if (bannerPosition == 1) {
                    params.horizontalBias = 0.12f;
                    params.verticalBias = 0.92f;
                } else if (bannerPosition == 2) {
                    params.horizontalBias = 0.04f;
                    params.verticalBias = 0.95f;
                } else if (bannerPosition == 3) {
                    params.horizontalBias = 0.12f;
                    params.verticalBias = 0.95f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.98f;
                }
            } else if (bannerDotStyle == 3) {
                if (bannerPosition == 0) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.06f;
                } else if (bannerPosition == 1) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.03f;
                } else if (bannerPosition == 2) {
                    params.horizontalBias = 0.4f;
                    params.verticalBias = 0.04f;
                } else if (bannerPosition == 3) {
                    params.horizontalBias = 0.6f;
                    params.verticalBias = 0.04f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 0.94f;
                }
            } else {
                if (bannerPosition == 0) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 1.38f;
                } else if (bannerPosition == 1) {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 1.12f;
                } else if (bannerPosition == 2) {
                    params.horizontalBias = 0.4f;
                    params.verticalBias = 1.45f;
                } else if (bannerPosition == 3) {
                    params.horizontalBias = 0.6f;
                    params.verticalBias = 1.45f;
                } else {
                    params.horizontalBias = 0.5f;
                    params.verticalBias = 1.28f;
                }
            }
            bannerContainer2.setLayoutParams(params);
            bannerAdapter.setStyle(bannerPosition, bannerFrameStyle, bannerFrameColor);
            bannerDotAdapter.setStep(AppConfig.styleMode, bannerDotStyle);
        }
    }

    private void applyAdTheme() {
        Gson gson = new Gson();
        ThemeInfoResponse themeInfoResponse = gson.fromJson(CacheStore.getString(getContext(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (themeInfoResponse != null) {
            String adTitle = themeInfoResponse.getAdTheme().getADTitle();
            String adFrameColor = themeInfoResponse.getAdTheme().getADFrameColor();
            int adPosition = themeInfoResponse.getAdTheme().getADPosition();
            int adFrameStyle = themeInfoResponse.getAdTheme().getADFrameStyle();
            String adBtnBackgroundColor = themeInfoResponse.getAdTheme().getADBtnBackgroundColor();
            String adBtnTitleColor = themeInfoResponse.getAdTheme().getADBtnTitleColor();
            if (AppConfig.styleMode == 2) {
                if ("".equals(adTitle)) {
                    adTitleView.setVisibility(View.GONE);
                } else {
                    adTitleView.setText(adTitle);
                    adTitleView.setTextColor(ColorUtils.blendARGB(Color.parseColor(AppConfig.mainColor), getContext().getResources().getColor(R.color.color_black_30), 0.5f));
                }
            }
            adAdapter.setStyle(adFrameStyle, adFrameColor, adPosition, adBtnBackgroundColor, adBtnTitleColor);
        }
    }

    private void applyBookingTheme() {
        Gson gson = new Gson();
        ThemeInfoResponse themeInfoResponse = gson.fromJson(CacheStore.getString(getContext(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (themeInfoResponse == null) {
            bookingAdapter = new CourseRecentAdapter(new ArrayList<CourseRecentAdapter.CourseRecord>()) {

                @Override
                public void onRecordClick(CourseRecentAdapter.CourseRecord item) {
                    if (TextUtils.isEmpty(item.getId())) {
                        ((MainActivity) getActivity()).switchTab(MainActivity.TabType.MY, 1);
                    } else {
                        ((MainActivity) getActivity()).openBookingRecord(item.getId());
                    }
                }
            };
            bookingNoticeView.setVisibility(View.INVISIBLE);
            bookingHintView.setVisibility(View.INVISIBLE);
            bookingList.setAdapter(bookingAdapter);
        } else {
            String bookingTitle = themeInfoResponse.getBookingTheme().getBookingTitle();
            int bookingStyle = themeInfoResponse.getBookingTheme().getBookingStyle();
            int bookingBoxShadow = themeInfoResponse.getBookingTheme().getBookingBoxShadow();
            int bookingFrameStyle = themeInfoResponse.getBookingTheme().getBookingFrameStyle();
            int bookingCoachStyle = themeInfoResponse.getBookingTheme().getBookingCoachStyle();
            boolean isCustomColorUse = themeInfoResponse.getBookingTheme().getIsCustomColorUse();
            if (AppConfig.styleMode == 2) {
                if ("".equals(bookingTitle)) {
                    bookingTitleView.setVisibility(View.GONE);
                } else {
                    bookingTitleView.setText(bookingTitle);
                    bookingTitleView.setTextColor(ColorUtils.blendARGB(Color.parseColor(AppConfig.mainColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x4C), 0.5f));
                }
            } else {
                if (bookingStyle == 1) {
                    bookingTitleView.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    bookingTitleView.setTextColor(getContext().getResources().getColor(R.color.color_FFFFFFFF));
                } else if (bookingStyle == 2) {
                    bookingTitleView.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    bookingTitleView.setTextColor(ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x8E));
                } else if (bookingStyle == 3) {
                    bookingTitleView.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    bookingTitleView.setTextColor(ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x8E));
                } else {
                    bookingTitleView.setText(getContext().getResources().getString(R.string.multiui_recent_order));
                    bookingTitleView.setTextColor(ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0xDD));
                }
            }
            if (bookingStyle == 1 || bookingStyle == 2) {
                bookingContainer.setBackgroundResource(0);
            } else {
                if (bookingStyle == 3) {
                    bookingContainer.setBackgroundResource(R.drawable.background_item_round_shadow);
                }
            }
            if (bannerIndex > 0) {
                if (bookingStyle == 0 || bookingStyle == 1 || bookingStyle == 2 || bookingStyle == 3) {
                    if (AppConfig.styleMode == 0 || AppConfig.styleMode == 1 || AppConfig.styleMode == 2 || AppConfig.styleMode == 3) {
                        bookingNoticeView.setVisibility(View.VISIBLE);
                        bookingHintView.setVisibility(View.INVISIBLE);
                    }
                    if (AppConfig.styleMode == 1) {
                        bookingNoticeView.setTextColor(Color.parseColor(AppConfig.mainColor));
                    } else if (AppConfig.styleMode == 2) {
                        bookingNoticeView.setTextColor(Color.parseColor(AppConfig.subColor));
                    } else if (AppConfig.styleMode == 3) {
                        bookingNoticeView.setTextColor(Color.parseColor(AppConfig.accentColor));
                    }
                }
                if (bookingStyle == 0) {
                    bookingNoticeView.setVisibility(View.INVISIBLE);
                }
            } else {
                if (bookingStyle == 1) {
                    bookingNoticeView.setVisibility(View.INVISIBLE);
                    bookingHintView.setVisibility(View.VISIBLE);
                    bookingHintView.setTextColor(Color.parseColor(AppConfig.mainColor));
                } else if (bookingStyle == 0 || bookingStyle == 2 || bookingStyle == 3) {
                    bookingNoticeView.setVisibility(View.INVISIBLE);
                    bookingHintView.setVisibility(View.INVISIBLE);
                }
            }
            int colorNoticeLeft;
            int colorNoticeRight;
            int colorHintLeft;
            int colorHintRight;
            int colorRadius;
            int coachCornerRadius;
            int coachBorder;
            if (bookingFrameStyle == 1) {
                colorRadius = 10;
            } else if (bookingFrameStyle == 2) {
                colorRadius = 24;
            } else if (bookingFrameStyle == 3) {
                colorRadius = 200;
            } else {
                colorRadius = 0;
            }
            if (bookingCoachStyle == 1) {
                coachCornerRadius = 10;
            } else if (bookingCoachStyle == 2) {
                coachCornerRadius = 24;
            } else if (bookingCoachStyle == 3) {
                coachCornerRadius = 200;
            } else {
                coachCornerRadius = 0;
            }
            if (isCustomColorUse) {
                if (bookingStyle == 1) {
                    colorNoticeLeft = ColorUtils.blendARGB(Color.parseColor(AppConfig.mainColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x33), 0.5f);
                    colorNoticeRight = colorNoticeLeft;
                    colorHintLeft = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.mainColor), 0x7F);
                    colorHintRight = getContext().getResources().getColor(R.color.color_FF000000);
                    coachBorder = 7;
                } else if (bookingStyle == 2) {
                    colorNoticeLeft = ColorUtils.blendARGB(Color.parseColor(AppConfig.mainColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x33), 0.5f);
                    colorNoticeRight = colorNoticeLeft;
                    colorHintLeft = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.mainColor), 0x66);
                    colorHintRight = getContext().getResources().getColor(R.color.color_FFFFFFFF);
                    coachBorder = 7;
                } else if (bookingStyle == 3) {
                    colorNoticeLeft = ColorUtils.blendARGB(Color.parseColor(AppConfig.mainColor), ColorUtils.setAlphaComponent(getContext().getResources().getColor(R.color.color_FF000000), 0x33), 0.5f);
                    colorNoticeRight = colorNoticeLeft;
                    colorHintLeft = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.mainColor), 0x66);
                    colorHintRight = getContext().getResources().getColor(R.color.color_FF000000);
                    coachBorder = 7;
                } else {
                    colorNoticeLeft = getContext().getResources().getColor(R.color.color_layout_background);
                    colorNoticeRight = colorNoticeLeft;
                    colorHintLeft = colorHintRight = getContext().getResources().getColor(R.color.color_layout_background);
                    coachBorder = 0;
                }
            } else {
                colorNoticeLeft = getContext().getResources().getColor(R.color.color_layout_background);
                colorNoticeRight = colorNoticeLeft;
                colorHintLeft = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.mainColor), 0x80);
                colorHintRight = ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.mainColor), 0x80);
                coachBorder = 7;
            }
            bookingAdapter.configure(bookingStyle, colorRadius, colorNoticeLeft, colorNoticeRight, 0, coachCornerRadius, colorHintLeft, colorHintRight, coachBorder, bookingBoxShadow, isCustomColorUse);
            bookingList.setAdapter(bookingAdapter);
        }
    }

    private void applyCustomButtons() {
        int btnStyle, shadowStyle;
        Gson gson = new Gson();
        ThemeInfoResponse themeInfoResponse = gson.fromJson(CacheStore.getString(getContext(), "THEME_DATA"), new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (themeInfoResponse != null) {
            btnStyle = themeInfoResponse.getCustomBtnTheme().getCustomBtnStyle();
            customBtnCtrlStyle = themeInfoResponse.getCustomBtnTheme().getCustomBtnCtrlStyle();
            shadowStyle = themeInfoResponse.getCustomBtnTheme().getCustomBtnShadowStyle();
            customButtons = new ArrayList<>();
            for (int i = 0; i < themeInfoResponse.getCustomBtnTheme().getcustomBtns().size(); i++) {
                ThemeInfoResponse.customBtnBean.btnBean btn = new ThemeInfoResponse.customBtnBean.btnBean();
                btn.setBtnId(themeInfoResponse.getCustomBtnTheme().getcustomBtns().get(i).getBtnId());
                btn.setbBtnColor(themeInfoResponse.getCustomBtnTheme().getcustomBtns().get(i).getBtnColor());
                btn.setBackgroundColor(themeInfoResponse.getCustomBtnTheme().getcustomBtns().get(i).getBackgroundColor());
                btn.setBtnFunc(themeInfoResponse.getCustomBtnTheme().getcustomBtns().get(i).getBtnFunc());
                btn.setBtnName(themeInfoResponse.getCustomBtnTheme().getcustomBtns().get(i).getBtnName());
                btn.setBtnInfo(themeInfoResponse.getCustomBtnTheme().getcustomBtns().get(i).getBtnInfo());
                btn.setBtnFrameColor(themeInfoResponse.getCustomBtnTheme().getcustomBtns().get(i).getBtnFrameColor());
                customButtons.add(btn);
            }
            if (customButtons.size() == 7) {
                FlexboxLayoutManager manager = new FlexboxLayoutManager(brandRecycler.getContext());
                manager.Z(0);
                manager.b0(2);
                manager.Y(2);
                brandRecycler.setLayoutManager(manager);
            } else if (customButtons.size() == 6) {
                GridLayoutManager manager = new GridLayoutManager(context, 3);
                brandRecycler.setLayoutManager(manager);
            } else if (customButtons.size() == 5) {
                ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(
                        ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(145, 10, 145, 10);
                brandRecycler.setLayoutParams(params);
                FlexboxLayoutManager manager = new FlexboxLayoutManager(brandRecycler.getContext());
                manager.Z(0);
                manager.b0(2);
                manager.Y(2);
                brandRecycler.setLayoutManager(manager);
            } else if (customButtons.size() > 0 && customButtons.size() <= 4) {
                GridLayoutManager manager = new GridLayoutManager(context, customButtons.size());
                brandRecycler.setLayoutManager(manager);
            } else if (customButtons.size() == 0) {
                GridLayoutManager manager = new GridLayoutManager(context, 1);
                brandRecycler.setLayoutManager(manager);
            } else {
                GridLayoutManager manager = new GridLayoutManager(context, 4);
                brandRecycler.setLayoutManager(manager);
            }
            customButtonAdapter.setStyle(btnStyle, customBtnCtrlStyle, shadowStyle);
            customButtonAdapter.setItems(customButtons);
            if (customBtnCtrlStyle == 0) {
                // Eight buttons per page
                pageCount = (customButtons.size() - 1) / 8 + 1;
                pageViews = new ArrayList<>();
                if (pageCount > 1) {
                    brandRecycler.setVisibility(View.GONE);
                    for (int i = 0; i < pageCount; i++) {
                        GridView gridView = (GridView) View.inflate(getActivity(), R.layout.custom_button_gridview, null);
                        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Logger.log("FragmentCourseHome", "position : " + position);
                            }
                        });
                        List<ThemeInfoResponse.customBtnBean.btnBean> btnlabel = new ArrayList<>();
                        for (int k = 0; k < customButtons.size(); k++) {
                            if (k < 8 * (i + 1) && k >= 8 * i) {
                                btnlabel.add(customButtons.get(k));
                            }
                        }
                        CustomButtonPageAdapter adapter = new CustomButtonPageAdapter(context, getFragmentManager(), btnlabel);
                        gridView.setAdapter(adapter);
                        adapter.setStyle(btnStyle, customBtnCtrlStyle, shadowStyle);
                        pageViews.add(gridView);
                    }
                    CustomButtonPagerAdapter pagerAdapter = new CustomButtonPagerAdapter(pageViews);
                    customButtonPager.setAdapter(pagerAdapter);
                    classAdapter = new BannerAdapter(0);
                    classRecycler.setAdapter(classAdapter);
                    classAdapter.setStep(AppConfig.styleMode, currentPage);
                    classAdapter.setItemCount(pageCount);
                    customButtonPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                        }

                        @Override
                        public void onPageSelected(int position) {
                            classAdapter.setSelectedIndex(position);
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {
                        }
                    });

                } else {
                    classRecycler.setVisibility(View.GONE);
                    customButtonPager.setVisibility(View.GONE);
                    brandRecycler.setVisibility(View.VISIBLE);
                    customButtonAdapter.notifyDataSetChanged();
                }
            } else {
                classRecycler.setVisibility(View.GONE);
                customButtonPager.setVisibility(View.GONE);
                brandRecycler.setVisibility(View.VISIBLE);
                customButtonAdapter.notifyDataSetChanged();
            }
        }
    }
}
