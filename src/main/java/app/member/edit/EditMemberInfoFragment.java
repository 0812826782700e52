/*
 * Lets a signed-in member view and edit profile fields, change the password, see partners and
 * request account deletion. On resume it registers an event observer and, unless the inherited
 * keyboardHidden flag is set, loads the form rules and then the profile, from the API or from
 * cached JSON, and fills the form. Each field that already holds a value is locked. Save runs
 * validateInputs, sends a MemberUpdateRequest and, if the email changed, sends a hashed
 * verification request. Close compares the form with the loaded profile and asks before discarding
 * edits. The mobile carrier views exist only when AppConfig.einvoiceModule is on, and every use of
 * them checks that flag.
 */
package app.member.edit;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import analytics.Analytics;
import analytics.AnalyticsEvent;
import event.DataObserver;
import event.EventBus;
import api.ApiClient;
import errors.ApiErrorHandler;
import dialog.AlertDialogHelper;
import config.AppConfig;
import common.EventMessage;
import request.EmailVerifyRequest;
import request.MemberUpdateRequest;
import response.FormStatus;

import api.model.UserProfile;
import app.adapter.PartnerAdapter;
import app.course.dialog.DialogButton;
import app.course.dialog.HintDialog;
import app.course.dialog.WarnDialog;
import app.fragments.my.FragmentMyAccountInfo;
import app.helper.ActionCallback;
import app.helper.CacheStore;
import app.helper.DateUtil;
import app.helper.DrawableFactory;
import app.helper.HashUtil;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.PrefsUtils;
import app.helper.ViewStyler;
import app.step.InputCallback;
import dialog2.TextPickerDialogFragment;
import forgetpassword.PasswordChangeDialog;
import keyboard.KeyboardHideFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Gets hideKeyboard() and the keyboardHidden flag read in onResume from KeyboardHideFragment. It
 * casts getActivity() and the attach context to MainActivity throughout, so it must be hosted by
 * that activity.
 */
public class EditMemberInfoFragment extends KeyboardHideFragment {

    private SimpleDraweeView memberPhoto;
    private TextView accountText;
    private Button changePasswordButton;
    /**
     * Name, sex, birthday, contact name and contact phone each have three views. The title is
     * enabled only while the field is still editable, the tag is shown once the profile holds a
     * value, and the error view is reused for both hints and errors.
     */
    private TextView nameTitle, nameTag, nameError;
    private EditText nameEdit;
    private TextView sexTitle, sexTag, sexError;
    private EditText sexEdit;
    private TextView birthdayTitle, birthdayTag, birthdayError;
    private EditText birthdayEdit;
    private EditText emailEdit;
    private TextView emailTag, emailError;
    private TextView addressError;
    private EditText cityEdit, addressEdit;
    private TextView contactNameTitle, contactNameTag, contactNameError;
    private EditText contactNameEdit;
    private TextView contactPhoneTitle, contactPhoneTag, contactPhoneError;
    private EditText contactPhoneEdit;
    /**
     * The carrier title, tag, error and input stay null unless AppConfig.einvoiceModule is on,
     * because onCreateView looks them up only in that case.
     */
    private ConstraintLayout mobileCarrierLayout;
    private TextView mobileCarrierTitle, mobileCarrierTag, mobileCarrierError;
    private EditText mobileCarrierEdit;
    /**
     * Holds the form rules from the last load. It is null until showUserInfoHints gets a non-null
     * status. While it is null, validateInputs skips every required-field check but still runs the
     * format checks.
     */
    private FormStatus userConstraints;
    private InputValidator validator = new InputValidator();
    /**
     * Created once per fragment instance and refilled by setupCityPicker; index 0 of its items is
     * the city field's hint.
     */
    private TextPickerDialogFragment cityPicker = new TextPickerDialogFragment();
    /**
     * Gets its partner list in showMemberInfo and is opened from the partner row click.
     */
    private EditMemberPartnerFragment partnerDialog = new EditMemberPartnerFragment();
    private ArrayList<String> cities = new ArrayList<>();
    /**
     * The last profile passed to showMemberInfo. It is the baseline onCloseClick compares against,
     * and onSaveClick returns early while it is still null.
     */
    private UserProfile memberInfo;
    private TextView partnerText;
    private ImageView nextIcon, cancelIcon;
    private View accountLine;
    private TextView helpLink;
    /**
     * The email as loaded. The email watcher and the save success path compare the field against
     * it to decide between the verified tag, the hint and whether to send a verification mail.
     */
    private String originalEmail = "";
    /**
     * Refreshed from isVerifyEmail() on each load; the verified tag comes back only when this is
     * true and the field again equals originalEmail.
     */
    private boolean emailVerified = false;  // 預設為未驗證
    /**
     * The two deletion notices run in sequence, and the second one's OTHER button is the only
     * caller of deleteAccount.
     */
    private HintDialog deleteNoticeDialog1 = new HintDialog();
    private HintDialog deleteNoticeDialog2 = new HintDialog();

    /**
     * Created in onCreateView but attached in showMemberInfo, which runs later through onResume
     * and loadMemberInfo, so they are already non-null when added.
     */
    private TextWatcher emailWatcher, carrierWatcher;

