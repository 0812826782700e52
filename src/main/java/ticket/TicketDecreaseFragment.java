/*
 * Lists the decrease (sub) side of the ticket history inside TicketRecordFragment. The fragment
 * holds no data of its own. Its adapter wraps the parent's decreaseItems list, which the parent
 * clears and refills in place. Pull-to-refresh stops the spinner at once and asks the parent to
 * refetch. Tapping a row opens a DecreaseRecordList dialog for that record. Both the refresh
 * handler and the adapter setup cast getParentFragment, so this fragment must be hosted as a child
 * of TicketRecordFragment.
 */
package ticket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bookfastpos.yolofit.R;

import app.adapter.RecordListAdapter;

import keyboard.KeyboardHideFragment;

import ui.recycler.DefaultDividerEmptyAdapter;

import record.DecreaseRecordList;

public  class TicketDecreaseFragment extends KeyboardHideFragment
{
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate (R.layout.fragment_ticket_decrease, container, false);

        final SwipeRefreshLayout
                refreshLayout =  ( SwipeRefreshLayout )view.findViewById (R.id.refreshLayout);
        refreshLayout.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh ()
            {
                // The spinner stops immediately; during an online fetch the activity's loading
                // indicator shows progress instead.
                refreshLayout.setRefreshing(false);
                ( ( TicketRecordFragment )TicketDecreaseFragment.this.getParentFragment () ).fetchWalletHistory ();
            }
        } );


        DefaultDividerEmptyAdapter
                adapter = new RecordListAdapter( ( ( TicketRecordFragment )getParentFragment () ).getDecreaseItems () )
                {
                    // One dialog instance serves every tap; setItem swaps its record before each
                    // show.
                    private DecreaseRecordList records = new DecreaseRecordList ();

                    @Override
                    public void onItemSelected (RecordItem item)
                    {
                        records.setItem (item);
                        records.show( TicketDecreaseFragment.this.getChildFragmentManager (), "ListAdapter_TicketRecord");
                    }
                };
        // Text shown by the adapter when the decrease list has no rows.
        adapter.setText (getString (R.string.fragment_ticket_record_decrease_no_data));

        RecyclerView list = (RecyclerView)view.findViewById (R.id.ticket_decrease_list);
        list.setAdapter (adapter);

        return view;
    }
}
