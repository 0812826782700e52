/*
 * Shows the decrease side of the parent record fragment's history as a list with pull-to-refresh.
 * The parent returns its own decrease list object, which it clears and refills in place on each
 * load. A tap on a row opens a detail dialog for that record.
 */
package passcard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;

import app.adapter.RecordListAdapter;

import keyboard.KeyboardHideFragment;

import record.DecreaseRecordList;

import ui.recycler.DefaultDividerEmptyAdapter;

public class PasscardDecreaseFragment extends KeyboardHideFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_passcard_decrease, container, false);
        // Pulling down stops the spinner at once and asks the parent to reload. In the network
        // path, progress is shown by the activity's loading indicator instead.
        SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshLayout.setRefreshing(false);
                ((PasscardRecordFragment) getParentFragment()).loadHistory();
            }
        });
        final DefaultDividerEmptyAdapter defaultDividerEmptyAdapter =
                new RecordListAdapter(((PasscardRecordFragment) getParentFragment()).getDecreaseRecords()) {
                    // One presenter is created per adapter and reused for every tap, so setItem
                    // must run before each show.
                    private DecreaseRecordList presenter = new DecreaseRecordList();

                    @Override
                    public void onItemSelected(RecordItem recordItem) {
                        presenter.setItem(recordItem);
                        presenter.show(getFragmentManager(),
                                "ListAdapter_TicketRecord");
                    }
                };
        // Sets the message shown when the list is empty.
        defaultDividerEmptyAdapter.setText(getString(R.string.fragment_passcard_record_no_data));
        RecyclerView recordList = (RecyclerView) view.findViewById(R.id.passcard_decrease_list);
        recordList.setAdapter(defaultDividerEmptyAdapter);
        return view;
    }
}
