/*
 * Binds the gift list of a GiftPopupResponse as cards in a RecyclerView that the caller sets up,
 * and pads that view so the end cards can rest centred. Each card shows a title, a description and
 * an optional end time. Its button dismisses the PopupWindow given to the constructor and then
 * calls openGiftBox, but only when the activity is a MainActivity. The gifts are copied once at
 * construction and there is no setter, so the cards stay fixed for the adapter's life.
 */
package app.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.data.response.gift.GiftPopupResponse;

import app.helper.DrawableFactory;
import config.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the new gifts shown in the home page's gift pop-up; a card's button closes the pop-up and
 * opens the gift box.
 */
public class GiftPopupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private final List<GiftPopupResponse.GiftListBean> items = new ArrayList<>();

    public GiftPopupAdapter(Activity activity, PopupWindow popupWindow, GiftPopupResponse giftPopupInfo) {
        this.activity = activity;
        this.popupWindow = popupWindow;
        // A null response or a null gift list leaves the adapter empty instead of failing.
        if (giftPopupInfo != null && giftPopupInfo.getGiftList() != null) {
            items.addAll(giftPopupInfo.getGiftList());
        }
    }

    public class GiftCardHolder extends RecyclerView.ViewHolder {
        private View card;
        private TextView titleText;
        private TextView descriptionText;
        private TextView endTimeText;
        private Button openButton;

        public GiftCardHolder(@NonNull View itemView) {
            super(itemView);
            card = itemView.findViewById(R.id.item_gift_popup_card);
            titleText = itemView.findViewById(R.id.item_gift_popup_title);
            descriptionText = itemView.findViewById(R.id.item_gift_popup_description);
            endTimeText = itemView.findViewById(R.id.item_gift_popup_end_time);
            openButton = itemView.findViewById(R.id.item_gift_popup_open);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // the first and the last card can stop in the middle of the screen
        int cardWidth = (int) activity.getResources().getDimension(R.dimen.gift_card_width_with_margin);
        // Each side is padded by half the space left beside one card. A 1080-pixel screen and a
        // 600-pixel card give 240 pixels per side, and a card wider than the screen gives 0
        // instead of a negative padding.
        int side = Math.max(0, (activity.getResources().getDisplayMetrics().widthPixels - cardWidth) / 2);
        recyclerView.setPadding(side, recyclerView.getPaddingTop(), side, recyclerView.getPaddingBottom());
        // Without this, cards scrolling through the padded area would be cut off at the padding
        // edge.
        recyclerView.setClipToPadding(false);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_gift_popup;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new GiftCardHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GiftPopupResponse.GiftListBean item = items.get(position);
        GiftCardHolder cardHolder = (GiftCardHolder) holder;
        // The colour is parsed on every bind, and Color.parseColor throws if AppConfig.themeColor
        // is in a form it cannot read.
        int themeColor = Color.parseColor(AppConfig.themeColor);

        cardHolder.card.setBackground(DrawableFactory.createFilledRoundedButton(24, Color.WHITE, Color.WHITE));
        cardHolder.titleText.setText(item.getTitle());
        cardHolder.descriptionText.setText(item.getDescription());
        cardHolder.endTimeText.setText(item.getEndTime());
        // Recycled cards need the end-time view shown or hidden each time; an empty or null end
        // time hides it.
        cardHolder.endTimeText.setVisibility(TextUtils.isEmpty(item.getEndTime()) ? View.GONE : View.VISIBLE);
        cardHolder.openButton.setBackground(DrawableFactory.createFilledRoundedButton(10, themeColor, themeColor));
        cardHolder.openButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pop-up is dismissed first, so it closes even when the activity is not a
                // MainActivity and nothing else happens.
                popupWindow.dismiss();
                if (activity instanceof MainActivity) {
                    ((MainActivity) activity).openGiftBox();
                }
            }
        });
    }
}
