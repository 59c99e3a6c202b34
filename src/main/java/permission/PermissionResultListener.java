package permission;

/**
 * Told the outcome of a permission request that PermissionManager handled.
 */
public interface PermissionResultListener {
    void onGranted();

    /**
     * Does nothing by default, so only onGranted has to be written.
     */
    default void onPermissionsDenied() {
    }
}
