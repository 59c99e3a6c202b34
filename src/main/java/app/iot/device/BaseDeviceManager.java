/*
 * Base for device managers: it keeps a list of DeviceTask objects and one partial wake lock. The
 * wake lock is created on the first acquire, taken with a timeout, and shared through synchronized
 * acquire and release methods.
 */
package app.iot.device;

import android.content.Context;
import android.os.PowerManager;

import app.log.FindPhoneLog;

import com.vivo.findphone.baselibrary.utils.AppUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备管理
 *
 */
public abstract class BaseDeviceManager {

    /**
     * 默认定时关闭5分钟
     */
    public static final Long DEFAULT_TIMEOUT_MS = 5 * 60 * 1000L;

    /**
     * Tasks are only appended here, and the list is not synchronized.
     */
    public List<DeviceTask> tasks = new ArrayList<>();


    public void addTask(DeviceTask deviceTasks) {
        this.tasks.add(deviceTasks);
    }

    public synchronized void acquireWakeLock(String tag, long timeout) {
        try {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) AppUtils2.getInstance().getApplication().getSystemService(Context.POWER_SERVICE);
                if (pm != null) {
                    wakeLock = pm.newWakeLock(
                            PowerManager.PARTIAL_WAKE_LOCK, tag);
                    // Reference counting means each acquire needs its own release; the isHeld
                    // check below stops a second acquire right after creation.
                    wakeLock.setReferenceCounted(true);
                    wakeLock.acquire(timeout);
                } else {
                    FindPhoneLog.logError("FindIotDevice|BaseDeviceManager", "PowerManager is null");
                }
            }

            // A lock that is still held is not acquired again, so repeated calls while it is held
            // add no references.
            if (!wakeLock.isHeld()) {
                wakeLock.acquire(timeout);
            }
        } catch (Exception e) {
            FindPhoneLog.logError("FindIotDevice|BaseDeviceManager", "get PowerManager error!");
        }
    }

    /**
     * Shared by acquireWakeLock and releaseWakeLock, both of which synchronize on this manager.
     */
    public PowerManager.WakeLock wakeLock;

    /**
     * Releases only while held, because a timed acquire may already have expired.
     */
    public synchronized void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

}
