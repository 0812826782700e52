/*
 * Shows gift offers, binding each GiftItem into a GiftViewHolder from item_gift_box; an empty list
 * shows the base adapter's row with an empty image and a no-gift text. Row height is derived from
 * a width worked out at the first holder creation, at six tenths of that width. Only the receive
 * button reports a selection: tapping it passes the item to onItemSelected, which is not defined
 * in this class. The button's label and enabled state come from the item's DiscountInfo when one
 * is present, and otherwise from the layout values saved in each holder.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import config.AppConfig;
import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import ui.recycler.DefaultDividerEmptyAdapter;
import ui.recycler.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class GiftBoxAdapter extends DefaultDividerEmptyAdapter implements OnItemSelectedListener<GiftBoxAdapter.GiftItem> {
    private final String logTag = "ListAdapter_GiftBox";
    private List<GiftItem> items = new ArrayList<>();
    /**
     * Cached width in pixels that sizes every row. Zero means it has not been worked out yet; once
     * set, it is never recomputed.
     */
    private int itemWidth = 0;

    /**
     * Plain data for one gift. Only code is set at construction, and discount may stay null.
     */
    public static class GiftItem {
        private String code;
        private String title;
        private String description;
        private String duration;
        private DiscountInfo discount;

        /**
         * Label and enabled state for the receive button, applied over the layout's defaults.
         */
        public static class DiscountInfo {
            private String text;
            private boolean enabled;

            public boolean isEnabled() {return enabled;}
            public void setEnabled(boolean enabledParam) {enabled = enabledParam;}
            public void setText(String textParam) {text = textParam;}
        }

        public GiftItem(String codeParam) {
            code = codeParam;
        }

        public DiscountInfo getDiscount() {return discount;}
        public String getDuration() {return duration;}
        public String getDescription() {return description;}
        public String getCode() {return code;}
        public String getTitle() {return title;}

        public void setDiscount(DiscountInfo discountParam) {discount = discountParam;}
        public void setDuration(String durationParam) {duration = durationParam;}
        public void setDescription(String descriptionParam) {description = descriptionParam;}
        public void setTitle(String titleParam) {title = titleParam;}
    }

    public class GiftViewHolder extends RecyclerView.ViewHolder {
        private TextView name;
        private TextView description;
        private TextView duration;
        private Button receiveButton;
        /**
         * Saved from the freshly inflated button so that a reused holder can restore these values
         * for items without a DiscountInfo.
         */
        private CharSequence defaultButtonText;
        private boolean defaultButtonEnabled;

        public GiftViewHolder(@NonNull View view) {
            super(view);
            name = view.findViewById(R.id.txt_name);
            description = view.findViewById(R.id.txt_description);
            duration = view.findViewById(R.id.txt_duration);
            receiveButton = view.findViewById(R.id.btn_receive);
            defaultButtonText = receiveButton.getText();
            defaultButtonEnabled = receiveButton.isEnabled();

            // The rounded background gets the theme color and the disable-background resource
            // color; AppConfig.themeColor must parse as a color or construction throws.
            ViewStyler.setBackground(receiveButton, DrawableFactory.createFilledRoundedButton(
                    10,
                    Color.parseColor(AppConfig.themeColor),
                    view.getContext().getResources().getColor(R.color.color_disable_background)
            ));
        }
    }

    public GiftBoxAdapter(List<GiftItem> giftList) {
        items = giftList;
    }

    private void bindItem(@NonNull GiftViewHolder viewHolder, int position) {
        final GiftItem item = items.get(position);

        viewHolder.name.setText(item.getTitle());
        viewHolder.description.setText(item.getDescription());
        viewHolder.duration.setText(item.getDuration());

        // Both branches set the text and the enabled state, so a reused button never keeps a
        // previous item's discount.
        if(item.getDiscount() != null) {
            viewHolder.receiveButton.setText(item.getDiscount().text);
            viewHolder.receiveButton.setEnabled(item.getDiscount().isEnabled());
        } else {
            viewHolder.receiveButton.setText(viewHolder.defaultButtonText);
            viewHolder.receiveButton.setEnabled(viewHolder.defaultButtonEnabled);
        }

        // Only the button reports the selection; the row itself gets no click listener here.
        viewHolder.receiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        if(items.isEmpty()) return super.getItemCount();
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if(items.isEmpty()) return super.getItemViewType(position);
        return R.layout.item_gift_box;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if(items.isEmpty()) {
            setIcon(viewHolder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(viewHolder.itemView.getContext().getString(R.string.no_available_gift));
            super.onBindViewHolder(viewHolder, position);
        } else if (getItemViewType(position) == R.layout.item_gift_box) {
            bindItem((GiftViewHolder) viewHolder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // An empty list creates the base adapter's holder and skips the sizing below.
        if(items.isEmpty()) return super.onCreateViewHolder(parent, viewType);

        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);

        // init width
        if(itemWidth == 0 ) {
            int parentWidth = parent.getMeasuredWidth();
            if(parentWidth == 0) {
                Display display = ((WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                Point point = new Point();
                display.getSize(point);
                itemWidth = (int) (point.x * 0.6);
            }else {
                itemWidth = parentWidth;
            }
        }

        // Height is six tenths of itemWidth, truncated: 648 gives 388, and a measured 1000-pixel
        // parent gives 600. Width stays MATCH_PARENT, so itemWidth only drives the height.
        int height = (int) (itemWidth * 0.6);
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, height);
        view.setLayoutParams(layoutParams);
        return new GiftViewHolder(view);
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    /**
     * Swaps the list reference and redraws. The list must not be null, because every override
     * calls isEmpty on it.
     */
    public void setItems(List<GiftItem> giftList) {
        items = giftList;
        notifyDataSetChanged();
    }
}
