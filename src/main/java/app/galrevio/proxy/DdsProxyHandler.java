/*
 * Runs on the Looper it is given and handles only messages whose what is 1: it takes a request id
 * string from msg.obj and removes it from the owning DdsProxyManager's pendingRequests while
 * holding that collection's lock. Every message is logged first, and every other code is ignored.
 */
package app.galrevio.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.vivo.vdfs.sdk.dds.DdsProxyManager;

import vdfslog.CookieAgent;

/**
 * DDS 数据请求  Handler
 */
public final class DdsProxyHandler extends Handler {
    public final DdsProxyManager requestOwner;

    public DdsProxyHandler(DdsProxyManager owner, Looper looper) {
        // The Looper passed in decides which thread handleMessage runs on, not the thread that
        // built the handler.
        super(looper);
        requestOwner = owner;
    }

    /**
     * 处理消息
     *
     * @param msg message
     */
    @Override
    public final void handleMessage(Message msg) {
        CookieAgent.debug("DdsProxyManager", "handle message: " + msg.toString());
        switch (msg.what) {
            case 1:
                String requestId = (String) msg.obj;
                // A message with no id object is ignored, so pendingRequests is left unchanged.
                if (requestId != null) {
                    // 从记录中移除该请求 id
                    synchronized(requestOwner.pendingRequests) {
                        requestOwner.pendingRequests.remove(requestId);
                    }
                }
                break;
            default:
                break;
        }
    }
}
