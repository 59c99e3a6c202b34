package callback;

/**
 * Answer of a prompt that offers to make this phone the current device: accepted or rejected.
 */
public interface ServiceCallback {
    void onAccept();

    void onReject();
}
