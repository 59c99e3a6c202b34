/*
 * Opens the find network for an ear-phone using an eid list the caller already has. It checks that
 * the ear-phone is connected, checks ownership, pushes the eids to the ear-phone and then marks
 * success. The constructor stores the inputs and builds the chain; runTasks executes it on the
 * ThreadPools executor, keeping a background service up until the chain ends. Open and close
 * results both reach the same AIDL callback, posted through the shared handler.
 */
package app.findnetwork.role;

import android.os.Bundle;

import app.device.ThreadPools;
import app.log.FindPhoneLog;
import com.vivo.findphone.aidl.IFindPhoneAidlCallBack;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.task.CheckEarPhoneIsConnectTask;
import com.vivo.findphone.findnetwork.function.task.CheckIsOwnerTask;
import com.vivo.findphone.findnetwork.function.task.FindNetWorkTask;
import com.vivo.findphone.findnetwork.function.task.IotOpenSuccessTask;
import com.vivo.findphone.findnetwork.function.task.SetEidToEarPhoneTask;
import com.vivo.findphone.service.BackgroundCommandService;
import handler.HandlerHolder;

import java.util.List;

/**
 * @describe: 耳机直连开启查找网络
 */
public class EarPhoneDirectOpenFindNetWorkRole extends BaseFindNetWorkRole {

    public String mac;
    public String sn;
    /**
     * Caller-supplied eids, set as they are into each run's info together with eidLength.
     */
    public List eidList;
    public int eidLength;
    public IFindPhoneAidlCallBack callback;

    public EarPhoneDirectOpenFindNetWorkRole(String sn, String mac, List eidList, int eidLength, IFindPhoneAidlCallBack callback, String deviceId) {
        this.sn = sn;
        this.mac = mac;
        this.deviceId = deviceId;
        this.eidList = eidList;
        this.eidLength = eidLength;
        this.callback = callback;
        initTasks();
    }

    /**
     * 关闭删除eid结果回调
     *
     * @param code 关闭结果返回码
     * @param msg  关闭结果描述
     */
    @Override
    public void onCloseResult(int code, String msg) {
        super.onCloseResult(code, msg);
        // Posting moves the callback off the task thread onto the handler's thread; code and msg
        // are captured from the parameters.
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            public void run() {
                FindPhoneLog.logDebug("FindNetWork|EarPhoneDirectOpenFindNetWorkRole", "close call back:" + code);
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("msg", msg);
                    try {
                        callback.onResult(bundle);
                    } catch (Exception e) {
                        FindPhoneLog.logError("FindNetWork|EarPhoneDirectOpenFindNetWorkRole", "iot find network callback error:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Uses the same bundle keys and the same callback as onCloseResult, so the receiver tells an
     * open result from a close result only by the code and msg values.
     */
    @Override
    public void onOpenResult(int code, String msg) {
        super.onOpenResult(code, msg);
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            public void run() {
                FindPhoneLog.logDebug("FindNetWork|EarPhoneDirectOpenFindNetWorkRole", "open call back:" + code);
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("msg", msg);
                    try {
                        callback.onResult(bundle);
                    } catch (Exception e) {
                        FindPhoneLog.logError("FindNetWork|EarPhoneDirectOpenFindNetWorkRole", "iot find network callback error:" + e.getMessage());
                    }
                }
            }
        });
    }

    public void runTasks() {
        // Started on the calling thread before the work is submitted, and stopped after the loop
        // whether a task failed or all of them passed.
        BackgroundCommandService.startBackgroundService();
        ThreadPools.getExecutor().execute(new Runnable() {
            public void run() {
                FindNetWorkInfo info = new FindNetWorkInfo();
                info.setSn(sn);
                info.setMac(mac);
                info.setEidLength(eidLength);
                info.setEidList(eidList);
                // Fixed device type 4 for every run of this role.
                info.setFindNetWorkDeviceType(4);
                // Stops at the first task that returns false; the later tasks, including the
                // success step, then do not run.
                for (FindNetWorkTask task : tasks) {
                    if (!task.execute(info, EarPhoneDirectOpenFindNetWorkRole.this)) {
                        break;
                    }
                }
                BackgroundCommandService.stopBackgroundService();
            }
        });
    }

    public void initTasks() {
        addTask(new CheckEarPhoneIsConnectTask());//检查耳机是否链接
        addTask(new CheckIsOwnerTask());//隐私合规检查
        addTask(new SetEidToEarPhoneTask());//将生成的加密eid下发耳机
        addTask(new IotOpenSuccessTask());//打开查找网络成功
    }

}
