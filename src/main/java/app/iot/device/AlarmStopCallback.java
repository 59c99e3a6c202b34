/*
 * Runs when a stop-ring command for the previous device finishes, and 500 ms later on the
 * service's main handler starts ringing for deviceId.
 */
package app.iot.device;

import com.vivo.findphone.findiotdevice.data.IotCommandData;

/**
 * 停止响铃回调
 */
public class AlarmStopCallback implements IotCommandData.ExecuteCallBack {
    public final SelfAlarmService owner;
    public final String deviceId;

    public AlarmStopCallback(SelfAlarmService owner, String deviceId) {
        this.owner = owner;
        this.deviceId = deviceId;
    }

    @Override
    public void onExecuteFinish() {
        owner.getMainHandler().postDelayed(new AlarmStopRunnable(this), 500);
    }
}
