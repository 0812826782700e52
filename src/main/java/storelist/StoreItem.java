/*
 * Wraps one store response so the store list can hold it as a row.
 */
package storelist;

import com.galdetia.doraemon.data.response.about.InfoStoreResponse;

/**
 * One row of the store list.
 */
public class StoreItem {
    private final InfoStoreResponse store;

    public StoreItem(InfoStoreResponse store) {
        this.store = store;
    }

    public InfoStoreResponse getStore() {
        return store;
    }
}
