/*
 * Shows the store's entry notice as a title and an HTML body. onCreateView first fills the views
 * from the cached storeNotice_Title and storeNotice_Content preferences, then starts an
 * asynchronous CheckStoreNotice request. A successful reply overwrites those preferences, plus
 * storeNotice_isAdmissionNoticeEnabled, and redraws the views. Failed or error replies are only
 * logged, so the cached notice stays on screen. EntryNoticeFragment extends this class and relies
 * on these views being bound in onCreateView.
 */
package population;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.command.API_command;

import api.ApiClient;
import app.helper.Logger;
import app.helper.PrefsUtils;
import capacity.StoreNoticeResponse;
import config.AppConfig;
import keyboard.KeyboardHideFragment;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The store's entry notice (CheckStoreNotice), as the "entry notice" tab of the crowd level screen.
 * Shows the notice kept in the preferences (storeNotice_*) at once and refreshes it from the server.
 */
public class PopulationInfoFragment extends KeyboardHideFragment {
    private static final String TAG = "PopulationInfoFragment";

    /**
     * Bound in onCreateView before showNotice first runs; showNotice dereferences both views.
     */
    private TextView titleText;
    private TextView contentText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.store_entry_notice, container, false);
        titleText = view.findViewById(R.id.txt_store_notice_title);
        contentText = view.findViewById(R.id.txt_store_notice_content);
        // The cached values show at once, so the screen is not blank while the request runs. A
        // missing content preference gives an empty body, because showNotice maps null to an empty
        // string.
        showNotice(PrefsUtils.getPreference(requireContext(), "storeNotice_Title", "string"),
                PrefsUtils.getPreference(requireContext(), "storeNotice_Content", "string"));
        loadNotice();
        return view;
    }

    private void loadNotice() {
        // ApiClient.init() must run before ApiClient.retrofit is used.
        ApiClient.init();
        API_command apiCommand = ApiClient.retrofit.create(API_command.class);
        ApiClient.logRequest(TAG, "CheckStoreNotice");
        apiCommand.CheckStoreNotice(AppConfig.brandId).enqueue(new Callback<StoreNoticeResponse>() {
            @Override
            public void onResponse(Call<StoreNoticeResponse> call, Response<StoreNoticeResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    ApiClient.logResponse(TAG, "Response", "CheckStoreNotice", response.raw().request().url().toString(),
                            String.valueOf(response.code()), new Gson().toJson(response.body()));
                    // The reply may arrive after the fragment is detached, when requireContext()
                    // would throw. In that case nothing is saved or shown, though the response has
                    // already been logged above.
                    if (!isAdded()) return;
                    StoreNoticeResponse notice = response.body();
                    // The enabled flag is stored as text with the type "boolean". This screen
                    // saves it but does not read it.
                    PrefsUtils.putPreference(requireContext(), "storeNotice_isAdmissionNoticeEnabled", String.valueOf(notice.isAdmissionNoticeEnabled()), "boolean");
                    PrefsUtils.putPreference(requireContext(), "storeNotice_Title", notice.getTitle(), "string");
                    PrefsUtils.putPreference(requireContext(), "storeNotice_Content", notice.getContent(), "string");
                    showNotice(notice.getTitle(), notice.getContent());
                } else {
                    // Reading the error body is best effort: an IOException leaves the logged
                    // error empty.
                    String error = "";
                    if (response.errorBody() != null) {
                        try {
                            error = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    ApiClient.logResponse(TAG, "Response", "CheckStoreNotice", response.raw().request().url().toString(),
                            String.valueOf(response.code()), error);
                }
            }

            @Override
            public void onFailure(Call<StoreNoticeResponse> call, Throwable t) {
                // With no response there is no URL or status code, so both are logged as empty.
                ApiClient.logResponse(TAG, "Response", "CheckStoreNotice", "", "", t.getMessage());
                Logger.error(TAG, "onFailure " + t.getMessage());
            }
        });
    }

    private void showNotice(String title, String content) {
        titleText.setText(title);
        // Html.fromHtml gets an empty string instead of null. The two-argument form with
        // FROM_HTML_MODE_COMPACT exists only from API 24 (N), so older devices use the
        // one-argument form.
        String html = content == null ? "" : content;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            contentText.setText(Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT));
        } else {
            contentText.setText(Html.fromHtml(html));
        }
    }
}
