/*
 * Mapping function for Map.computeIfAbsent. It builds a fresh SensorData from the angles,
 * quaternion and timestamp captured at construction.
 */
package app.sensor;

import java.util.function.Function;

import app.sensor.SensorAngleManager.AngleCallback;

public final class AttitudeStateFactory implements Function {
    public final float pitch;
    public final float yaw;
    public final float roll;
    public final float[] quaternion;
    public final long timestamp;

    public AttitudeStateFactory(float f, float f2, float f3, float[] fArr, long j) {
        this.pitch = f;
        this.yaw = f2;
        this.roll = f3;
        this.quaternion = fArr;
        this.timestamp = j;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        return AttitudeUpdater.createState(this.pitch, this.yaw, this.roll, this.quaternion, this.timestamp, (AngleCallback) obj);
    }
}
