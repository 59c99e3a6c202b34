package callback;

/**
 * Answer of an end-to-end encryption status query.
 */
public interface ConnectionState {
    /**
     * Receives whether end-to-end encryption is enabled, as the query found it.
     */
    void onE2eeStatus(boolean isEnabled);
}
