/*
 * Bridges calculator output to the angle callbacks registered with a SensorAngleManager. Each
 * sample restarts the manager's two-second stability timer. Then, for each callback, it fetches or
 * creates that callback's SensorData in the manager's state map, updates its angles and deltas in
 * place, and passes it to the callback.
 */
package app.sensor;

import java.util.Arrays;
import java.util.Iterator;

import sensor.model.SensorData;

import util.Logger;

import app.sensor.SensorAngleManager.AngleCallback;

public class AttitudeUpdater implements AttitudeListener {
    public final SensorAngleManager manager;

    public AttitudeUpdater(SensorAngleManager manager) {
        this.manager = manager;
    }

    /**
     * Both factory methods build a new SensorData from the given values; the callback argument
     * does not affect the result.
     */
    public static SensorData createState(float pitch, float yaw, float roll, float[] quaternion, long timestamp, AngleCallback callback) {
        return buildState(pitch, yaw, roll, quaternion, timestamp, callback);
    }

    public static SensorData buildState(float pitch, float yaw, float roll, float[] quaternion, long timestamp, AngleCallback callback) {
        return new SensorData(pitch, yaw, roll, quaternion, timestamp);
    }

    @Override // app.sensor.AttitudeListener
    public void onAttitudeUpdate(float[] euler, float[] quaternion, long timestamp) {
        // The order in which these three locals are passed on below decides which SensorData field
        // each one lands in.
        float pitch = euler[0];
        float roll = euler[1];
        float yaw = euler[2];
        if (SensorUtils.debugEnabled) {
            Logger.debug(SensorAngleManager.TAG, "onAttitudeUpdate(): euler=" + Arrays.toString(euler) + ", quaternion=" + Arrays.toString(quaternion) + ", timestamp=" + timestamp);
        }
        // Removing and then reposting makes the timer fire only after 2000 ms with no sample. With
        // updates every 10 ms it never fires; once they stop, it fires 2 s later.
        SensorAngleManager.getHandler(this.manager).removeCallbacks(SensorAngleManager.getStableRunnable(this.manager));
        SensorAngleManager.getHandler(this.manager).postDelayed(SensorAngleManager.getStableRunnable(this.manager), 2000L);
        
        Iterator<AngleCallback> it = SensorAngleManager.getCallbacks(this.manager).iterator();
        while (it.hasNext()) {
            AngleCallback callback = it.next();
            try {
                // The first sample for a callback creates its state. Later samples reuse that
                // state until onAngleStable removes it.
                SensorData state = (SensorData) SensorAngleManager.getStates(this.manager).computeIfAbsent(callback,
                        new AttitudeStateFactory(roll, pitch, yaw, quaternion, timestamp));
                updateState(state, roll, pitch, yaw, quaternion, timestamp);
                callback.onAngleUpdate(state);
            } catch (Exception e) {
                Logger.error(SensorAngleManager.TAG, "onAttitudeUpdate(): ", e);
            }
        }
    }

    /**
     * Each delta is the new value minus the stored one, taken before the overwrite, so this step
     * order matters; for example, a stored azimuth of 10 and a new one of 12.5 give a deltaAzimuth
     * of 2.5. Azimuth takes the first angle argument, pitch the second and roll the third.
     */
    public final void updateState(SensorData state, float pitch, float roll, float yaw, float[] quaternion, long timestamp) {
        state.setDeltaAzimuth(pitch - state.getAzimuth());
        state.setDeltaPitch(roll - state.getPitch());
        state.setDeltaRoll(yaw - state.getRoll());
        state.setAzimuth(pitch);
        state.setPitch(roll);
        state.setRoll(yaw);
        state.setTimestamp(timestamp);
        state.setQuaternion(quaternion);
    }
}
