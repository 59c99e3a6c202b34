/*
 * Opens the find network for an ear-phone when no eid list exists yet. After the connection and
 * ownership checks, it gets a public key, sends it to the server to obtain eids, saves them,
 * pushes them to the ear-phone and marks success. runTasks carries one FindNetWorkInfo through
 * that chain on the ThreadPools executor, keeping a background service up until the chain ends.
 * onOpenResult and onCloseResult forward code and msg to the AIDL callback on the shared handler.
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
import com.vivo.findphone.findnetwork.function.task.RequestEidAndSendPkServerTask;
import com.vivo.findphone.findnetwork.function.task.RequestPkFromE2ETask;
import com.vivo.findphone.findnetwork.function.task.SaveIotEidTask;
import com.vivo.findphone.findnetwork.function.task.SetEidToEarPhoneTask;
import com.vivo.findphone.service.BackgroundCommandService;
import handler.HandlerHolder;

/**
 * @describe: 耳机开启查找网络（IOT给协助）
 */
public class EarPhoneFlowOpenFindNetWorkRole extends BaseFindNetWorkRole {

    public String mac;
    public String sn;
    /**
     * Requested eid length, handed to the tasks through the info; unlike
     * EarPhoneDirectOpenFindNetWorkRole, no eid list is supplied.
     */
    public int eidLength;
    public IFindPhoneAidlCallBack callback;

    public EarPhoneFlowOpenFindNetWorkRole(String sn, String mac, int eidLength, IFindPhoneAidlCallBack callback, String deviceId) {
        this.mac = mac;
        this.sn = sn;
        this.deviceId = deviceId;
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
        // Runs the callback on the handler's thread, not on the worker thread that produced the
        // result.
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            public void run() {
                FindPhoneLog.logDebug("FindNetWork|EarPhoneFlowOpenFindNetWorkRole", "close call back:" + code);
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("msg", msg);
                    try {
                        callback.onResult(bundle);
                    } catch (Exception e) {
                        FindPhoneLog.logError("FindNetWork|EarPhoneFlowOpenFindNetWorkRole", "iot find network callback error:" + e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Open results use the same "code" and "msg" bundle and the same callback as close results.
     */
    @Override
    public void onOpenResult(int code, String msg) {
        super.onOpenResult(code, msg);
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            public void run() {
                FindPhoneLog.logDebug("FindNetWork|EarPhoneFlowOpenFindNetWorkRole", "open call back:" + code);
                if (callback != null) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("msg", msg);
                    try {
                        callback.onResult(bundle);
                    } catch (Exception e) {
                        FindPhoneLog.logError("FindNetWork|EarPhoneFlowOpenFindNetWorkRole", "iot find network callback error:" + e.getMessage());
                    }
                }
            }
        });
    }

    public void runTasks() {
        // Started before the work is submitted, and stopped after the loop on both the success and
        // the failure path.
        BackgroundCommandService.startBackgroundService();
        ThreadPools.getExecutor().execute(new Runnable() {
            public void run() {
                FindNetWorkInfo info = new FindNetWorkInfo();
                info.setMac(mac);
                info.setSn(sn);
                info.setEidLength(eidLength);
                // Device type 4, the same fixed value that EarPhoneDirectOpenFindNetWorkRole uses.
                info.setFindNetWorkDeviceType(4);
                // The first false return ends the chain, so no eid is saved or pushed once an
                // earlier step has failed.
                for (FindNetWorkTask task : tasks) {
                    if (!task.execute(info, EarPhoneFlowOpenFindNetWorkRole.this)) {
                        break;
                    }
                }
                BackgroundCommandService.stopBackgroundService();
            }
        });
    }

    /**
     * Order matters: the key is requested before the step that sends it to the server, and the
     * eids are saved before they are pushed to the ear-phone.
     */
    public void initTasks() {
        addTask(new CheckEarPhoneIsConnectTask());//检查耳机是否链接
        addTask(new CheckIsOwnerTask());//隐私合规检查
        addTask(new RequestPkFromE2ETask());//向云云平台请求pk
        addTask(new RequestEidAndSendPkServerTask());//向服务端发送公钥并得到eid
        addTask(new SaveIotEidTask());//保存eid列表
        addTask(new SetEidToEarPhoneTask());//将生成的加密eid下发耳机
        addTask(new IotOpenSuccessTask());//打开查找网络成功
    }
}
