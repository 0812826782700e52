/*
 * Fills a horizontal, snapping carousel of pass cards. Adapter position 0 is an empty spacer and
 * position i+1 shows items.get(i), so every lookup subtracts one. Spacer and card widths are
 * fractions of the screen width read in the constructor. A tap on a card reports it, with its
 * adapter position, to onCardSelected, which the subclass implements.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import app.adapter.PassCardAdapter.PassCard;
import app.helper.ViewStyler;

import java.util.ArrayList;
import java.util.List;

/**
 * 掃描畫面下方的通行證輪播: 第0格為左側留白,第 i+1 格為第 i 張卡,
 * 每張卡佔螢幕寬度 90%,讓前後卡片露出一部分
 */
public abstract class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_SPACER = 0;
    private static final int TYPE_CARD = 1;

    private final int screenWidth;
    private List<PassCard> items = new ArrayList<>();

    class CardViewHolder extends RecyclerView.ViewHolder {
        private final View layout;
        private final TextView titleView;
        private final TextView tagView;
        private final TextView contentView;
        private final TextView infoView;
        private final SimpleDraweeView imageView;

        CardViewHolder(@NonNull View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.layout_ticket);
            titleView = itemView.findViewById(R.id.item_title);
            tagView = itemView.findViewById(R.id.item_tag);
            contentView = itemView.findViewById(R.id.item_content);
            infoView = itemView.findViewById(R.id.item_info);
            imageView = itemView.findViewById(R.id.img_ticket);
            itemView.findViewById(R.id.item_mask).setVisibility(View.GONE);
        }
    }

    public CardAdapter(Context context, FragmentManager fragmentManager) {
        // The width is read once at construction, and every spacer and card width below is a
        // fraction of this pixel count.
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 點選卡片
     *
     * @param position 卡片在清單中的位置 (第 index 張卡為 index + 1)
     */
    public abstract void onCardSelected(PassCard card, int position);

    public void setItems(List<PassCard> items) {
        // The list is copied, so later changes to the caller's list only show after another
        // setItems call. A null list gives a carousel holding just the spacer.
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra position holds the spacer, so two cards give a count of 3.
        return items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_SPACER : TYPE_CARD;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // A new PagerSnapHelper throws IllegalStateException when the view already has a fling
        // listener, as it would if this adapter were attached to the same view again, so the
        // helper is attached only once.
        if (recyclerView.getOnFlingListener() == null) {
            new PagerSnapHelper().attachToRecyclerView(recyclerView);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_SPACER) {
            View spacer = new View(parent.getContext());
            // The spacer is 5% of the screen wide. With cards at 90%, a 1080-pixel screen gives a
            // 54-pixel spacer and 972-pixel cards.
            spacer.setLayoutParams(new RecyclerView.LayoutParams((int) (screenWidth * 0.05), ViewGroup.LayoutParams.MATCH_PARENT));
            return new RecyclerView.ViewHolder(spacer) {
            };
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pass_card_v1, parent, false);
        // A single card takes the full width; with two or more cards, each takes 90% so its
        // neighbours show at the edges. The width is fixed when the holder is created, from the
        // list size at that moment.
        view.getLayoutParams().width = (int) (screenWidth * (items.size() > 1 ? 0.9 : 1));
        return new CardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (position == 0) {
            return;
        }
        CardViewHolder holder = (CardViewHolder) viewHolder;
        // This shifts past the spacer, so adapter position 1 binds items.get(0).
        PassCard item = items.get(position - 1);

        holder.titleView.setText(item.getTitle());
        holder.titleView.setTextColor(item.getTitleColor());
        holder.imageView.setImageURI(item.getImageUrl());
        holder.infoView.setText(item.getInfo());
        holder.infoView.setVisibility(TextUtils.isEmpty(item.getInfo()) ? View.GONE : View.VISIBLE);
        holder.infoView.setTextColor(item.getInfoColor());
        holder.tagView.setTextColor(item.getTagColor());
        holder.contentView.setTextColor(item.getContentColor());
        ViewStyler.setBackgroundColor(holder.layout, item.getBackgroundColor());

        String count = "";
        if (item.getUsageType() != null) {
            // POINTS and COUNT join the count and an optional suffix, so 5 and "pts" give "5pts",
            // while MONTH uses the unit as it is. A null type leaves the count empty and does not
            // set the tag text.
            switch (item.getUsageType()) {
                case POINTS:
                    holder.tagView.setText(R.string.passcard_record_mode_of_time);
                    count = item.getCount() + (item.getSuffix() != null ? item.getSuffix() : "");
                    break;
                case COUNT:
                    holder.tagView.setText(R.string.passcard_record_mode_of_times);
                    count = item.getCount() + (item.getSuffix() != null ? item.getSuffix() : "");
                    break;
                case MONTH:
                    holder.tagView.setText(R.string.passcard_record_mode_of_month);
                    count = item.getUnit();
                    break;
            }
        }
        String content = item.getContent();
        // Content and count are joined with a slash, so "Gold" and "5pts" give "Gold/5pts"; when
        // either side is empty, the other shows alone.
        holder.contentView.setText(TextUtils.isEmpty(content) ? count
                : TextUtils.isEmpty(count) ? content : content + "/" + count);

        // The reported position counts the spacer, so the first card arrives as 1.
        holder.layout.setOnClickListener(view -> onCardSelected(item, holder.getAdapterPosition()));
    }
}
