/*
 * Keeps one eagerly created, process-wide map of CachedValue entries keyed by string id, reached
 * through getInstance. get returns null for an unknown id, and put returns the value it replaced,
 * or null.
 */
package cache;

import java.util.HashMap;

import app.calendar.model.CachedValue;
import storage.BaseCache;

public class ResultRegistry extends BaseCache<CachedValue>{
    private static final ResultRegistry m_sInstance = new ResultRegistry();
    private HashMap<String, CachedValue> cache = new HashMap<>();

    private ResultRegistry() {
    }

    public CachedValue get(String id) {
        if (!cache.containsKey(id))
            return null;

        return cache.get(id);
    }

    public static ResultRegistry getInstance() {
        return m_sInstance;
    }

    public CachedValue put(String id, CachedValue data) {
        return cache.put(id, data);
    }

}
