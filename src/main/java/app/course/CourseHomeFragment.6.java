package app.course;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.course.InfoPromoteResponse$DataBean;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;
import androidx.core.content.res.ResourcesCompat;
import config.AppConfig;
import ui.custombtn.CustomButtonAdapter;
import dialog.CheckIODialogFragment;
import event.EventBus;
import app.helper.CacheStore;
import app.helper.Logger;
import app.helper.PrefsUtils;
import keyboard.KeyboardHideFragment;
import app.promote.RecyclerPromoteInfoAdapter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Timer;

/**
 * 智能允课 首页
 */
public class CourseHomeFragment extends KeyboardHideFragment {

    public static String ACTION_ENTRY_COURSE_INFO = "newpos.starwars.actEntryCourseInfo";
    public static String beaconUuid = "0549E9F7-6548-4185-A3FA-C3CAC0399265";
    public static String beaconMajor = "8069";
    public static boolean beaconReady, beaconDetected, beaconInRange;

    private Context context;
    ImageView headerImage;
    LinearLayout headerLayout;
    TextView headerTitle;
    LinearLayout contentLayout;
    FrameLayout bannerFrame;
    private int displayMode, entryBadgeCount;
    private boolean isLoading = false;
    private ImageView imgNewsRecv, backgroundImage, imgSearch;
    private TextView emptyPromoteText;
    private Timer populationTimer;

    private TextView durationText, labelA, labelD, couponCountView, giftBoxText, brandText, homeSubtitleView;
    private LinearLayout cardLayout, itemEntry, itemIntroBrand, actionBar,
            itemEntryInfo, itemCheckAll, footerBar, loggedInPanel,
            functionBar;
    private RecyclerView promoteList;// 推荐列表
    private CustomButtonAdapter customButtonAdapter;
    private RecyclerPromoteInfoAdapter promoteAdapter;// 推荐
    private ArrayList<Object> adapterData;
    private int pageIndexFour = 0;
    private ArrayList<String>
            listStoreIds = new ArrayList<String>(),
            listStoreNames = new ArrayList<String>(),
            itemKeysPrimary = new ArrayList<String>(),
            headerNames = new ArrayList<String>(),
            itemKeysTertiary = new ArrayList<String>(),
            activeCounts = new ArrayList<String>();
    private ArrayList<Integer> listRedThresholds = new ArrayList<>();
    private ArrayList<String> listVersions = new ArrayList<>();
    private BeaconConnection beaconConnection = new BeaconConnection();

    /*****************************************************************************************/

    public void stopPopulationTimer() {
        if (populationTimer != null) {
            Logger.log("FragmentCourseHome", "~ stopTimer_getCurrentPopulation ～ ");
            isLoading = false;
            populationTimer.cancel();
            populationTimer = null;
        }
    }

