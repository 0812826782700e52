/*
 * Shows a full-screen dialog that loads a caller-supplied URL in a WebView, with back, forward,
 * close and share buttons tinted in the app theme color. Callers must call setTitle, setUrl and
 * setShareVisible before the view is created, because onViewCreated reads those fields to build
 * the toolbar and load the page. Page progress drives the loading overlay and the enabled state of
 * the navigation buttons. Finished pages on the starting host receive stored phone, name and
 * carrier values through javascript: calls, and non-network links are handed to other apps as
 * intents. A JavaScript bridge lets the page flag a pay page, which makes closing ask for
 * confirmation, or pass a booking order ID, which is stored before the dialog closes.
 */
package app.setting;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.course.CoursePayFragment;
import app.course.dialog.DialogButton;
import app.course.dialog.HintDialog;
import app.helper.DrawableFactory;
import app.helper.Logger;
import app.helper.PackageUtils;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import analytics.Analytics;
import analytics.AnalyticsEvent;
import com.bookfastpos.yolofit.R;
import dialog.BaseDialogFragment;
import config.AppConfig;

import org.json.JSONObject;

import java.net.URISyntaxException;

public class WebDialogFragment extends BaseDialogFragment
{
    private ImageView goBackButton, goForwardButton, cancelButton, shareButton;
    private WebView webView;
    private ViewGroup loadingLayout;
    private ImageView loadingImage;
    private View rootView;
    private Context context;

    /**
     * Set through the setters before display. The shouldOverrideUrlLoading handler later clears
     * both after handling an intent link.
     */
    private String title, url;
    private Boolean shareVisible;
    /**
     * Written by JsBridge and read by the close button handler to decide whether exiting needs
     * confirmation.
     */
    private boolean payPageReached = false;

    /**
     * The visibility guard makes repeated calls cheap. onProgressChanged calls this on every
     * progress value of 100, not just once per page.
     */
    private void hideLoading()
    {
        if (loadingLayout.getVisibility() == View.GONE)
            return;

        loadingLayout.setVisibility(View.GONE);
        loadingImage.clearAnimation();
    }

    /**
     * Stores the ID under the preference key "mBookingOrderID" as a string and sets
     * AppConfig.pendingClose. It then broadcasts the course-pay close action before dismissing
     * this dialog. Only the bridge callback receivebookingOrderIDFromJs calls this.
     */
    private void saveBookingOrderId(String mBookingOrderID)
    {
        PrefsUtils.putPreference(context, "mBookingOrderID", mBookingOrderID, "string"); //課程預約單號
        AppConfig.pendingClose = true;
        Intent intent = new Intent(CoursePayFragment.ACTION_CLOSE_COURSE_PAY);
        getActivity().sendBroadcast(intent);
        dismiss();
    }

