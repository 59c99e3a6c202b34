/*
 * Base link of a chain of responsibility: each handler owns one level, processes requests at that
 * level and passes all others down through next.
 */
package ui.dialog.chain;

import android.app.Activity;

import app.log.FindPhoneLog;

public abstract class DialogChainHandler {
    public DialogChainHandler next;
    public Activity activity;
    /**
     * Level of the last request this handler received; forwardToNext() builds the following
     * request from it.
     */
    public int requestLevel = 0;

    public final void handleRequest(DialogRequest request) {
        if (request == null) {
            return;
        }
        requestLevel = request.getLevel();
        FindPhoneLog.logInfo("DialogChainHandler", "mRequestLevel: " + requestLevel +
                "request.getRequestLevel: "+request.getLevel());
        // A request whose level matches no remaining link runs off the end of the chain and is
        // only logged.
        if (getLevel() == request.getLevel()) {
            process(request);
        } else {
            if (next != null) {
                next.handleRequest(request);
            } else {
                FindPhoneLog.logWarn("DialogChainHandler",
                        "All of handler can not handle the request.");
            }
        }
    }

    public void forwardToNext() {
        // Example: after handling level 2, this builds a level 3 request and sends it to next. A
        // level past 4 comes back null, and handleRequest ignores it.
        next.handleRequest(DialogChainManager.createRequest(requestLevel + 1));
    }

    public DialogChainHandler(Activity activity) {
        this.activity = activity;
    }
    /**
     * 处理请求
     */
    public abstract void process(DialogRequest request);
    
    /**
     * 获取链的层级
     */
    public abstract int getLevel();
}
