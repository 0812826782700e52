/*
 * Lists payment choices as radio rows, and keeps one selected index that the rows, the click
 * handler and setItems all share. A tap stores the row's position, redraws every row so only that
 * radio is checked, and reports the item through onSelect, which the subclass implements. setItems
 * also reports a selection, while resetItems and setSelectedIndex change the list or index without
 * calling onSelect. A null item is drawn with the divider layout and skipped when binding.
 */
package app.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.data.response.course.ChoosePayMethodResponse;

import config.AppConfig;
import ui.recycler.ScrollOnLayoutAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Ways to pay for a booking (tickets, pass cards, points), one of them selected. A null item separates
 * the point list from the custom point list.
 */
public abstract class PayTypeAdapter extends ScrollOnLayoutAdapter {
    private List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> items;
    /**
     * -1 means nothing is selected. The value is an index into items, so after the list changes it
     * can point at a different item.
     */
    private int selectedIndex = -1;

    public PayTypeAdapter(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> items) {
        this.items = items == null ? new ArrayList<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean>() : items;
    }

    public abstract void onSelect(ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean point);

    public class PayTypeHolder extends RecyclerView.ViewHolder {
        private RadioButton radioButton;
        private TextView nameText;
        private TextView descriptionText;
        private TextView costText;

        public PayTypeHolder(@NonNull View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.item_pay_type_radio);
            nameText = itemView.findViewById(R.id.item_pay_type_name);
            descriptionText = itemView.findViewById(R.id.item_pay_type_description);
            costText = itemView.findViewById(R.id.item_pay_type_cost);
        }
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) == null ? R.layout.item_pay_type_divider : R.layout.item_pay_type;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Divider rows also get a PayTypeHolder, but their fields are never touched because
        // onBindViewHolder returns early for null items.
        return new PayTypeHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean item = items.get(position);
        if (item == null) return;

        PayTypeHolder payTypeHolder = (PayTypeHolder) holder;
        payTypeHolder.nameText.setText(item.getPointName());
        payTypeHolder.descriptionText.setText(item.getDescription());
        payTypeHolder.descriptionText.setVisibility(TextUtils.isEmpty(item.getDescription()) ? View.GONE : View.VISIBLE);
        payTypeHolder.costText.setText(item.getPointCost());
        payTypeHolder.costText.setVisibility(TextUtils.isEmpty(item.getPointCost()) ? View.GONE : View.VISIBLE);
        payTypeHolder.radioButton.setButtonTintList(ColorStateList.valueOf(Color.parseColor(AppConfig.themeColor)));
        // The check is derived from selectedIndex on every bind rather than kept in the view, so a
        // recycled row never shows a stale check.
        payTypeHolder.radioButton.setChecked(position == selectedIndex);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured at bind time. notifyDataSetChanged rebinds
                // every row, so the old check clears before onSelect runs.
                selectedIndex = position;
                notifyDataSetChanged();
                onSelect(item);
            }
        };
        payTypeHolder.itemView.setOnClickListener(clickListener);
        payTypeHolder.radioButton.setOnClickListener(clickListener);
    }

    /**
     * Shows new items and selects again the current index (or the first item), reporting it by {@link #onSelect}.
     */
    public void setItems(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> items) {
        resetItems(items);
        // The old index is kept when it still points at a real item; otherwise the first non-null
        // item is taken. For [A, null, B] an old index of 2 stays and B is reported, while for
        // [null, A] an old index of 0 becomes 1. An empty list gives -1 and no onSelect call.
        if (selectedIndex < 0 || selectedIndex >= this.items.size() || this.items.get(selectedIndex) == null) {
            selectedIndex = this.items.indexOf(firstItem());
        }
        notifyDataSetChanged();
        if (selectedIndex >= 0) {
            onSelect(this.items.get(selectedIndex));
        }
    }

    private ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean firstItem() {
        for (ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean item : items) {
            if (item != null) return item;
        }
        return null;
    }

    /**
     * Shows new items without reporting a selection.
     */
    public void resetItems(List<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean> items) {
        // selectedIndex is left untouched, so if it now lies outside the list, no row shows as
        // checked.
        this.items = items == null ? new ArrayList<ChoosePayMethodResponse.BookingCountToPointListBean.PointListBean>() : items;
        notifyDataSetChanged();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // The index is not range-checked and not reported through onSelect. An index past the
        // list, or one on a divider, leaves no radio checked.
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }
}
