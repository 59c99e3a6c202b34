package contract;

/**
 * Told the outcome of a share location action, so the screen can set the matching switch.
 */
public interface ShareActionCallback {
    /**
     * checked is the state the matching switch should show.
     */
    void onShareLocationChecked(boolean checked);

    void onFamilyShareChecked(boolean checked);

    void onReceiveOtherShareChecked(boolean checked);
}
