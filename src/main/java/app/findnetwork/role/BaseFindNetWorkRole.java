/*
 * Shared base for the find-network roles. It holds the ordered task list, a lazily created partial
 * wake lock, a static single-thread executor and a "|"-joined string of device types collected
 * during a run. Subclasses add tasks in their constructors and pass themselves to each task, so
 * tasks can reach these fields and the result hooks.
 */
package app.findnetwork.role;

import android.content.Context;
import android.os.PowerManager;
import android.text.TextUtils;

import app.device.BleHelper;
import app.log.FindPhoneLog;
import callback.DeviceRecord;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.findnetwork.function.task.FindNetWorkTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseFindNetWorkRole {
    public PowerManager.WakeLock wakeLock;
    /**
     * Static, so every role that submits here shares one worker thread and runs strictly one after
     * another.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Wake-lock timeout in milliseconds; 300000 ms is five minutes.
     */
    public static final Long DEFAULT_TIMEOUT = 300000L;
    public StringBuilder deviceTypes = new StringBuilder();
    public String deviceId;
    public DeviceRecord device;
    public List<FindNetWorkTask> tasks = new ArrayList<>();

    /**
     * Creates the lock on the first call and reuses it afterwards; if the lock exists but is not
     * held, it is acquired again with the given timeout. Exceptions are logged and not rethrown.
     */
    public synchronized void acquireWakeLock(String tag, long timeOut) {
        PowerManager pm;
        try {
            if (wakeLock == null) {
                pm = (PowerManager) AppUtils2.getInstance().getApplication().getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
                    wakeLock.setReferenceCounted(true);
                    wakeLock.acquire(timeOut);
                } else {
                    FindPhoneLog.logError("FindNetWork|BaseFindNetWorkRole", "PowerManager is null");
                }
            }
            if (!wakeLock.isHeld()) {
                wakeLock.acquire(timeOut);
            }
        } catch (Exception e) {
            FindPhoneLog.logError("FindNetWork|BaseFindNetWorkRole", "get PowerManager error!");
        }
    }

    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Joins values with "|": appending 3 to an empty builder gives "3", and then appending 7 gives
     * "3|7".
     */
    public void appendDeviceType(int deviceType) {
        if (TextUtils.isEmpty(deviceTypes.toString())) {
            deviceTypes.append(deviceType);
        } else {
            deviceTypes.append("|").append(deviceType);
        }
    }

    public void addTask(FindNetWorkTask task) {
        tasks.add(task);
    }

    public String getDeviceTypes() {
        return deviceTypes.toString();
    }

    public void resetDeviceTypes() {
        if (deviceTypes.length() > 0) {
            deviceTypes.delete(0, deviceTypes.length());
        }
    }

    /**
     * Empty hooks; the ear-phone roles override them to forward results to their callbacks.
     */
    public void onOpenResult(int code, String msg) {
    }

    public void onCloseResult(int code, String msg) {
    }

    public void stopNotify() {
        BleHelper.getInstance().stopAdvertising();
    }
}
