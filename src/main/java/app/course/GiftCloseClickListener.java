/*
 * Handles taps on the gift popup's outer layout: each click first records the gift-card close
 * analytics event, then dismisses the popup window the listener was constructed with.
 */
package app.course;

import android.view.View;
import android.widget.PopupWindow;

import analytics.Analytics;
import analytics.AnalyticsEvent;

class GiftCloseClickListener implements View.OnClickListener {
  final GiftPopupCallback callback;
  final PopupWindow popupWindow;

  GiftCloseClickListener(final GiftPopupCallback callback, final PopupWindow popupWindow) {
    super();
    this.callback = callback;
    this.popupWindow = popupWindow;
  }

  @Override
  public void onClick(final View view) {
    Analytics.getInstance().getTracker().track(AnalyticsEvent.CourseMain_GiftCard_Close);
    this.popupWindow.dismiss();
  }
}
