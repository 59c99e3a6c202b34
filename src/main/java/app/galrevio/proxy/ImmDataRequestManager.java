/*
 * Tracks outgoing local-data requests by id and routes incoming results back to their listeners.
 * requestImmData validates the bean, registers its listener with a reply count of zero, then
 * forwards the bean through proxyManager; cancelRequest drops the registration and sends a cancel
 * bean with the same id. Results come in through onRespondReceived, which unregisters once recv()
 * is false, or onRespondReply, which counts replies against the bean's seqNum. listeners and
 * replyCounts are changed together under the lock on listeners, and any outgoing send is skipped
 * when proxyManager is null.
 */
package app.galrevio.proxy;

import android.util.ArrayMap;
import android.util.Log;

import com.vivo.proxy.IVProxyManager;
import com.vivo.vdfs.data.bean.ImmDataBean;
import com.vivo.vdfs.sdk.IImmDataListener;

import vdfslog.CookieAgent;

// 本地加工数据请求管理
public final class ImmDataRequestManager {

    public static volatile ImmDataRequestManager instance;

    /**
     * While this is null, requests, cancels and responses are logged but not sent.
     */
    public IVProxyManager proxyManager;

    // 通过 request id 来区分本地加工数据请求实体的回调实例
    public final ArrayMap<String, IImmDataListener> listeners = new ArrayMap<>();
    /**
     * Counts the replies handled so far for each request id; the methods here always add and
     * remove an id in this map and in listeners together.
     */
    public final ArrayMap<String, Integer> replyCounts = new ArrayMap<>();

    public static ImmDataRequestManager getInstance() {
        synchronized (ImmDataRequestManager.class) {
            if (instance == null) {
                instance = new ImmDataRequestManager();
            }
            return instance;
        }
    }

    /**
     * Returns the id once the bean has been passed on, even when proxyManager is null. Returns
     * null if validForRequest fails or the send throws. A null listener is logged but the request
     * still goes out, so its results will find no registered listener.
     */
    public final String requestImmData(ImmDataBean data, IImmDataListener listener) {
        if (!data.validForRequest()) {
            String msg = "requestImmData args error: " + data;
            Log.d("v_dfs_sdk".concat("V3VdfsManager"), msg);
            return null;
        }

        final String id = data.getId();

        if (listener == null) {
            CookieAgent.error("V3VdfsManager", "setImmDataListener error: listener is null");
        } else {
            synchronized (listeners) {
                listeners.put(id, listener);
                replyCounts.put(id, 0);
            }
        }
        try {
            String msg = "requestImmData data: " + data + " manager: " + proxyManager;
            Log.d("v_dfs_sdk".concat("V3VdfsManager"), msg);
            // Copied to a local so the null check and the call use the same reference even if the
            // field is reassigned in between.
            IVProxyManager manager = proxyManager;
            if (manager != null) {
                manager.requestImmData(data);
            }
        } catch (Exception e) {
            CookieAgent.exception("V3VdfsManager", "requestImmData error !", e);
            return null;
        }
        return data.getId();
    }

    /**
     * Unregisters before sending, so any result for this id that arrives after the cancel finds no
     * listener and is dropped by both response methods.
     */
    public final void cancelRequest(ImmDataBean data) {
        final String id = data.id;

        String msg = listeners.containsKey(id) + " cancelRequestCb " + ImmDataBean.shorter(id);
        Log.d("v_dfs_sdk".concat("V3VdfsManager"), msg);

        synchronized (listeners) {
            listeners.remove(id);
            replyCounts.remove(id);
        }
        try {
            msg = "cancelRequest data: " + data + " manager: " + proxyManager;
            Log.d("v_dfs_sdk".concat("V3VdfsManager"), msg);
            IVProxyManager manager = proxyManager;
            if (manager != null) {
                // The cancel goes out as a cancel bean with the request's id, so the other side
                // drops the pending request instead of starting it again.
                ImmDataBean cancel = new ImmDataBean(id, ImmDataBean.DATA_TYPE.IMM_CANCEL_DATA);
                // The cancel is addressed to the same device as the request it cancels.
                cancel.deviceId = data.deviceId;
                manager.requestImmData(cancel);
            }
        } catch (Exception e) {
            CookieAgent.exception("V3VdfsManager", "cancelRequest error !", e);
        }
    }

    public final void onRespondReceived(ImmDataBean data) {
        synchronized (listeners) {
            boolean ok = listeners.containsKey(data.id);
            CookieAgent.debug("V3VdfsManager", ok + " onRespondReceived data: " + data + " recv: " + data.recv());

            if (ok) {
                // The listener gets the bean, its recv() flag and 0; when recv() is false the
                // entry is removed right after, so later beans with this id are ignored.
                listeners.get(data.id).onReceived(data, data.recv(), 0);
                if (!data.recv()) {
                    listeners.remove(data.id);
                    replyCounts.remove(data.id);
                }
            }
        }
    }

    public final void onRespondReply(ImmDataBean data) {
        final String id = data.id;
        synchronized (listeners) {
            boolean ok = listeners.containsKey(id);
            CookieAgent.debug("V3VdfsManager", ok + " onRespondReply data: " + data);
            // Replies for ids that are unknown, cancelled or already complete are dropped without
            // touching any count.
            if (ok && replyCounts.containsKey(id)) {
                int count = replyCounts.get(id);
                // 控制返回 ImmDataBean的个数
                if (count < data.seqNum) {
                    listeners.get(id).onReply(data);
                }
                // The count advances even when nothing is delivered; with count 2 and a reply
                // whose seqNum is 1, nothing is delivered, the count becomes 3, and the entry is
                // removed.
                replyCounts.put(id, ++count);
                if (count >= data.seqNum) {
                    CookieAgent.debug("V3VdfsManager", "onRespondReply completed data: " + data);
                    listeners.remove(id);
                    replyCounts.remove(id);
                }
            }
        }
    }

    /**
     * Sends a response bean outward; unlike the request path nothing is registered, and a failure
     * is only logged.
     */
    public final void respondImmData(ImmDataBean data) {
        try {
            String msg = "respondImmData data: " + data + " manager: " + proxyManager;
            Log.d("v_dfs_sdk".concat("V3VdfsManager"), msg);
            IVProxyManager manager = proxyManager;
            if (manager != null) {
                manager.respondImmData(data);
            }
        } catch (Exception e) {
            CookieAgent.exception("V3VdfsManager", "respondImmData error !", e);
        }
    }
}
