package callback;

import android.content.Context;

/**
 * The phone's own find network switch as the screens, commands and receivers use it: its state,
 * what this phone supports, opening and closing it through the screen that shows it, and the
 * end-to-end encryption it needs. The other names are the forms its callers use.
 */
public interface DeviceCallback {
    /**
     * Opens after the user has agreed to the open dialog of the record.
     */
    void openFindNetwork(DeviceRecord record, String reason);

    /**
     * Starts the open flow from a page (path and source are reported), online or not.
     */
    void startFindNetwork(DeviceRecord record, String path, boolean online, String source);

    boolean isFindNetworkSupported();

    boolean isFindNetworkEnabled();

    /**
     * Find phone has just been opened; the find network follows it.
     */
    void onFindPhoneOpened(String path, String source);

    void onE2eeOpen(Context context);

    boolean isE2eeSupported();

    /**
     * The switch of the record was tapped: open (with the known E2EE status) or close.
     */
    void switchFindNetwork(DeviceRecord record, String path, boolean open, String source, int e2eStatus);

    void queryE2eeStatus(DeviceRecord record, ConnectionState state);

    /**
     * Every open-state alias below reads this one value, so an implementation has to supply only
     * this.
     */
    boolean isFindNetWorkOpen();

    void setFindNetWorkOpen(boolean open);

    /**
     * The switch of the record was tapped while on: asks before closing.
     */
    void openFindNetwork(DeviceRecord record);

    void closeFindNetwork(DeviceRecord record);

    default void onE2eeClose(Context context) {
    }

    /**
     * An implementation that does not override these reports no offline support and offline find
     * off.
     */
    default boolean isOfflineSupported() {
        return false;
    }

    default boolean isOfflineFindEnabled() {
        return false;
    }

    default void setFindNetworkWhenDisabled(boolean open) {
    }

    default void setCallback(DeviceRecord record) {
    }

    default void release() {
    }

    /**
     * Reports unavailable unless overridden.
     */
    default boolean isDeviceAvailable() {
        return false;
    }

    /**
     * Takes the listener package's ConnectionState, not this package's. The default never calls it
     * back, so a caller waiting on it gets no answer unless this is overridden.
     */
    default void queryConnection(DeviceRecord record, listener.ConnectionState state) {
    }

    default void releaseE2EBind() {
    }

    /**
     * These five aliases all return isFindNetWorkOpen.
     */
    default boolean isConnected() {
        return isFindNetWorkOpen();
    }

    default boolean isAllowed() {
        return isFindNetWorkOpen();
    }

    default boolean isOpened() {
        return isFindNetWorkOpen();
    }

    default boolean isFindNetworkOpened() {
        return isFindNetWorkOpen();
    }

    default Boolean getOwnerCallback() {
        return isFindNetWorkOpen();
    }

    /**
     * Alias writes go to setFindNetWorkOpen, and setListener goes to setCallback.
     */
    default void setFindNetWorkSwitch(boolean open) {
        setFindNetWorkOpen(open);
    }

    default void setListener(DeviceRecord record) {
        setCallback(record);
    }

    /**
     * Destroying the screen only calls release, which does nothing unless overridden.
     */
    default void onActivityDestroy() {
        release();
    }

    default boolean isOfflineFindSupported() {
        return isOfflineSupported();
    }

    /**
     * Both offline-support aliases return isOfflineSupported; isOfflineStatusOn returns
     * isOfflineFindEnabled.
     */
    default boolean isFindNetworkSupportOffline() {
        return isOfflineSupported();
    }

    default boolean isOfflineStatusOn() {
        return isOfflineFindEnabled();
    }

    /**
     * Forwards the same arguments to startFindNetwork.
     */
    default void notifyOpenResult(DeviceRecord record, String path, boolean online, String source) {
        startFindNetwork(record, path, online, source);
    }

    /**
     * The open dialog was answered; granted starts the loading timer of the record.
     */
    static void onOpenPermissionResult(DeviceRecord record, boolean open, boolean granted) {
        if (record != null) {
            record.openFindNetWorkClickCallBack(open, granted);
        }
    }

    static void notifyResultWithReason(DeviceRecord record, int resultCode, String reason) {
        if (record != null) {
            record.openFindNetWorkCallBack(resultCode, reason);
        }
    }

    static void onCloseConfirm(DeviceRecord record, boolean confirmed) {
        if (record != null) {
            record.closeFindNetWorkClickCallBack(confirmed);
        }
    }

    static void notifyResultCode(DeviceRecord record, int resultCode) {
        if (record != null) {
            record.closeFindNetWorkCallBack(resultCode);
        }
    }
}
