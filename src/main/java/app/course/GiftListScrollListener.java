/*
 * Snaps the horizontal gift list so a card settles centred on screen. Starting a drag clears the
 * owning callback's shared scrollPending flag. When scrolling goes idle, the listener works out
 * how far the screen centre lies into the card beneath it and issues one smoothScrollBy to centre
 * that card. It then sets the flag, so the idle state reached after that corrective scroll does
 * not start another one.
 */
package app.course;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

class GiftListScrollListener extends RecyclerView.OnScrollListener {
  final GiftPopupCallback callback;
  final RecyclerView giftList;

  GiftListScrollListener(final GiftPopupCallback callback, final RecyclerView recyclerView) {
    super();
    this.callback = callback;
    giftList = recyclerView;
  }

  @Override
  public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
        this.callback.scrollPending = false;
    }
    else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      final int fullCardWidth = (int)this.callback.fragment.getContext().getResources().getDimension(R.dimen.gift_card_width_with_margin);
      final int localWidth = ((Activity)this.callback.fragment.getContext()).getWindowManager().getDefaultDisplay().getWidth();
      final int centeredOffset = (localWidth - fullCardWidth) / 2;
      final int dx = (giftList.computeHorizontalScrollOffset() > centeredOffset) ? fullCardWidth : centeredOffset;
      // position of the screen centre inside the card it falls on
      int offsetInCard =  giftList.computeHorizontalScrollOffset() + localWidth / 2 - dx;
      while (offsetInCard > fullCardWidth) {
        offsetInCard -= fullCardWidth;
      }
      if (!this.callback.scrollPending) {
        // Moves by the gap between card midpoint and screen centre; e.g. a 300 px card with the
        // centre 200 px into it gives 150 - 200 = -50, scrolling back 50 px.
        giftList.smoothScrollBy(fullCardWidth / 2 - offsetInCard, 0);
        this.callback.scrollPending = true;
      }
    }
  }
}
