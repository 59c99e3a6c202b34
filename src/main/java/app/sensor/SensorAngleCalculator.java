/*
 * Turns rotation sensor events into smoothed angle samples. onSensorChanged routes rotation-vector
 * events and events of type 66629 to their handlers. Each handler extracts a unit quaternion and
 * starts a 120 ms linear animation from the last interpolated orientation to the new one. Every
 * animation frame slerps between the two, and processInterpolated converts the result to degrees,
 * throttles output to one sample per 7 ms and hands it to the listener. The quaternion buffers are
 * fields reused between events.
 */
package app.sensor;

import android.animation.ValueAnimator;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.animation.LinearInterpolator;

import java.util.Arrays;

import sensor.model.SensorConfig;

import util.Logger;
import util.ReflectionUtils;

public class SensorAngleCalculator implements SensorEventListener {
    /**
     * Minimum gap between two outputs, in milliseconds.
     */
    private static final long DATA_INTERVAL_MS = 7;
    /**
     * Converts nanosecond event timestamps to milliseconds.
     */
    private static final float NS_TO_MS_RATIO = 1.0E-6f;
    public AttitudeListener listener;
    /**
     * Timestamp of the previous input event. The value 0 means no event yet and triggers the
     * immediate first output in both handlers.
     */
    public long lastEventTime;
    /**
     * Timestamp of the last delivered output, used for the 7 ms throttle. Starting at 0 lets the
     * first sample through.
     */
    public long lastOutputTime;
    /**
     * Reused output buffer holding [pitch, roll, yaw]. It is passed to the listener on every
     * sample, so its contents change with the next output.
     */
    public final float[] eulerAngles = new float[3];
    /**
     * Last accepted target quaternion, w first; it stays all zero until the first event.
     */
    public final float[] rawQuat = new float[4];
    /**
     * Orientation the animation reached most recently; the next animation starts from it.
     */
    public final float[] interpolatedQuat = new float[4];
    public final float[] startQuat = new float[4];
    public final float[] endQuat = new float[4];
    public final float[] rotationMatrix = new float[9];
    public final float[] tempQuat = new float[4];
    public final ValueAnimator animator = new ValueAnimator();
    public SensorManager sensorManager;
    public SensorConfig config;

    public SensorAngleCalculator() {
        // Each transition between two accepted quaternions takes 120 ms.
        this.animator.setDuration(120L);
        try {
            // Fixes the duration scale at 1 so the system animator scale does not stretch or skip
            // the transition. Where that method is missing, the field is set by reflection
            // instead.
            this.animator.overrideDurationScale(1.0f);
        } catch (NoSuchMethodError e) {
            ReflectionUtils.setFieldValue(this.animator, "mDurationScale", Float.valueOf(1.0f));
        }
        this.animator.setInterpolator(new LinearInterpolator());
    }

    /**
     * Rotation angle in radians between two unit quaternions, computed as 2·acos(|dot|). The
     * absolute value treats q and -q as the same orientation, and min(1, …) stops rounding above 1
     * from giving NaN. Equal quaternions give 0, and a zero quaternion against any other gives π.
     */
    public final float quaternionAngle(float[] q1, float[] q2) {
        return (float) (Math.acos(Math.min(1.0f, Math.abs((q1[0] * q2[0]) + (q1[1] * q2[1]) + (q1[2] * q2[2]) + (q1[3] * q2[3])))) * 2.0d);
    }

    public final void quatToEuler(float[] quat, float[] euler) {
        // The stored quaternion is w first, while the rotation-matrix call takes x, y, z, w, hence
        // the reorder.
        reorderQuat(this.tempQuat, quat);
        rotationMatrixToEuler(this.tempQuat, euler);
    }

    public final void rotationMatrixToEuler(float[] quat, float[] out) {
        SensorManager.getRotationMatrixFromVector(this.rotationMatrix, quat);
        // getOrientation fills out[0..2] with azimuth, pitch and roll in radians.
        SensorManager.getOrientation(this.rotationMatrix, out);
    }

    public final void vectorToQuat(float[] quat, float[] vec) {
        SensorManager.getQuaternionFromVector(quat, vec);
    }

    public final void reorderQuat(float[] dest, float[] src) {
        dest[0] = src[1];
        dest[1] = src[2];
        dest[2] = src[3];
        dest[3] = src[0];
    }

    /**
     * Animation frame: slerps by the animated fraction and stamps the frame with the event time
     * plus the play time converted from ms to ns. For example, 40 ms into the animation gives
     * event.timestamp + 40000000.
     */
    public final void onAnimationUpdate(SensorEvent event, ValueAnimator animation) {
        float animatedValue = (Float) animation.getAnimatedValue();
        float[] slerpResult = slerp(this.startQuat, this.endQuat, animatedValue);
        System.arraycopy(slerpResult, 0, this.interpolatedQuat, 0, 4);
        processInterpolated(this.interpolatedQuat, event.timestamp + (animation.getCurrentPlayTime() * 1000000));
    }

