/*
 * Shows one change record as a single detail row; the subclass supplies only the title. If setItem
 * has not been called when loadData runs, the list is emptied. loadData copies the title and
 * content and joins the detail and footer texts into the time field.
 */
package record;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecordDetailAdapter;
import app.adapter.RecordListAdapter;
import base.BaseFragment;

import java.util.ArrayList;

/**
 * 異動紀錄明細 (增加/扣除)
 */
public abstract class RecordDetailDialog extends BaseFragment {
    private RecordDetailAdapter adapter;
    private RecordListAdapter.RecordItem item;

    protected abstract int getTitleRes();

    public void setItem(RecordListAdapter.RecordItem item) {
        this.item = item;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(getTitleRes()));
        // Created empty in onCreate, so createAdapter always returns this same instance, which
        // loadData fills with updateItems.
        adapter = new RecordDetailAdapter(new ArrayList<>());
    }

    @Override
    protected void loadData() {
        ArrayList<RecordDetailAdapter.RecordDetailItem> items = new ArrayList<>();
        if (item != null) {
            RecordDetailAdapter.RecordDetailItem detail = new RecordDetailAdapter.RecordDetailItem();
            detail.setTitle(item.getTitle());
            detail.setName(item.getContent());
            // Joined as "detail - footer" when both are set. Otherwise the non-empty one is used,
            // and when both are empty the footer value is passed through as it is.
            if (!TextUtils.isEmpty(item.getDetail()) && !TextUtils.isEmpty(item.getFooter())) {
                detail.setTime(item.getDetail() + " - " + item.getFooter());
            } else {
                detail.setTime(!TextUtils.isEmpty(item.getDetail()) ? item.getDetail() : item.getFooter());
            }
            items.add(detail);
        }
        adapter.updateItems(items);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter;
    }
}
