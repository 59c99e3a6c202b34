/*
 * Runs a locate-and-send flow for one scanned eid on the shared single-thread executor, with the
 * device type fixed at 5 and the Xtc pk request and send tasks. A caller sets scannedEid, then
 * calls startLocation. The worker builds a new FindNetWorkInfo, reuses the previous run's pk and
 * key id when the eid matches, and runs the tasks in order until one returns false.
 */
package app.findnetwork.role;

import android.text.TextUtils;

import app.log.FindPhoneLog;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.task.CheckFindNetWorkSwitchTask;
import com.vivo.findphone.findnetwork.function.task.CheckLocationLimitedTask;
import com.vivo.findphone.findnetwork.function.task.FindNetWorkTask;
import com.vivo.findphone.findnetwork.function.task.LocationTask;
import com.vivo.findphone.findnetwork.function.task.RequestXtcPkFromServerTask;
import com.vivo.findphone.findnetwork.function.task.SendLocationToXtcTask;
import com.vivo.findphone.service.BackgroundCommandService;

/**
 * 协助定位角色，扫描者
 */
public class AssistXtcLocationRole extends BaseFindNetWorkRole {
    public AssistXtcLocationRole() {
        initTasks();
    }

    /**
     * Lazy holder: the instance is built on the first getInstance call.
     */
    public abstract static class XtcLocationHolder {
        public static AssistXtcLocationRole getInstance() {
            return instance;
        }

        public static final AssistXtcLocationRole instance = new AssistXtcLocationRole();
    }

    public static AssistXtcLocationRole getInstance() {
        return XtcLocationHolder.getInstance();
    }

    public String scannedEid;
    public FindNetWorkInfo cachedInfo;

    public void startLocation() {
        acquireWakeLock("findnetwork:assist_xtc_location_role", DEFAULT_TIMEOUT);

        BackgroundCommandService.startBackgroundService();
        // Uses BaseFindNetWorkRole.EXECUTOR, so runs of this role and of AssistLocationRole
        // execute one at a time in submission order.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                FindNetWorkInfo info = new FindNetWorkInfo();
                FindPhoneLog.logDebug("FindNetWork|AssistXTCLocationRole", "scanned eid:" + scannedEid);
                // The cached pk and key id are copied only when scannedEid is non-empty, equals
                // the cached eid, and both cached values are non-empty; in every other case they
                // stay unset.
                if (cachedInfo != null && !TextUtils.isEmpty(scannedEid) && scannedEid.equals(cachedInfo.getScannedEid()) && !TextUtils.isEmpty(cachedInfo.getPk()) && !TextUtils.isEmpty(cachedInfo.getKeyId())) {
                    FindPhoneLog.logDebug("FindNetWork|AssistXTCLocationRole", "scanned eid:" + scannedEid + " cache eid:" + cachedInfo.getScannedEid());
                    info.setPk(cachedInfo.getPk());
                    info.setKeyId(cachedInfo.getKeyId());
                }
                info.setFindNetWorkDeviceType(5);
                info.setScannedEid(scannedEid);
                // The cache is replaced on each run, so keys stored in this info by the tasks are
                // what the next run checks against.
                cachedInfo = info;
                // The first task that returns false stops the chain and releases the resources
                // taken above.
                for (FindNetWorkTask task : tasks) {
                    if (!task.execute(info, AssistXtcLocationRole.this)) {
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
        addTask(new RequestXtcPkFromServerTask());//向服务器请求pk
        addTask(new LocationTask());//定位
        addTask(new SendLocationToXtcTask());//发送定位
    }

    public void setScannedEid(String scannedEid) {
        this.scannedEid = scannedEid;
    }

}
