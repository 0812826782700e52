/*
 * Shows one ticket's program details as a list. The ticket number comes from setTicketNo or saved
 * state, loadData starts a TicketProgramLoader for it, and the loader's callbacks toggle the
 * loading indicator and pass the built rows to the adapter that createAdapter returns.
 */
package app.ticket.program;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ProgramMethodAdapter;
import app.adapter.ProgramMethodAdapter.ProgramItem;

import base.BaseFragment;

import java.util.ArrayList;

public class TicketProgramFragment extends BaseFragment {
    private static final String KEY_TICKET_NO = "ticket_no";
    private ProgramMethodAdapter adapter;
    private String ticketNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores only when nothing has set the number yet, so a value given through setTicketNo
        // before onCreate wins over the saved one.
        if (savedInstanceState != null && ticketNo == null) {
            ticketNo = savedInstanceState.getString(KEY_TICKET_NO);
        }
        adapter = new ProgramMethodAdapter(getParentFragmentManager(), new ArrayList<>());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null number is saved as null and comes back as null from getString on restore.
        outState.putString(KEY_TICKET_NO, ticketNo);
    }

    @Override
    protected void loadData() {
        // Constructing the loader starts the request at once, and no reference to it is kept.
        new TicketProgramLoader(getActivity() ,ticketNo) {
            @Override
            public void showLoading() {
                TicketProgramFragment.this.showLoading();
            }

            @Override
            public void onDataLoaded(ArrayList<ProgramItem> items) {
                hideLoading();
                adapter.setItems(items);
            }

            @Override
            public void onLoadFailed() {
                // Failure leaves any rows already in the adapter as they were.
                hideLoading();
            }
        };
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        return adapter;
    }

    /**
     * The value is read the next time loadData runs.
     */
    public void setTicketNo(String ticketNo){
        this.ticketNo=ticketNo;
    }
}
