/*
 * Lists the increase (add) side of the ticket history inside TicketRecordFragment, using the
 * parent's increaseItems list by reference instead of copying it. A pull-to-refresh clears the
 * spinner straight away and delegates to the parent's fetchWalletHistory, which refills that same
 * list. A tap on a row loads the record into an IncreaseRecordList dialog and shows it. The casts
 * in the refresh handler and the adapter setup require a TicketRecordFragment parent.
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

import record.IncreaseRecordList;

public  class TicketIncreaseFragment extends KeyboardHideFragment
{
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate (R.layout.fragment_ticket_increase, container, false);

        final SwipeRefreshLayout
                refreshLayout =  ( SwipeRefreshLayout )view.findViewById (R.id.refreshLayout);
        refreshLayout.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh ()
            {
                // The spinner is dropped at once; the parent's fetch shows the activity's loading
                // indicator while it is online.
                refreshLayout.setRefreshing(false);
                ( ( TicketRecordFragment )TicketIncreaseFragment.this.getParentFragment () ).fetchWalletHistory ();
            }
        } );

        DefaultDividerEmptyAdapter
                adapter = new RecordListAdapter( ( ( TicketRecordFragment )getParentFragment () ).getIncreaseItems () )
                {
                    // Created once with the adapter and reused; each tap replaces its item before
                    // showing it.
                    private IncreaseRecordList records = new IncreaseRecordList ();

                    @Override
                    public void onItemSelected (RecordItem item)
                    {
                        records.setItem (item);
                        records.show( TicketIncreaseFragment.this.getChildFragmentManager (), "ListAdapter_TicketRecord");
                    }
                };
        // Text the adapter displays when there are no increase records.
        adapter.setText (getString (R.string.fragment_ticket_record_increase_no_data));

        RecyclerView list = (RecyclerView)view.findViewById (R.id.ticket_increase_list);
        list.setAdapter (adapter);

        return view;
    }
}