    public final float[] negateQuat(float[] q) {
        return new float[]{-q[0], -q[1], -q[2], -q[3]};
    }

    public final float[] normalizeQuat(float[] q) {
        float len = (float) Math.sqrt(q[0] * q[0] + q[1] * q[1] + q[2] * q[2] + q[3] * q[3]);
        // Normalizes in place and returns the same array. A length at or below 1e-4 is replaced by
        // the identity quaternion [1, 0, 0, 0].
        if (len > 1.0E-4f) {
            q[0] = q[0] / len;
            q[1] = q[1] / len;
            q[2] = q[2] / len;
            q[3] = q[3] / len;
        } else {
            q[0] = 1.0f;
            q[1] = 0.0f;
            q[2] = 0.0f;
            q[3] = 0.0f;
        }
        return q;
    }

    public final float[] slerp(float[] q1, float[] q2, float t) {
        // Fractions within 0.001 of either end return a copy of that end. Every path returns a new
        // array, never one of the inputs.
        if (t <= 0.001f) {
            return Arrays.copyOf(q1, 4);
        }
        if (t >= 0.999f) {
            return Arrays.copyOf(q2, 4);
        }
        
        float[] q2Copy = Arrays.copyOf(q2, 4);
        float dot = q1[0] * q2Copy[0] + q1[1] * q2Copy[1] + q1[2] * q2Copy[2] + q1[3] * q2Copy[3];
        
        // q and -q are the same rotation, so flipping q2 when the dot is negative makes the
        // interpolation take the shorter arc.
        if (dot < 0.0f) {
            q2Copy = negateQuat(q2Copy);
            dot = 0.0f - dot;
        }
        
        // Orientations this close are treated as equal, and a copy of q1 is returned.
        if (dot > 0.9999f) {
            return Arrays.copyOf(q1, 4);
        }
        
        // Close orientations use normalized linear interpolation, because sinOmega gets small as
        // dot nears 1; a dot of 0.998, for example, goes through lerpQuat.
        if (dot > 0.995f) {
            return lerpQuat(q1, q2Copy, t);
        }
        
        // Slerp weights: a dot of 0.5 gives omega = π/3, and at t = 0.5 both scales are
        // sin(π/6)/sin(π/3) ≈ 0.577.
        float omega = (float) Math.acos(dot);
        float sinOmega = (float) Math.sin(omega);
        float scale1 = (float) (Math.sin((1.0f - t) * omega) / sinOmega);
        float scale2 = (float) (Math.sin(t * omega) / sinOmega);
        
        return new float[]{
            q1[0] * scale1 + q2Copy[0] * scale2,
            q1[1] * scale1 + q2Copy[1] * scale2,
            q1[2] * scale1 + q2Copy[2] * scale2,
            q1[3] * scale1 + q2Copy[3] * scale2
        };
    }

    /**
     * Blends the components linearly, then renormalizes so the result stays a unit quaternion.
     */
    public final float[] lerpQuat(float[] a, float[] b, float t) {
        float[] result = new float[4];
        result[0] = a[0] + (b[0] - a[0]) * t;
        result[1] = a[1] + (b[1] - a[1]) * t;
        result[2] = a[2] + (b[2] - a[2]) * t;
        result[3] = a[3] + (b[3] - a[3]) * t;
        return normalizeQuat(result);
    }

    public final void processBorderEffect(SensorEvent event) {
        // This sensor type carries its quaternion in values[6..9], copied as is. Unlike the
        // rotation-vector path there is no angle threshold, so every event starts a new
        // transition.
        System.arraycopy(event.values, 6, this.rawQuat, 0, 4);
        // On the first event the orientation is output at once and becomes the start point, so the
        // animation that follows runs from that value to itself.
        if (this.lastEventTime == 0) {
            System.arraycopy(this.rawQuat, 0, this.interpolatedQuat, 0, 4);
            processInterpolated(this.rawQuat, event.timestamp);
        }
        long nowTime = event.timestamp;
        float timeSpan = (nowTime - this.lastEventTime) * NS_TO_MS_RATIO;
        this.lastEventTime = nowTime;
        if (SensorUtils.debugEnabled) {
            Logger.debug("SensorAngleCalculator", "processBorderEffectData(): " + Arrays.toString(event.values) + ", timestamp=" + this.lastEventTime + ", escaped=" + timeSpan);
        }
        startAnimation(event, this.rawQuat);
    }

