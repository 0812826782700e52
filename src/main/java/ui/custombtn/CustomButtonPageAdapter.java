/*
 * Lets a GridView show custom buttons by borrowing a CustomButtonAdapter for creating and binding
 * cells. getView asks the inner adapter for a holder, stores it in the cell view's tag, and on
 * reuse takes it back to bind the new position. Both adapters are given the same items list, so
 * one position indexes both. Style changes go to the inner adapter, and then the grid is redrawn.
 */
package ui.custombtn;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.fragment.app.FragmentManager;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.data.response.theme.ThemeInfoResponse;

import java.util.List;

/**
 * One page (a GridView) of the home page's custom buttons; the cells look and act as those of
 * {@link CustomButtonAdapter}, which builds and binds them.
 */
public class CustomButtonPageAdapter extends BaseAdapter {
    private final List<ThemeInfoResponse.customBtnBean.btnBean> items;
    private final CustomButtonAdapter buttonAdapter;

    public CustomButtonPageAdapter(Context context, FragmentManager fragmentManager, List<ThemeInfoResponse.customBtnBean.btnBean> items) {
        this.items = items;
        // The inner adapter is used only to create and bind cells, so its onItemAction is left
        // empty.
        this.buttonAdapter = new CustomButtonAdapter(context, fragmentManager, items) {
            @Override
            public void onItemAction(ThemeInfoResponse.customBtnBean item, int action) {
                // the buttons act by themselves (see bindButton)
            }
        };
    }

    public void setStyle(int cornerStyle, int borderStyle, int shadowStyle) {
        buttonAdapter.setStyle(cornerStyle, borderStyle, shadowStyle);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CustomButtonAdapter.ButtonHolder holder;
        if (convertView == null) {
            holder = buttonAdapter.onCreateViewHolder(parent, R.layout.item_custom_button);
            // The holder is kept under the R.id.item_btn_bk key so that a recycled convertView
            // leads straight back to it.
            holder.itemView.setTag(R.id.item_btn_bk, holder);
        } else {
            holder = (CustomButtonAdapter.ButtonHolder) convertView.getTag(R.id.item_btn_bk);
        }
        buttonAdapter.bindButton(holder, position);
        return holder.itemView;
    }
}
