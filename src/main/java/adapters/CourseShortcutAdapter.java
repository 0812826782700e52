/*
 * Shows a fixed row of three shortcut tiles for one of two pages in a horizontal RecyclerView.
 * setPage rebuilds the item list from hard-coded tiles and refreshes it. getItemViewType maps each
 * tile's layout mode to a layout resource, which onCreateViewHolder inflates directly.
 * bindShortcut fills in the icon and label and forwards taps to onItemSelected, which a subclass
 * supplies. A tile whose icon and text are both -1 is drawn as a placeholder and ignores taps;
 * nothing is shown until setPage has been called.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import app.course.GiftViewUtils;
import app.helper.ViewStyler;
import config.AppConfig;

import ui.recycler.OnItemSelectedListener;
import ui.recycler.ScrollOnLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CourseShortcutAdapter extends ScrollOnLayoutAdapter implements OnItemSelectedListener<CourseShortcutAdapter.ShortcutItem> {
    /**
     * The current tiles, refilled in place by setPage. This is the only list read by binding,
     * counting and view-type lookup.
     */
    private List<ShortcutItem> items = new ArrayList<>();
    private List<ShortcutItem> pendingItems = new ArrayList<>();
    private List<ShortcutItem> cachedItems = new ArrayList<>();

    /**
     * Describes one tile; -1 for iconRes or textRes means that part is absent. The two-argument
     * constructor leaves both values at 0, not -1.
     */
    public static class ShortcutItem {
        public enum LayoutMode {
            MODE_UI_ONE,
            MODE_UI_TWO
        }

        public enum ShortcutPage {
            MY,
            ABOUT
        }

        public enum ShortcutKind {
            TEACHER,
            CLASS,
            STORE,
            RECORD,
            TICKET,
            BARCODE
        }

        private LayoutMode layoutMode;
        private ShortcutKind kind;
        private int iconRes;
        private int textRes;

        public ShortcutItem(LayoutMode layoutMode, ShortcutKind kind) {
            this.layoutMode = layoutMode;
            this.kind = kind;
        }

        public ShortcutItem(LayoutMode layoutMode, ShortcutKind kind, int iconRes, int textRes) {
            this(layoutMode, kind);
            this.iconRes = iconRes;
            this.textRes = textRes;
        }

        public int getIconRes() {
            return iconRes;
        }

        public int getTextRes() {
            return textRes;
        }

        public ShortcutKind getKind() {
            return kind;
        }
    }

    /**
     * Used for both tile layouts, so item_shortcut_one and item_shortcut_two both need the ids
     * looked up here.
     */
    public class ShortcutTileHolder extends RecyclerView.ViewHolder {
        private FrameLayout primaryContainer;
        private FrameLayout secondaryContainer;
        public ImageView icon;
        public TextView label;

        public ShortcutTileHolder(View v) {
            super(v);
            primaryContainer = (FrameLayout) v.findViewById(R.id.item_layout_shortcut_img_one);
            GiftViewUtils.prepare(primaryContainer);
            secondaryContainer = (FrameLayout) v.findViewById(R.id.item_layout_shortcut_img_two);
            icon = (ImageView) v.findViewById(R.id.item_shortcut_img);
            label = (TextView) v.findViewById(R.id.item_shortcut_content);
        }
    }

    private void bindShortcut(ShortcutTileHolder contactHolder, int position) {
        final ShortcutItem item = items.get(position);
        // When the text is -1, nothing is written, so the label is left untouched.
        if (item.getTextRes() != -1)
            contactHolder.label.setText(contactHolder.icon.getContext().getString(item.getTextRes()));
        if (item.getIconRes() != -1) {
            contactHolder.icon.setImageDrawable(contactHolder.icon.getContext().getResources().getDrawable(item.getIconRes()));
            // Real icons are tinted with the shortcut tint colour; the placeholder branch applies
            // no tint.
            ViewStyler.setTint(contactHolder.icon, contactHolder.itemView.getContext().getResources().getColor(R.color.color_shortcut_icon_tint));
        } else {
            //預設icon
            contactHolder.icon.setImageDrawable(contactHolder.icon.getContext().getResources().getDrawable(R.drawable.barcodeicon));
            // Placeholder tiles set colour 0, which is fully transparent, on both containers, so
            // no tile background shows.
            ViewStyler.setBackgroundColor(contactHolder.primaryContainer, 0);
            ViewStyler.setBackgroundColor(contactHolder.secondaryContainer, 0);
        }

        contactHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Placeholder tiles swallow taps; the barcode tile is one of these when
                // qrCodeSignInModule is off.
                if(item.getTextRes()== -1 && item.getIconRes()== -1)
                    return;
                onItemSelected(item);
            }
        });
    }

    public void setPage(ShortcutItem.ShortcutPage page) {
        // Clearing first means calling setPage repeatedly never duplicates tiles; each page yields
        // exactly three.
        items.clear();
        switch (page) {
            // ABOUT shows teacher, class and store tiles in that order, all using the first
            // layout.
            case ABOUT:
                items.add(new ShortcutItem(ShortcutItem.LayoutMode.MODE_UI_ONE,
                        ShortcutItem.ShortcutKind.TEACHER,
                        R.drawable.ico_teacher,
                        R.string.fragment_course_shortcut_button_teacher));
               items.add(new ShortcutItem(ShortcutItem.LayoutMode.MODE_UI_ONE,
                       ShortcutItem.ShortcutKind.CLASS,
                       R.drawable.ico_class,
                       R.string.fragment_course_shortcut_button_class));

              items.add(new ShortcutItem(ShortcutItem.LayoutMode.MODE_UI_ONE,
                       ShortcutItem.ShortcutKind.STORE,
                       R.drawable.ico_shop,
                       R.string.fragment_course_shortcut_button_store));
                break;
            case MY:
            // MY, which is also the default branch, shows record, ticket and barcode tiles; only
            // the barcode tile uses the second layout.
            default:
                items.add(new ShortcutItem(ShortcutItem.LayoutMode.MODE_UI_ONE,
                        ShortcutItem.ShortcutKind.RECORD,
                        R.drawable.ico_reservation,
                        R.string.fragment_course_shortcut_button_record));
                items.add(new ShortcutItem(ShortcutItem.LayoutMode.MODE_UI_ONE,
                        ShortcutItem.ShortcutKind.TICKET,
                        R.drawable.ico_ticket,
                        R.string.fragment_course_shortcut_button_ticket));
                // Without the barcode feature the tile has no icon and no text
                items.add(new ShortcutItem(ShortcutItem.LayoutMode.MODE_UI_TWO,
                        ShortcutItem.ShortcutKind.BARCODE,
                        AppConfig.qrCodeSignInModule ? R.drawable.ico_barcode : -1,
                        AppConfig.qrCodeSignInModule ? R.string.fragment_course_shortcut_button_barcode : -1));
                break;
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int itemViewType = getItemViewType(position);
        // Every position is bound through the same holder and method, whatever its view type.
        bindShortcut((ShortcutTileHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v;
        // viewType is the layout resource id returned by getItemViewType, so it can be inflated
        // directly.
        v = inflater.inflate(viewType, parent, false);
        return new ShortcutTileHolder(v);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is a layout resource id. A position outside items throws
        // IndexOutOfBoundsException from the list.
        switch (items.get(position).layoutMode) {
            case MODE_UI_TWO:
                return R.layout.item_shortcut_two;
            case MODE_UI_ONE:
            default:
                return R.layout.item_shortcut_one;
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView parent) {
        // Forces a horizontal linear layout on attach, replacing any existing layout manager.
        parent.setLayoutManager(new LinearLayoutManager(parent.getContext(), RecyclerView.HORIZONTAL, false));
    }
}