    public final void processInterpolated(float[] quat, long timestamp) {
        float timeSpan = (timestamp - this.lastOutputTime) * NS_TO_MS_RATIO;
        // Throttle: a frame 5 ms (5000000 ns) after the last output is dropped, while one 8 ms
        // after is delivered and becomes the new reference.
        if (timeSpan < DATA_INTERVAL_MS) {
            return;
        }
        this.lastOutputTime = timestamp;
        float[] euler = new float[3];
        quatToEuler(quat, euler);
        
        // The first, second and third getOrientation outputs are stored as yaw, pitch and roll,
        // and roll is sign-flipped.
        float yaw = (float) Math.toDegrees(euler[0]);
        float pitch = (float) Math.toDegrees(euler[1]);
        float roll = -(float) Math.toDegrees(euler[2]);

        if (SensorUtils.debugEnabled) {
            Logger.debug("SensorAngleCalculator", "processInterpolatedQuaternion(): pitch=" + pitch + ", roll=" + roll + ", yaw=" + yaw + ", timestamp=" + timestamp + ", escaped=" + timeSpan);
        }
        
        this.eulerAngles[0] = pitch;
        this.eulerAngles[1] = roll;
        // With axis 1 the third angle is always reported as 0.
        this.eulerAngles[2] = (this.config != null && this.config.getAxis() == 1) ? 0.0f : yaw;
        
        // Without a listener, samples are still computed but then dropped.
        if (this.listener != null) {
            this.listener.onAttitudeUpdate(this.eulerAngles, quat, timestamp);
        }
    }

    /**
     * getQuaternionFromVector yields w first. Normalizing removes rounding drift and turns a zero
     * vector into the identity.
     */
    public final void processRotationVector(SensorEvent event) {
        float[] vector = new float[4];
        vectorToQuat(vector, event.values);
        normalizeQuat(vector);
        if (this.lastEventTime == 0) {
            System.arraycopy(vector, 0, this.interpolatedQuat, 0, 4);
            processInterpolated(vector, event.timestamp);
        }
        
        long nowTime = event.timestamp;
        float timeSpan = (nowTime - this.lastEventTime) * NS_TO_MS_RATIO;
        this.lastEventTime = nowTime;
        
        // Mode 1 filters out small moves: the new quaternion replaces rawQuat and animates only if
        // it differs by more than getDelay() degrees. With a delay of 2, a 1.5° change is ignored
        // and a 3° change animates. The first event always passes, because its angle against the
        // all-zero rawQuat is 180°.
        if (this.config != null && this.config.getMode() == 1) {
            float quatAngle = (float) Math.toDegrees(quaternionAngle(vector, this.rawQuat));
            if (SensorUtils.debugEnabled) {
                Logger.debug("SensorAngleCalculator", "processRotationVector(): quat = " + Arrays.toString(vector) + ", quaternion = " + Arrays.toString(this.rawQuat) + ", quatAngle = " + quatAngle + ", timeSpan=" + event.timestamp + ", escaped=" + timeSpan);
            }
            if (quatAngle > this.config.getDelay()) {
                System.arraycopy(vector, 0, this.rawQuat, 0, 4);
                startAnimation(event, this.rawQuat);
                return;
            }
            return;
        }
        
        if (SensorUtils.debugEnabled) {
            Logger.debug("SensorAngleCalculator", "processRotationVector(): quaternion = " + Arrays.toString(this.rawQuat) + ", timeSpan=" + event.timestamp + ", escaped=" + timeSpan);
        }
        // Any other mode accepts every event.
        System.arraycopy(vector, 0, this.rawQuat, 0, 4);
        startAnimation(event, this.rawQuat);
    }

    public void setListener(AttitudeListener listener) {
        this.listener = listener;
    }

    @Override // android.hardware.SensorEventListener
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // No-op
    }

    @Override // android.hardware.SensorEventListener
    public void onSensorChanged(SensorEvent event) {
        // Events of any other sensor type are ignored.
        int type = event.sensor.getType();
        if (type == Sensor.TYPE_ROTATION_VECTOR) {
            processRotationVector(event);
        } else {
            if (type != 66629) {
                return;
            }
            processBorderEffect(event);
        }
    }

    /**
     * Unregisters only when a sensor manager is set. A running transition is cancelled and its
     * listener dropped, so no further frames reach the listener.
     */
    public void stop() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this);
        }
        
        if (this.animator.isRunning() || this.animator.isStarted()) {
            this.animator.removeAllUpdateListeners();
            this.animator.cancel();
        }
        Logger.info("SensorAngleCalculator", "stop()");
    }

    public final void startAnimation(SensorEvent event, float[] finalQuat) {
        // Starting from the last interpolated orientation keeps the output continuous when a new
        // target arrives mid-transition.
        System.arraycopy(this.interpolatedQuat, 0, this.startQuat, 0, 4);
        System.arraycopy(finalQuat, 0, this.endQuat, 0, 4);
        normalizeQuat(this.startQuat);
        normalizeQuat(this.endQuat);
        
        // A zero duration skips interpolation and outputs the target directly, still subject to
        // the throttle.
        if (this.animator.getDuration() == 0) {
            processInterpolated(finalQuat, event.timestamp);
            return;
        }
        
        // A finished animation keeps its update listener, so it is removed here whether or not
        // the animator still runs.
        this.animator.removeAllUpdateListeners();
        if (this.animator.isRunning() || this.animator.isStarted()) {
            this.animator.cancel();
        }
        
        this.animator.setFloatValues(0.0f, 1.0f);
        // Listeners are always cleared before start, so only one update listener is attached at
        // a time.
        this.animator.addUpdateListener(animation -> onAnimationUpdate(event, animation));
        this.animator.start();
    }
}
