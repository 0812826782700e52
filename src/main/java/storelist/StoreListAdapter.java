/*
 * Binds each StoreItem into a store_list_item card. CardListAdapter supplies the empty row and the
 * click handling, and subclasses still have to implement onItemClick. Each card shows the store's
 * name2, its address and phone text, and its first photo.
 */
package storelist;

import android.view.View;
import android.widget.TextView;

import com.bookfastpos.yolofit.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.galdetia.doraemon.data.response.about.InfoStoreResponse;

import java.util.List;

import ui.recycler.CardListAdapter;

/**
 * List of store cards (photo, name, address, phone); a click opens the store.
 */
public abstract class StoreListAdapter extends CardListAdapter<StoreItem> {

    public StoreListAdapter(List<StoreItem> items) {
        super(items, R.layout.store_list_item, R.string.store_list_empty);
    }

    @Override
    protected void bindCard(View card, StoreItem item) {
        // Address and phone are objects whose text is shown; when one is null, setText(null)
        // leaves that field blank.
        InfoStoreResponse store = item.getStore();
        ((TextView) card.findViewById(R.id.txt_store_list_name)).setText(store.getName2());
        ((TextView) card.findViewById(R.id.txt_store_list_address)).setText(store.getAddress() != null ? store.getAddress().getText() : null);
        ((TextView) card.findViewById(R.id.txt_store_list_phone)).setText(store.getPhone() != null ? store.getPhone().getText() : null);
        // Only the first photo is shown. getPhotoList() must not return null, because isEmpty is
        // called on it directly.
        if (!store.getPhotoList().isEmpty()) {
            ((SimpleDraweeView) card.findViewById(R.id.img_store_list_photo)).setImageURI(store.getPhotoList().get(0).getUrl());
        }
    }
}