    /**
     * Without the guard, every progress tick below 100 would restart the animation. For example,
     * ticks at 10, 40 and 70 start it only once.
     */
    private void showLoading()
    {
        if (loadingLayout.getVisibility() == View.VISIBLE)
            return;

        loadingLayout.setVisibility(View.VISIBLE);
        loadingImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_loading_animation));
    }

    /**
     * A single listener serves all four toolbar buttons and dispatches on the clicked view's ID.
     */
    private View.OnClickListener clickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
                case R.id.img_goBack:
                    webView.goBack();
                    break;
                case R.id.img_goForward:
                    webView.goForward();
                    break;
                case R.id.img_cancel:
                    // Confirmation is asked only after the page reported a pay page. Before that,
                    // close dismisses at once.
                    if (payPageReached)
                        showExitDialog();
                    else
                        dismiss();
                    break;
                case R.id.img_share:
                    // The button stays disabled until onActivityResult runs, so repeated taps
                    // cannot stack several choosers.
                    shareButton.setEnabled(false);
                    share(null, url, title);
                    break;
            }
        }

        // Builds a plain-text ACTION_SEND intent and shows it through a chooser titled with the
        // given title. Request code 200 brings the result back to onActivityResult. At its only
        // call site the subject is null and the text is the url field, which holds the URL first
        // loaded, not the current page.
        private void share(String subject, String message, String title)
        {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            sendIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivityForResult(Intent.createChooser(sendIntent, title), 200);
        }
    };

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState)
    {
        ((TextView) view.findViewById(R.id.title)).setText(title);

        goBackButton = (ImageView) view.findViewById(R.id.img_goBack);
        goBackButton.setOnClickListener(clickListener);
        // Both navigation buttons start disabled. They are re-evaluated against the WebView
        // history each time page progress reaches 100.
        goBackButton.setEnabled(false);
        ViewStyler.setTint(goBackButton,
                DrawableFactory.createRippleColorStateList(
                        getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor)));

        goForwardButton = (ImageView) view.findViewById(R.id.img_goForward);
        goForwardButton.setOnClickListener(clickListener);
        goForwardButton.setEnabled(false);
        ViewStyler.setTint(goForwardButton,
                DrawableFactory.createRippleColorStateList(
                        getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor)));

        cancelButton = (ImageView) view.findViewById(R.id.img_cancel);
        cancelButton.setOnClickListener(clickListener);
        ViewStyler.setTint(cancelButton, Color.parseColor(AppConfig.themeColor));

        shareButton = (ImageView) view.findViewById(R.id.img_share);
        // setShareVisible must have received a non-null value, because the Boolean is unboxed
        // here. INVISIBLE keeps the button's space in the layout.
        shareButton.setVisibility(shareVisible ? View.VISIBLE : View.INVISIBLE);
        shareButton.setOnClickListener(clickListener);
        ViewStyler.setTint(shareButton,
                DrawableFactory.createRippleColorStateList(
                        getContext().getResources().getColor(R.color.color_icon_disable_tint),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor),
                        Color.parseColor(AppConfig.themeColor)));

        webView = (WebView) view.findViewById(R.id.web);
        webView.requestFocus();
        // Clearing the cache and history keeps content and back-navigation from an earlier load
        // out of this dialog.
        webView.clearCache(true);
        webView.clearHistory();
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView webView, int progress)
            {
                super.onProgressChanged(webView, progress);

                // Any value under 100 shows the overlay. At 100 the overlay hides and the buttons
                // follow the history. After moving from the first page to a second one, canGoBack
                // becomes true and back is enabled.
                if (progress < 100)
                    showLoading();
                else
                {
                    hideLoading();
                    goBackButton.setEnabled(webView.canGoBack());
                    goForwardButton.setEnabled(webView.canGoForward());
                }
            }
        });

        // Both values are read once, when the view is created. Preference changes made while the
        // dialog is open are not seen.
        String phoneNumber = PrefsUtils.getPreference(context, "phone_number", "string");
        String mobileCarrier =       PrefsUtils.getPreference(context, "userinfo_mobileCarrier", "string");
        // The host of the initially loaded URL. Each finished page's host is compared with it
        // before any member data is injected.
        String pageHost = Uri.parse(url).getHost();
        webView.setWebViewClient(new WebViewClient()
        {
            public void onPageFinished(WebView view, String url)
            {

                super.onPageFinished(view, url);
                // the member's details go only to the pages of the site this dialog opened
                if (!TextUtils.equals(Uri.parse(url).getHost(), pageHost))
                    return;
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // JSONObject.quote turns the value into a quoted, escaped JavaScript string
                    // literal. For example, 0912 becomes getPhoneFormNative("0912"). The user name
                    // is injected only when a phone number is stored.
                    String urlPhone="javascript:getPhoneFormNative("+JSONObject.quote(phoneNumber)+")";
                    String urlUserName="javascript:getNameFormNative("+JSONObject.quote(AppConfig.userName)+")";
                    view.loadUrl(urlPhone);
                    view.loadUrl(urlUserName);
                }
                if (!TextUtils.isEmpty(mobileCarrier))
                {
                    // Sent independently of the phone number, whenever a carrier value is stored.
                    String urlMobileCarrier="javascript:getMobileBarcodeFormNative("+JSONObject.quote(mobileCarrier)+")";

                    view.loadUrl(urlMobileCarrier);
                }
            }
            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error)
            {
                error.getCertificate();
                // Let the user decide whether to continue despite the certificate error
                final HintDialog hintDialog = new HintDialog();
                hintDialog.setTitle(getString(R.string.custom_dialog_SSL_error_title));
                hintDialog.setMessage(getString(R.string.custom_dialog_SSL_error_context));
                hintDialog.setOrientation(LinearLayout.HORIZONTAL);
                // Cancel rejects the certificate, stops the load and steps back. It then clicks
                // the close button, so a pay page that was already reached still gets the exit
                // confirmation.
                DialogButton dialogButtonCancel = new DialogButton(getContext().getString(R.string.call_store_cancel),
                        0, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        hintDialog.dismiss();
                        handler.cancel();
                        webView.stopLoading();
                        webView.goBack();
                        cancelButton.performClick();
                    }
                });
                dialogButtonCancel.setTextColor(Color.parseColor(AppConfig.themeColor));
                hintDialog.setButton("CANCEL", dialogButtonCancel);
                DialogButton dialogButtonOK = new DialogButton(getContext().getString(R.string.custom_dialog_continue),
                        0, new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        hintDialog.dismiss();
                        handler.proceed();
                    }
                });
                dialogButtonOK.setTextColor(Color.parseColor(AppConfig.themeColor));
                hintDialog.setButton("CONFIRM", dialogButtonOK);
                hintDialog.show(getFragmentManager(), "WebDialogFragment");
            }

            // Returning false lets the WebView load the URL itself, and returning true means this
            // code handled or dropped it. Only http and https URLs load in place. Links starting
            // with "intent" or "line:" go to the branches below, and any other scheme is dropped.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                if (URLUtil.isNetworkUrl(url))
                {
                    return false;
                }
                else if (url.startsWith("intent"))
                {
                    try
                    {
                        PackageManager packageManager = view.getContext().getPackageManager();
                        Intent intent;

                        // Either of two fixed package names counts as installed.
                        boolean installed = PackageUtils.isPackageInstalled("com.chailease.tw.app.android.ccfappcust", packageManager);

                        boolean sitInstalled = PackageUtils.isPackageInstalled("com.chailease.tw.app.android.ccfappcust.sit", packageManager);
                        if (installed || sitInstalled) {
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            // Adding the browsable category and clearing the component and
                            // selector means the intent resolves only by its action and data, not
                            // an explicit target.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null).setSelector(null);
                            startActivity(intent);
                        } else {
                            if (url.contains("link=")) {
                                String toUrl = url.split("link=")[1];
                                view.loadUrl(toUrl);
                            } else if (url.contains("url=")) {

                                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null).setSelector(null);
                                startActivity(intent);

                            }
                        }


                        // This check runs for every intent link after the branch above. If the
                        // chat app package is missing, the toast shows. If it is present, only
                        // links naming that package are launched.
                        installed = PackageUtils.isPackageInstalled("jp.naver.line.android", packageManager);
                        if (installed)
                        {
                            if (url.contains("package=jp.naver.line.android"))
                            {
                                intent = Intent.parseUri(url, 0);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null).setSelector(null);
                                startActivity(intent);
                            }
                        }
                        else
                        {
                            Toast.makeText(getContext(), getString(R.string.ec_no_external_app_line), Toast.LENGTH_SHORT).show();
                        }

                        // After clearing these, a later share tap passes null as both the shared
                        // text and the chooser title.
                        title = null;
                        WebDialogFragment.this.url = null;

                        return true;
                    }

                    catch (URISyntaxException | android.content.ActivityNotFoundException ex)
                    {
                        // A parse failure or a missing target activity only shows a toast.
                        // Returning true still keeps the WebView from loading the raw intent URL.
                        Toast.makeText(getContext(), "Unknown Link, unable to handle", Toast.LENGTH_SHORT).show();
                        return true;
                    }

                }
                else if (url.startsWith("line:"))
                {
                    try
                    {
                        Intent intent;

                        PackageManager packageManager = view.getContext().getPackageManager();
                        boolean installed = PackageUtils.isPackageInstalled("jp.naver.line.android", packageManager);
                        if (installed)
                        {
                            // Unlike intent links, this parses with flags 0, so the URL becomes
                            // the intent's data rather than a full intent description.
                            intent = Intent.parseUri(url, 0);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE).setComponent(null).setSelector(null);
                            startActivity(intent);
                        }
                        else
                        {
                            Toast.makeText(getContext(), getString(R.string.ec_no_external_app_line), Toast.LENGTH_SHORT).show();
                        }
                    }
                    catch (URISyntaxException ex)
                    {
                        Toast.makeText(getContext(), "Unknown Link, unable to handle", Toast.LENGTH_SHORT).show();
                    }

                    // This link is consumed whether it launched, hit the missing-app toast or
                    // failed to parse.
                    return true;
                }

                return true;
            }
        });

        WebSettings webSettings = webView.getSettings();
        // With mixed content never allowed, an https page cannot load http subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.getSettings().setBuiltInZoomControls(true); // 顯示放大縮小 controler
        webView.getSettings().setSupportZoom(true); // 可以縮放
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE); // 預設縮放比例
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true); //將圖片調整到適合webview的大小

        // JavaScript and DOM storage must be on for the injected javascript: calls and the bridge
        // to work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true); //支援資料儲存
        webSettings.setAppCacheEnabled(true);

        webView.loadUrl(url);

        loadingLayout = (ViewGroup) view.findViewById(R.id.layoutLoading);
        loadingImage = (ImageView) view.findViewById(R.id.loading_image);
        rootView = view;

        webView.getSettings().setJavaScriptEnabled(true); // 必須開啟JavaScript
        // Page script reaches the bridge object as JSBridge. Only methods annotated with
        // JavascriptInterface are callable from the page.
        webView.addJavascriptInterface(new JsBridge(), "JSBridge");
    }


    /**
     * Both methods are the page's way of reporting checkout state back to this dialog.
     */
    private class JsBridge
    {
        // 必須新增這行
        @JavascriptInterface
        public void receiveValueFromJs(String isPayPage)
        {
            Logger.log("WebDialogFragment", "JSBridge - receiveValueFromJs : " + isPayPage);

            // "payPage" switches on the exit confirmation. The "success" branch does nothing, and
            // other values are ignored.
            if (isPayPage.equals("payPage"))
                payPageReached = true;
            else if (isPayPage.equals("success"))
            {

            }
        }

        @JavascriptInterface
        public void receivebookingOrderIDFromJs(final String bookingOrderID)
        {
            Logger.log("WebDialogFragment", "JSBridge - receivebookingOrderIDFromJs : " + bookingOrderID);

            payPageReached = false; //若是成功付款，不跳離開的提醒視窗
            saveBookingOrderId(bookingOrderID);
        }
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // The WebView is stopped and destroyed with the view, so it must not be used after this
        // point.
        webView.stopLoading();
        webView.destroy();
    }

    /**
     * The request code is not checked, so any activity result re-enables the share button.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        shareButton.setEnabled(true);
    }

    /**
     * Only the confirm button gets a listener here. It closes the hint first and then this web
     * dialog, discarding the page.
     */
    public void showExitDialog()
    {
        final HintDialog hintDialog = new HintDialog();

        String title = getString(R.string.fragment_coursepay_paycheck_alert_when_exit_title);
        String message = getString(R.string.fragment_coursepay_paycheck_alert_when_exit_content);

        hintDialog.setOrientation(LinearLayout.HORIZONTAL);
        hintDialog.selectView(rootView);
        hintDialog.setTitle(title);
        hintDialog.setMessage(message);
        hintDialog.setGravity(Gravity.LEFT);
        hintDialog.setButtonText("CANCEL", getString(R.string.default_text_cancel));
        hintDialog.setButtonText("CONFIRM", getString(R.string.default_text_confirm));
        hintDialog.setButtonListener("CONFIRM", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                hintDialog.dismiss();
                dismiss();
            }
        });

        hintDialog.show(getFragmentManager(), "WebDialogFragment");
    }

    @Override
    public double getHeightRatio()
    {
        return 1;
    }

    @Override
    public double getWidthRatio()
    {
        return 1;
    }

    @Override
    public boolean getCancelOnTouch()
    {
        return true;
    }

    /**
     * Must be called before the view is created, since onViewCreated writes it into the title
     * view.
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * Must be called before the view is created. This value is loaded, becomes the host filter for
     * data injection and is the shared text.
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setShareVisible(Boolean shareVisible)
    {
        this.shareVisible = shareVisible;
    }

    /**
     * Kept so the preference reads and writes in this class have a context.
     */
    public void onAttach(Context context)
    {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // An analytics event is tracked each time the view is created. The layout is then inflated
        // without attaching it to the container.
        Analytics.getInstance().getTracker().track(AnalyticsEvent.VideoWeb);
        return inflater.inflate(R.layout.dialog_fragment_web, container, false);
    }
}
