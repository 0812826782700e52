package app.course;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.MainActivity;
import config.AppConfig;
import app.helper.Logger;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import keyboard.KeyboardHideFragment;
import java.util.ArrayList;

/**
 * 課程首頁 Fragment
 */
public class CourseHomeFragment extends KeyboardHideFragment {

	private View rootView;
	public static String beaconMajor = "8069";
	private int pageIndexFour = 0;


	private LinearLayout entryLayout;
	private LinearLayout entryInfoLayout;
	private TextView altCountNowView;   // 模式1/2/3 的目前入場人數
	private TextView altCountTotalView; // 模式1/2/3 的最大容納人數
	private LinearLayout entryNumLayout;
	private TextView entryTitle;
	private TextView countNowView;
	private TextView countTotalView;
	private LinearLayout couponLayout;
	private TextView entryInfoView;
	private TextView couponCountView;
	private TextView entryCountDetailView;
	private LinearLayout layoutList;

	private ArrayList<String> storeIds = new ArrayList<String>();
	private ArrayList<String> storeNames = new ArrayList<String>();
	private ArrayList<String> capacityEnabledFlags = new ArrayList<String>();
	private ArrayList<String> currentCounts = new ArrayList<String>();
	private ArrayList<String> storeCapacities = new ArrayList<String>();
	private ArrayList<String> dangerThresholds = new ArrayList<String>();
	private ArrayList<String> orangeThresholds = new ArrayList<String>();
	private LinearLayout.LayoutParams defaultParams;
	private LinearLayout.LayoutParams cardParams;
	private LinearLayout.LayoutParams cardSpacingParams;


	private int displayMode = 0; // 人口卡片版型 0~7，0 為隱藏

