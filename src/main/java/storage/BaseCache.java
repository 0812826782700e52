package storage;

/**
 * In-memory cache of values by key.
 */
public abstract class BaseCache<T> {

    public abstract T get(String id);

    /**
     * It stores data under id; what is returned is left to each subclass.
     */
    public abstract T put(String id, T data);
}
