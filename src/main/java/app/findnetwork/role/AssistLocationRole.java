/*
 * Runs the locate-and-send flow for one scanned eid on the shared single-thread executor. A caller
 * sets scannedEid and deviceType, then calls runRole. The worker reads those fields when it runs,
 * builds a fresh FindNetWorkInfo and passes it through the tasks in order until one returns false.
 * It reuses the pk and key id from the previous run when the same eid is scanned again.
 */
package app.findnetwork.role;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.task.CheckFindNetWorkSwitchTask;
import com.vivo.findphone.findnetwork.function.task.CheckLocationLimitedTask;
import com.vivo.findphone.findnetwork.function.task.FindNetWorkTask;
import com.vivo.findphone.findnetwork.function.task.LocationTask;
import com.vivo.findphone.findnetwork.function.task.RequestPkFromServerTask;
import com.vivo.findphone.findnetwork.function.task.SendLocationTask;
import com.vivo.findphone.service.BackgroundCommandService;

/**
 * 协助定位角色，扫描者
 */
public class AssistLocationRole extends BaseFindNetWorkRole {
    public AssistLocationRole() {
        initTasks();
    }

    /**
     * Holds the one shared instance, which is created the first time getInstance touches this
     * holder.
     */
    public abstract static class AssistLocationHolder {
        public static AssistLocationRole getInstance() {
            return instance;
        }

        public static final AssistLocationRole instance = new AssistLocationRole();
    }

    public static AssistLocationRole getInstance() {
        return AssistLocationHolder.getInstance();
    }

    public String scannedEid;
    public int deviceType; //设备类型
    /**
     * Info from the most recent run. The tasks receive this same object, so whatever they store in
     * it is what the next run compares against.
     */
    public FindNetWorkInfo cachedInfo;

    public void runRole() {
        // Keeps the device awake for at most 300000 ms (five minutes) while the tasks run; both
        // exit paths of the worker release it.
        acquireWakeLock("findnetwork:assist_location_role", DEFAULT_TIMEOUT);

        BackgroundCommandService.startBackgroundService();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                FindNetWorkInfo info = new FindNetWorkInfo();
                FindPhoneLog.logDebug("FindNetWork|AssistLocationRole", "scanned eid:" + scannedEid);
                // Reuse happens only when scannedEid is non-empty and equal to the cached eid, and
                // both cached pk and key id are non-empty. For example, rescanning eid "A" after a
                // run that stored its keys copies them, while scanning "B" starts with neither.
                if (cachedInfo != null && !TextUtils.isEmpty(scannedEid) && scannedEid.equals(cachedInfo.getScannedEid()) && !TextUtils.isEmpty(cachedInfo.getPk()) && !TextUtils.isEmpty(cachedInfo.getKeyId())) {
                    FindPhoneLog.logDebug("FindNetWork|AssistLocationRole", "scanned eid:" + scannedEid + " cache eid:" + cachedInfo.getScannedEid());
                    info.setPk(cachedInfo.getPk());
                    info.setKeyId(cachedInfo.getKeyId());
                }
                info.setFindNetWorkDeviceType(deviceType);
                info.setScannedEid(scannedEid);
                // The cache is replaced even when nothing was reused, so it always follows the
                // latest eid.
                cachedInfo = info;
                // Tasks run in the order initTasks added them; the first false return ends the
                // chain early.
                for (FindNetWorkTask task : tasks) {
                    if (!task.execute(info, AssistLocationRole.this)) {
                        BackgroundCommandService.stopBackgroundService();
                        releaseWakeLock();
                        return;
                    }
                }
                BackgroundCommandService.stopBackgroundService();
                releaseWakeLock();
            }
        });
    }

    public void initTasks() {
        addTask(new CheckFindNetWorkSwitchTask());//检查查找网络状态开关
        addTask(new CheckLocationLimitedTask());//检查定位限制次数，冻结时间
        addTask(new RequestPkFromServerTask());//向服务器请求pk
        addTask(new LocationTask());//定位
        addTask(new SendLocationTask());//发送定位
    }

    public void setScannedEid(String scannedEid) {
        this.scannedEid = scannedEid;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

}
