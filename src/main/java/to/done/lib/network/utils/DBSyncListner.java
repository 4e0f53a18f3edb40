package to.done.lib.network.utils;

/**
 * Receives the parsed response object of a request so it can be synced.
 */
public interface DBSyncListner<T> {
    
    /**
     * On synced.
     *
     * @param object the object
     */
    void onSynced(T object);
}
