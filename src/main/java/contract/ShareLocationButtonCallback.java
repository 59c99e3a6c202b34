package contract;

/**
 * The share location screen's switches as the presenter's action callback.
 */
public interface ShareLocationButtonCallback extends ShareActionCallback {
}
