/*
 * Builds rows for a ListView of stores, each with a name, a current count against a total and,
 * when there are several stores, a flag icon. The data comes as parallel CharSequence arrays
 * indexed by row position, and getCount uses the ids array, so every other array must be at least
 * that long. getView inflates a row, parses the numeric columns, colours the current count by the
 * warning and critical thresholds, and wires the flag icon to the StoreListHost. The host receives
 * the tapped position through onFlagClick.
 */
package app.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;

import java.util.HashMap;

import app.helper.Logger;
import app.helper.ViewStyler;
import config.AppConfig;
import population.StoreListHost;

public class StorePopulationAdapter extends BaseAdapter {
    /**
     * Adapter-level fields that hold the views of the most recently built row; getView reassigns
     * them for every row it builds.
     */
    LinearLayout populationLayout;
    TextView storeNameView;
    TextView countNowView;
    TextView countTotalView;
    LinearLayout flagLayout;
    ImageView checkIcon;
    CharSequence[] ids = null;
    CharSequence[] names = null;
    CharSequence[] totals = null;
    CharSequence[] counts = null;
    CharSequence[] warningThresholds = null;
    CharSequence[] criticalThresholds = null;
    CharSequence[] flagStates = null;
    HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();
    /**
     * Parsed once, when the adapter is constructed, so every row uses the theme colour as it was
     * at that moment.
     */
    final int accentColor = Color.parseColor(AppConfig.themeColor);
    private LayoutInflater inflater;
    private StoreListHost host;

    public StorePopulationAdapter(StoreListHost host, CharSequence[] listIds, CharSequence[] listNames, CharSequence[] listTotals,
                                  CharSequence[] listCounts, CharSequence[] listWarningThresholds, CharSequence[] listCriticalThresholds, CharSequence[] listFlagStates) {
        inflater = LayoutInflater.from(host.getContext());
        this.host = host;
        this.ids = listIds;
        this.names = listNames;
        this.totals = listTotals;
        this.counts = listCounts;
        this.warningThresholds = listWarningThresholds;
        this.criticalThresholds = listCriticalThresholds;
        this.flagStates = listFlagStates;
    }

    /**
     * Each call inflates a row and attaches a StoreViewHolder to it as its tag, then fills that
     * holder from the arrays at this position.
     */
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        View rowView;
        rowView = inflater.inflate(R.layout.item_store_popoulation_with_flag, null);

        // Configure holder.
        StoreViewHolder viewHolder = new StoreViewHolder(populationLayout = (LinearLayout) rowView.findViewById(R.id.llPopulation),
                storeNameView = (TextView) rowView.findViewById(R.id.txtStoreName),
                countNowView = (TextView) rowView.findViewById(R.id.txtCountNow),
                countTotalView = (TextView) rowView.findViewById(R.id.txtCountTotal),
                flagLayout = (LinearLayout) rowView.findViewById(R.id.llFlag),
                checkIcon = (ImageView) rowView.findViewById(R.id.chk));
        rowView.setTag(viewHolder);

        // Set param.
        int count = Integer.valueOf(String.valueOf(counts[position]));
        // Counts, totals and thresholds are parsed as decimal integers; a non-numeric entry throws
        // NumberFormatException.
        int total = Integer.valueOf(String.valueOf(totals[position]));
        int warning = Integer.valueOf(String.valueOf(warningThresholds[position]));
        int critical = Integer.valueOf(String.valueOf(criticalThresholds[position]));


        // Set data.
        viewHolder.nameView.setText(names[position]);
        viewHolder.countNowView.setText(counts[position]);
        viewHolder.countTotalView.setText(totals[position]);

        // Set count color.
        if ((count >= critical) && (critical != -1)) {
            // Critical is checked before warning, and -1 turns a threshold off. E.g. with warning
            // 40 and critical 50, a count of 50 gets the critical colour, 45 the warning colour
            // and 30 the normal content colour; with critical set to -1, a count of 100 still gets
            // the warning colour.
            viewHolder.countNowView.setTextColor(host.getResources().getColor(R.color.color_FFFF0000));
        } else if ((count >= warning) && (warning != -1)) {
            viewHolder.countNowView.setTextColor(host.getResources().getColor(R.color.color_FFFF9100));
        } else {
            viewHolder.countNowView.setTextColor(host.getResources().getColor(R.color.color_textView_content));
        }

        // The flag will not show if only one store.
        if (names.length <= 1) {
            viewHolder.flagLayout.setVisibility(View.GONE);
        } else {
            // The unflagged icon and its tint are set first, so a flag state other than 0 or 1 is
            // shown as unflagged.
            viewHolder.checkIcon.setClickable(true);
            viewHolder.checkIcon.setImageResource(R.drawable.ico_flag);
            ViewStyler.setTint(viewHolder.checkIcon, accentColor);

            // init flag states.
            if (Integer.valueOf(flagStates[position].toString()) == 0) {
                // Flag states are parsed from their strings on every bind; state 0 keeps the plain
                // flag icon and state 1 switches to ico_flag2, and both reapply the accent tint.
                Logger.log("ListAdapter_StorePopulation", "[ " + position + " ] uncheck");
                viewHolder.checkIcon.setImageResource(R.drawable.ico_flag);
                ViewStyler.setTint(viewHolder.checkIcon, accentColor);
            } else if (Integer.valueOf(flagStates[position].toString()) == 1) {
                Logger.log("ListAdapter_StorePopulation", "[ " + position + " ] check");
                viewHolder.checkIcon.setImageResource(R.drawable.ico_flag2);
                ViewStyler.setTint(viewHolder.checkIcon, accentColor);
            }

            // Set flag click listener.
            StoreFlagClickListener listener = new StoreFlagClickListener(host, position);
            // The listener stores the row position, so the host is told which store's flag was
            // tapped and not which view was touched.
            viewHolder.checkIcon.setOnClickListener(listener);
        }


        return rowView;
    }


    public int getCount() {
        // The row count comes from ids, although the rows display names, counts and totals; all
        // those arrays are indexed with positions below this count.
        return ids.length;
    }


    /**
     * Returns the store name at this position, while getItemId returns the position itself.
     */
    public Object getItem(int position) {
        return names[position];
    }


    public long getItemId(int position) {
        return position;
    }

    class StoreViewHolder {
        public LinearLayout populationLayout;
        public TextView nameView;
        public TextView countNowView;
        public TextView countTotalView;
        public LinearLayout flagLayout;
        public ImageView checkIcon;

        public StoreViewHolder(LinearLayout populationLayout, TextView nameView, TextView countNowView,
                               TextView countTotalView, LinearLayout flagLayout, ImageView checkIcon) {
            this.populationLayout = populationLayout;
            this.nameView = nameView;
            this.countNowView = countNowView;
            this.countTotalView = countTotalView;
            this.flagLayout = flagLayout;
            this.checkIcon = checkIcon;
        }
    }

    /**
     * Forwards a flag tap to the host along with the row position fixed when the row was built.
     */
    class StoreFlagClickListener implements View.OnClickListener {
        private int position;
        private StoreListHost host;

        StoreFlagClickListener(StoreListHost listAdapterStorePopulation, int position) {
            host = listAdapterStorePopulation;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            host.onFlagClick(position);
        }
    }
}
