/*
 * Shows the user's ticket wallet history as two tabs, increases and decreases, each a child list
 * fragment reading one of this fragment's two item lists. fetchWalletHistory loads ChangeRecords
 * from the MyWalletHistory API when online and caches the JSON under myWalletHistory. When
 * offline, on HTTP errors and on network failures, it falls back to that cache. applyHistory
 * clears both lists, rebuilds them from the add and sub sections and notifies the pager adapter. A
 * fetch runs when the view is created, on a child's pull-to-refresh, and on an EventBus message
 * with code 500 while the fragment is resumed.
 */
package ticket;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bookfastpos.yolofit.R;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galdetia.doraemon.MainActivity;
import com.galdetia.doraemon.command.API_command;

import app.adapter.RecordListAdapter;

import app.helper.CacheStore;
import app.helper.ErrorDialog;
import app.helper.ItemClickHandler;
import app.helper.Logger;
import app.helper.NetworkUtils;
import app.helper.ViewStyler;
import app.helper.ActionCallback;

import ui.recycler.FragmentListPagerAdapter;

import dialog.AlertDialogHelper;

import keyboard.KeyboardHideFragment;

import analytics.Analytics;
import analytics.AnalyticsEvent;

import api.ApiClient;

import event.DataObserver;
import event.EventBus;

import config.AppConfig;
import common.EventMessage;

