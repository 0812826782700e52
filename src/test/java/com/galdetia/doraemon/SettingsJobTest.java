/*
 * Checks the settings page opened from the Introduction tab and the shop tab's web page against
 * the stub server. It reads the URL each web view last loaded through Robolectric's WebView
 * shadow, and started intents through the activity shadow. Whether the shop tab appears follows
 * the base settings' hasECModule flag, changed in the stub's seed between two app starts. The last
 * test calls the shop page's WebViewClient directly to see which pages get the member's details
 * and how intent links are handled.
 */
package com.galdetia.doraemon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bookfastpos.yolofit.R;

import org.junit.Test;

import java.util.Arrays;

import app.helper.PrefsUtils;
import app.setting.SettingFragment;
import app.setting.WebDialogFragment;
import config.AppConfig;
import opensource.OpenSourceFragment;
import privacy.PrivacyDialog;

/** Settings (terms, privacy, open-source notices, the team's page) and the shop tab's web page. */
public class SettingsJobTest extends InfoJobTestBase {

    /**
     * Reads the last URL loaded into the dialog's web view from its Robolectric shadow;
     * javascript: URLs passed to loadUrl are recorded there too.
     */
    private static String loadedUrl(WebDialogFragment web) {
        return shadowOf((WebView) web.getView().findViewById(R.id.web)).getLastLoadedUrl();
    }

    @Test
    public void settingsShowTheTermsTheNoticesAndTheTeamsPage() {
        startApp();
        tapTab(MainActivity.TabType.INTRODUCTION);
        tap(fragment(introduction.IntroductionFragment.class).getView().findViewById(R.id.img_setting));
        assertTrue(top() instanceof SettingFragment);
        View settings = top().getView();
        // The version line joins a fixed 3.4.2. prefix with what SettingFragment.readVersionName
        // returns for the activity.
        assertEquals("3.4.2." + SettingFragment.readVersionName(activity), text(settings, R.id.setting_system_version_memo));

        // privacy and terms: the terms page named by the server's base settings, in the app's web view
        tap(settings.findViewById(R.id.setting_privacy));
        // The terms dialog is a child of the settings fragment, tagged FragmentSetting, and loads
        // the terms path under the stub server's base URL.
        PrivacyDialog terms = (PrivacyDialog) top().getChildFragmentManager().findFragmentByTag("FragmentSetting");
        assertEquals(activity.getString(R.string.privacy_dialog_title), text(terms.getView(), R.id.title));
        assertEquals(server.baseUrl() + "web/terms/service", loadedUrl(terms));
        tap(terms.getView().findViewById(R.id.img_cancel));

        tap(settings.findViewById(R.id.setting_opensourcce));
        OpenSourceFragment notices = null;
        // The notices fragment is found by type among the settings fragment's children, and a
        // later match replaces an earlier one.
        for (androidx.fragment.app.Fragment f : top().getChildFragmentManager().getFragments()) {
            if (f instanceof OpenSourceFragment) notices = (OpenSourceFragment) f;
        }
        assertTrue(texts(notices.getView()).containsAll(Arrays.asList(activity.getString(R.string.open_source_title),
                activity.getString(R.string.open_source_notices))));
        notices.dismiss();
        settle();

        // The team's page opens outside the app as a view intent for AppConfig.teamUrl.
        tap(settings.findViewById(R.id.setting_system_team_name));
        Intent team = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, team.getAction());
        assertEquals(AppConfig.teamUrl, team.getDataString());

        // Cancel closes settings and leaves no fragment on top.
        tap(settings.findViewById(R.id.img_cancel));
        assertNull(top());
    }

    @Test
    public void theShopTabOpensTheShopPageOnlyWhenTheBaseSettingsTurnItOn() {
        startApp();
        // With the default seed the shop tab is visible. Tapping it opens a web dialog tagged
        // MainActivity on the shop explore URL, with its share button shown.
        View shop = activity.findViewById(R.id.layout_tab_center);
        assertEquals(View.VISIBLE, shop.getVisibility());
        tap(shop);
        WebDialogFragment web = (WebDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MainActivity");
        assertEquals(activity.getString(R.string.ec_title), text(web.getView(), R.id.title));
        assertEquals(server.baseUrl() + "web/shop/explore/?type=plan&from=app", loadedUrl(web));
        assertEquals(View.VISIBLE, web.getView().findViewById(R.id.img_share).getVisibility());

        // a brand without the shop: no shop tab
        controller.pause().stop().destroy();
        // The seed is edited under the state's lock after the activity is torn down, so the next
        // start sees base settings without the shop module.
        synchronized (server.state()) {
            server.state().seed.getAsJsonObject("baseSettings").addProperty("hasECModule", false);
        }
        startApp();
        // Without the module only these four tabs remain, in this order, and the center tab view
        // is not shown.
        assertEquals(Arrays.asList(MainActivity.TabType.INDEX, MainActivity.TabType.COURSE, MainActivity.TabType.MY,
                MainActivity.TabType.INTRODUCTION), activity.tabTypes);
        assertFalse(activity.findViewById(R.id.layout_tab_center).isShown());
    }

    @Test
    public void theShopPageGetsTheMembersDetailsOnlyOnItsOwnSiteAndOpensThePaymentAppAsABrowserWould() {
        startAsMember();
        // A name holding double quotes checks that they are escaped when the name is put into the
        // JavaScript call.
        AppConfig.userName = "Amy \"Sunny\" Chen";
        PrefsUtils.putPreference(activity, "userinfo_mobileCarrier", "", "string");
        tap(activity.findViewById(R.id.layout_tab_center));
        WebDialogFragment web = (WebDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("MainActivity");
        WebView view = web.getView().findViewById(R.id.web);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // The web view refuses mixed content of any kind.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        // a page of another site gets nothing; the shop's own page gets the phone and the name, quotes and all
        String shopPage = loadedUrl(web);
        client.onPageFinished(view, "https://elsewhere.example/news");
        assertEquals(shopPage, loadedUrl(web));
        client.onPageFinished(view, shopPage);
        // Each quote in the name comes out as a backslash-escaped quote inside the string literal
        // passed to getNameFormNative.
        assertEquals("javascript:getNameFormNative(\"Amy \\\"Sunny\\\" Chen\")", loadedUrl(web));

        // a link that no app on the phone opens is refused with a message
        shadowOf(activity.getApplication()).checkActivities(true);
        // With activity checks on, starting an intent no app resolves fails as it would on a
        // phone. The client still returns true, having shown the toast instead of a page.
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://pay?url=1#Intent;scheme=ccfpay;end"));
        assertEquals("Unknown Link, unable to handle", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // The checks are turned off again, so the next start is recorded by the shadow.
        shadowOf(activity.getApplication()).checkActivities(false);

        // the payment app's link opens that app the way a browser would open it
        PackageInfo payApp = new PackageInfo();
        // Installing a package of this name lets the link's package be found on the phone.
        payApp.packageName = "com.chailease.tw.app.android.ccfappcust";
        shadowOf(activity.getPackageManager()).installPackage(payApp);
        assertTrue(client.shouldOverrideUrlLoading(view, "intent://pay?order=1#Intent;scheme=ccfpay;package=com.chailease.tw.app.android.ccfappcust;end"));
        // The started intent names the link's package and carries CATEGORY_BROWSABLE.
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.chailease.tw.app.android.ccfappcust", pay.getPackage());
        assertTrue(pay.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
