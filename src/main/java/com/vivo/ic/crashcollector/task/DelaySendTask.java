/*
 * Queues the send handler's startup messages: two at fixed short delays and three offset by a
 * random delay within a configured number of minutes. It does nothing when CrashCollector has no
 * send handler.
 */
package com.vivo.ic.crashcollector.task;

import android.os.Handler;

import com.vivo.ic.crashcollector.CrashCollector;
import com.vivo.ic.crashcollector.utils.LogUtil;
import com.vivo.ic.crashcollector.utils.PreferenceHelper;

import java.util.Random;

public class DelaySendTask implements Task {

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
        LogUtil.d("ForegroundStartTask", "send delay task");
        int delayTime = PreferenceHelper.getInstance().getInt("vivo_crashsdk_request_dealy_base_time", 15);
        // Random.nextInt needs a positive bound, so a stored value of zero or below falls back to
        // 15 minutes.
        delayTime = delayTime > 0 ? delayTime : 15;
        Random random = new Random();
        // Example: with 15, nextInt(900) gives 0 to 899 seconds, so delay ranges from 0 to 899000
        // ms.
        long delay = random.nextInt(delayTime * 60) * 1000L; // 0 到 delayTime 分钟内的随机延迟

        // Messages 1002 at 3 s and 1003 at 4 s ignore the random delay. 1001, 1005 and 1016 are
        // pushed back by it, and 1016 also by the factory's delay time.
        sendHandler.sendEmptyMessageDelayed(1003, 4000);
        LogUtil.d("ForegroundStartTask", "get report times will excute after " + delay);
        sendHandler.sendEmptyMessageDelayed(1016,
                (TaskFactory.InstanceHolder.getInstance().getDelayTime() + 3000) + delay);//获取间隔时间
        sendHandler.sendEmptyMessageDelayed(1001, delay + 3000);
        sendHandler.sendEmptyMessageDelayed(1002, 3000);
        sendHandler.sendEmptyMessageDelayed(1005, delay + 5000);
    }
}
