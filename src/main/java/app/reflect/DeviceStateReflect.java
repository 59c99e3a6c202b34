/*
 * Registers a one-shot device state callback with the platform DeviceStateManager through
 * reflection, running on the application's main executor. A state change reported through either
 * callback variant is forwarded to the listener as an integer identifier. The callback then
 * unregisters itself through the same reflective path. Failures while registering or unregistering
 * are only logged, so a caller gets no signal that its listener will never fire.
 */
package app.reflect;

import android.hardware.devicestate.DeviceState;
import android.hardware.devicestate.DeviceStateManager;

import com.vivo.findphone.baselibrary.utils.AppUtils2;

import java.lang.reflect.Method;
import java.util.concurrent.Executor;

import app.log.FindPhoneLog;

public abstract class DeviceStateReflect extends ReflectUtils {
    private static final String LOG_TAG = "DeviceStateReflect";

    /**
     * Looks up the manager and the unregister method again on each call. Any exception, including
     * a missing method, is logged and swallowed.
     */
    public static void unregisterCallback(DeviceStateManager.DeviceStateCallback callback) {
        try {
            DeviceStateManager deviceStateManager = AppUtils2.getInstance().getApplication().getSystemService(
                    DeviceStateManager.class);
            Method unregisterCallbackMethod = getAccessibleMethod(DeviceStateManager.class, "unregisterCallback",
                    DeviceStateManager.DeviceStateCallback.class);
            unregisterCallbackMethod.invoke(deviceStateManager, callback);
            FindPhoneLog.logInfo(LOG_TAG, "unregister callback success!");
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            FindPhoneLog.logError(LOG_TAG, "unregister callback error!");
        }
    }

    public static void registerCallback(DeviceStateListener listener) {
        try {
            DeviceStateManager deviceStateManager = AppUtils2.getInstance().getApplication().getSystemService(
                    DeviceStateManager.class);
            Executor executor = AppUtils2.getInstance().getApplication().getMainExecutor();
            Method registerCallbackMethod = getAccessibleMethod(DeviceStateManager.class, "registerCallback",
                    Executor.class, DeviceStateManager.DeviceStateCallback.class);
            // The anonymous callback itself is the registered object, so `this` inside its methods
            // is the same instance that unregisterCallback must remove.
            registerCallbackMethod.invoke(deviceStateManager, executor, new DeviceStateManager.DeviceStateCallback() {
                @Override
                public void onStateChanged(int state) {
                    FindPhoneLog.logInfo(LOG_TAG, "flip device state: " + state);
                    if (listener != null) {
                        listener.onDeviceState(state);
                    }
                    // Unregistering here ends this registration after its first report. A later
                    // state change needs a fresh registerCallback call.
                    unregisterCallback(this);
                }

                @Override
                public void onDeviceStateChanged(DeviceState state) {
                    FindPhoneLog.logInfo(LOG_TAG, "flip device state: " + state);
                    if (listener != null) {
                        listener.onDeviceState(state.getIdentifier());
                    }
                    unregisterCallback(this);
                }
            });
            FindPhoneLog.logInfo(LOG_TAG, "register callback success!");
        } catch (Exception e) {
            FindPhoneLog.logError(LOG_TAG, e.getMessage());
            FindPhoneLog.logError(LOG_TAG, "register callback error!");
        }
    }

    /**
     * Receives the state as an int, whichever callback variant delivered it.
     */
    public interface DeviceStateListener {
        void onDeviceState(int state);
    }
}
