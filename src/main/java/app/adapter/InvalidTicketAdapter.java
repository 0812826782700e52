/*
 * Lists ticket entries grouped under date headers, or the base adapter's empty-state row when
 * there are none. Each InvalidTicketItem carries a type string, and getItemViewType maps "CHILD"
 * to the ticket layout and anything else to the header layout. onCreateViewHolder inflates that
 * layout id and builds the matching holder, which onBindViewHolder then fills. A ticket whose
 * action is non-empty gets a themed, clickable tag that opens the action in a WebDialogFragment,
 * shown through the FragmentManager passed at construction.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import java.util.ArrayList;

import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import app.setting.WebDialogFragment;
import config.AppConfig;
import ui.recycler.DefaultDividerEmptyAdapter;

public class InvalidTicketAdapter extends DefaultDividerEmptyAdapter {
    private ArrayList<InvalidTicketItem> tickets;
    /**
     * Used only to show the web dialog after a tag tap, so it must still be usable while the list
     * is on screen.
     */
    private final FragmentManager fragmentManager;

    /**
     * The ticket list is stored by reference and must not be null, because every callback calls
     * isEmpty on it.
     */
    public InvalidTicketAdapter(FragmentManager fragmentManager, ArrayList<InvalidTicketItem> tickets) {
        this.fragmentManager = fragmentManager;
        this.tickets = tickets;
    }

    /**
     * Loads the item's action string as the URL of a WebDialogFragment titled from
     * R.string.ec_title, with sharing turned on. The dialog is shown through the stored
     * FragmentManager.
     */
    private void showInvalidInfo(InvalidTicketViewHolder viewHolder, InvalidTicketItem item, View itemView) {
        WebDialogFragment webDialogFragment = new WebDialogFragment();
        webDialogFragment.setTitle(viewHolder.itemView.getContext().getResources().getString(R.string.ec_title));
        webDialogFragment.setUrl(item.getAction());
        webDialogFragment.setShareVisible(Boolean.TRUE);
        webDialogFragment.show(fragmentManager, "ListAdapter_TicketInvalid");
    }

    /**
     * Binds title, subtitle, tag and the three description lines. Each tag branch sets text,
     * colours, background, visibility and listener, because a holder can be reused for items with
     * and without an action.
     */
    private void bindTicket(InvalidTicketViewHolder invalidTicketViewHolder, int position) {
        final InvalidTicketItem item = tickets.get(position);
        invalidTicketViewHolder.itemView.getContext();
        invalidTicketViewHolder.titleView.setText(item.getTitle());
        invalidTicketViewHolder.subtitleView.setText(item.getSubtitle());

        // No action: restore the text colours and background saved in the holder's constructor and
        // remove any listener, undoing the themed style a reused holder may still carry from an
        // action item.
        if (TextUtils.isEmpty(item.getAction())) {
            invalidTicketViewHolder.tagView.setOnClickListener(null);
            invalidTicketViewHolder.tagView.setTextColor(invalidTicketViewHolder.defaultTagTextColors);
            invalidTicketViewHolder.tagView.setBackground(invalidTicketViewHolder.defaultTagBackground);
            invalidTicketViewHolder.tagView.setText(item.getTag());
            invalidTicketViewHolder.tagView.setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);
        } else {
            // A tag with an action opens it in a web dialog.
            invalidTicketViewHolder.tagView.setText(item.getTag());
            invalidTicketViewHolder.tagView.setTextColor(Color.parseColor(AppConfig.themeColor));
            // Outlined rounded background with its stroke in the theme colour and its fill from
            // color_disable_background. Color.parseColor throws IllegalArgumentException for an
            // invalid theme string.
            ViewStyler.setBackground(invalidTicketViewHolder.tagView,
                    DrawableFactory.createRoundedStrokeButton(10, 2, Color.parseColor(AppConfig.themeColor),
                            invalidTicketViewHolder.tagView.getContext().getResources().getColor(R.color.color_disable_background)));
            invalidTicketViewHolder.tagView.setVisibility(TextUtils.isEmpty(item.getTag()) ? View.GONE : View.VISIBLE);
            // The lambda captures this holder and item and is replaced on every bind, so a tap
            // always opens the action of the ticket currently shown.
            invalidTicketViewHolder.tagView.setOnClickListener(v -> showInvalidInfo(invalidTicketViewHolder, item, v));
        }

        invalidTicketViewHolder.descriptionOneView.setText(item.getDescriptionOne());
        invalidTicketViewHolder.descriptionTwoView.setText(item.getDescriptionTwo());
        invalidTicketViewHolder.descriptionThreeView.setText(item.getDescriptionThree());
    }

    /**
     * Header rows show only the item's date.
     */
    private void bindHeader(HeaderViewHolder headerViewHolder, int position) {
        InvalidTicketItem item = tickets.get(position);
        headerViewHolder.dateView.setText(item.getDate());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (tickets.isEmpty()) {
            return super.onCreateViewHolder(parent, viewType);
        } else {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(viewType, parent, false);
            // Any view type other than the child layout gets a header holder, which matches the
            // default branch of getItemViewType.
            if (viewType != R.layout.item_ticket_invalid_child) {
                return new HeaderViewHolder(view);
            }
            return new InvalidTicketViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty list: set the empty-state icon and the no-data message, then let the base class
        // bind its own row.
        if (tickets.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext()
                    .getString(R.string.fragment_ticket_invalid_no_data));
            super.onBindViewHolder(holder, position);
            return;
        }
        int viewType = getItemViewType(position);
        if (viewType != R.layout.item_ticket_invalid_child) {
            bindHeader((HeaderViewHolder) holder, position);
        } else {
            InvalidTicketViewHolder invalidTicketViewHolder = (InvalidTicketViewHolder) holder;
            bindTicket(invalidTicketViewHolder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (tickets.isEmpty()) return super.getItemViewType(position);
        // The type must not be null, because a Java switch on a null String throws
        // NullPointerException. Any string other than "CHILD", including "HEADER", selects the
        // header layout.
        switch (tickets.get(position).getType()) {
            case "CHILD":
                return R.layout.item_ticket_invalid_child;
            case "HEADER":
            default:
                return R.layout.item_ticket_invalid_header;
        }
    }

    @Override
    public int getItemCount() {
        // One row per item, headers included; e.g. two date headers with three tickets each give
        // 8.
        if (tickets.isEmpty()) {
            return super.getItemCount();
        } else {
            return tickets.size();
        }
    }

    /**
     * Swaps the list reference and rebinds every row; the new list must not be null.
     */
    public void setTickets(ArrayList<InvalidTicketItem> tickets) {
        this.tickets = tickets;
        notifyDataSetChanged();
    }

    /**
     * Row data. type is fixed at construction and decides header versus ticket layout; the other
     * fields are set afterwards and may be left null.
     */
    public static class InvalidTicketItem {
        private String date;
        private String title;
        private String subtitle;
        private String tag;
        private String descriptionOne;
        private String descriptionTwo;
        private String descriptionThree;
        private String action;
        private String type;

        public InvalidTicketItem(String type) {
            this.type = type;
        }

        public String getAction() {
            return action;
        }

        public String getDate() {
            return date;
        }

        public String getDescriptionOne() {
            return descriptionOne;
        }

        public String getDescriptionThree() {
            return descriptionThree;
        }

        public String getDescriptionTwo() {
            return descriptionTwo;
        }

        public String getTitle() {
            return title;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTag() {
            return tag;
        }

        public String getType() {
            return type;
        }

        public void setAction(String action) {
            this.action = action;
        }

        public void setDate(String date) {
            this.date = date;
        }

        public void setDescriptionOne(String descriptionOne) {
            this.descriptionOne = descriptionOne;
        }

        public void setDescriptionThree(String descriptionThree) {
            this.descriptionThree = descriptionThree;
        }

        public void setDescriptionTwo(String descriptionTwo) {
            this.descriptionTwo = descriptionTwo;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView dateView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.item_date);
        }
    }

    /**
     * Saves the tag's layout-defined text colours and background when the holder is created, so
     * bindTicket can restore them for items that have no action.
     */
    public class InvalidTicketViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private TextView subtitleView;
        private TextView tagView;
        private TextView descriptionOneView;
        private TextView descriptionTwoView;
        private TextView descriptionThreeView;
        private ColorStateList defaultTagTextColors;
        private Drawable defaultTagBackground;

        public InvalidTicketViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.item_title);
            subtitleView = (TextView) itemView.findViewById(R.id.item_subtitle);
            tagView = (TextView) itemView.findViewById(R.id.item_tag);
            defaultTagTextColors = tagView.getTextColors();
            defaultTagBackground = tagView.getBackground();
            descriptionOneView = (TextView) itemView.findViewById(R.id.item_description_one);
            descriptionTwoView = (TextView) itemView.findViewById(R.id.item_description_two);
            descriptionThreeView = (TextView) itemView.findViewById(R.id.item_description_three);
        }
    }
}
