package storelist;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;

import java.util.ArrayList;
import java.util.List;

import ui.recycler.DefaultDividerEmptyAdapter;

/**
 * List of store cards (photo, name, address, phone); a click opens the store.
 */
public abstract class StoreListAdapter extends DefaultDividerEmptyAdapter {

    private List<StoreItem> items;

    public StoreListAdapter(List<StoreItem> items) {
        this.items = items == null ? new ArrayList<StoreItem>() : items;
    }

    public abstract void onItemClick(StoreItem item);

    public void setItems(List<StoreItem> items) {
        this.items = items == null ? new ArrayList<StoreItem>() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.isEmpty() ? super.getItemCount() : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.isEmpty() ? super.getItemViewType(position) : R.layout.store_list_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (items.isEmpty()) return super.onCreateViewHolder(parent, viewType);
        return new StoreViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (items.isEmpty()) {
            setIcon(holder.itemView.getContext().getResources().getDrawable(R.drawable.img_empty));
            setText(holder.itemView.getContext().getString(R.string.store_list_empty));
            super.onBindViewHolder(holder, position);
            return;
        }
        final StoreItem item = items.get(position);
        InfoStoreResponse store = item.getStore();
        StoreViewHolder storeHolder = (StoreViewHolder) holder;
        storeHolder.nameView.setText(store.getName2());
        storeHolder.addressView.setText(store.getAddress() != null ? store.getAddress().getText() : null);
        storeHolder.phoneView.setText(store.getPhone() != null ? store.getPhone().getText() : null);
        if (!store.getPhotoList().isEmpty()) {
            storeHolder.photoView.setImageURI(store.getPhotoList().get(0).getUrl());
        }
        storeHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(item);
            }
        });
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private final SimpleDraweeView photoView;
        private final TextView nameView;
        private final TextView addressView;
        private final TextView phoneView;

        public StoreViewHolder(View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.img_store_list_photo);
            nameView = itemView.findViewById(R.id.txt_store_list_name);
            addressView = itemView.findViewById(R.id.txt_store_list_address);
            phoneView = itemView.findViewById(R.id.txt_store_list_phone);
        }
    }
}
