package callback;

import android.content.Context;

/**
 * Offers to make this phone the device whose location is shared; the answer goes to the
 * ServiceCallback. The other names are the forms its callers use.
 */
public interface AppCallback {
    void onLostMode(String showFlag, Context context, ServiceCallback serviceCallback);

    void onNormalMode(String showFlag, Context context, ServiceCallback serviceCallback);

    /**
     * showSetCurrentDeviceDialog and startLogin both go to onNormalMode; only the lost-mode form
     * goes to onLostMode.
     */
    default void showSetCurrentDeviceDialog(String showFlag, Context context, ServiceCallback serviceCallback) {
        onNormalMode(showFlag, context, serviceCallback);
    }

    default void showSetCurrentDeviceDialogWhenLostMode(String showFlag, Context context, ServiceCallback serviceCallback) {
        onLostMode(showFlag, context, serviceCallback);
    }

    default void startLogin(String showFlag, Context context, ServiceCallback serviceCallback) {
        onNormalMode(showFlag, context, serviceCallback);
    }
}
