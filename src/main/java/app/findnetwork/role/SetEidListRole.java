/*
 * Writes a caller-supplied eid list to the device and then records success. Both tasks run on the
 * ThreadPools executor with a background service kept up for the run. The device record and device
 * id go into the base fields, and the eid list goes into the per-run info.
 */
package app.findnetwork.role;

import app.device.ThreadPools;
import callback.DeviceRecord;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.task.FindNetWorkTask;
import com.vivo.findphone.findnetwork.function.task.OpenSuccessTask;
import com.vivo.findphone.findnetwork.function.task.SetEidToCpuTask;
import com.vivo.findphone.service.BackgroundCommandService;

import java.util.List;

/**
 * @describe: 设置eid列表角色
 */
public class SetEidListRole extends BaseFindNetWorkRole {

    public List eidList;

    public SetEidListRole(DeviceRecord device, String deviceId, List eidList) {
        this.deviceId = deviceId;
        this.device = device;
        this.eidList = eidList;
        initTasks();
    }

    public void runTasks() {
        BackgroundCommandService.startBackgroundService();
        ThreadPools.getExecutor().execute(new Runnable() {
            public void run() {
                FindNetWorkInfo info = new FindNetWorkInfo();
                info.setEidList(eidList);
                for (FindNetWorkTask task : tasks) {
                    // A false return stops the chain, so OpenSuccessTask runs only after
                    // SetEidToCpuTask succeeds.
                    if (!task.execute(info, SetEidListRole.this)) {
                        break;
                    }
                }
                // Stopped after the loop whether the chain ended early or not.
                BackgroundCommandService.stopBackgroundService();
            }
        });
    }

    public void initTasks() {
        addTask(new SetEidToCpuTask());//将eid设置到cpu
        addTask(new OpenSuccessTask());//更新数据库Eid
    }
}
