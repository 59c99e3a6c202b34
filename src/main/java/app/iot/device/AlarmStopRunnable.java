/*
 * Makes deviceId the current alarm tag, then starts ringing through the path that bypasses
 * SelfAlarmService's same-device and other-device checks.
 */
package app.iot.device;

public class AlarmStopRunnable implements Runnable {

    public final AlarmStopCallback callback;

    public AlarmStopRunnable(AlarmStopCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.owner.setAlarmTag(callback.deviceId);
        callback.owner.startAlarmServiceDirectly(callback.deviceId);
    }
}