import api.model.CategorySection;
import api.model.ChangeRecords;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public  class TicketRecordFragment extends KeyboardHideFragment
{

    /**
     * Bound to the pager in onCreateView; its tab texts drive the analytics matching in
     * trackTabEvent.
     */
    private TabLayout  tabLayout;
    private final static String TAG = "TicketRecordFragment";
    /**
     * Created in onCreateView before the first fetch; applyHistory dereferences it, so no history
     * may be applied before the view exists.
     */
    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Handed by reference to the child adapters and only ever cleared and refilled, never
     * reassigned, so the children always see the latest history.
     */
    private ArrayList <RecordListAdapter.RecordItem> increaseItems = new ArrayList<> (),
            decreaseItems = new ArrayList<> ();


    /**
     * A null history, or one whose hasData is false, leaves both lists empty but still notifies
     * the pager.
     */
    private void applyHistory (ChangeRecords history)
    {
        increaseItems.clear ();
        decreaseItems.clear ();

        if ( history != null && history.hasData () )
        {
            buildIncreaseItems ( history.getAdd () );
            buildDecreaseItems (history.getSub ());
        }

        pagerAdapter.notifyDataSetChanged ();
    }

    /**
     * Flattens sections into rows. A row gets a title only when its section title differs from the
     * previous row's, so each new section's first row carries the header; e.g. section A with two
     * items then B with one gives titles [A, none, B]. Consecutive sections with equal titles
     * share one header, and an empty section adds no rows. Each row shows the item title, with
     * start time as detail and end time as footer.
     */
    private void buildDecreaseItems (List <CategorySection> lstCategories)
    {
        String recordTitle = "";
        for ( CategorySection sec : lstCategories )
            for ( CategorySection.CategoryItem item : sec.getItems ())
            {
                RecordListAdapter.RecordItem
                        record = new RecordListAdapter.RecordItem ();
                if ( !recordTitle.equals (sec.getSectionTitle ()) )
                {
                    recordTitle = sec.getSectionTitle ();
                    record.setTitle (recordTitle);
                }
                record.setContent(item.getTitle ());
                record.setDetail (item.getStartTime ());
                record.setFooter (item.getEndTime ());

                decreaseItems.add (record);
            }
    }

    /**
     * Same flattening and header rule as buildDecreaseItems, applied to the added records and
     * filling increaseItems.
     */
    private void buildIncreaseItems (List <CategorySection> lstCategories)
    {
        String recordTitle = "";
        for ( CategorySection sec : lstCategories )
            for ( CategorySection.CategoryItem item : sec.getItems ())
            {
                RecordListAdapter.RecordItem
                        record = new RecordListAdapter.RecordItem ();
                if ( !recordTitle.equals (sec.getSectionTitle ()) )
                {
                    recordTitle = sec.getSectionTitle ();
                    record.setTitle (recordTitle);
                }

                record.setContent (item.getTitle ());
                record.setDetail (item.getStartTime ());
                record.setFooter (item.getEndTime ());

                increaseItems.add (record);
            }
    }

    @Override
    public void onPause ()
    {
        super.onPause ();
        // Stops refresh events while the fragment is out of the foreground; onResume registers the
        // observer again.
        EventBus.getInstance ().deleteObserver (observer);
    }

    /**
     * Must run after onCreateView, on a fragment hosted by MainActivity; every reply path except
     * the detached case ends with the lists rebuilt from the body or the cache, or left unchanged
     * when a successful reply carries an error body.
     */
    public void fetchWalletHistory ()
    {
        // Offline, the cached history is applied directly, with no request and no loading
        // indicator.
        if (!NetworkUtils.checkNetwork (getContext (), 0))
        {
            applyHistory( new Gson ().fromJson (
                            CacheStore.get ( getContext () , "myWalletHistory" ) ,
                            new TypeToken<ChangeRecords>() {}.getType ()
                            )
                );
            return;
        }
        // Captured before enqueueing so the detached-fragment paths can still hide the indicator
        // after getActivity starts returning null.
        final MainActivity activity = (MainActivity) getActivity ();
        activity.showLoading ();

        ApiClient.init ();
        API_command apiCmd = ApiClient.retrofit.create (API_command.class);

        // Label used in every log entry for this request, and read inside the callback.
        String name = "MyWalletHistoryAPI";
        ApiClient.logRequest (TAG, name);
        Call<ChangeRecords> apiCall = apiCmd.MyWalletHistory( AppConfig.brandId, AppConfig.userId);
        apiCall.enqueue ( new Callback<ChangeRecords>()
        {
            // Passed to the ErrorDialogs below; an action builds an ItemClickHandler from the
            // dialog and the two tags on the tapped TextView, and cancel does nothing.
            private ActionCallback actionCallback = new ActionCallback () {
                @Override
                public void onCancel ()
                {

                }

                @Override
                public void onAction (Object arg1, Object param) {
                    AlertDialogHelper dialog = (AlertDialogHelper)arg1;
                    TextView view = (TextView)param;
                    new ItemClickHandler( TicketRecordFragment.this.getContext () , dialog
                            , view.getTag (R.id.tag_first) , view.getTag (R.id.tag_second) );
                }
            };

            @Override
            public void onResponse (Call<ChangeRecords> call, Response<ChangeRecords> response)
            {
                // A reply arriving after the fragment was removed only hides the indicator, since
                // there is no context to use.
                if ( !TicketRecordFragment.this.isAdded () )
                {
                    activity.hideLoading();
                    return;
                }

                String mErrorBody= "";

                if (response.isSuccessful ())
                {

                    // A successful status with an error body is logged only; the lists keep their
                    // previous content.
                    if ( response.errorBody()!=null )
                    {
                        try {
                            mErrorBody = response.errorBody ().string ();
                        } catch (IOException e) {
                            mErrorBody = "";
                            e.printStackTrace ();
                        }
                        String url = response.raw ().request ().url ().toString (), code = String.valueOf (response.code ());
                        ApiClient.logResponse (TAG, "Response", name, url , code , mErrorBody);
                        Logger.log (TAG, mErrorBody);
                    } else
                    {
                        String mBody = "";
                        if ( response.body ()!=null )
                        {
                            try
                            {
                                mBody = new Gson ().toJson (response.body ());
                            } catch (Exception e)
                            {
                                e.printStackTrace ();
                            }
                        }
                        String url = response.raw ().request ().url ().toString (), code = String.valueOf (response.code ());
                        ApiClient.logResponse (TAG, "Response", name, url , code , mBody);
                        // Only this branch writes the cache, so fallbacks show the last successful
                        // reply; a null body is stored as Gson's JSON null and later reads back as
                        // no data.
                        CacheStore.put ( TicketRecordFragment.this.getContext () , "myWalletHistory" , new Gson ().toJson( response.body ()) );

                        applyHistory (response.body ());
                    }
                } else if (!response.isSuccessful ())
                {
                    if ( response.errorBody()!=null )
                    {
                        try {
                            mErrorBody = response.errorBody ().string ();
                        } catch (IOException e) {
                            mErrorBody = "";
                            e.printStackTrace ();
                        }
                    }
                    String url = response.raw ().request ().url ().toString () , code = String.valueOf (response.code ());
                    ApiClient.logResponse (TAG, "Response", name , url , code , mErrorBody);

                    // 400, 401 and 403 pass the error body to the dialog with the third flag true,
                    // and isSuccessful() is always false here; e.g. a 500 gets the generic dialog.
                    if ( response.code () == 400 || response.code () == 401 || response.code () == 403 )
                        new ErrorDialog( TicketRecordFragment.this.getContext () , this.actionCallback , true, response.isSuccessful (), mErrorBody , 0);
                    else
                        new ErrorDialog( TicketRecordFragment.this.getContext () , this.actionCallback , false, false, null , 0);

                    // Shows the cached history after the error, so the tabs keep the last
                    // successful data.
                    applyHistory( new Gson ().fromJson (
                                    CacheStore.get ( TicketRecordFragment.this.getContext () , "myWalletHistory" ) ,
                                    new TypeToken<ChangeRecords>() {}.getType ()
                                    )
                    );
                }

                ((MainActivity) TicketRecordFragment.this.getActivity ()).hideLoading();
            }

            @Override
            public void onFailure (Call<ChangeRecords> call, Throwable t)
            {
                // Same detached guard as onResponse: only the indicator is hidden.
                if ( !TicketRecordFragment.this.isAdded () )
                {
                    activity.hideLoading();
                    return;
                }
                // No HTTP exchange completed, so URL and code are logged empty, with the
                // throwable's message as the body.
                String url = "" , code = "";
                ApiClient.logResponse (TAG, "Response", name, url, code , t.getMessage ());

                Logger.log( TAG, "onFailure " + t.getMessage ());

                new ErrorDialog( TicketRecordFragment.this.getContext () , this.actionCallback , false, false, null , 0);


                // Falls back to the cache as on HTTP errors, then hides the indicator.
                applyHistory( new Gson ().fromJson (
                                CacheStore.get ( TicketRecordFragment.this.getContext () , "myWalletHistory" ) ,
                                new TypeToken<ChangeRecords>() {}.getType ()
                                )
                );

                ((MainActivity) TicketRecordFragment.this.getActivity ()).hideLoading();
            }
        });
    }


    /**
     * Registered only between onResume and onPause; every message code is logged, and only code
     * 500 triggers a refetch.
     */
    private DataObserver observer = new DataObserver()
    {
        @Override
        public void update(Observable o, Object arg)
        {
            super.update(o, arg);
            EventMessage mData = ((EventMessage)arg);
            Log.i(TAG, "mData---->>" + mData.getCode());
            if (mData.getCode() == 500)
            {
                TicketRecordFragment.this.fetchWalletHistory ();
            }
        }
    };

    @Override
    public void onResume()
    {
        super.onResume();

        // Paired with the removal in onPause, so the observer is registered at most while resumed.
        EventBus.getInstance ().addObserver(observer);
    }

    @Override
    public void onAttach(Context context)
    {
        // Replaces the activity's action button handler while this fragment is attached, so a tap
        // calls removeLayoutListener; the context must be a MainActivity.
        super.onAttach(context);

        ((MainActivity) context).actionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                ((MainActivity) context).removeLayoutListener();

            }
        });
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate (R.layout.fragment_ticket_record, container, false);

        ImageView cancelView = ( ImageView )view.findViewById(R.id.img_cancel);
        cancelView.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The cancel icon behaves like the back key.
                TicketRecordFragment.this.getActivity ().onBackPressed ();
            }
        });
        // Tints the icon with the configured theme colour, which must parse as a colour string.
        ViewStyler.setTint( cancelView , Color.parseColor( AppConfig.themeColor ) );

        pagerAdapter = new FragmentListPagerAdapter(getChildFragmentManager ()) {
            @Override
            public CharSequence getPageTitle (int position) {
                // Titles are indexed by page: index 0 titles the increase page and 1 the decrease
                // page, so the array needs at least two entries.
                String [] tabs = TicketRecordFragment.this.getContext ().getResources ().getStringArray (R.array.fragment_ticket_record_tabs);
                return tabs[position];
            }
        };

        // Order sets page positions, increase at 0 and decrease at 1, matching the title array.
        pagerAdapter.addFragment (new TicketIncreaseFragment () );
        pagerAdapter.addFragment (new TicketDecreaseFragment () );

        ViewPager layoutPager = ( ViewPager )view.findViewById (R.id.layout_pager);
        // With two pages, a limit of 2 keeps both child fragments alive when either is shown.
        layoutPager.setOffscreenPageLimit(2);
        layoutPager.setAdapter (pagerAdapter);

        tabLayout = ( TabLayout )view.findViewById (R.id.layout_tab);

        // Selected tabs take the theme colour; unselected tabs use the content text colour.
        tabLayout.setSelectedTabIndicatorColor( Color.parseColor( AppConfig.themeColor ) );
        tabLayout.setTabTextColors
        (
                getContext ().getResources ().getColor (R.color.color_tab_textView_content),
                Color.parseColor( AppConfig.themeColor )
        );
        tabLayout.setupWithViewPager (layoutPager);

        // Analytics fire on reselect and unselect, not on select. Leaving a tab records that tab's
        // switch events; e.g. moving from increase to decrease tracks ActivityLog_Tab_Increase and
        // ActivityLogIncrease. Tapping the current tab records its NoC event.
        tabLayout.addOnTabSelectedListener ( new TabLayout.OnTabSelectedListener()
        {
                // Identifies the tab by comparing its displayed text with the two title strings; a
                // tab whose text matches neither records nothing.
                private void trackTabEvent(TabLayout.Tab tab, boolean reSelected)
                {
                    if( tab.getText ().toString().equals(TicketRecordFragment.this.getString (R.string.fragment_ticket_record_increase_title)) ) /* check increase tab */
                    {
                        if (!reSelected)
                        {
                            Analytics.getInstance().getTracker().track( AnalyticsEvent.ActivityLog_Tab_Increase );
                            Analytics.getInstance().getTracker().track( AnalyticsEvent.ActivityLogIncrease );
                        }
                        else
                            Analytics.getInstance().getTracker().track( AnalyticsEvent.ActivityLog_Tab_Increase_NoC);

                    }
                    else if (tab.getText ().toString().equals(TicketRecordFragment.this.getString (R.string.fragment_ticket_record_decrease_title))) /* check decrease tab */
                    {
                        if (!reSelected)
                        {
                            Analytics.getInstance().getTracker().track( AnalyticsEvent.ActivityLog_Tab_Decrease );
                            Analytics.getInstance().getTracker().track( AnalyticsEvent.ActivityLogDecrease );
                        }
                        else
                            Analytics.getInstance().getTracker().track( AnalyticsEvent.ActivityLog_Tab_Decrease_NoC);
                    }
                }


                @Override
                public void onTabReselected (TabLayout.Tab tab)
                {
                    trackTabEvent(tab, true);
                }

                @Override
                public void onTabSelected (TabLayout.Tab tab)
                {
                }

                @Override
                public void onTabUnselected (TabLayout.Tab tab)
                {
                    trackTabEvent(tab, false);
                }
            }
        );

        // The first fetch runs only once the views and pagerAdapter exist, because applyHistory
        // needs the adapter.
        fetchWalletHistory ();

        return view;
    }

    /**
     * Returns the live list, not a copy; the decrease tab's adapter keeps this reference.
     */
    public ArrayList <RecordListAdapter.RecordItem> getDecreaseItems ()
    {
        return decreaseItems;
    }

    /**
     * Returns the live list that the increase tab's adapter wraps; later fetches change its
     * contents in place.
     */
    public ArrayList <RecordListAdapter.RecordItem> getIncreaseItems ()
    {
        return increaseItems;
    }
}
