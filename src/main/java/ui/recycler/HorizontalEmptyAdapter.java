/*
 * Single-row placeholder adapter for horizontal lists: one full-screen-width item with a title, an
 * optional icon above it and an action button. Unlike the vertical variants it adds no divider and
 * has setters only for the text and icon. bind copies the adapter's fields onto the holder on
 * every bind.
 */
package ui.recycler;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.galdetia.doraemon.MainActivity;

import app.helper.ViewStyler;

public class HorizontalEmptyAdapter extends ScrollOnLayoutAdapter {
    private String buttonText;
    private View.OnClickListener buttonClickListener;
    private StateListDrawable buttonBackground;
    private ColorStateList textColors;
    /**
     * Starts as View.GONE, so bind hides the action button.
     */
    private int buttonVisibility = View.GONE;
    private String text;
    private Drawable icon;

    @Override
    public int getItemCount() {
        // Always one row.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The layout id serves as the view type and is matched in onCreateViewHolder.
        return R.layout.item_empty;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((HorizontalEmptyViewHolder) holder, position);
    }

    public void bind(HorizontalEmptyViewHolder holder, int i) {
        holder.titleView.setText(text);

        // The 16 px icon gap is used only when the title has text; empty text gets 0.
        holder.titleView
                .setCompoundDrawablePadding(TextUtils.isEmpty(text) ? 0 : 16);

        // A null icon leaves the title's current compound drawables untouched; otherwise the icon
        // sits above the text.
        if (icon != null)
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                    icon, null, null);

        holder.actionButton.setText(buttonText);

        // The title's colors are cached on the first bind when none were given, so the button text
        // matches the title.
        if (textColors == null) {
            textColors = holder.titleView.getTextColors();
        }

        holder.actionButton.setTextColor(textColors);

        ViewStyler.setBackground(holder.actionButton, buttonBackground);

        holder.actionButton.setVisibility(buttonVisibility);

        holder.actionButton.setOnClickListener(buttonClickListener);
    }

    @Override
    public void onAttachedToRecyclerView(final RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Horizontal, non-reversed layout, so the single item sits in a row.
        recyclerView.setLayoutManager(new LinearLayoutManager(
                recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;

        if (viewType == R.layout.item_empty) {
            LayoutInflater inflater = LayoutInflater.from(MainActivity.appContext);

            view = inflater.inflate(R.layout.item_empty, parent, false);

            // Full screen width in pixels from the system metrics, not the parent's width, with
            // height filling the parent.
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    Resources.getSystem().getDisplayMetrics().widthPixels,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(viewType,
                    parent, false);
        }

        return new HorizontalEmptyViewHolder(view);
    }

    public class HorizontalEmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private Button actionButton;

        public HorizontalEmptyViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.empty_text);
            actionButton = (Button) view
                    .findViewById(R.id.empty_button);
        }
    }

}
