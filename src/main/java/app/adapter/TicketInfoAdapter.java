/*
 * Displays tickets as RecyclerView rows, or the base adapter's empty-state row when there are
 * none. Every non-empty row uses one layout, whose resource id doubles as the view type that
 * onCreateViewHolder inflates. bindTicket fills a row from a TicketItem and styles its tag by the
 * item's colorType code. Taps are reported through the abstract onItemChecked with the ticket id
 * and enabled flag. The list is never null, since both the constructor and setTickets replace null
 * with an empty list.
 */
package app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

import app.helper.DrawableFactory;
import app.helper.ViewStyler;
import ui.recycler.DefaultDividerEmptyAdapter;
import ui.recycler.OnItemCheckedListener;

/**
 * Abstract because onItemChecked, from OnItemCheckedListener<String>, is left for subclasses to
 * define.
 */
public abstract class TicketInfoAdapter extends DefaultDividerEmptyAdapter implements OnItemCheckedListener<String> {
    private ArrayList<TicketItem> tickets;

    public TicketInfoAdapter(ArrayList<TicketItem> tickets) {
        this.tickets = new ArrayList();

        this.tickets = tickets;
        if (this.tickets == null) this.tickets = new ArrayList();
    }

    /**
     * Sets name, icon, status, description and tag, then lets colorType override the tag's
     * visibility and styling.
     */
    private void bindTicket(TicketViewHolder holder, int position) {
        TicketItem item = tickets.get(position);
        String nameStr = item.getName();
        TextView nameView = holder.nameView;
        nameView.setText(nameStr);

        SimpleDraweeView iconView = holder.iconView;
        TicketItem.TicketIcon icon = item.getIcon();
        // The icon view is hidden when the item has no TicketIcon, and is only loaded when one is
        // present.
        iconView.setVisibility(icon != null ? View.VISIBLE : View.GONE);

        if (item.getIcon() != null) {
            // A non-empty URL takes priority over the drawable resource; a TicketIcon built with
            // only a URL has iconRes 0.
            if (!TextUtils.isEmpty(item.getIcon().getUrl())) {
                holder.iconView.setImageURI(item.getIcon().getUrl());
            } else {
                holder.iconView.setImageResource(item.getIcon().getIconRes());
            }
        }

        holder.statusView.setText(item.getStatus());
        // Status and description collapse with GONE when they are null or empty.
        holder.statusView.setVisibility(TextUtils.isEmpty(item.getStatus()) ? View.GONE : View.VISIBLE);

        holder.descriptionView.setText(item.getDescription());
        holder.descriptionView.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);

        holder.tagView.setText(item.getTag());
        holder.tagView.setEnabled(false);
        // getVisibility should hold a View visibility constant; the colorType cases below can
        // override it.
        holder.tagView.setVisibility(item.getVisibility());


