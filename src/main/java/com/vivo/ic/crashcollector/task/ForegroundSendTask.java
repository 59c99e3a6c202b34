/*
 * Brings forward messages still waiting on the send handler, such as those DelaySendTask queues. A
 * pending 1016 is requeued after the factory delay, 1001 is sent at once and 1005 after 5 s, and
 * codes not pending are not added. It then always queues 1023 at 5 s and 1004 at 8 s, and it does
 * nothing without a send handler.
 */
package com.vivo.ic.crashcollector.task;

import android.os.Handler;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.utils.LogUtil;

public class ForegroundSendTask implements Task {

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public void execute() {
        Handler sendHandler = CrashCollector.getInstance().getSendHandler();
        if (sendHandler == null) {
            return;
        }
        // Removing before resending leaves one pending copy with the new timing instead of adding
        // a second copy.
        if (sendHandler.hasMessages(1016)) {
            sendHandler.removeMessages(1016);
            LogUtil.d("ForegroundStartTask", "foreground send REQUEST_REPORT_MAXTIMES");
            sendHandler.sendEmptyMessageDelayed(1016,
                    TaskFactory.InstanceHolder.getInstance().getDelayTime());//获取间隔时间
        }
        if (sendHandler.hasMessages(1001)) { // 如果之前有此消息仍未处理，则立即发送
            sendHandler.removeMessages(1001);
            LogUtil.d("ForegroundStartTask", "foreground send SEND_INFO");
            sendHandler.sendEmptyMessage(1001);
        }
        if (sendHandler.hasMessages(1005)) { // 如果之前有此消息仍未处理，则重新延迟发送
            sendHandler.removeMessages(1005);
            LogUtil.d("ForegroundStartTask", "foreground send SEND_ANR");
            sendHandler.sendEmptyMessageDelayed(1005, 5000); // 5秒后执行
        }
        LogUtil.d("ForegroundStartTask", "foreground send SNED_CRASH_LOG_FILE");
        sendHandler.sendEmptyMessageDelayed(1023, 5000);
        LogUtil.d("ForegroundStartTask", "foreground send CHECK_IS_SAVED");
        sendHandler.sendEmptyMessageDelayed(1004, 8000);
    }
}