    /**
     * 依设定,作展示或隐藏调整
     */
    private void refreshFunctionButtons() {
        if (AppConfig.themeType == 1) {
            hideStatusLayouts();
        } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
            hideTextViews();
        }
        if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.0);
        // 2. 登录后
        if (PrefsUtils.getPreference(MainActivity.appContext, "sessionId", "string") != null) {
            loggedInPanel.setVisibility(View.VISIBLE);
            if (AppConfig.themeType == 1) {
                imgSearch.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_search0));
                backgroundImage.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice0));
                imgNewsRecv.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice1));
            }
            if (AppConfig.showExtraEntry) {
                if (displayMode == 0) {
                    if (AppConfig.themeType == 1 || AppConfig.themeType == 2 || AppConfig.themeType == 3)
                        functionBar.setVisibility(View.VISIBLE);
                    if (AppConfig.themeType == 1) {
                        footerBar.setVisibility(View.VISIBLE);
                        itemIntroBrand.setVisibility(View.VISIBLE);
                        itemEntry.setVisibility(View.VISIBLE);
                    } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                        labelA.setVisibility(View.VISIBLE);
                        homeSubtitleView.setVisibility(View.VISIBLE);
                        durationText.setVisibility(View.VISIBLE);
                    }
                } else if (displayMode == 1) {
                    if (AppConfig.themeType == 1) {
                        itemIntroBrand.setVisibility(View.VISIBLE);
                        itemEntryInfo.setVisibility(View.VISIBLE);
                        itemEntry.setVisibility(View.VISIBLE);
                    } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                        homeSubtitleView.setVisibility(View.VISIBLE);
                        labelD.setVisibility(View.VISIBLE);
                        durationText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (AppConfig.extendedModes) {
                        if (displayMode == 4) {
                            if (AppConfig.themeType == 1) {
                                itemCheckAll.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                giftBoxText.setVisibility(View.VISIBLE);
                                labelD.setVisibility(View.VISIBLE);
                                durationText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 5) {
                            if (AppConfig.themeType == 1) {
                                itemCheckAll.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                giftBoxText.setVisibility(View.VISIBLE);
                                homeSubtitleView.setVisibility(View.VISIBLE);
                                durationText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 6) {
                            if (AppConfig.themeType == 1) {
                                actionBar.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                                actionBar.setVisibility(View.VISIBLE);
                                labelD.setVisibility(View.VISIBLE);
                                durationText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 3 || displayMode == 7) {
                            if (AppConfig.themeType == 1) {
                                actionBar.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                                actionBar.setVisibility(View.VISIBLE);
                                homeSubtitleView.setVisibility(View.VISIBLE);
                                durationText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (AppConfig.themeType == 1) {
                                footerBar.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                labelA.setVisibility(View.VISIBLE);
                                homeSubtitleView.setVisibility(View.VISIBLE);
                                durationText.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (displayMode == 2 || displayMode == 6) {
                            if (AppConfig.themeType == 1) {
                                actionBar.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                                actionBar.setVisibility(View.VISIBLE);
                                labelD.setVisibility(View.VISIBLE);
                                durationText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 3) {
                            if (AppConfig.themeType == 1) {
                                actionBar.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                                actionBar.setVisibility(View.VISIBLE);
                                homeSubtitleView.setVisibility(View.VISIBLE);
                                durationText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (AppConfig.themeType == 1) {
                                footerBar.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                itemEntry.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                labelA.setVisibility(View.VISIBLE);
                                homeSubtitleView.setVisibility(View.VISIBLE);
                                durationText.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }
            } else {
                if (displayMode == 0) {
                    if (AppConfig.themeType == 1 || AppConfig.themeType == 2 || AppConfig.themeType == 3)
                        functionBar.setVisibility(View.GONE);
                } else if (displayMode == 1) {
                    if (AppConfig.themeType == 1) {
                        itemIntroBrand.setVisibility(View.VISIBLE);
                        itemEntryInfo.setVisibility(View.VISIBLE);
                        cardLayout.setVisibility(View.VISIBLE);
                    } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                        homeSubtitleView.setVisibility(View.VISIBLE);
                        labelD.setVisibility(View.VISIBLE);
                        brandText.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (AppConfig.extendedModes) {
                        if (displayMode == 4) {
                            if (AppConfig.themeType == 1) {
                                itemCheckAll.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                cardLayout.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                giftBoxText.setVisibility(View.VISIBLE);
                                labelD.setVisibility(View.VISIBLE);
                                brandText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 5) {
                            if (AppConfig.themeType == 1) {
                                itemCheckAll.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                cardLayout.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                giftBoxText.setVisibility(View.VISIBLE);
                                homeSubtitleView.setVisibility(View.VISIBLE);
                                brandText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 6) {
                            if (AppConfig.themeType == 1) {
                                actionBar.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                cardLayout.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                                actionBar.setVisibility(View.VISIBLE);
                                labelD.setVisibility(View.VISIBLE);
                                brandText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 3 || displayMode == 7) {
                            if (AppConfig.themeType == 1) {
                                actionBar.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                cardLayout.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                                actionBar.setVisibility(View.VISIBLE);
                                homeSubtitleView.setVisibility(View.VISIBLE);
                                brandText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (AppConfig.themeType == 1 || AppConfig.themeType == 2 || AppConfig.themeType == 3)
                                functionBar.setVisibility(View.GONE);
                        }
                    } else {
                        if (displayMode == 2 || displayMode == 6) {
                            if (AppConfig.themeType == 1) {
                                actionBar.setVisibility(View.VISIBLE);
                                itemEntryInfo.setVisibility(View.VISIBLE);
                                cardLayout.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                                actionBar.setVisibility(View.VISIBLE);
                                labelD.setVisibility(View.VISIBLE);
                                brandText.setVisibility(View.VISIBLE);
                            }
                        } else if (displayMode == 3) {
                            if (AppConfig.themeType == 1) {
                                actionBar.setVisibility(View.VISIBLE);
                                itemIntroBrand.setVisibility(View.VISIBLE);
                                cardLayout.setVisibility(View.VISIBLE);
                            } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                                if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                                actionBar.setVisibility(View.VISIBLE);
                                homeSubtitleView.setVisibility(View.VISIBLE);
                                brandText.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (AppConfig.themeType == 1 || AppConfig.themeType == 2 || AppConfig.themeType == 3)
                                functionBar.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // 未持有session
            loggedInPanel.setVisibility(View.GONE);
            if (AppConfig.themeType == 1) {
                imgSearch.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_search1));
                backgroundImage.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice2));
                imgNewsRecv.setImageDrawable(context.getResources().getDrawable(R.drawable.t1_func_notice3));
            }
            if (displayMode == 0) {
                if (AppConfig.themeType == 1 || AppConfig.themeType == 2 || AppConfig.themeType == 3)
                    functionBar.setVisibility(View.GONE);
            } else if (displayMode == 1) {
                if (AppConfig.themeType == 1) {
                    itemIntroBrand.setVisibility(View.VISIBLE);
                    itemEntryInfo.setVisibility(View.VISIBLE);
                    cardLayout.setVisibility(View.VISIBLE);
                } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                    homeSubtitleView.setVisibility(View.VISIBLE);
                    labelD.setVisibility(View.VISIBLE);
                    brandText.setVisibility(View.VISIBLE);
                }
            } else {
                if (AppConfig.extendedModes) {
                    if (displayMode == 4) {
                        if (AppConfig.themeType == 1) {
                            itemCheckAll.setVisibility(View.VISIBLE);
                            itemEntryInfo.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                            giftBoxText.setVisibility(View.VISIBLE);
                            labelD.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                        }
                    } else if (displayMode == 5) {
                        if (AppConfig.themeType == 1) {
                            itemCheckAll.setVisibility(View.VISIBLE);
                            itemIntroBrand.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                            giftBoxText.setVisibility(View.VISIBLE);
                            homeSubtitleView.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                        }
                    } else if (displayMode == 6) {
                        if (AppConfig.themeType == 1) {
                            actionBar.setVisibility(View.VISIBLE);
                            itemEntryInfo.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                            if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                            actionBar.setVisibility(View.VISIBLE);
                            labelD.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                        }
                    } else if (displayMode == 3 || displayMode == 7) {
                        if (AppConfig.themeType == 1) {
                            actionBar.setVisibility(View.VISIBLE);
                            itemIntroBrand.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                            if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                            actionBar.setVisibility(View.VISIBLE);
                            homeSubtitleView.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (AppConfig.themeType == 1 || AppConfig.themeType == 2 || AppConfig.themeType == 3)
                            functionBar.setVisibility(View.GONE);
                    }
                } else {
                    if (displayMode == 2 || displayMode == 6) {
                        if (AppConfig.themeType == 1) {
                            actionBar.setVisibility(View.VISIBLE);
                            itemEntryInfo.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                            if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                            actionBar.setVisibility(View.VISIBLE);
                            labelD.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                        }
                    } else if (displayMode == 3) {
                        if (AppConfig.themeType == 1) {
                            actionBar.setVisibility(View.VISIBLE);
                            itemIntroBrand.setVisibility(View.VISIBLE);
                            cardLayout.setVisibility(View.VISIBLE);
                        } else if (AppConfig.themeType == 2 || AppConfig.themeType == 3) {
                            if (AppConfig.themeType == 3) functionBar.setWeightSum((float) 3.1);
                            actionBar.setVisibility(View.VISIBLE);
                            homeSubtitleView.setVisibility(View.VISIBLE);
                            brandText.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (AppConfig.themeType == 1 || AppConfig.themeType == 2 || AppConfig.themeType == 3)
                            functionBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void applyThemeInfo() {
        Gson gson = new Gson();
        String json = CacheStore.read(t(), "THEME_DATA");
        ThemeInfoResponse response = gson.fromJson(json, new TypeToken<ThemeInfoResponse>() {
        }.getType());
        if (response != null) {
            String logoUrl = response.getLogo().getLogoUrl();
            String logoName = response.getLogo().getLogoName();
            String logoColor = response.getLogo().getLogoColor();

            if ("".equals(logoUrl)) headerImage.setVisibility(View.GONE);
            else {
                try {
                    loadBitmapFromUrl(new URL(Uri.parse(logoUrl).toString()));
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }
            }

            if ("".equals(logoName)) headerLayout.setVisibility(View.GONE);
            else {
                Typeface typeface = null;
                if (entryBadgeCount == 1)
                    typeface = ResourcesCompat.getFont(t(), R.font.staatliches_regular);
                else if (entryBadgeCount == 2)
                    typeface = ResourcesCompat.getFont(t(), R.font.notoseriftc_regular);
                else if (entryBadgeCount == 3) {
                    typeface = null;
                    contentLayout.setBackgroundColor(Color.parseColor(response.getBaseBackgroundColor2()));
                } else
                    typeface = ResourcesCompat.getFont(t(), R.font.notoseriftc_bold);
                if (entryBadgeCount == 3) headerTitle.setTypeface(null, Typeface.BOLD);
                else headerTitle.setTypeface(typeface);
                headerTitle.setText(logoName);
                headerTitle.setTextColor(Color.parseColor(logoColor));
            }
        }
    }

    // 推荐项目列表
    private void showPromoteList(ArrayList<InfoPromoteResponse$DataBean> promotes) {
        clearPromoLists();
        if (promotes != null) {
            if (promotes.size() == 0) {
                emptyPromoteText.setVisibility(View.GONE);
                promoteList.setVisibility(View.GONE);
            } else {
                for (int i = 0; i < promotes.size(); i++) {
                    String coverId = promotes.get(i).getTargetId();
                    String courseName = promotes.get(i).getTargetName();
                    String planInfo = promotes.get(i).getTargetDesc();
                    String coverPath = promotes.get(i).getTargetImageUrl();
                    String countActive = promotes.get(i).getActiveCount();
                    String coverCategory = promotes.get(i).getPromoteType();
                    int redThreshold = promotes.get(i).getOrderNum();
                    String isAvailability = promotes.get(i).getPlanAvailable();
                    // 课程/老师需有生效数目,票券需可用
                    if (coverCategory.equals("course") || coverCategory.equals("teacher")) {
                        if (Integer.valueOf(countActive) <= 0) continue;
                    } else if (coverCategory.equals("passcard") || coverCategory.equals("ticket")) {
                        if (!Boolean.valueOf(isAvailability)) continue;
                    }
                    listStoreIds.add(coverId);
                    listStoreNames.add(courseName);
                    itemKeysPrimary.add(String.valueOf(planInfo));
                    headerNames.add(String.valueOf(coverPath));
                    activeCounts.add(String.valueOf(countActive));
                    itemKeysTertiary.add(coverCategory);
                    listRedThresholds.add(redThreshold);
                    listVersions.add(isAvailability);
                }
                GridLayoutManager gridLayout = new GridLayoutManager(t(), 3, RecyclerView.HORIZONTAL, false);
                promoteList.setLayoutManager(gridLayout);
                promoteAdapter = new RecyclerPromoteInfoAdapter(context, s(), adapterData) {
                };
                promoteAdapter.setData(listStoreIds, listStoreNames, itemKeysPrimary, headerNames, itemKeysTertiary, activeCounts, listRedThresholds, listVersions);
                promoteList.setAdapter(promoteAdapter);
                customButtonAdapter.notifyDataSetChanged();
            }
        } else {
            emptyPromoteText.setVisibility(View.GONE);
            promoteList.setVisibility(View.GONE);
        }
    }

    private void showCourseHome() {
        if (PrefsUtils.getPreference(t(), "sessionId", "string") != null) {
            new CheckIODialogFragment().O1(s(), "FragmentCourseHome");
        }
    }

    /**
     * 停止扫描 Beacon
     */
    public void stopBeaconScan() {
        if (beaconReady) {
            m().unbindService(beaconConnection);
            beaconReady = false;
            beaconDetected = false;
            beaconInRange = false;
            clearBeaconData(); Logger.log("FragmentCourseHome", "[iBC] \u505c \u6b62 \u6383 \u63cf Beacon");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScanReceiver();
        stopPopulationTimer();
        EventBus.getInstance().deleteObserver(dataObserver);
    }
}
