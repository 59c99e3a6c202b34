package listener;

/**
 * Answer of a query whether the find network can be used on this phone.
 */
public interface ConnectionState {
    /**
     * True when the find network can be used on this phone.
     */
    void onResult(boolean isConnect);
}
