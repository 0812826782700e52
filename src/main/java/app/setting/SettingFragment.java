/*
 * Builds the settings screen. It has a close button tinted with the theme color, a label that
 * joins a fixed prefix with text read from a raw resource, and entries that open a privacy dialog,
 * an open-source list, or the team link through an ACTION_VIEW intent. One shared click listener
 * dispatches on the clicked view's ID and records an analytics event before opening each of the
 * last three targets.
 */
package app.setting;

import app.helper.ViewStyler;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;

import privacy.PrivacyDialog;
import opensource.OpenSourceFragment;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import config.AppConfig;

import keyboard.KeyboardHideFragment;

import java.io.InputStream;

/**
 * 設定Fragment
 */
public class SettingFragment extends KeyboardHideFragment {
    /**
     * 取得版本名稱
     */
    public static String readVersionName(Context context) {
        String versionCode = null;
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.version);

            // The buffer is sized by available(). One read normally fills it and the next returns
            // -1, which ends the loop, and versionCode keeps the text from the last read that
            // returned data.
            byte[] buffer = new byte[inputStream.available()];
            while (inputStream.read(buffer) != -1) {
                versionCode = new String(buffer);
            }
        } catch (Exception e) {
        }
        // Trimming strips surrounding whitespace from the resource text before it reaches the
        // label.
        return versionCode.trim();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);

        ImageView backToCourseListButton = view.findViewById(R.id.img_cancel);
        backToCourseListButton.setOnClickListener(clickListener);
        //單色按鈕
        ViewStyler.setTint(backToCourseListButton, Color.parseColor(AppConfig.themeColor));

        TextView version = view.findViewById(R.id.setting_system_version_memo);
        // The fixed prefix is joined directly to the resource text; for example, a resource
        // holding 15 shows 3.4.2.15.
        version.setText("3.4.2." + readVersionName(getContext()));

        TextView privacy = view.findViewById(R.id.setting_privacy);
        privacy.setOnClickListener(clickListener);

        TextView opensource = view.findViewById(R.id.setting_opensourcce);
        opensource.setOnClickListener(clickListener);

        TextView system_team = view.findViewById(R.id.setting_system_team);
        system_team.setOnClickListener(clickListener);
        TextView system_team_name = view.findViewById(R.id.setting_system_team_name);
        system_team_name.setOnClickListener(clickListener);

        return view;
    }

    /**
     * A single listener serves every clickable view on this screen.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        // Both dialogs are created once along with the listener, so repeated taps show the same
        // instances.
        final PrivacyDialog privacyFragment = new PrivacyDialog();
        final OpenSourceFragment openSourceFragment = new OpenSourceFragment();

        @Override
        public void onClick(View view) {
            switch (view.getId()) {

                // 返回
                case R.id.img_cancel:
                    getActivity().onBackPressed();
                    break;
                // 隱私宣告
                case R.id.setting_privacy:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Settings_PrivacyPolicyList);
                    privacyFragment.show(getChildFragmentManager(), "FragmentSetting");

                    break;
                // 開源碼列表
                case R.id.setting_opensourcce:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Settings_OpenSourceList);
                    openSourceFragment.show(getChildFragmentManager(), "FragmentSetting");
                    break;
                // The team label and the team name fall through to the same action, which tracks
                // one event and opens AppConfig.teamUrl.
                case R.id.setting_system_team_name:
                case R.id.setting_system_team:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.Settings_ProductionTeam);
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppConfig.teamUrl));
                    startActivity(intent);
                    break;
                default:
                    break;
            }
        }
    };
}
