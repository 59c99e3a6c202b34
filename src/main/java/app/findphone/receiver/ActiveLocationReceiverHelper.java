/*
 * Runs the repeating lost-mode tracking alarm. Each time the location-report broadcast arrives,
 * the code checks several gates in turn: authorization, the stored lost-mode flag, the alarm
 * whitelist, and a 48-hour window since the stored start time. If all pass, it sends one local
 * location command and then re-arms the same alarm. Each run schedules the next, so the loop ends
 * the first time a gate fails or the stored gap for the current stage is missing or not positive.
 * sendLocationCommand switches on mobile data and Wi-Fi when needed before it dispatches.
 */
package app.findphone.receiver;

import android.content.Context;
import android.content.Intent;

import com.vivo.findphone.baselibrary.utils.AlarmScheduler;
import com.vivo.findphone.baselibrary.utils.AlarmWhiteUtils;
import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.baselibrary.utils.FindPhoneSetting;
import com.vivo.findphone.baselibrary.utils.NetUtils;
import com.vivo.findphone.baselibrary.utils.NetworkControlUtils;
import com.vivo.findphone.baselibrary.utils.BluetoothManager;
import com.vivo.findphone.baselibrary.utils.log.LogManager;
import com.vivo.findphone.data.CommandData;
import app.callback.ContextIntentHandler;
import app.log.FindPhoneLog;
import command2.LocalCommandDispatcher;
import net.zennora.WifiController;

public class ActiveLocationReceiverHelper implements ContextIntentHandler {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        // The literal comes first, so a null action gives false and returns here instead of
        // throwing; case is ignored when matching.
        if (!"com.vivo.findphone.action.LOCATION_INFO_REPORT".equalsIgnoreCase(action)) {
            LogManager.log("\u975e\u5b9a\u4f4d\u8f68\u8ff9\u89e6\u53d1\u5e7f\u64ad!");
            return;
        }

        FindPhoneLog.logInfo("ActiveLocationReceiverHelper", "active location timer broadcast arrived!");

        // 未打开查找，不执行定位轨迹
        if (!BluetoothManager.isAuthorized()) {
            LogManager.log("\u5f53\u524d\u673a\u5668\u672a\u5f00\u542f\u67e5\u627e\u6216\u672a\u6388\u6743\uff0c\u4e0d\u6267\u884c\u5b9a\u4f4d\u8f68\u8ff9!");
            FindPhoneLog.logWarn("ActiveLocationReceiverHelper", "find phone closed or unauthorized, do not execute active location!");
            return;
        }

        // 未处于失联模式，不执行定位轨迹
        if (!FindPhoneSetting.getInstance().getBoolean("com.vivo.findphone.spkey.ENTRY_LOST_MODE", false)) {
            LogManager.log("\u5f53\u524d\u673a\u5668\u672a\u8fdb\u5165\u4e22\u5931\u6a21\u5f0f\uff0c\u4e0d\u6267\u884c\u5b9a\u4f4d\u8f68\u8ff9!");
            FindPhoneLog.logWarn("ActiveLocationReceiverHelper", "not lost mode status, do not execute active location!");
            return;
        }
        // Every early return before the rescheduling step below also stops the loop, because no
        // further alarm is set.
        if (!AlarmWhiteUtils.isInAlarmWhiteList()) {
            LogManager.log("\u5f53\u524d\u673a\u5668\u672a\u52a0\u5165\u95f9\u949f\u767d\u540d\u5355\uff0c\u4e0d\u6267\u884c\u5b9a\u4f4d\u8f68\u8ff9!");
            FindPhoneLog.logError("ActiveLocationReceiverHelper", "not in alarm white list, do not execute active location!");
            return;
        }

        // 进入失联模式超过48小时，则结束定位轨迹
        long enterLostModeTime = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.ACTIVE_LOCATION_START_TIME", 0);
        long lostModeTime = System.currentTimeMillis() - enterLostModeTime;
        // Math.abs treats a start time in the future, for example after the clock moves back, by
        // its distance. The limit is 172,800,000 ms and fits in int. Example: a start 30 hours ago
        // gives 108,000,000 ms, which passes here and takes the over-24-hour branch below.
        if (Math.abs(lostModeTime) > 48 * 60 * 60 * 1000) {
            LogManager.log("\u5f53\u524d\u673a\u5668\u8fdb\u5165\u4e22\u5931\u6a21\u5f0f\u5df2\u8d85\u8fc748\u5c0f\u65f6\uff0c\u4e0d\u6267\u884c\u5b9a\u4f4d\u8f68\u8ff9!");
            FindPhoneLog.logInfo("ActiveLocationReceiverHelper", "enter lost mode is over 48 hours, stop active location!");
            return;
        }

        // 校验通过，执行定位轨迹
        sendLocationCommand();

        // 需要再次设置下次定位轨迹间隔时间
        if (Math.abs(lostModeTime) > 24 * 60 * 60 * 1000) {
            FindPhoneLog.logInfo("ActiveLocationReceiverHelper", "enter lost mode over 24 hours!");
            long gap = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.ACTIVE_LOCATION_GAP_BELOW_TWO_DAY", 0);
            if (gap <= 0) {
                FindPhoneLog.logError("ActiveLocationReceiverHelper", "server config is null, do not execute active location!");
                return;
            }
            // The next alarm fires at now plus gap with the same action, which brings control back
            // to onReceive.
            AlarmScheduler.setAlarm("com.vivo.findphone.action.LOCATION_INFO_REPORT", System.currentTimeMillis() + gap, 1);
        } else {
            FindPhoneLog.logInfo("ActiveLocationReceiverHelper", "enter lost mode below 24 hours!");
            long gap = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.ACTIVE_LOCATION_GAP_BELOW_ONE_DAY", 0);
            if (gap <= 0) {
                FindPhoneLog.logError("ActiveLocationReceiverHelper", "server config is null, do not execute active location!");
                return;
            }
            AlarmScheduler.setAlarm("com.vivo.findphone.action.LOCATION_INFO_REPORT", System.currentTimeMillis() + gap, 1);
        }
    }


    /**
     * Makes sure a network path exists, then hands a location command to the local dispatcher.
     * Mobile data is opened only when NetUtils reports no connection, and Wi-Fi only when it is
     * off. Nothing in this method switches them back off.
     */
    public final void sendLocationCommand() {
        LogManager.log("\u6821\u9a8c\u901a\u8fc7\uff0c\u6267\u884c\u5b9a\u4f4d\u8f68\u8ff9!");
        if (NetUtils.isDisconnected()) {
            NetworkControlUtils.openGprs();
        }

        WifiController controller = new WifiController(AppUtils2.getInstance().getApplication());

        if (!controller.isWifiEnabled()) {
            controller.enableWifi();
        }

        CommandData lcommandData = new CommandData();
        lcommandData.setCommand("location");
        lcommandData.setIsLocalStart(true);

        // An unset gap defaults to 3000 and is passed to the command unchanged.
        long locationGap = FindPhoneSetting.getInstance().getLong("com.vivo.findphone.spkey.LOCATION_GAP", 3000);
        lcommandData.setLocationGap(locationGap);
        lcommandData.setLocationTriggerType("LOST_TRACK");

        LocalCommandDispatcher.dispatch(lcommandData);

        FindPhoneLog.logInfo("ActiveLocationReceiverHelper", "lost mode active location, execute location command!");
    }
}
