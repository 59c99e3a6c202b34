/*
 * Runs a single server request task for a given device record on the ThreadPools executor, with no
 * wake lock or background service.
 */
package app.findnetwork.role;

import app.device.ThreadPools;
import callback.DeviceRecord;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.task.FindNetWorkTask;
import com.vivo.findphone.findnetwork.function.task.RequestCloseFindNetWorkTask;

/**
 * @describe: 查询丢失状态
 */
public class StatusQueryRole extends BaseFindNetWorkRole {

    public StatusQueryRole(DeviceRecord device) {
        this.device = device;
        initTasks();
    }

    public void runTasks() {
        ThreadPools.getExecutor().execute(new Runnable() {
            public void run() {
                // A fresh, empty info is created for each run; the device is reached through the
                // role itself.
                FindNetWorkInfo info = new FindNetWorkInfo();
                for (FindNetWorkTask task : tasks) {
                    if (!task.execute(info, StatusQueryRole.this)) {
                        break;
                    }
                }
            }
        });
    }

    public void initTasks() {
        addTask(new RequestCloseFindNetWorkTask());//向服务器请求关闭查找网络
    }
}
