/*
 * Base RecyclerView adapter for checkbox tags whose arrangement is picked by a TagLayoutType. When
 * attached, it installs the matching layout manager. getItemViewType returns the item layout
 * resource itself, which onCreateViewHolder inflates and wraps in a CheckItemHolder, and
 * subclasses bind each item through bindItem. Subclasses may also override getTextColor and
 * getButtonDrawable to restyle every checkbox.
 */
package tag.layout;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.galdetia.doraemon.adapter.base.tag.BaseTagLayoutManager;

import app.helper.ViewStyler;

import ui.recycler.ScrollOnLayoutAdapter;

public abstract class TagLayoutAdapter extends ScrollOnLayoutAdapter {

    /**
     * 布局类型
     */
    private TagLayoutType layoutType;

    public TagLayoutAdapter(TagLayoutType layoutType) {
        this.layoutType = layoutType;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Keeps the list out of nested scrolling with its parent.
        recyclerView.setNestedScrollingEnabled(false);
        // The layout manager is replaced on each attach, overriding any set before.
        switch (layoutType) {
            case HORIZONTAL_LIN_UP:
                recyclerView.setLayoutManager(new BaseTagLayoutManager(recyclerView.getContext(), true));
                break;
            case FLEX_LAYOUT:
                //配置弹性布局
                FlexboxLayoutManager manager = new FlexboxLayoutManager(recyclerView.getContext());
                manager.setFlexDirection(0);
                manager.setJustifyContent(2);
                manager.setAlignItems(2);
                recyclerView.setLayoutManager(manager);
                break;
            case HORIZONTAL_SCROLL:
            default:
                recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.HORIZONTAL, false));
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // FLEX_LAYOUT has no case here and falls to default, so it shares the item_tag_scroll row
        // with HORIZONTAL_SCROLL.
        switch (layoutType) {
            case HORIZONTAL_LIN_UP:
                return R.layout.item_tag_linup;
            case HORIZONTAL_SCROLL:
            default:
                return R.layout.item_tag_scroll;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is a layout resource id, as returned by getItemViewType.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return new CheckItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CheckItemHolder) holder, position);
    }

    public class CheckItemHolder extends RecyclerView.ViewHolder {

        public CheckBox checkBox;

        public CheckItemHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.item_name);
            // The checkbox ignores taps itself; its checked state is left to bindItem.
            checkBox.setClickable(false);
            // Each hook is called twice per holder, once to test for null and once for the value,
            // so an override should return a value every time or null every time.
            if (getButtonDrawable(itemView.getContext()) != null) {
                ViewStyler.setBackground(checkBox, getButtonDrawable(itemView.getContext()));
            }
            if (getTextColor(itemView.getContext()) != null) {
                checkBox.setTextColor(getTextColor(itemView.getContext()));
            }
        }

    }

    /**
     * Returning null keeps the layout's own text color.
     */
    public ColorStateList getTextColor(Context themeContext) {
        return null;
    }

    /**
     * Returning null keeps the layout's own background.
     */
    public StateListDrawable getButtonDrawable(Context themeContext) {
        return null;
    }

    protected abstract void bindItem(CheckItemHolder holder, int position);

}
