/*
 * Handles the gift popup API reply for the course home fragment. When a successful reply has a
 * body that reports new gifts and a non-empty gift list, it opens a full-screen popup with a
 * horizontal gift list and then asks the fragment to mark the popup read. The gift box icon's
 * activated state follows the hasNew flag. Every branch logs the exchange through ApiClient, and a
 * network failure also opens an error dialog. The scrollPending flag is state shared with
 * GiftListScrollListener, which uses it to allow one snap scroll per idle period.
 */
package app.course;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.google.gson.Gson;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;

import app.adapter.GiftPopupAdapter;

import app.helper.ErrorDialog;
import app.helper.Logger;

import java.io.IOException;

import androidx.core.content.ContextCompat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import api.ApiClient;

class GiftPopupCallback implements Callback<GiftPopupResponse> {
  final CourseHomeFragment fragment;
  /**
   * Label passed to every ApiClient.logResponse call made from this callback.
   */
  final String apiName;
  /**
   * Starts false; set after a snap scroll is issued and cleared when the user begins dragging the
   * gift list.
   */
  boolean scrollPending;

  GiftPopupCallback(final CourseHomeFragment fragment, final String apiName) {
    super();
    this.fragment = fragment;
    this.apiName = apiName;
  }

  /**
   * The popup fills the display metrics and is neither focusable nor closed by outside touches;
   * dismissal goes through the close listener or the adapter, which also receives the window.
   */
  private void showPopup(final GiftPopupResponse giftPopupInfo) {
    final int screenWidth = this.fragment.getContext().getResources().getDisplayMetrics().widthPixels;
    final int screenHeight = this.fragment.getContext().getResources().getDisplayMetrics().heightPixels;
    final View popupView = LayoutInflater.from(this.fragment.getContext()).inflate(R.layout.popup_show_gift, null);
    final PopupWindow popupWindow = new PopupWindow(this.fragment.getContext());
    popupWindow.setContentView(popupView);
    popupWindow.setWidth(screenWidth);
    popupWindow.setHeight(screenHeight);
    popupWindow.setFocusable(false);
    popupWindow.setOutsideTouchable(false);
    popupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this.fragment.getContext(), R.color.color_26FFFFFF)));
    final RecyclerView recyclerView = (RecyclerView)popupView.findViewById(R.id.gift_list);
    final GiftPopupAdapter giftPopupAdapter = new GiftPopupAdapter((Activity)this.fragment.getContext(), popupWindow, giftPopupInfo);
    final LinearLayoutManager layoutManager = new LinearLayoutManager(MainActivity.appContext);
    layoutManager.setOrientation(RecyclerView.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(giftPopupAdapter);
    // The scroll listener reaches the fragment context and the scrollPending flag through this
    // callback.
    recyclerView.addOnScrollListener(new GiftListScrollListener(this, recyclerView));
    ((LinearLayout)popupView.findViewById(R.id.popup_layout)).setOnClickListener(new GiftCloseClickListener(this, popupWindow));
    popupWindow.showAtLocation(popupView, Gravity.CENTER, 0, 0);
  }

  @Override
  public void onFailure(final Call<GiftPopupResponse> call, final Throwable t) {
    ApiClient.logResponse("FragmentCourseHome", "Response", this.apiName, "", "", t.getMessage());
    Logger.log("FragmentCourseHome", "onFailure " + t.getMessage());
    // After logging, shows an ErrorDialog wired to the fragment's callbackHandler, with no error
    // text supplied.
    new ErrorDialog(this.fragment.getContext(), this.fragment.callbackHandler, false, false, null, 0);
  }

  @Override
  public void onResponse(final Call<GiftPopupResponse> call, final Response<GiftPopupResponse> response) {
    String string = "";
    // A successful status can still come with an error body; in that case it is only logged, and
    // no popup or icon change follows.
    if (response.isSuccessful()) {
      if (response.errorBody() != null) {
        try {
          // Reading the stream can fail; an IOException leaves the logged text empty.
          string = response.errorBody().string();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
        ApiClient.logResponse("FragmentCourseHome", "Response", this.apiName, response.raw().request().url().toString(), String.valueOf(response.code()), string);
        Logger.log("FragmentCourseHome", string);
      }
      else {
        if (response.body() != null) {
          try {
            // The body is turned back into JSON only for the log entry.
            string = new Gson().toJson(response.body());
          }
          catch (Exception fe) {
            fe.printStackTrace();
          }
        }
        ApiClient.logResponse("FragmentCourseHome", "Response", this.apiName, response.raw().request().url().toString(), String.valueOf(response.code()), string);
        // Needs a body, a context (null once the fragment is detached), hasNew set and at least
        // one gift; e.g. hasNew true with an empty list opens nothing but still activates the icon
        // below.
        if (response.body() != null && this.fragment.getContext() != null && response.body().isHasNew() && response.body().getGiftList().size() > 0) {
          this.showPopup(response.body());
          // Marks the gifts read only after the popup has been shown.
          this.fragment.loadGiftPopupRead();
        }
        // Runs whether or not a popup opened, so the gift box reflects hasNew on every successful
        // reply that has a body.
        if (this.fragment.imgGiftBox != null && response.body() != null) {
          this.fragment.imgGiftBox.setActivated(response.body().isHasNew());
        }
      }
    }
    else if (!response.isSuccessful()) {
      if (response.errorBody() != null) {
        try {
          string = response.errorBody().string();
        }
        catch (IOException e) {
          e.printStackTrace();
        }
      }
      ApiClient.logResponse("FragmentCourseHome", "Response", this.apiName, response.raw().request().url().toString(), String.valueOf(response.code()), string);
    }
  }
}