        // TicketItem text and tag style.
        switch (item.getColorType()) {
            // Code -2: standard name colour, and a visible tag with the pending text colour on a
            // fill of the color_FFEF7087 resource.
            case -2:
                holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_textView_content));
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
                ViewStyler.setBackground(holder.tagView, DrawableFactory.createFilledRoundedButton(10, holder.tagView.getContext().getResources().getColor(R.color.color_FFEF7087), holder.tagView.getContext().getResources().getColor(R.color.color_FFEF7087)));

                break;

            // Code -1: a visible tag in the tag text colour on the tag-layout background, and the
            // name colour is left as it was.
            case -1:
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_textView_content));
                ViewStyler.setBackground(holder.tagView, DrawableFactory.createFilledRoundedButton(10, holder.tagView.getContext().getResources().getColor(R.color.color_tag_layout_background), holder.tagView.getContext().getResources().getColor(R.color.color_tag_layout_background)));

                break;
            case 0:     // Tag hide.
                // INVISIBLE, unlike GONE, still reserves the tag's space in the layout.
                holder.tagView.setVisibility(View.INVISIBLE);

                break;
            case 1:     // Tag show.
                // Code 1 matches code -2 except that the tag fill uses color_app.
                holder.nameView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_textView_content));
                holder.tagView.setVisibility(View.VISIBLE);
                holder.tagView.setTextColor(holder.itemView.getContext().getResources().getColor(R.color.color_tag_pending_textView_content));
                ViewStyler.setBackground(holder.tagView, DrawableFactory.createFilledRoundedButton(10, holder.tagView.getContext().getResources().getColor(R.color.color_app), holder.tagView.getContext().getResources().getColor(R.color.color_app)));

                break;
            case 2:     // Tag hide.
                holder.tagView.setVisibility(View.INVISIBLE);

                break;
            // Any other code keeps the visibility taken from getVisibility and whatever colours
            // the holder already had.
            default:
                break;
        }


        // TicketItem item listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the ticket id together with its enabled flag, so the subclass can treat
                // disabled tickets differently.
                onItemChecked(item.getTicketId(), item.isEnabled());
            }
        });

    }

    @Override
    public int getItemCount() {
        // With an empty list the count comes from the base class; otherwise there is one row per
        // ticket.
        return tickets.isEmpty() ? super.getItemCount() : tickets.size();
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type. The empty check must agree with onCreateViewHolder so that
        // the base class creates the empty-state holder.
        if (this.tickets.isEmpty()) return super.getItemViewType(position);
        return R.layout.item_ticket_info;
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Empty state: the icon and the no-ticket message are set before the base class binds its
        // row.
        if (this.tickets.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext()
                    .getString(R.string.fragment_available_ticket_no_data));
            super.onBindViewHolder(holder, position);
            return;
        }
        int viewType = getItemViewType(position);
        if (viewType == R.layout.item_ticket_info) {
            bindTicket((TicketViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (this.tickets.isEmpty()) return super.onCreateViewHolder(parent, viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(viewType, parent, false);
        return new TicketViewHolder(view);
    }

    /**
     * Replaces the list, turning null into an empty list, and rebinds every row.
     */
    public void setTickets(ArrayList<TicketItem> tickets) {
        this.tickets = tickets;
        if (this.tickets == null) this.tickets = new ArrayList();
        notifyDataSetChanged();
    }

    /**
     * Row data. colorType selects the tag style in bindTicket from the codes -2, -1, 0, 1 and 2,
     * and visibility is passed straight to the tag's setVisibility.
     */
    public static class TicketItem {
        private String ticketId;
        private TicketIcon icon;
        private String name;
        private String description;
        private String status;
        private String tag;
        private int visibility;
        private int colorType;
        private boolean enabled;


        public int getColorType() {
            return colorType;
        }

        public String getDescription() {
            return description;
        }

        public TicketIcon getIcon() {
            return icon;
        }

        public String getTicketId() {
            return ticketId;
        }

        public String getName() {
            return name;
        }

        public String getStatus() {
            return status;
        }

        public String getTag() {
            return tag;
        }

        public int getVisibility() {
            return visibility;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(final boolean enabled) {
            this.enabled = enabled;
        }

        public void setColorType(final int colorType) {
            this.colorType = colorType;
        }

        public void setDescription(final String description) {
            this.description = description;
        }

        public void setIcon(final TicketIcon icon) {
            this.icon = icon;
        }

        public void setTicketId(final String ticketId) {
            this.ticketId = ticketId;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public void setStatus(final String status) {
            this.status = status;
        }

        public void setTag(final String tag) {
            this.tag = tag;
        }

        public void setVisibility(final int visibility) {
            this.visibility = visibility;
        }

        /**
         * Icon source: a URL loaded through the drawee view, or a drawable resource that is used
         * when the URL is null or empty.
         */
        public static class TicketIcon {
            public String url;
            public int iconRes;

            public TicketIcon(String url) {
                this.url = url;
            }

            public TicketIcon(String url, int iconRes) {
                this(url);
                this.iconRes = iconRes;
            }

            public int getIconRes() {
                return iconRes;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    public class TicketViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private SimpleDraweeView iconView;
        private TextView statusView;
        private TextView descriptionView;
        private TextView tagView;


        public TicketViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.txt_ticket_icon_name);
            iconView = (SimpleDraweeView) view.findViewById(R.id.img_ticket_icon);
            // The icon tint is applied once, when the holder is created, and is not applied again
            // on each bind.
            ViewStyler.setTint(iconView, view.getContext().getResources().getColor(R.color.color_icon_tint));
            statusView = (TextView) view.findViewById(R.id.txt_ticket_status);
            descriptionView = (TextView) view.findViewById(R.id.txt_ticket_description);
            tagView = (TextView) view.findViewById(R.id.txt_ticket_tag);
        }

    }
}