    /**
     * Registered in onResume and removed in onPause, so events reach the fragment only while it is
     * resumed. A message with code 500 reloads the rules and the profile; any other code is only
     * logged. The cast assumes every notification carries an EventMessage.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void update(Observable o, Object arg) {
            super.update(o, arg);
            EventMessage mData = (EventMessage) arg;

            Log.i("EditMemberInfoFragment", "mData---->>" + mData.getCode());
            switch (mData.getCode()) {
                case 500:
                    loadMemberInfo();
                    break;
            }
        }
    };

    /**
     * Runs only from the second deletion notice. After the network check it shows loading, sends
     * the delete request and, on a 2xx reply, logs out and switches to the INDEX tab. Non-2xx
     * replies and transport failures go to ApiErrorHandler.
     */
    private void deleteAccount() {

        // A failed network check ends the call before the loading overlay is shown, so nothing
        // needs hiding.
        if (NetworkUtils.checkNetwork(getContext(), 1) == false)
            return;

        //顯示讀取動畫
        ((MainActivity) getActivity()).showLoading();

        // The member key is "886" followed by characters 1 to 9 of the shown account; for example
        // "0123456789" gives "886123456789". The account text must have at least 10 characters for
        // substring(1,10).
        String memberAccount = "886" + accountText.getText().toString().substring(1,10);

        ApiClient.init();
        API_command api_command = ApiClient.retrofit.create(API_command.class);

        ApiClient.logRequest("EditMemberInfoFragment", "DeleteAccountAPI");
        Call<Object> call = api_command.deleteAccount(AppConfig.brandId, memberAccount);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                // In the 2xx path the body is turned into JSON text only for the log; the reply
                // content is not used for any decision.
                if (response.isSuccessful()) {
                    ResponseBody error = response.errorBody();
                    String text = "";

                    if (error != null) {
                        try {
                            text = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        ApiClient.logResponse("EditMemberInfoFragment", "Response", "DeleteAccountAPI", response.raw().request().url().toString(), String.valueOf(response.code()), text);

                        Logger.log("EditMemberInfoFragment", text);
                    } else {

                        //判斷物件自動轉成字串並記錄
                        if (response.errorBody() == null) {
                            // A Gson failure leaves the logged text empty without stopping the
                            // path. After logging, logout gets the stored remember_pwd preference,
                            // then the page closes and the INDEX tab at index 0 is shown.
                            if (response.body() != null) {
                                try {
                                    text = new Gson().toJson(response.body());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            ApiClient.logResponse("EditMemberInfoFragment", "Response", "DeleteAccountAPI", response.raw().request().url().toString(), String.valueOf(response.code()), text);

                            //清除快取資訊
                            ((MainActivity) getActivity()).logout(Boolean.valueOf(PrefsUtils.getPreference(getContext(), "remember_pwd", "boolean")));

                            //回首頁
                            getActivity().onBackPressed();

                            ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.INDEX, 0);
                        }
                    }
                } else {
                    // For non-2xx replies ApiErrorHandler decides what to show from the response.
                    // Its onAction is empty, so no extra step runs here.
                    if (!response.isSuccessful()) {

                        ApiErrorHandler handler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                            @Override
                            public void onAction(String code, String msg) {

                            }
                        };
                        handler.handleResponse(response, "DeleteAccountAPI");
                    }
                }
                ((MainActivity) getActivity()).hideLoading();
                // Runs after both the success and the error branch, so the overlay is hidden and
                // back is pressed whatever the status was.
                getActivity().onBackPressed();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Transport failure: logged with an empty URL and status, then passed to
                // ApiErrorHandler with the request method. Loading is hidden, but unlike
                // onResponse the page is not closed.
                ApiClient.logResponse("EditMemberInfoFragment", "Response", "DeleteAccountAPI", "", "", t.getMessage());
                Logger.log("EditMemberInfoFragment", "onFailure " + t.getMessage());

                ApiErrorHandler handler = new ApiErrorHandler(getContext(), getFragmentManager()) {
                    @Override
                    public void onAction(String code, String msg) {
                    }
                };
                handler.handleFailure(call.request().method(), t);

                ((MainActivity) getActivity()).hideLoading();
            }
        });

    }

    // 重送 Email 到當前的 email 上
    private void sendVerifyEmail(EmailVerifyRequest data) {
        ((MainActivity) getActivity()).showLoading();

        // Sends the request built in onSaveClick. Unlike deleteAccount it does no network check
        // first, so a missing connection surfaces through onFailure, which only hides loading.
        ApiClient.init();
        API_command api_command = ApiClient.retrofit.create(API_command.class);

        ApiClient.logRequest("EditMemberInfoFragment", "emailVerifyAPI");
        Call<Object> call = api_command.sendEmailToVerify(AppConfig.brandId, data);
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {

                // On a 2xx reply the current field text is stored under verify_email, a
                // resend-success toast is shown, and ACTION_UPDATE_INFO is broadcast so receivers
                // can refresh the account display.
                if (response.isSuccessful()) {
                    String text = "";
                    if (response.errorBody() != null) {
                        try {
                            text = response.errorBody().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        ApiClient.logResponse("EditMemberInfoFragment", "Response", "emailVerifyAPI", response.raw().request().url().toString(), String.valueOf(response.code()), text);
                        Logger.log("EditMemberInfoFragment", text);
                    } else {

                        //判斷物件自動轉成字串並記錄
                        if (response.body() != null) {
                            try {
                                text = new Gson().toJson(response.body());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("EditMemberInfoFragment", "Response", "emailVerifyAPI", response.raw().request().url().toString(), String.valueOf(response.code()), text);

                        // Stores the field's text rather than originalEmail, because this call
                        // follows the saving of a changed address.
                        PrefsUtils.putPreference(getContext(), "verify_email", emailEdit.getText().toString(), "string");

                        // 已寄到驗證 Email
                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT).show();

                        // 傳送更新通知
                        Intent intent = new Intent(FragmentMyAccountInfo.ACTION_UPDATE_INFO);
                        getContext().sendBroadcast(intent);
                    }
                } else {
                    if (!response.isSuccessful()) {

                        // The error body is read into one string and reused for both the log and
                        // the JSON parse, since an OkHttp ResponseBody can be consumed only once.
                        String text = "";
                        if (response.errorBody() != null) {
                            try {
                                text = response.errorBody().string();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        ApiClient.logResponse("EditMemberInfoFragment", "Response", "emailVerifyAPI", response.raw().request().url().toString(), String.valueOf(response.code()), text);

                        // Only 400, 401 and 403 are parsed. Each listed negative errorCode maps to
                        // its own string, -10002 reuses the resend-success toast, and any other
                        // code gets the generic error string. A body that is not JSON or has no
                        // errorCode key shows no toast, and neither do other statuses.
                        if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                            try {
                                // 錯誤內容已讀出，直接解析
                                JSONObject json = new JSONObject(text);

                                if (json.has("errorCode")) {
                                    int code = json.getInt("errorCode");

                                    if (code == -10002) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_resend_success), Toast.LENGTH_SHORT).show();
                                    } else if (code == -10004) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10004), Toast.LENGTH_SHORT).show();
                                    } else if (code == -10005) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10005), Toast.LENGTH_SHORT).show();
                                    } else if (code == -10042) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10042), Toast.LENGTH_SHORT).show();
                                    } else if (code == -10045) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10045), Toast.LENGTH_SHORT).show();
                                    } else if (code == -10047) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10047), Toast.LENGTH_SHORT).show();
                                    } else if (code == -10049) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10049), Toast.LENGTH_SHORT).show();
                                    } else if (code == -10050) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10050), Toast.LENGTH_SHORT).show();
                                    } else if (code == -10051) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10051), Toast.LENGTH_SHORT).show();
                                    } else if (code == -10090) {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error_10090), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(), getString(R.string.email_verify_toast_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                ((MainActivity) getActivity()).hideLoading();
                // The page closes after every HTTP response, success or error; only onFailure
                // keeps it open.
                getActivity().onBackPressed();
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On a transport failure there is no toast and no navigation; only loading is
                // hidden.
                ApiClient.logResponse("EditMemberInfoFragment", "Response", "emailVerifyAPI", "", "", t.getMessage());
                Logger.log("EditMemberInfoFragment", "onFailure " + t.getMessage());
                ((MainActivity) getActivity()).hideLoading();
            }
        });
    }

    /**
     * Rebuilds the list from scratch on every call. Item 0 is the city field's current hint,
     * followed by 22 fixed city and county names, 23 items in all. Clearing first keeps a repeat
     * call from duplicating entries, and onCreateView calls this twice when a session exists.
     */
    private void setupCityPicker() {
        cities.clear();
        cities.add(cityEdit.getHint().toString());
        cities.add("臺北市");
        cities.add("基隆市");
        cities.add("新北市");
        cities.add("宜蘭縣");
        cities.add("新竹市");
        cities.add("新竹縣");
        cities.add("桃園市");
        cities.add("苗栗縣");
        cities.add("臺中市");
        cities.add("彰化縣");
        cities.add("南投縣");
        cities.add("嘉義市");
        cities.add("嘉義縣");
        cities.add("雲林縣");
        cities.add("臺南市");
        cities.add("高雄市");
        cities.add("屏東縣");
        cities.add("花蓮縣");
        cities.add("臺東縣");
        cities.add("澎湖縣");
        cities.add("金門縣");
        cities.add("連江縣");
        // The picker takes an array, so the list is copied into one, and item 0 is preselected.
        String[] citiesArray = cities.toArray(new String[cities.size()]);
        cityPicker.setItems(citiesArray);
        cityPicker.setSelectedIndex(0);
        cityPicker.setOnItemPickedListener(new TextPickerDialogFragment.OnItemPickedListener() {
            @Override
            public void onItemPicked(int which, String text) {
                // The picked text is written first. When it equals the field's current hint, as
                // item 0 does while the hint is unchanged, the text is cleared so the field shows
                // the hint and counts as empty in validateInputs.
                cityEdit.setText(text);
                if (cityEdit.getHint().toString().equals(text)) {
                    cityEdit.getText().clear();
                }
            }
        });
    }

    /**
     * Stores the rules, saves each required flag as a boolean preference and switches each field's
     * hint between its required and optional wording. A null status changes nothing, so
     * userConstraints and the hints keep their previous values.
     */
    private void showUserInfoHints(FormStatus status) {
        if (status != null) {
            userConstraints = status;

            // 記錄用戶資料約束狀態
            PrefsUtils.putPreference(getContext(), "UserInfoName", String.valueOf(status.isNameRequired()), "boolean");
            PrefsUtils.putPreference(getContext(), "UserInfoBirth", String.valueOf(status.isBirthRequired()), "boolean");
            PrefsUtils.putPreference(getContext(), "UserInfoEmail", String.valueOf(status.isEmailRequired()), "boolean");
            PrefsUtils.putPreference(getContext(), "UserInfoAddress", String.valueOf(status.isAddressRequired()), "boolean");
            PrefsUtils.putPreference(getContext(), "UserInfoEmergContactName", String.valueOf(status.isEmergContactNameRequired()), "boolean");
            PrefsUtils.putPreference(getContext(), "UserInfoEmergContactPhone", String.valueOf(status.isEmergContactPhoneRequired()), "boolean");

            // 顯示姓名提示文字
            if (status.isNameRequired()) {
                nameEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_16words));
            } else {
                nameEdit.setHint(getString(R.string.fragment_my_edit_please_key_16words));
            }

            // 顯示生日提示文字
            if (status.isBirthRequired()) {
                birthdayEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_birth));
            } else {
                birthdayEdit.setHint(getString(R.string.fragment_my_edit_please_key_birth));
            }

            // 顯示信箱提示文字
            if (status.isEmailRequired()) {
                emailEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_email));
            } else {
                emailEdit.setHint(getString(R.string.fragment_my_edit_please_key_email));
            }

            // 顯示通訊地址提示文字
            if (status.isAddressRequired()) {
                // City and address share one required flag, so both hints switch together.
                cityEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_city));
                addressEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_address));
            } else {
                cityEdit.setHint(getString(R.string.fragment_my_edit_please_key_city));
                addressEdit.setHint(getString(R.string.fragment_my_edit_please_key_address));
            }

            // 顯示緊急聯絡人姓名提示文字
            if (status.isEmergContactNameRequired()) {
                // The contact name reuses the same pair of hint strings as the member name.
                contactNameEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_16words));
            } else {
                contactNameEdit.setHint(getString(R.string.fragment_my_edit_please_key_16words));
            }

            // 顯示緊急聯絡人電話提示文字
            if (status.isEmergContactPhoneRequired()) {
                contactPhoneEdit.setHint(getString(R.string.fragment_my_edit_please_key_in_phone));
            } else {
                contactPhoneEdit.setHint(getString(R.string.fragment_my_edit_please_key_phone));
            }
        }
    }

    // 從 member 顯示使用者會員資料
    private void showMemberInfo(UserProfile member) {
        // A null profile skips all filling; only the loading overlay is hidden at the end, so the
        // form keeps whatever it showed before.
        if (member != null) {
            memberInfo = member;
            if (member.getPhoto() != null) {
                memberPhoto.setImageURI(memberInfo.getPhoto().getUrl());
            }
            // The account comes from the member_account preference, not from the profile.
            // deleteAccount and onSaveClick build the member key from this text.
            accountText.setText(PrefsUtils.getPreference(getContext(), "member_account", "string"));

            // 姓名
            nameTitle.setEnabled(TextUtils.isEmpty(memberInfo.getName()));
            // Lock rule shared by name, birthday and both contact fields: an empty value leaves
            // the title and input enabled and hides the tag, and a stored value disables both and
            // shows the tag. For example, a profile with a name but no birthday gets a locked name
            // and an editable birthday.
            nameTag.setVisibility(TextUtils.isEmpty(memberInfo.getName()) ? View.GONE : View.VISIBLE);
            nameEdit.setText(memberInfo.getName());
            nameEdit.setEnabled(TextUtils.isEmpty(memberInfo.getName()));

            // 性別
            sexTitle.setEnabled(memberInfo.getSex() == -1);
            // Sex -1 means unset and keeps the field editable. 0 and 1 select the two display
            // strings, and any other value leaves the text unchanged. The raw number goes into the
            // tag so onCloseClick can compare it without parsing the text.
            sexTag.setVisibility(memberInfo.getSex() == -1 ? View.GONE : View.VISIBLE);
            if (memberInfo.getSex() == 0) {
                sexEdit.setText(getString(R.string.fragment_my_edit_sex_miss));
            } else if (memberInfo.getSex() == 1) {
                sexEdit.setText(getString(R.string.fragment_my_edit_sex_mr));
            }
            sexEdit.setTag(Integer.valueOf(memberInfo.getSex()));
            sexEdit.setEnabled(memberInfo.getSex() == -1);

            // 生日
            birthdayTitle.setEnabled(TextUtils.isEmpty(memberInfo.getBirthday()));
            birthdayTag.setVisibility(TextUtils.isEmpty(memberInfo.getBirthday()) ? View.GONE : View.VISIBLE);
            birthdayEdit.setText(memberInfo.getBirthday());
            birthdayEdit.setEnabled(TextUtils.isEmpty(memberInfo.getBirthday()));

            // 電子郵件信箱
            emailEdit.setText(memberInfo.getEmail());
            // The watcher is added after the loaded email is set, so on the first load that fill
            // does not run through it; updateEmailInstruction below sets the starting state
            // instead.
            emailEdit.addTextChangedListener(emailWatcher);

            // 手機載具
            if (AppConfig.einvoiceModule) {
                // Carrier views exist only with the e-invoice module, so the fill and the watcher
                // sit behind the same flag that guarded their lookup.
                mobileCarrierEdit.setText(memberInfo.getMobileCarrier());
                mobileCarrierEdit.addTextChangedListener(carrierWatcher);
            }

            // 通訊地址，城市和地址都可能為空值
            cityEdit.setText(memberInfo.getCity());
            // City and address have no title or tag and are never locked, unlike the other profile
            // fields.
            addressEdit.setText(memberInfo.getAddress());

            // 緊急聯絡人姓名
            contactNameTitle.setEnabled(TextUtils.isEmpty(memberInfo.getEmergContactName()));
            contactNameTag.setVisibility(TextUtils.isEmpty(memberInfo.getEmergContactName()) ? View.GONE : View.VISIBLE);
            contactNameEdit.setText(memberInfo.getEmergContactName());
            contactNameEdit.setEnabled(TextUtils.isEmpty(memberInfo.getEmergContactName()));

            // 緊急聯絡人電話
            contactPhoneTitle.setEnabled(TextUtils.isEmpty(memberInfo.getEmergContactPhone()));
            contactPhoneTag.setVisibility(TextUtils.isEmpty(memberInfo.getEmergContactPhone()) ? View.GONE : View.VISIBLE);
            contactPhoneEdit.setText(memberInfo.getEmergContactPhone());
            contactPhoneEdit.setEnabled(TextUtils.isEmpty(memberInfo.getEmergContactPhone()));

            // 同行人資料
            List<PartnerAdapter.Partner> partners = new ArrayList<>();

            // getPartnerList() is iterated directly, so the profile must supply a non-null list.
            // The partner row, its arrow and the divider are hidden together when the list is
            // empty.
            for (UserProfile.PartnerInfo p : member.getPartnerList()) {
                partners.add(new PartnerAdapter.Partner(p.getName(), p.getGender(), p.getBirthday()));
            }
            partnerDialog.setPartners(partners);
            partnerText.setVisibility(partners.isEmpty() ? View.GONE : View.VISIBLE);
            nextIcon.setVisibility(partners.isEmpty() ? View.GONE : View.VISIBLE);
            accountLine.setVisibility(partners.isEmpty() ? View.GONE : View.VISIBLE);

            // 初始 email（供編輯後比對）
            originalEmail = memberInfo.getEmail();
            // 記錄 email 是否已驗證
            emailVerified = memberInfo.isVerifyEmail();
            // 顯示 Email 驗證狀態和提示（在 originalEmail 和 emailVerified 設定後）
            updateEmailInstruction();
        }
        ((MainActivity) getActivity()).hideLoading();
    }

    // 顯示 Email 驗證狀態，條件如下：
    // 1. 如果沒有使用者電子郵件，則顯示 "請設定使用者電子郵件" 提示在 emailError
    // 2. 如果有使用者電子郵件，但沒有驗證過，則顯示未驗證提示
    // 3. 如果有使用者電子郵件，也驗證過，則顯示驗證過標籤在 emailTag
    private void updateEmailInstruction() {
        // Cases 1 and 2 show the same instruction text in instruction colours, and only case 3
        // shows the tag. No case hides emailError, so an earlier state stays until the watcher or
        // validateInputs changes it.
        if (TextUtils.isEmpty(originalEmail)) {
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_email_instruction));
            emailError.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
            emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
        } else {
            if (emailVerified) {
                emailTag.setVisibility(View.VISIBLE);
            } else {
                // 有Email未驗證的情況
                emailTag.setVisibility(View.INVISIBLE);
                emailError.setVisibility(View.VISIBLE);
                emailError.setText(getString(R.string.message_input_email_instruction));
                emailError.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
                emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
            }
        }
    }

    /**
     * CONFIRM closes this page and opens the INTRODUCTION tab at index 2, OTHER dismisses and
     * moves on to the second notice, and CANCEL only dismisses. The dialog object is a field, so
     * its title, message and buttons are set again on every call.
     */
    private void showDeleteNotice1() {

        //設定 dialog 屬性
        deleteNoticeDialog1.setTitle(getContext().getResources().getString(R.string.del_notice1_title));
        deleteNoticeDialog1.setMessage(getContext().getResources().getString(R.string.del_notice1_content));
        deleteNoticeDialog1.setOrientation(LinearLayout.VERTICAL);

        //初始化Button物件
        DialogButton confirmButton = new DialogButton(getString(R.string.del_notice1_btn1));
        confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        confirmButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //關閉此頁
                getActivity().onBackPressed();

                ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.INTRODUCTION, 2);
            }
        });
        deleteNoticeDialog1.setButton("CONFIRM", confirmButton);

        DialogButton otherButton = new DialogButton(getString(R.string.del_notice1_btn2));
        otherButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        otherButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNoticeDialog1.dismiss();
                //顯示下一個警告提示訊息
                showDeleteNotice2();
            }
        });
        deleteNoticeDialog1.setButton("OTHER", otherButton);

        DialogButton cancelButton = new DialogButton(getString(R.string.del_notice1_btn3));
        cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        cancelButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNoticeDialog1.dismiss();
            }
        });
        deleteNoticeDialog1.setButton("CANCEL", cancelButton);

        deleteNoticeDialog1.show(getChildFragmentManager(), "EditMemberInfoFragment");
    }

    /**
     * Same layout as the first notice, but here OTHER dismisses and calls deleteAccount, while
     * CONFIRM and CANCEL behave as in notice 1.
     */
    private void showDeleteNotice2() {
        //設定 dialog 屬性
        deleteNoticeDialog2.setTitle(getContext().getResources().getString(R.string.del_notice2_title));
        deleteNoticeDialog2.setMessage(getContext().getResources().getString(R.string.del_notice2_content));
        deleteNoticeDialog2.setOrientation(LinearLayout.VERTICAL);

        //初始化Button物件
        DialogButton confirmButton = new DialogButton(getString(R.string.del_notice2_btn1));
        confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        confirmButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //關閉此頁
                getActivity().onBackPressed();

                ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.INTRODUCTION, 2);
            }
        });
        deleteNoticeDialog2.setButton("CONFIRM", confirmButton);

        DialogButton otherButton = new DialogButton(getString(R.string.del_notice2_btn2));
        otherButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        otherButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNoticeDialog2.dismiss();
                //執行刪除帳號API
                deleteAccount();
            }
        });
        deleteNoticeDialog2.setButton("OTHER", otherButton);

        DialogButton cancelButton = new DialogButton(getString(R.string.del_notice2_btn3));
        cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
        cancelButton.setListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNoticeDialog2.dismiss();
            }
        });
        deleteNoticeDialog2.setButton("CANCEL", cancelButton);

        deleteNoticeDialog2.show(getChildFragmentManager(), "EditMemberInfoFragment");
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with addObserver in onResume, so the shared EventBus does not deliver to or keep
        // notifying a paused fragment.
        EventBus.getInstance().deleteObserver(dataObserver);
    }

    @Override
    public void onResume() {
        super.onResume();

        EventBus.getInstance().addObserver(dataObserver);

        // keyboardHidden comes from KeyboardHideFragment. While it is set, resuming skips the
        // reload, so the form is not refilled over the current input.
        if (!keyboardHidden) {
            ((MainActivity) getActivity()).showLoading();
            loadMemberInfo();
        }
    }

    /**
     * Checks the fields in order. Each field first hides its error view, then shows an error under
     * itself on failure. message keeps only the first problem found and is shown as one toast. For
     * example, an empty required name plus a malformed email toasts the name hint while both error
     * views show. The keyboard is hidden in every case, and the method returns true only when no
     * check set message.
     */
    public boolean validateInputs() {
        String message = null;

        // Name
        nameError.setVisibility(View.GONE);
        if (userConstraints != null && userConstraints.isNameRequired() && TextUtils.isEmpty(nameEdit.getText().toString())) {
            message = TextUtils.isEmpty(message) ? nameEdit.getHint().toString() : message;
            nameError.setVisibility(View.VISIBLE);
            nameError.setText(getString(R.string.message_input_error_empty));
        }
        // The byte limit applies whether or not the name is required, and a failure here replaces
        // the empty-field text in nameError.
        if (validator.validate(nameEdit.getText().toString(), InputValidator.ValidationType.OVER_32Bytes)) {
            message = TextUtils.isEmpty(message) ? getString(R.string.message_input_error_format) : message;
            nameError.setVisibility(View.VISIBLE);
            nameError.setText(getString(R.string.message_input_error_input));
        }

        // Sex
        sexError.setVisibility(View.GONE);
        if (userConstraints != null && userConstraints.isSexRequired() && TextUtils.isEmpty(sexEdit.getText().toString())) {
            message = TextUtils.isEmpty(message) ? sexEdit.getHint().toString() : message;
            sexError.setVisibility(View.GONE);
            sexError.setText(getString(R.string.message_input_error_empty));
        }

        // Birthday
        birthdayError.setVisibility(View.GONE);
        if (userConstraints != null && userConstraints.isBirthRequired() && TextUtils.isEmpty(birthdayEdit.getText().toString())) {
            message = TextUtils.isEmpty(message) ? birthdayEdit.getHint().toString() : message;
            birthdayError.setVisibility(View.VISIBLE);
            birthdayError.setText(getString(R.string.message_input_error_empty));
        }

        // Email
        emailError.setVisibility(View.GONE);
        if (userConstraints != null && userConstraints.isEmailRequired() && TextUtils.isEmpty(emailEdit.getText().toString())) {
            message = TextUtils.isEmpty(message) ? emailEdit.getHint().toString() : message;
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_empty));
        }
        // The two checks are exclusive: text containing spaces reports the space message, and any
        // other text must match the EMAIL pattern.
        if (validator.validate(emailEdit.getText().toString(), InputValidator.ValidationType.SPACE)) {
            message = TextUtils.isEmpty(message) ? getString(R.string.message_input_error_space) : message;
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_input));
        } else if (!validator.validate(emailEdit.getText().toString(), InputValidator.ValidationType.EMAIL)) {
            message = TextUtils.isEmpty(message) ? getString(R.string.message_input_error_format) : message;
            emailError.setVisibility(View.VISIBLE);
            emailError.setText(getString(R.string.message_input_error_input));
        }

        // Mobile carrier
        if (AppConfig.einvoiceModule) {
            // An empty carrier passes. Non-empty text is checked for spaces first and then for the
            // carrier format, and both failures show format2 in error colours.
            mobileCarrierError.setVisibility(View.GONE);
            if (mobileCarrierEdit.getText().toString().length() != 0) {
                if (validator.validate(mobileCarrierEdit.getText().toString(), InputValidator.ValidationType.SPACE)) {
                    message = TextUtils.isEmpty(message) ? getString(R.string.message_input_error_space) : message;
                    mobileCarrierError.setVisibility(View.VISIBLE);
                    mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                    mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                } else if (!validator.validate(mobileCarrierEdit.getText().toString(), InputValidator.ValidationType.MobileCarrier)) {
                    message = TextUtils.isEmpty(message) ? getString(R.string.message_input_error_format2) : message;
                    mobileCarrierError.setVisibility(View.VISIBLE);
                    mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                    mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                }
            }
        }

        // City and address
        addressError.setVisibility(View.GONE);
        // When an address is required, a missing city and a missing street each report into the
        // one shared addressError view; if both are empty, the city hint wins message.
        if (userConstraints != null && userConstraints.isAddressRequired()) {
            if (TextUtils.isEmpty(cityEdit.getText().toString())) {
                message = TextUtils.isEmpty(message) ? cityEdit.getHint().toString() : message;
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_empty));
            }
            if (TextUtils.isEmpty(addressEdit.getText().toString())) {
                message = TextUtils.isEmpty(message) ? addressEdit.getHint().toString() : message;
                addressError.setVisibility(View.VISIBLE);
                addressError.setText(getString(R.string.message_input_error_empty));
            }
        }
        // The space check on the street runs even when the address is optional.
        if (validator.validate(addressEdit.getText().toString(), InputValidator.ValidationType.SPACE)) {
            message = TextUtils.isEmpty(message) ? getString(R.string.message_input_error_space) : message;
            addressError.setVisibility(View.VISIBLE);
            addressError.setText(getString(R.string.message_input_error_input));
        }

        // Contact name
        contactNameError.setVisibility(View.GONE);
        if (userConstraints != null && userConstraints.isEmergContactNameRequired() && TextUtils.isEmpty(contactNameEdit.getText().toString())) {
            message = TextUtils.isEmpty(message) ? contactNameEdit.getHint().toString() : message;
            contactNameError.setVisibility(View.VISIBLE);
            contactNameError.setText(getString(R.string.message_input_error_empty));
        }
        // Spaces are reported before the 32-byte limit, so a long contact name that contains
        // spaces shows the space message.
        if (validator.validate(contactNameEdit.getText().toString(), InputValidator.ValidationType.SPACE)) {
            message = TextUtils.isEmpty(message) ? getString(R.string.message_input_error_space) : message;
            contactNameError.setVisibility(View.VISIBLE);
            contactNameError.setText(getString(R.string.message_input_error_input));
        } else if (validator.validate(contactNameEdit.getText().toString(), InputValidator.ValidationType.OVER_32Bytes)) {
            message = TextUtils.isEmpty(message) ? getString(R.string.message_input_error_format) : message;
            contactNameError.setVisibility(View.VISIBLE);
            contactNameError.setText(getString(R.string.message_input_error_input));
        }

        // Contact phone
        contactPhoneError.setVisibility(View.GONE);
        if (userConstraints != null && userConstraints.isEmergContactPhoneRequired() && TextUtils.isEmpty(contactPhoneEdit.getText().toString())) {
            message = TextUtils.isEmpty(message) ? contactPhoneEdit.getHint().toString() : message;
            contactPhoneError.setVisibility(View.VISIBLE);
            contactPhoneError.setText(getString(R.string.message_input_error_empty));
        }
        if (validator.validate(contactPhoneEdit.getText().toString(), InputValidator.ValidationType.SPACE)) {
            message = TextUtils.isEmpty(message) ? getString(R.string.message_input_error_space) : message;
            contactPhoneError.setVisibility(View.VISIBLE);
            contactPhoneError.setText(getString(R.string.message_input_error_input));
        } else if (!validator.validate(contactPhoneEdit.getText().toString(), InputValidator.ValidationType.PHONE)) {
            message = TextUtils.isEmpty(message) ? getString(R.string.message_input_error_format) : message;
            contactPhoneError.setVisibility(View.VISIBLE);
            contactPhoneError.setText(getString(R.string.message_input_error_input));
        }

        hideKeyboard();
        // 顯示 Toast 訊息
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Points the activity's no-network cancel button at reloadFromNetwork. The context must be a
     * MainActivity or the cast throws.
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        ((MainActivity) context).noNetworkCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).reloadFromNetwork();
            }
        });
    }

    /**
     * Online, it loads in two steps: the form rules first and the profile only after they arrive.
     * If the rules call fails, both come from cached JSON under UserInfoConstraints and
     * infoMember. If only the profile call fails, the fresh rules stay and the profile comes from
     * cache. Offline, both come straight from cache, and showMemberInfo ends every path by hiding
     * loading.
     */
    public void loadMemberInfo() {
        if (NetworkUtils.checkNetwork(getContext(), 0)) {
            ApiCallback userInfoHintsCall = new ApiCallback(getContext()) {
                @Override
                public void onFailure() {
                    showUserInfoHints(new Gson().fromJson(CacheStore.get(getContext(), "UserInfoConstraints"), new TypeToken<FormStatus>() {
                    }.getType()));
                    showMemberInfo(new Gson().fromJson(CacheStore.get(getContext(), "infoMember"), new TypeToken<UserProfile>() {
                    }.getType()));
                }

                @Override
                public void onSuccess(Object data) {
                    showUserInfoHints((FormStatus) data);
                    // Started only inside the first callback, so the hints are in place before the
                    // profile fills the form.
                    ApiCallback infoMemberCall = new ApiCallback(getContext()) {
                        @Override
                        public void onFailure() {
                            showMemberInfo(new Gson().fromJson(CacheStore.get(getContext(), "infoMember"), new TypeToken<UserProfile>() {
                            }.getType()));
                        }

                        @Override
                        public void onSuccess(Object data) {
                            showMemberInfo((UserProfile) data);
                        }

                        @Override
                        public void onStart() {
                        }
                    };
                    infoMemberCall.fetchMemberInfo();
                }

                @Override
                public void onStart() {
                }
            };
            userInfoHintsCall.fetchUserInfoConstraints();
        } else {
            showUserInfoHints(new Gson().fromJson(CacheStore.get(getContext(), "UserInfoConstraints"), new TypeToken<FormStatus>() {
            }.getType()));
            showMemberInfo(new Gson().fromJson(CacheStore.get(getContext(), "infoMember"), new TypeToken<UserProfile>() {
            }.getType()));
        }
    }

    /**
     * Opens at today's date rather than the stored birthday. DatePicker months are zero-based like
     * Calendar's, so passing month straight to calendar.set keeps them aligned before DateUtil
     * formats the result.
     */
    public void showBirthdayPicker() {
        Calendar calendar = Calendar.getInstance();
        new DatePickerDialog(getContext(), R.style.DefaultDatePickerDialogStyle, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                calendar.set(year, month, dayOfMonth);
                birthdayEdit.setText(DateUtil.format(calendar.getTime(), DateUtil.DATE_FORMAT));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Disables the tapped view at once so repeat taps are ignored. It leaves without a prompt only
     * when a name is set and every compared field equals the profile; empty or null profile values
     * match empty text, and sex is compared through the tag. The carrier field is not compared. A
     * profile with no name always prompts, with the message meant for that case.
     */
    public void onCloseClick(final View closeView) {
        closeView.setEnabled(false);
        Analytics.getInstance().getTracker().track(AnalyticsEvent.UserProfile_Close);

        // 判斷是否有修改基本資料中的選填欄位
        if (!TextUtils.isEmpty(memberInfo.getName()) &&
                nameEdit.getText().toString().equals(memberInfo.getName()) &&
                ((Integer) sexEdit.getTag()).intValue() == memberInfo.getSex() &&
                birthdayEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getBirthday()) ? "" : memberInfo.getBirthday()) &&
                emailEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getEmail()) ? "" : memberInfo.getEmail()) &&
                cityEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getCity()) ? "" : memberInfo.getCity()) &&
                addressEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getAddress()) ? "" : memberInfo.getAddress()) &&
                contactNameEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getEmergContactName()) ? "" : memberInfo.getEmergContactName()) &&
                contactPhoneEdit.getText().toString().equals(TextUtils.isEmpty(memberInfo.getEmergContactPhone()) ? "" : memberInfo.getEmergContactPhone())) {
            // No changes: the view is re-enabled, ACTION_UPDATE_INFO is broadcast so receivers
            // refresh, and the page closes.
            closeView.setEnabled(true);

            Intent intent = new Intent(FragmentMyAccountInfo.ACTION_UPDATE_INFO);
            getContext().sendBroadcast(intent);
            getActivity().onBackPressed();
        } else {
            String message = getString(R.string.fragment_my_dialog_context_04);
            if (TextUtils.isEmpty(memberInfo.getName())) { // 尚未設定姓名時改用另一段提示
                message = getString(R.string.fragment_my_dialog_context_02);
            }

            // The prompt is anchored to the tapped view. Confirm dismisses it, re-enables the view
            // and discards the edits by going back; the cancel button gets no listener here.
            final WarnDialog warnDialog = new WarnDialog();
            warnDialog.selectView(closeView);  // 這裡選的是點擊的 view
            warnDialog.setMessage(message);

            DialogButton confirmButton = new DialogButton(getString(R.string.default_text_determine),
                    0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warnDialog.dismiss();
                    closeView.setEnabled(true);
                    getActivity().onBackPressed();
                }
            });
            confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
            warnDialog.setButton("CONFIRM", confirmButton);

            DialogButton cancelButton = new DialogButton(getString(R.string.default_text_cancel));
            cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
            warnDialog.setButton("CANCEL", cancelButton);

            warnDialog.show(getChildFragmentManager(), "EditMemberInfoFragment");
        }
    }

    /**
     * Returns early while no profile has loaded. The save view is disabled during validation and
     * re-enabled if validation fails. Sex text maps back to 0, 1 or -1 through the same strings
     * used for display, and slashes in the birthday become dashes, e.g. "1990/05/20" becomes
     * "1990-05-20".
     */
    public void onSaveClick(final View saveView) {
        if (memberInfo == null) {
            return;
        }
        saveView.setEnabled(false);
        Analytics.getInstance().getTracker().track(AnalyticsEvent.UserProfile_Save);
        if (!validateInputs()) {
            saveView.setEnabled(true);
            return;
        }

        MemberUpdateRequest memberUpdateRequest;

        // The carrier is sent only with the e-invoice module; otherwise the request gets null,
        // since mobileCarrierEdit does not exist.
        if (AppConfig.einvoiceModule) {
            memberUpdateRequest = new MemberUpdateRequest(
                    nameEdit.getText().toString(),
                    sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_miss)) ? 0 : (sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_mr)) ? 1 : -1),
                    birthdayEdit.getText().toString().replace("/", "-"),
                    emailEdit.getText().toString(),
                    cityEdit.getText().toString(),
                    addressEdit.getText().toString(),
                    contactNameEdit.getText().toString(),
                    contactPhoneEdit.getText().toString(),
                    mobileCarrierEdit.getText().toString());
        } else {
            memberUpdateRequest = new MemberUpdateRequest(
                    nameEdit.getText().toString(),
                    sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_miss)) ? 0 : (sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_mr)) ? 1 : -1),
                    birthdayEdit.getText().toString().replace("/", "-"),
                    emailEdit.getText().toString(),
                    cityEdit.getText().toString(),
                    addressEdit.getText().toString(),
                    contactNameEdit.getText().toString(),
                    contactPhoneEdit.getText().toString(),
                    null);
        }

        final MemberUpdateRequest updateBody = memberUpdateRequest;
        // onStart disables the save view and shows loading, and both outcomes re-enable it. On
        // success, an empty or unchanged email goes straight back. A new email calls
        // sendVerifyEmail, which keeps loading up and closes the page when its reply arrives.
        final ApiCallback updateCallback = new ApiCallback(getContext()) {
            @Override
            public void onFailure() {
                saveView.setEnabled(true);
                ((MainActivity) getActivity()).hideLoading();
            }

            @Override
            public void onSuccess(Object data) {
                saveView.setEnabled(true);
                if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                    // 沒有填寫信箱，不需要發送驗證信
                    ((MainActivity) getActivity()).hideLoading();
                    getActivity().onBackPressed();
                } else if (emailEdit.getText().toString().equals(originalEmail)) {
                    // 信箱沒有修改，不需要發送驗證信
                    ((MainActivity) getActivity()).hideLoading();
                    getActivity().onBackPressed();
                } else {
                    // 更換新的信箱，需要發送驗證信
                    final String email = emailEdit.getText().toString(); // 最新的 email
                    // Built the same way as in deleteAccount: "886" plus characters 1 to 9 of the
                    // shown account.
                    final String userNo = "886" + accountText.getText().toString().substring(1,10);

                    // The hash input is brandId, userNo and the email joined by underscores; brand
                    // "B1", userNo "886123456789" and email "<email>" give
                    // "B1_886123456789_<email>". Only the HashUtil result and userNo go into the
                    // request.
                    String stringToHash = AppConfig.brandId + "_" + userNo + "_" + email;
                    String hashEmail = HashUtil.hash(stringToHash);
                    final EmailVerifyRequest verifyRequest = new EmailVerifyRequest(hashEmail, userNo);
                    sendVerifyEmail(verifyRequest);
                }
            }

            @Override
            public void onStart() {
                saveView.setEnabled(false);
                ((MainActivity) getActivity()).showLoading();
            }
        };

        // 尚未設定姓名時，儲存前先確認
        if (TextUtils.isEmpty(memberInfo.getName())) {
            // A saved name is locked on the next load, because showMemberInfo disables non-empty
            // fields. So when no name is set yet, the update waits for confirmation in a
            // WarnDialog, and confirming dismisses it and sends the same body.
            final WarnDialog warnDialog = new WarnDialog();
            warnDialog.selectView(saveView);  // 這裡選的是點擊的 view
            warnDialog.setMessage(getString(R.string.fragment_my_dialog_context_01));

            DialogButton confirmButton = new DialogButton(getString(R.string.default_text_determine),
                    0, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warnDialog.dismiss();
                    updateCallback.updateMemberInfo(updateBody);
                }
            });
            confirmButton.setTextColor(Color.parseColor(AppConfig.themeColor));
            warnDialog.setButton("CONFIRM", confirmButton);

            DialogButton cancelButton = new DialogButton(getString(R.string.default_text_cancel));
            cancelButton.setTextColor(Color.parseColor(AppConfig.themeColor));
            warnDialog.setButton("CANCEL", cancelButton);

            warnDialog.show(getChildFragmentManager(), "EditMemberInfoFragment");
        } else {
            updateCallback.updateMemberInfo(updateBody);
        }
    }

    /**
     * On back-key release in any input it is attached to, it hides the keyboard and clicks the
     * cancel icon, which runs onCloseClick. Returning true consumes the event so back is not
     * handled twice. Key-down events and other keys pass through.
     */
    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                hideKeyboard();
                cancelIcon.performClick();
                return true;
            }
            return false;
        }
    };

    /**
     * One listener routes clicks by view id. The name field is also wired to it but has no case,
     * so its clicks do nothing here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_cancel:
                    onCloseClick(v);
                    break;
                case R.id.txt_member_save:
                    onSaveClick(v);
                    break;
                case R.id.btn_change_password:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.UserProfile_ChangePassword);
                    // After a password change, logout(false) clears the session, the page closes
                    // and the MY tab at index 0 is shown; cancelling does nothing.
                    PasswordChangeDialog passwordChangeDialog = new PasswordChangeDialog();
                    passwordChangeDialog.setCallback(new InputCallback() {
                        @Override
                        public void onSubmit(String data, String message) {
                            ((MainActivity) getActivity()).logout(false);
                            getActivity().onBackPressed();
                            ((MainActivity) getActivity()).navigateToTab(MainActivity.TabType.MY, 0);
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    passwordChangeDialog.show(getChildFragmentManager(), "EditMemberInfoFragment");
                    break;
                // The city field opens the picker instead of taking typed text; requestFocus first
                // moves focus onto it.
                case R.id.editText_city:
                    v.requestFocus();
                    cityPicker.show(getChildFragmentManager(), "EditMemberInfoFragment");
                    break;
                case R.id.txt_member_partner:
                    Analytics.getInstance().getTracker().track(AnalyticsEvent.UserProfile_CheckPartner);
                    partnerDialog.show(getChildFragmentManager(), "EditMemberInfoFragment");
                    break;
                case R.id.editText_birthday:
                    showBirthdayPicker();
                    break;
                case R.id.editText_sex:

                    showSexPicker();
                    break;
                case R.id.txt2:

                    showDeleteNotice1();
                    break;
            }
        }
    };

    /**
     * Parsed when the fragment is constructed; Color.parseColor throws IllegalArgumentException if
     * AppConfig.themeColor is not a valid colour string.
     */
    int highlightColor = Color.parseColor(AppConfig.themeColor);

    /**
     * Expects item to be an AlertDialogHelper and target a TextView whose tag_first and tag_second
     * tags go to a new ItemClickHandler, which is created and not kept.
     */
    private ActionCallback tagActionCallback = new ActionCallback() {
        @Override
        public void onAction(Object item, Object target) {
            AlertDialogHelper helper = (AlertDialogHelper) item;
            TextView view = (TextView) target;
            new ItemClickHandler(getContext(), helper, view.getTag(R.id.tag_first), view.getTag(R.id.tag_second));
        }

        @Override
        public void onCancel() {
        }
    };

    /**
     * Binds every view and listener, styles the header and buttons with the theme colour, and
     * creates both watchers; no data is loaded here. If the sessionId preference is null, the
     * fragment backs out, yet the rest of the setup still runs and the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_edit_member_info, container, false);
        int theme = Color.parseColor(AppConfig.themeColor);

        // Head
        cancelIcon = (ImageView) view.findViewById(R.id.img_cancel);
        cancelIcon.setOnClickListener(clickListener);
        ViewStyler.setTint(cancelIcon, theme);

        memberPhoto = (SimpleDraweeView) view.findViewById(R.id.imageView_member);

        // 儲存鈕
        TextView saveButton = (TextView) view.findViewById(R.id.txt_member_save);
        saveButton.setOnClickListener(clickListener);
        Resources r = getContext().getResources();
        // The colour state list uses the disabled colour for the disabled state and the theme
        // colour for every other state, so toggling setEnabled on save changes its look.
        saveButton.setTextColor(DrawableFactory.createRippleColorStateList(r.getColor(R.color.color_textView_disable), theme, theme, theme, theme));

        // Account
        accountText = (TextView) view.findViewById(R.id.textView_account_content);
        changePasswordButton = (Button) view.findViewById(R.id.btn_change_password);
        changePasswordButton.setOnClickListener(clickListener);
        changePasswordButton.setTextColor(DrawableFactory.createRippleColorStateList(r.getColor(R.color.color_button_disable), theme, theme, theme, theme));
        ViewStyler.setBackground(changePasswordButton, DrawableFactory.createRoundedStrokeButton(10, 2, theme, r.getColor(R.color.color_disable_background)));

        // Name
        nameTitle = (TextView) view.findViewById(R.id.textView_name_title);
        nameTag = (TextView) view.findViewById(R.id.textView_name_tag);
        nameError = (TextView) view.findViewById(R.id.textView_name_error);
        nameEdit = (EditText) view.findViewById(R.id.editText_name);
        nameEdit.setOnClickListener(clickListener);
        nameEdit.setOnKeyListener(keyListener);

        // Sex
        sexTitle = (TextView) view.findViewById(R.id.textView_sex_title);
        sexTag = (TextView) view.findViewById(R.id.textView_sex_tag);
        sexError = (TextView) view.findViewById(R.id.textView_sex_error);
        sexEdit = (EditText) view.findViewById(R.id.editText_sex);
        sexEdit.setOnClickListener(clickListener);
        sexEdit.setOnKeyListener(keyListener);

        // Birthday
        birthdayTitle = (TextView) view.findViewById(R.id.textView_birthday_title);
        birthdayTag = (TextView) view.findViewById(R.id.textView_birthday_tag);
        birthdayError = (TextView) view.findViewById(R.id.textView_birthday_error);
        birthdayEdit = (EditText) view.findViewById(R.id.editText_birthday);
        birthdayEdit.setOnClickListener(clickListener);
        birthdayEdit.setOnKeyListener(keyListener);

        // Email
        emailTag = (TextView) view.findViewById(R.id.textView_email_tag);
        emailError = (TextView) view.findViewById(R.id.textView_email_error);
        emailEdit = (EditText) view.findViewById(R.id.editText_email);
        emailEdit.setOnKeyListener(keyListener);

        // Address
        addressError = (TextView) view.findViewById(R.id.textView_address_error);
        cityEdit = (EditText) view.findViewById(R.id.editText_city);
        cityEdit.setOnClickListener(clickListener);
        cityEdit.setOnKeyListener(keyListener);
        addressEdit = (EditText) view.findViewById(R.id.editText_address);
        addressEdit.setOnKeyListener(keyListener);

        // Contact name
        contactNameTitle = (TextView) view.findViewById(R.id.textView_contact_name_title);
        contactNameTag = (TextView) view.findViewById(R.id.textView_contact_name_tag);
        contactNameError = (TextView) view.findViewById(R.id.textView_contact_name_error);
        contactNameEdit = (EditText) view.findViewById(R.id.editText_contact_name);
        contactNameEdit.setOnKeyListener(keyListener);

        // Contact phone
        contactPhoneTitle = (TextView) view.findViewById(R.id.textView_contact_phone_title);
        contactPhoneTag = (TextView) view.findViewById(R.id.textView_contact_phone_tag);
        contactPhoneError = (TextView) view.findViewById(R.id.textView_contact_phone_error);
        contactPhoneEdit = (EditText) view.findViewById(R.id.editText_contact_phone);
        contactPhoneEdit.setOnKeyListener(keyListener);

        // Mobile Carrier
        mobileCarrierLayout = (ConstraintLayout) view.findViewById(R.id.layoutMobileCarrier);

        // The only place the carrier views are looked up, so with the module off they stay null
        // and their layout is hidden.
        if (AppConfig.einvoiceModule) {
            mobileCarrierTitle = (TextView) view.findViewById(R.id.textView_mobile_carrier_title);
            mobileCarrierTag = (TextView) view.findViewById(R.id.textView_mobile_carrier_tag);
            mobileCarrierError = (TextView) view.findViewById(R.id.textView_mobile_carrier_error);
            mobileCarrierEdit = (EditText) view.findViewById(R.id.editText_mobile_carrier);
            mobileCarrierEdit.setOnKeyListener(keyListener);
        } else {
            mobileCarrierLayout.setVisibility(View.GONE);
        }
        //若session已被清除，直接回前頁
        if (PrefsUtils.getPreference(getContext(), "sessionId", "string") == null) {
            // With no session the first setupCityPicker call is skipped, but the call further down
            // runs regardless.
            getActivity().onBackPressed();
        } else {
            setupCityPicker();
        }

        // Partner
        partnerText = (TextView) view.findViewById(R.id.txt_member_partner);
        partnerText.setOnClickListener(clickListener);
        nextIcon = (ImageView) view.findViewById(R.id.img_next);
        accountLine = view.findViewById(R.id.view_account_line2);

        // 刪除帳號
        helpLink = (TextView) view.findViewById(R.id.txt2);
        helpLink.setOnClickListener(clickListener);

        // Second call: the list is cleared first, so the result is the same 23 items.
        setupCityPicker();

        emailWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sets one of three states on every change. The verified original address shows
                // the tag and hides the error. Any other address without spaces that passes the
                // EMAIL check shows the instruction hint. Anything else hides the tag and shows
                // the error text in error colours. The first state needs both equality with
                // originalEmail and emailVerified.
                if (emailEdit.getText().toString().equals(originalEmail) && emailVerified) {
                    emailError.setVisibility(View.INVISIBLE);
                    emailTag.setVisibility(View.VISIBLE);
                } else if (!validator.validate(emailEdit.getText().toString(), InputValidator.ValidationType.SPACE) &&
                        validator.validate(emailEdit.getText().toString(), InputValidator.ValidationType.EMAIL)) {
                    emailError.setVisibility(View.VISIBLE);
                    emailError.setText(getString(R.string.message_input_email_instruction));
                    emailError.setTextColor(getContext().getResources().getColor(R.color.color_email_instruction));
                    emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_email_instruction_background));
                } else {
                    emailTag.setVisibility(View.INVISIBLE);
                    emailError.setVisibility(View.VISIBLE);
                    emailError.setText(getString(R.string.message_input_error_input));
                    emailError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                    emailError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        };

        carrierWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text or a valid carrier shows the hint in hint colours, and text with
                // spaces or a bad format shows format2 in error colours. The error view stays
                // visible in every state, and only the text and colours change.
                if (mobileCarrierEdit.getText().toString().length() != 0) {
                    if (validator.validate(mobileCarrierEdit.getText().toString(), InputValidator.ValidationType.SPACE)) {
                        mobileCarrierError.setVisibility(View.VISIBLE);
                        mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                        mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                        mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                    } else if (!validator.validate(mobileCarrierEdit.getText().toString(), InputValidator.ValidationType.MobileCarrier)) {
                        mobileCarrierError.setVisibility(View.VISIBLE);
                        mobileCarrierError.setText(getString(R.string.message_input_error_format2));
                        mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_FFD0021B));
                        mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_FFFFDBD9));
                    } else {
                        mobileCarrierError.setVisibility(View.VISIBLE);
                        mobileCarrierError.setText(getString(R.string.fragment_my_edit_please_key_in_mobile_carrier));
                        mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_hint_1));
                        mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
                    }
                } else {
                    mobileCarrierError.setVisibility(View.VISIBLE);
                    mobileCarrierError.setText(getString(R.string.fragment_my_edit_please_key_in_mobile_carrier));
                    mobileCarrierError.setTextColor(getContext().getResources().getColor(R.color.color_hint_1));
                    mobileCarrierError.setBackgroundColor(getContext().getResources().getColor(R.color.color_layout_background));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do nothing
            }
        };

        return view;
    }

    /**
     * Preselects the current value through the same text mapping as onSaveClick, where -1 leaves
     * no item checked. The picked index becomes the tag and the chosen string becomes the text,
     * and onCloseClick compares that tag with getSex().
     */
    public void showSexPicker() {
        final String[] sexs = getContext().getResources().getStringArray(R.array.fragment_my_edit_sexs);
        int checkedItemIndex = sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_miss)) ? 0 : (sexEdit.getText().toString().equals(getString(R.string.fragment_my_edit_sex_mr)) ? 1 : -1);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getString(R.string.fragment_my_edit_please_choose_sex));
        builder.setSingleChoiceItems(sexs, checkedItemIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = sexs[which];
                sexEdit.setText(item);
                sexEdit.setTag(Integer.valueOf(which));
                dialog.dismiss();
            }
        });
        builder.show();
    }


}
