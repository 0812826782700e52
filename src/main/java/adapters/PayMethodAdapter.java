/*
 * Lists payment partners as checkable tags in a flex tag layout and enforces a cap on how many can
 * be checked at once. bindItem sets each checkbox from selectedItems. On tap, it adds or removes
 * the partner and reports it through onItemSelected, which a subclass supplies. setMaxSelection
 * changes the cap and, when the current selection no longer fits, clears it and tells the
 * SelectionListener.
 */
package adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;

import app.helper.DrawableFactory;
import tag.layout.TagLayoutAdapter;
import tag.layout.TagLayoutType;
import config.AppConfig;

import ui.recycler.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class PayMethodAdapter extends TagLayoutAdapter implements OnItemSelectedListener<ChoosePayMethodResponse.PartnerBean> {

    private List<ChoosePayMethodResponse.PartnerBean> items;
    /**
     * Checked partners, matched with equals through contains and remove. The selection is kept
     * across setItems calls.
     */
    private ArrayList<ChoosePayMethodResponse.PartnerBean> selectedItems;
    private SelectionListener listener;
    /**
     * Defaults to one, so only a single partner can be checked unless setMaxSelection raises the
     * cap.
     */
    private int maxSelection = 1;

    public PayMethodAdapter(List<ChoosePayMethodResponse.PartnerBean> items, SelectionListener listener) {
        super(TagLayoutType.FLEX_LAYOUT);
        this.items = new ArrayList<>();
        this.items = items;
        this.selectedItems = new ArrayList<>();
        this.listener = listener;
    }

    @Override
    public StateListDrawable getButtonDrawable(Context context) {
        // The last colour comes from AppConfig.themeColor, which must be a string that
        // Color.parseColor accepts, or this call throws.
        return DrawableFactory.createPillButton(
                2,
                context.getResources().getColor(R.color.color_view_line),
                context.getResources().getColor(R.color.color_enable_background),
                context.getResources().getColor(R.color.color_disable_background),
                context.getResources().getColor(R.color.color_enable_background),
                Color.parseColor(AppConfig.themeColor));
    }

    @Override
    public ColorStateList getTextColor(Context context) {
        return DrawableFactory.createRippleColorStateList(
                context.getResources().getColor(R.color.color_textView_disable),
                context.getResources().getColor(R.color.color_textView_sub_content),
                context.getResources().getColor(R.color.color_textView_content),
                context.getResources().getColor(R.color.color_textView_sub_content),
                context.getResources().getColor(R.color.color_textView_sub_content));
    }

    @Override
    protected void bindItem(final CheckItemHolder holder, int position) {
        final ChoosePayMethodResponse.PartnerBean item = items.get(position);
        holder.checkBox.setClickable(true);
        holder.checkBox.setText(item.getName());
        holder.checkBox.setChecked(selectedItems.contains(item));
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checkbox has already toggled by the time onClick runs, so isChecked reports
                // the new state.
                if (holder.checkBox.isChecked()) {
                    // Limit reached: undo the check
                    if (selectedItems.size() >= maxSelection) {
                        // Example with maxSelection 1: after A is picked, tapping B flips B back
                        // to unchecked and returns without notifying; A must be unchecked before B
                        // can be chosen.
                        holder.checkBox.setChecked(!holder.checkBox.isChecked());
                        return;
                    } else {
                        selectedItems.add(item);
                    }
                } else {
                    selectedItems.remove(item);
                }
                // Both adding and removing report the item, so the subclass also sees unchecks.
                onItemSelected(item);
            }
        });
    }

    public void setItems(List<ChoosePayMethodResponse.PartnerBean> items) {
        this.items = items;
        // A null list becomes an empty one, so getItemCount and bindItem never see null.
        if (items == null) {
            this.items = new ArrayList<ChoosePayMethodResponse.PartnerBean>();
        }
        notifyDataSetChanged();
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
        // Lowering the cap below the current count drops the whole selection. For example, two
        // checked items and a new cap of 1 leaves none checked. Raising the cap keeps everything.
        if (maxSelection < selectedItems.size()) {
            selectedItems.clear();
            listener.onSelectionCleared();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public interface SelectionListener {
        void onSelectionCleared();
    }
}
