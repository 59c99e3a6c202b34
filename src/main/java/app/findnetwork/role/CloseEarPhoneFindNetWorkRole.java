/*
 * Turns off the find network for an ear-phone in two steps on the ThreadPools executor. It first
 * notifies the ear-phone, then asks the server to close, stopping at the first task that returns
 * false. The close result reaches the AIDL callback through onCloseResult, which posts to the
 * shared handler. Unlike the assist roles, it takes no wake lock and starts no background service.
 */
package app.findnetwork.role;

import android.os.Bundle;

import app.device.ThreadPools;
import app.log.FindPhoneLog;
import com.vivo.findphone.aidl.IFindPhoneAidlCallBack;
import com.vivo.findphone.findnetwork.data.FindNetWorkInfo;
import com.vivo.findphone.findnetwork.function.task.FindNetWorkTask;
import com.vivo.findphone.findnetwork.function.task.NotifyEarPhoneCloseFindNetWorkTask;
import com.vivo.findphone.findnetwork.function.task.RequestCloseEarPhoneFindNetWorkTask;
import handler.HandlerHolder;

/**
 * @describe: 耳机直连关闭查找网络（IOT给协助）
 */
public class CloseEarPhoneFindNetWorkRole extends BaseFindNetWorkRole {

    public String mac;
    public String sn;
    /**
     * Receives the close result; a null callback means the result is only logged.
     */
    public IFindPhoneAidlCallBack callback;

    public CloseEarPhoneFindNetWorkRole(String sn, String mac, IFindPhoneAidlCallBack callback) {
        this.mac = mac;
        this.sn = sn;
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
        // Posting runs the callback on the handler's thread rather than on the task thread; code
        // and msg are captured from the parameters.
        HandlerHolder.getInstance().getHandler().post(new Runnable() {
            public void run() {
                FindPhoneLog.logDebug("FindNetWork|CloseEarPhoneFindNetWorkRole", "close call back:" + code);
                if (callback != null) {
                    // The result is carried under the keys "code" and "msg".
                    Bundle bundle = new Bundle();
                    bundle.putInt("code", code);
                    bundle.putString("msg", msg);
                    try {
                        callback.onResult(bundle);
                    } catch (Exception e) {
                        FindPhoneLog.logError("FindNetWork|CloseEarPhoneFindNetWorkRole", "iot find network callback error:" + e.getMessage());
                    }
                }
            }
        });
    }

    public void runTasks() {
        ThreadPools.getExecutor().execute(new Runnable() {
            public void run() {
                // Each run starts from a fresh info that holds just sn and mac.
                FindNetWorkInfo info = new FindNetWorkInfo();
                info.setSn(sn);
                info.setMac(mac);
                for (FindNetWorkTask task : tasks) {
                    // A false return stops the chain, so the server close request runs only after
                    // the ear-phone notification succeeds.
                    if (!task.execute(info, CloseEarPhoneFindNetWorkRole.this)) {
                        break;
                    }
                }
            }
        });
    }

    public void initTasks() {
        addTask(new NotifyEarPhoneCloseFindNetWorkTask());//通知耳机关闭查找网络
        addTask(new RequestCloseEarPhoneFindNetWorkTask());//向服务器请求关闭耳机查找网络
    }

}
