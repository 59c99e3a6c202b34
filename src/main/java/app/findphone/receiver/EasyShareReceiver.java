/*
 * Uses a stored timestamp to choose between rearming two follow-up alarms and acting on the
 * failure alarm itself. Within the window, the failure action triggers OpenProcessUtil's failure
 * handling only while the Easy Share flag is stored as true.
 */
package app.findphone.receiver;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;

import app.callback.ContextIntentHandler;
import app.command.OpenProcessUtil;

public class EasyShareReceiver implements ContextIntentHandler {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing key defaults to the current time, so the first call gives a delta near zero
        // and takes the else branch.
        long timestamp = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.EASY_SHARE_CURRENT_TIMESTAMP", System.currentTimeMillis());
        long now = System.currentTimeMillis();
        long delta = Math.abs(now - timestamp);
        // 2419200000 ms is 28 days; because of Math.abs, a stored time that far in the future also
        // counts as expired, and the incoming action is not examined on that call.
        if (delta > 2419200000L) {
            // 记录的时间戳已过期：重置并重新安排失败检查的闹钟
            FindPhoneSetting.getInstance().putLong("com.vivo.findphone.spkey.EASY_SHARE_CURRENT_TIMESTAMP", System.currentTimeMillis());
            AlarmScheduler.scheduleAlarm("com.vivo.findphone.action.ACTION_EASY_SHARE_OPEN_FIND_PHONE_FAILED", System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR, 0);
            AlarmScheduler.scheduleAlarm("com.vivo.findphone.action.ACTION_EASY_SHARE_OPEN_FIND_PHONE_FAILED", System.currentTimeMillis() + AlarmManager.INTERVAL_HOUR * 6, 1);
        } else {
            if (TextUtils.equals(intent.getAction(), "com.vivo.findphone.action.ACTION_EASY_SHARE_OPEN_FIND_PHONE_FAILED")) {
                if (FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.IS_FROM_EASY_SHARE", false)) {
                    OpenProcessUtil.handleEasyShareFailed();
                }
            }
        }
    }

}