	/**
	 * 展開人口數相關 view
	 */
	private void updatePopulationView() {
		displayMode = 0;

		// 主題色
        int themeColor = Color.parseColor(AppConfig.themeColor);
        // 模式1/2/3 不使用人口卡片的 view
        if (AppConfig.appMode == 1 || AppConfig.appMode == 2 || AppConfig.appMode == 3) {
            // 無需
        } else {
            entryLayout = (LinearLayout) rootView.findViewById(R.id.llPopulation);
            entryInfoLayout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Type1);
            entryNumLayout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Type2);
            entryTitle = (TextView) rootView.findViewById(R.id.txtStoreName);
            countNowView = (TextView) rootView.findViewById(R.id.txtCountNow);
            countTotalView = (TextView) rootView.findViewById(R.id.txtCountTotal);
            layoutList = (LinearLayout) rootView.findViewById(R.id.llPopulation_Type3);
            couponLayout = (LinearLayout) rootView.findViewById(R.id.llPopulation_Entryinfo);
            entryInfoView = (TextView) rootView.findViewById(R.id.txtEntryInfo);
            couponCountView = (TextView) rootView.findViewById(R.id.txtEntryInfo_inBtn);
            entryCountDetailView = (TextView) rootView.findViewById(R.id.txtEntryInfo_CountDetail);
        }

		int courseCapacityEnabledSize = capacityEnabledFlags.size();
		Boolean enterInfoUseStatus = Boolean.valueOf(PrefsUtils.getPreference(t(), "storeNotice_isAdmissionNoticeEnabled", "boolean"));
		// 取出關注店家ID與最後進場店家ID
		String entryID = PrefsUtils.getPreference(t(), "store_focusID", "string");
		String latestEntryID = PrefsUtils.getPreference(t(), "store_LatestEntryID", "string");
		Logger.log("FragmentCourseHome", "關注店家     : " + entryID);
		Logger.log("FragmentCourseHome", "最後進場店家  : " + latestEntryID);

			String courseType_1 = ""; //店家名稱
			int defaultCourseEntryNow = 0; //目前入場人數
			int defaultCourseEntryTotal = 0; //最大容納人數
			int course_1OrangeColor = 0; //達到此人數顯示橘字，-1 為不使用
			int course_1RedColor = 0; //達到此人數顯示紅字，-1 為不使用

			// #region ===== 判斷並設定版型 displayMode =====
			if (courseCapacityEnabledSize == 0 && enterInfoUseStatus == false) {
				// 沒有類型且未開啟入場通知 -> 卡片隱藏
				displayMode = 0;
			} else if (courseCapacityEnabledSize == 0 && enterInfoUseStatus == true) {
				// 沒有類型但有開啟入場通知
				displayMode = 1;
			} else if (courseCapacityEnabledSize > 0 && enterInfoUseStatus == true && AppConfig.skipStoreSelection == false) {
				// 使用第一筆店家資料
				courseType_1 = storeNames.get(0);
				defaultCourseEntryNow = Integer.valueOf(currentCounts.get(0));
				defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(0));
				course_1OrangeColor = Integer.valueOf(orangeThresholds.get(0));
				course_1RedColor = Integer.valueOf(dangerThresholds.get(0));
				displayMode = 2;
			} else if (courseCapacityEnabledSize > 0 && enterInfoUseStatus == false && AppConfig.skipStoreSelection == false) {
				// 使用第一筆店家資料
				courseType_1 = storeNames.get(0);
				defaultCourseEntryNow = Integer.valueOf(currentCounts.get(0));
				defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(0));
				course_1OrangeColor = Integer.valueOf(orangeThresholds.get(0));
				course_1RedColor = Integer.valueOf(dangerThresholds.get(0));
				displayMode = 3;
			} else if (AppConfig.skipStoreSelection == true) {
				// ===== 有開啟入場通知 =====
				if (enterInfoUseStatus == true) {
					

					if (courseCapacityEnabledSize == 1) {
						//只有一個類型 -> 使用第一筆店家資料
						courseType_1 = storeNames.get(0);
						defaultCourseEntryNow = Integer.valueOf(currentCounts.get(0));
						defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(0));
						course_1OrangeColor = Integer.valueOf(orangeThresholds.get(0));
						course_1RedColor = Integer.valueOf(dangerThresholds.get(0));
						displayMode = 6;
					} else if (entryID != null && !entryID.equals("")) {
						// 有關注的店家
						// 如果關注的店家有在開啟的店家中，就帶入到首頁
						for (int i = 0; i < storeIds.size(); i++) {
							if (entryID.equals(storeIds.get(i)) == true) {
								// 目前入場人數
								defaultCourseEntryNow = Integer.valueOf(currentCounts.get(i));
								// 最大容納人數
								defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(i));
								course_1OrangeColor = Integer.valueOf(orangeThresholds.get(i));
								course_1RedColor = Integer.valueOf(dangerThresholds.get(i));
								// 店家名稱
								courseType_1 = storeNames.get(i);
								Logger.log("FragmentCourseHome", "  -> 找到關注店家 : " + courseType_1);
								displayMode = 6;
								break;

							}
						}

						if (displayMode == 0) {
							// 關注的店家不在開啟的店家中 -> 找最後進場店家
							if (latestEntryID != null && !latestEntryID.equals("")) {
								// 找最後進場店家在第幾個
								for (int j = 0; j < storeIds.size(); j++) {
									if (latestEntryID.equals(storeIds.get(j)) == true) {
										// 目前入場人數
										defaultCourseEntryNow = Integer.valueOf(currentCounts.get(j));
										// 最大容納人數
										defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(j));
										course_1OrangeColor = Integer.valueOf(orangeThresholds.get(j));
										course_1RedColor = Integer.valueOf(dangerThresholds.get(j));
										// 店家名稱
										courseType_1 = storeNames.get(j);
										Logger.log("FragmentCourseHome", "  -> 找到最後進場店家 : " + courseType_1);
										displayMode = 6;
										break;
									}
								}

								if (displayMode == 0) {
									// 最後進場店家不在開啟的店家中
									displayMode = 4;

								}

							} else {
								// 沒有最後進場店家
								displayMode = 4;

							}
						}
					} else {
						// 沒有關注的店家，找最後進場店家
						if (PrefsUtils.getPreference(MainActivity.appContext, "sessionId", "string") != null) {
							// 有登入
							if (latestEntryID != null && !latestEntryID.equals("")) {
								// 找最後進場店家在第幾個
								for (int i = 0; i < storeIds.size(); i++) {
									if (latestEntryID.equals(storeIds.get(i)) == true) {
										// 目前入場人數
										defaultCourseEntryNow = Integer.valueOf(currentCounts.get(i));
										// 最大容納人數
										defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(i));
										course_1OrangeColor = Integer.valueOf(orangeThresholds.get(i));
										course_1RedColor = Integer.valueOf(dangerThresholds.get(i));
										// 店家名稱
										courseType_1 = storeNames.get(i);
										Logger.log("FragmentCourseHome", "  -> 找到最後進場店家 : " + courseType_1);
										displayMode = 6;
										break;

									}
								}
								if (displayMode == 0) {
									displayMode = 4;

								}
							} else {
								// 沒有最後進場店家
								displayMode = 4;
							}
						} else {
							// 未登入
							displayMode = 4;
						}
					}

				} else {
					
					if (courseCapacityEnabledSize == 1) {
						//只有一個類型 -> 使用第一筆店家資料
						courseType_1 = storeNames.get(0);
						defaultCourseEntryNow = Integer.valueOf(currentCounts.get(0));
						defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(0));
						course_1OrangeColor = Integer.valueOf(orangeThresholds.get(0));
						course_1RedColor = Integer.valueOf(dangerThresholds.get(0));
						displayMode = 7;
					} else if (entryID != null && !entryID.equals("")) {
						// 有關注的店家 
						// 如果關注的店家有在開啟的店家中，就帶入到首頁
						for (int i = 0; i < storeIds.size(); i++) {
							if (entryID.equals(storeIds.get(i)) == true) {
								// 目前入場人數
								defaultCourseEntryNow = Integer.valueOf(currentCounts.get(i));
								// 最大容納人數
								defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(i));
								course_1OrangeColor = Integer.valueOf(orangeThresholds.get(i));
								course_1RedColor = Integer.valueOf(dangerThresholds.get(i));
								// 店家名稱
								courseType_1 = storeNames.get(i);
								Logger.log("FragmentCourseHome", "  -> 找到關注店家 : " + courseType_1);
								displayMode = 7;
								break;

							}
						}

						if (displayMode == 0) {
							// 關注的店家不在開啟的店家中 -> 找最後進場店家
							if (latestEntryID != null && !latestEntryID.equals("")) {
								// 找最後進場店家在第幾個
								for (int j = 0; j < storeIds.size(); j++) {
									if (latestEntryID.equals(storeIds.get(j)) == true) {
										// 目前入場人數
										defaultCourseEntryNow = Integer.valueOf(currentCounts.get(j));
										// 最大容納人數
										defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(j));
										course_1OrangeColor = Integer.valueOf(orangeThresholds.get(j));
										course_1RedColor = Integer.valueOf(dangerThresholds.get(j));
										// 店家名稱
										courseType_1 = storeNames.get(j);
										Logger.log("FragmentCourseHome", "  -> 找到最後進場店家 : " + courseType_1);
										displayMode = 7;
										break;
									}
								}

								if (displayMode == 0) {
									// 最後進場店家不在開啟的店家中
									displayMode = 5;

								}

							} else {
								// 沒有最後進場店家
								displayMode = 5;

							}
						}
					} else {
						// 沒有關注的店家，找最後進場店家
						if (PrefsUtils.getPreference(MainActivity.appContext, "sessionId", "string") != null) {
							// 有登入
							if (latestEntryID != null && !latestEntryID.equals("")) {
								// 找最後進場店家在第幾個
								for (int i = 0; i < storeIds.size(); i++) {
									if (latestEntryID.equals(storeIds.get(i)) == true) {
										// 目前入場人數
										defaultCourseEntryNow = Integer.valueOf(currentCounts.get(i));
										// 最大容納人數
										defaultCourseEntryTotal = Integer.valueOf(storeCapacities.get(i));
										course_1OrangeColor = Integer.valueOf(orangeThresholds.get(i));
										course_1RedColor = Integer.valueOf(dangerThresholds.get(i));
										// 店家名稱
										courseType_1 = storeNames.get(i);
										Logger.log("FragmentCourseHome", "  -> 找到最後進場店家 : " + courseType_1);
										displayMode = 7;
										break;

									}
								}
								if (displayMode == 0) {
									displayMode = 5;

								}
							} else {
								// 沒有最後進場店家
								displayMode = 5;
							}
						} else {
							// 未登入
							displayMode = 5;
						}
					}



				}
			}
		// #endregion

		// #region ===== 根據 displayMode 設定 UI 可見性與版型佈局 =====
		if (displayMode == 0) {
			// ===== 版型: 卡片隱藏 =====
            // 模式1/2/3 不使用人口卡片
            if (AppConfig.appMode == 1 || AppConfig.appMode == 2 || AppConfig.appMode == 3) {
                refreshFunctionButtons();
            } else {
                //隱藏整個區域
                entryLayout.setVisibility(View.GONE);
            }

		} else if (displayMode == 1) {
			// ===== 版型: 只顯示 Type1 區塊 =====
            // 模式1/2/3 不使用人口卡片
            if (AppConfig.appMode == 1 || AppConfig.appMode == 2 || AppConfig.appMode == 3) {
                refreshFunctionButtons();
            } else {
				entryLayout.setVisibility(View.VISIBLE);
				entryInfoLayout.setLayoutParams(cardParams);
				entryInfoLayout.setOnClickListener(navClickListener);
				ViewStyler.setTextColor(couponCountView, themeColor);
				// 恢復預設寬度
				entryNumLayout.setLayoutParams(defaultParams);

				layoutList.setLayoutParams(defaultParams);
				// 隱藏入場資訊
				couponLayout.setVisibility(View.GONE);

			}


		} else if (displayMode == 2) {
			// ===== 版型: 店家人數 + 入場資訊 =====
            // 模式1/2/3 只更新人數文字
            if (AppConfig.appMode == 1 || AppConfig.appMode == 2 || AppConfig.appMode == 3) {
                refreshFunctionButtons();
				altCountNowView.setText(String.valueOf(defaultCourseEntryNow));
				altCountTotalView.setText(String.valueOf(defaultCourseEntryTotal));
				if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
					altCountNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF0000));
				} else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
					altCountNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF9100));
				} else {
					altCountNowView.setTextColor(Color.parseColor(AppConfig.contentTextColor));
				}
            } else {
				entryLayout.setVisibility(View.VISIBLE);
				entryInfoLayout.setLayoutParams(defaultParams);
				entryNumLayout.setLayoutParams(cardSpacingParams);
				entryNumLayout.setOnClickListener(navClickListener);
				// #region ===== 顯示入場數量資訊 =====
				// 店家名稱
				entryTitle.setText(courseType_1);
				// 目前入場人數
				countNowView.setText(String.valueOf(defaultCourseEntryNow));
				// 最大容納人數
				countTotalView.setText(String.valueOf(defaultCourseEntryTotal));

				// 當現在人數達到紅字門檻顯示紅字
				if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
					countNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF0000));
				} else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
					// 當現在人數達到橘字門檻顯示橘字
					countNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF9100));
				} else {
					// 其餘顯示預設文字顏色
					countNowView.setTextColor(t().getResources().getColor(R.color.color_textView_content));

				}
				// #endregion


				layoutList.setLayoutParams(defaultParams);
				couponLayout.setVisibility(View.VISIBLE);
				couponLayout.setOnClickListener(navClickListener);
				ViewStyler.setTextColor(entryInfoView, themeColor);



			}


		} else if (displayMode == 3) {
			// ===== 版型: 人數（固定標題），不顯示入場資訊 =====
            // 模式1/2/3 只更新人數文字
            if (AppConfig.appMode == 1 || AppConfig.appMode == 2 || AppConfig.appMode == 3) {
                refreshFunctionButtons();
				altCountNowView.setText(String.valueOf(defaultCourseEntryNow));
				altCountTotalView.setText(String.valueOf(defaultCourseEntryTotal));
				if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
					altCountNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF0000));
				} else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
					altCountNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF9100));
				} else {
					altCountNowView.setTextColor(Color.parseColor(AppConfig.contentTextColor));
				}
            } else {
				entryLayout.setVisibility(View.VISIBLE);
				entryInfoLayout.setLayoutParams(defaultParams);
				entryNumLayout.setLayoutParams(cardParams);
				entryNumLayout.setOnClickListener(navClickListener);
				// #region ===== 顯示入場數量資訊 =====
				// 固定標題
				entryTitle.setText(R.string.fragment_entry_info_check_population_title);

				// 目前入場人數
				countNowView.setText(String.valueOf(defaultCourseEntryNow));
				// 最大容納人數
				countTotalView.setText(String.valueOf(defaultCourseEntryTotal));

				// 當現在人數達到紅字門檻顯示紅字
				if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
					countNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF0000));
				} else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
					// 當現在人數達到橘字門檻顯示橘字
					countNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF9100));
				} else {
					// 其餘顯示預設文字顏色
					countNowView.setTextColor(t().getResources().getColor(R.color.color_textView_content));

				}
				// #endregion


				layoutList.setLayoutParams(defaultParams);
				couponLayout.setVisibility(View.GONE);

			}

		} else if (displayMode == 4) {
			// ===== 版型: Type3 區塊 + 入場資訊 =====
            // 模式1/2/3 不使用人口卡片
            if (AppConfig.appMode == 1 || AppConfig.appMode == 2 || AppConfig.appMode == 3) {
                refreshFunctionButtons();
            } else {
				entryLayout.setVisibility(View.VISIBLE);
				entryInfoLayout.setLayoutParams(defaultParams);
				entryNumLayout.setLayoutParams(defaultParams);

				layoutList.setLayoutParams(cardSpacingParams);
				layoutList.setOnClickListener(navClickListener);

				ViewStyler.setTextColor(entryCountDetailView, themeColor);
				couponLayout.setVisibility(View.VISIBLE);
				couponLayout.setOnClickListener(navClickListener);
				ViewStyler.setTextColor(entryInfoView, themeColor);

			}

		} else if (displayMode == 5) {
			// ===== 版型: Type3 區塊，不顯示入場資訊 =====
            // 模式1/2/3 不使用人口卡片
            if (AppConfig.appMode == 1 || AppConfig.appMode == 2 || AppConfig.appMode == 3) {
                refreshFunctionButtons();
            } else {
				entryLayout.setVisibility(View.VISIBLE);
				entryInfoLayout.setLayoutParams(defaultParams);
				entryNumLayout.setLayoutParams(defaultParams);

				layoutList.setLayoutParams(cardParams);
				layoutList.setOnClickListener(navClickListener);

				ViewStyler.setTextColor(entryCountDetailView, themeColor);
				couponLayout.setVisibility(View.GONE);

			}

		} else if (displayMode == 6) {
			// ===== 版型: 店家人數 + 入場資訊 =====
            // 模式1/2/3 只更新人數文字
            if (AppConfig.appMode == 1 || AppConfig.appMode == 2 || AppConfig.appMode == 3) {
                refreshFunctionButtons();
				altCountNowView.setText(String.valueOf(defaultCourseEntryNow));
				altCountTotalView.setText(String.valueOf(defaultCourseEntryTotal));
				if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
					altCountNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF0000));
				} else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
					altCountNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF9100));
				} else {
					altCountNowView.setTextColor(Color.parseColor(AppConfig.contentTextColor));
				}
            } else {
				entryLayout.setVisibility(View.VISIBLE);
				entryInfoLayout.setLayoutParams(defaultParams);
				entryNumLayout.setLayoutParams(cardSpacingParams);
				entryNumLayout.setOnClickListener(navClickListener);
				// #region ===== 顯示入場數量資訊 =====
				// 店家名稱
				entryTitle.setText(courseType_1);
				// 目前入場人數
				countNowView.setText(String.valueOf(defaultCourseEntryNow));
				// 最大容納人數
				countTotalView.setText(String.valueOf(defaultCourseEntryTotal));

				// 當現在人數達到紅字門檻顯示紅字
				if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
					countNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF0000));
				} else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
					// 當現在人數達到橘字門檻顯示橘字
					countNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF9100));
				} else {
					// 其餘顯示預設文字顏色
					countNowView.setTextColor(t().getResources().getColor(R.color.color_textView_content));

				}
				// #endregion


				layoutList.setLayoutParams(defaultParams);
				couponLayout.setVisibility(View.VISIBLE);
				couponLayout.setOnClickListener(navClickListener);
				ViewStyler.setTextColor(entryInfoView, themeColor);



			}


		} else if (displayMode == 7) {
			// ===== 版型: 店家人數，不顯示入場資訊 =====
            // 模式1/2/3 只更新人數文字
            if (AppConfig.appMode == 1 || AppConfig.appMode == 2 || AppConfig.appMode == 3) {
                refreshFunctionButtons();
				altCountNowView.setText(String.valueOf(defaultCourseEntryNow));
				altCountTotalView.setText(String.valueOf(defaultCourseEntryTotal));
				if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
					altCountNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF0000));
				} else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
					altCountNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF9100));
				} else {
					altCountNowView.setTextColor(Color.parseColor(AppConfig.contentTextColor));
				}
            } else {
				entryLayout.setVisibility(View.VISIBLE);
				entryInfoLayout.setLayoutParams(defaultParams);
				entryNumLayout.setLayoutParams(cardParams);
				entryNumLayout.setOnClickListener(navClickListener);
				// #region ===== 顯示入場數量資訊 =====
				// 店家名稱
				entryTitle.setText(courseType_1);

				// 目前入場人數
				countNowView.setText(String.valueOf(defaultCourseEntryNow));
				// 最大容納人數
				countTotalView.setText(String.valueOf(defaultCourseEntryTotal));

				// 當現在人數達到紅字門檻顯示紅字
				if (defaultCourseEntryNow >= course_1RedColor && course_1RedColor != -1) {
					countNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF0000));
				} else if (defaultCourseEntryNow >= course_1OrangeColor && course_1OrangeColor != -1) {
					// 當現在人數達到橘字門檻顯示橘字
					countNowView.setTextColor(t().getResources().getColor(R.color.color_FFFF9100));
				} else {
					// 其餘顯示預設文字顏色
					countNowView.setTextColor(t().getResources().getColor(R.color.color_textView_content));

				}
				// #endregion


				layoutList.setLayoutParams(defaultParams);
				couponLayout.setVisibility(View.GONE);


			}

		}
		// #endregion
	}


}
