/*
 * A RecyclerView adapter base in which every row uses the empty-state layout, filled from title
 * text, an optional top icon and an action button held as adapter fields. When attached, it
 * installs a vertical LinearLayoutManager and, unless hasDivider returns false, a divider
 * decoration whose drawable subclasses can swap through getDividerResId.
 */
package ui.recycler;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;

import app.helper.ViewStyler;

public abstract class TransparentDividerEmptyAdapter extends ScrollOnLayoutAdapter {
    private String buttonText;
    private View.OnClickListener buttonClickListener;
    private StateListDrawable buttonBackground;
    /**
     * Null until the first bind, which copies the title view's colors here so the button text
     * matches the title.
     */
    private ColorStateList textColors;
    /**
     * Defaults to 0, which is View.VISIBLE, so the button shows unless this is set.
     */
    private int buttonVisibility;
    private String text;
    private Drawable icon;

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same view type, the empty layout id.
        return R.layout.item_empty;
    }

    /**
     * View.NO_ID keeps the transparent line drawable set in onAttachedToRecyclerView.
     */
    protected int getDividerResId() {
        return View.NO_ID;
    }

    protected boolean hasDivider() {
        return true;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bind((EmptyViewHolder) holder, position);
    }

    public void bind(EmptyViewHolder holder, int i) {
        holder.titleView.setText(text);

        // The 16 pixel gap between icon and text applies only when there is text, so an icon alone
        // is not offset.
        holder.titleView
                .setCompoundDrawablePadding(TextUtils.isEmpty(text) ? 0 : 16);

        // A null icon leaves any compound drawables already on a recycled view untouched.
        if (icon != null)
            holder.titleView.setCompoundDrawablesWithIntrinsicBounds(null,
                    icon, null, null);

        holder.actionButton.setText(buttonText);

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

        recyclerView
                .setLayoutManager(new LinearLayoutManager(recyclerView
                        .getContext(), LinearLayoutManager.VERTICAL, false));

        if (hasDivider()) {
            DividerItemDecoration divider = new DividerItemDecoration(
                    recyclerView.getContext(),
                    DividerItemDecoration.VERTICAL);

            // The transparent line is set first so the divider has a drawable even when no
            // override is given.
            divider.setDrawable(recyclerView.getContext().getResources()
                    .getDrawable(R.drawable.shape_transparent_view_divider_line));

            if (getDividerResId() != View.NO_ID) {
                Drawable dd = recyclerView.getContext().getResources()
                        .getDrawable(getDividerResId());

                divider.setDrawable(dd);
            }

            recyclerView.addItemDecoration(divider);
        }
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private Button actionButton;

        protected EmptyViewHolder(View view) {
            super(view);

            // Both views are looked up once by id in the empty layout.
            titleView = (TextView) view.findViewById(R.id.empty_text);
            actionButton = (Button) view.findViewById(R.id.empty_button);
        }
    }

}
