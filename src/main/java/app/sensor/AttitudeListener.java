/*
 * Callback through which SensorAngleCalculator hands over each output sample: three angles, the
 * quaternion and the timestamp.
 */
package app.sensor;

public interface AttitudeListener {
    void onAttitudeUpdate(float[] euler, float[] quaternion, long timestamp);
}
