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
    public View p0 (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate (R.layout.fragment_ticket_decrease, container, false);

        final SwipeRefreshLayout
                refreshLayout =  ( SwipeRefreshLayout )view.findViewById (R.id.refreshLayout);
        refreshLayout.setOnRefreshListener (new SwipeRefreshLayout.OnRefreshListener () {
            @Override
            public void onRefresh ()
            {
                refreshLayout.setRefreshing(false);
                ( ( TicketRecordFragment )TicketDecreaseFragment.this.E () ).fetchWalletHistory ();
            }
        } );


        DefaultDividerEmptyAdapter
                adapter = new RecordListAdapter( ( ( TicketRecordFragment )E () ).getDecreaseItems () )
                {
                    private DecreaseRecordList records = new DecreaseRecordList ();

                    @Override
                    public void onItemClick (RecordItem item)
                    {
                        records.setItem (item);
                        records.O1( TicketDecreaseFragment.this.s (), "ListAdapter_TicketRecord");
                    }
                };
        adapter.setText (N (R.string.fragment_ticket_record_decrease_no_data));

        RecyclerView list = (RecyclerView)view.findViewById (R.id.ticket_decrease_list);
        list.setAdapter (adapter);

        return view;
    }
}
