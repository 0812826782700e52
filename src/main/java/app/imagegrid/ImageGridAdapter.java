/*
 * Adapter that shows a grid of image-and-title cells for a list of ImageItem values and sends a
 * tapped cell's item to onItemSelected. When the list is empty, item count, view type, holder
 * creation and binding all go to the superclass; otherwise every row uses the item_image_grid
 * layout. onAttachedToRecyclerView sets up the grid layout with getSpanCount columns. The first
 * holder created fixes the row height kept in itemWidth for all later holders.
 */
package app.imagegrid;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;

import ui.decoration.GridSpaceItemDecoration;
import ui.recycler.DefaultDividerEmptyAdapter;
import ui.recycler.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * <br></br>
 * 网格图片控件适配器
 */
public abstract class ImageGridAdapter<D extends ImageItem> extends DefaultDividerEmptyAdapter implements OnItemSelectedListener<D> {

    protected List<D> items;
    private RecyclerView recyclerView;

    public int itemWidth = 0;

    protected int[] textSizes = new int[]{28, 24, 20, 16};
    protected double[] spacingRatios = new double[]{.1d, .1d, .1d, .1d};

    public ImageGridAdapter(List<D> items) {
        this.items = new ArrayList<>();
        this.items = items;
    }

    public int getSpanCount() {
        return 1;
    }

    private void bindItem(ItemHolder holder, int position) {
        final D item = items.get(position);
        holder.image.setImageURI(item.getImageUri());
        holder.title.setText(item.getName());
        // With the default span count of 1 the index is (1 + 1) % 4 = 2, giving a text size of 20.
        holder.title.setTextSize(textSizes[(getSpanCount() + 1) % spacingRatios.length]);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is captured when the row is bound, so a click reports the item shown at
                // that moment.
                onItemSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list hands the count to the superclass rather than returning 0.
        if (items.isEmpty()) return super.getItemCount();
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (items.isEmpty()) return super.getItemViewType(position);
        // The layout resource id doubles as the view type, which onCreateViewHolder inflates
        // directly.
        return R.layout.item_image_grid;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.recyclerView.setHasFixedSize(true);

        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new GridSpaceItemDecoration(recyclerView.getContext()));
        //设置布局管理器
        this.recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), getSpanCount(), GridLayoutManager.VERTICAL, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int viewType = getItemViewType(position);
        if (viewType != R.layout.item_image_grid) {
            super.onBindViewHolder(holder, position);
        } else {
            bindItem((ItemHolder) holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != R.layout.item_image_grid) {
            return super.onCreateViewHolder(parent, viewType);
        }

        final View view = LayoutInflater.from(parent.getContext())
                .inflate(viewType, parent, false);
        // The height is computed once and cached; setting itemWidth back to 0 makes the next
        // created holder recompute it.
        if(itemWidth == 0) {
            int width = parent.getMeasuredWidth();
            // The parent may not be measured yet, so the display width is used instead.
            if (width == 0) {
                WindowManager wm = (WindowManager) parent.getContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                Point size = new Point();
                display.getSize(size);
                width = size.x;
            }
            // For a 1080 px width and span 1: 1080 / 1 = 1080, ratio index (1 + 1) % 4 = 2 gives
            // 0.1, so the height is 1080 * 1.1 = 1188 px. The division is integer division.
            itemWidth = (int) (width / getSpanCount() * (1 + spacingRatios[(getSpanCount() + 1) % spacingRatios.length]));
        }
        view.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,itemWidth));

        return new ItemHolder(view);
    }

    public void appendItems(List<D> newItems) {
        if(newItems == null) return;
        if (items.isEmpty()) {
            // Replacing instead of appending makes newItems itself the backing list.
            setItems(newItems);
            return;
        }

        // This appends to the current list in place, so the list passed to the constructor or
        // setItems is changed too.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void setItems(List<D> items) {
        // The list is stored by reference and later appendItems calls add to it.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    protected boolean hasDivider() {
        return false;
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView image;
        public TextView title;

        public ItemHolder(View itemView) {
            super(itemView);
            image = (SimpleDraweeView) itemView.findViewById(R.id.item_image);
            title = (TextView) itemView.findViewById(R.id.item_name);
        }
    }

    public List<D> getItems() {
        return items;
    }
}
