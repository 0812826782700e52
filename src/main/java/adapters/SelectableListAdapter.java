/*
 * A RecyclerView adapter that shows each SelectableItem's value in a row and tracks which rows are
 * selected. A row click updates the shared selected list according to the selection mode, rebinds
 * every row so their selected states refresh, and then calls onItemSelected from
 * OnItemSelectedListener. Every row uses the item_text_list layout, and that layout id also serves
 * as the view type that onCreateViewHolder inflates.
 */
package adapters;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import app.helper.DrawableFactory;

import androidx.core.graphics.ColorUtils;

import config.AppConfig;

import ui.recycler.DefaultDividerEmptyAdapter;
import ui.recycler.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableListAdapter<O extends SelectableListAdapter.SelectableItem> extends DefaultDividerEmptyAdapter implements OnItemSelectedListener<SelectableListAdapter.SelectableItem> {



    /**
     * In SINGLE, a click replaces the selection and ignores the row that is already selected; in
     * CHECK, a click toggles the clicked row in or out of the selection.
     */
    public enum SelectionMode {
        SINGLE,
        CHECK
    }
    /**
     * This stays null when the one-argument constructor is used, and getItemCount then reports 0
     * rows.
     */
    private List<O> items;

    private SelectionMode mode = SelectionMode.CHECK;
    /**
     * This holds item references. SelectableItem does not override equals, so contains and remove
     * match by identity, and two items with equal label and value count as separate items.
     */
    private List<O> selected = new ArrayList<>();

    public SelectableListAdapter(SelectionMode selectionMode)
    {
        this.mode = selectionMode;
    }
    public SelectableListAdapter(SelectionMode mode, List<O> data) {
        this(mode);
        this.items = data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view

        View v = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        // The viewType is the layout resource id returned by getItemViewType, so it can be
        // inflated directly.
        return  new ItemViewHolder(v);
    }

    private void bindItem(ItemViewHolder holder, int position)
    {
        O item = items.get(position);
        holder.nameText.setText(item.getValue());
        // The row's selected flag drives the state-based colour lists set up in ItemViewHolder.
        holder.itemView.setSelected(selected.contains(item));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (mode)
                {
                    case SINGLE:
                        // Clicking the selected row again returns before the redraw and the
                        // callback, so onItemSelected does not fire.
                        if(selected.contains(item)) return;
                        selected.clear();
                        selected.add(item);
                        break;
                    case CHECK:
                    default:
                        // Worked example: with selected [A], clicking B gives [A, B], then
                        // clicking A gives [B].
                        if(!selected.contains(item)) selected.add(item);
                        else selected.remove(item);
                        break;
                }
                // A full refresh is needed because SINGLE can deselect a row other than the
                // clicked one.
                notifyDataSetChanged();
                // This runs after selected is updated, so the listener sees the new state; in
                // CHECK it fires on deselection too.
                onItemSelected(item);
            }
        });
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        switch (viewType)
        {
            case R.layout.item_text_list:
                bindItem((ItemViewHolder) holder, position );
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return R.layout.item_text_list;
    }



    /**
     * Only value is shown in a row; label is stored and exposed through its getter alone.
     */
    public static class SelectableItem
    {
        private String label;
        private String value;

        public SelectableItem(String label, String value)
        {
            this.label = label;
            this.value = value;
        }

        public String getLabel() {
            return label;
        }

        public String getValue() {
            return value;
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder
    {

        private TextView nameText;
        private ImageView selectedIcon;
        public ItemViewHolder(View container)
        {
            super(container);
            nameText = container.findViewById(R.id.textview_name);
            // The second colour is the layout's own default text colour with its alpha set to 80
            // out of 255. It is read as an argument before setTextColor replaces that colour.
            nameText.setTextColor(DrawableFactory.createRippleColorStateList(
                    container.getContext().getResources().getColor(R.color.color_textView_disable),
                    ColorUtils.setAlphaComponent(nameText.getTextColors().getDefaultColor(),80),
                    Color.parseColor(AppConfig.themeColor),
                    0,
                    container.getContext().getResources().getColor(R.color.color_textView_content)));

            selectedIcon = container.findViewById(R.id.img_selected);
            selectedIcon.setImageTintList(DrawableFactory.createRippleColorStateList(
                    0,
                    container.getContext().getResources().getColor(R.color.color_layout_background),
                    Color.parseColor(AppConfig.themeColor),
                    0,
                    container.getContext().getResources().getColor(R.color.color_layout_background)));

            // The icon's background must be a GradientDrawable, either directly or as the current
            // state of a selector. Otherwise the cast in the next statement throws
            // ClassCastException.
            selectedIcon.setBackgroundTintList(DrawableFactory.createRippleColorStateList(
                    0,
                    container.getContext().getResources().getColor(R.color.color_enable_background),
                    ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor),50),
                    0,
                    container.getContext().getResources().getColor(R.color.color_layout_background)));

            ((GradientDrawable)selectedIcon
                    .getBackground()
                    .getCurrent())
                    .setColor(ColorUtils.setAlphaComponent(Color.parseColor(AppConfig.themeColor),50));
        }
    }
}
