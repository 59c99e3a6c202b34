/*
 * Holds one orientation sample: the current azimuth, pitch and roll, a four-element quaternion,
 * per-axis deltas, and the angles from construction kept as a starting reference.
 * computeDeltaAngle combines the three changes from that reference into one angle, wrapped into
 * the 0 to 360 range. toString prints each group with seven decimals.
 */
package sensor.model;

import java.util.Locale;

public class SensorData {

    public float azimuth;
    public float pitch;
    public float roll;
    /**
     * The array is owned here: setQuaternion copies values into it, so later changes to the
     * caller's array do not show.
     */
    public final float[] quaternion= new float[4];
    public float deltaAzimuth;
    public float deltaPitch;
    public float deltaRoll;
    public float initAzimuth;
    public float initPitch;
    public float initRoll;
    public long timestamp = 0L;

    public SensorData(float azimuth, float pitch, float roll, float[] quaternion, long timestamp) {
        super();
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
        this.deltaAzimuth = 0.0F;
        this.deltaPitch = 0.0F;
        this.deltaRoll = 0.0F;
        // The init angles are set only here and no setter changes them, so they stay the reference
        // for computeDeltaAngle.
        this.initAzimuth = this.azimuth;
        this.initPitch = this.pitch;
        this.initRoll = this.roll;
        this.setQuaternion(quaternion);
        this.timestamp = timestamp;
    }

    public static float normalizeAngle(float angle) {
        // Java's float remainder keeps the sign of the dividend, so negatives need the extra 360:
        // 370 becomes 10, and -370 becomes -10 and then 350.
        angle %= 360.0F;
        if (angle >= 0.0F) {
            return angle;
        } else {
            float wrapped = angle + 360.0F;
            return wrapped;
        }
    }

    public final String formatVector3(float x, float y, float z) {
        return String.format(Locale.ENGLISH, "[%.7f, %.7f, %.7f]",  x, y, z);
    }

    public final String formatQuaternion() {
        return String.format(Locale.ENGLISH, "[%.7f, %.7f, %.7f, %.7f]", this.quaternion[0], this.quaternion[1], this.quaternion[2], this.quaternion[3]);
    }

    public float getPitch() {
        return this.pitch;
    }

    public float getAzimuth() {
        return this.azimuth;
    }

    public float computeDeltaAngle() {
        float azimuthDiff = this.azimuth - this.initAzimuth;
        float pitchDiff = this.pitch - this.initPitch;
        float rollDiff = this.roll - this.initRoll;
        // Azimuth and roll changes count negatively and pitch positively; for example, azimuth up
        // 10 and pitch up 30 gives -10 + 30 - 0 = 20, while azimuth up 10 alone gives -10, which
        // wraps to 350.
        pitchDiff = -azimuthDiff + pitchDiff - rollDiff;
        return normalizeAngle(pitchDiff);
    }

    public float getRoll() {
        return this.roll;
    }

    public void setDeltaPitch(float deltaPitch) {
        this.deltaPitch = deltaPitch;
    }

    public void setDeltaAzimuth(float deltaAzimuth) {
        this.deltaAzimuth = deltaAzimuth;
    }

    public void setDeltaRoll(float deltaRoll) {
        this.deltaRoll = deltaRoll;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setQuaternion(float[] quaternion) {
        // The source needs at least four elements, and only the first four are copied; a shorter
        // or null array makes arraycopy throw.
        System.arraycopy(quaternion, 0, this.quaternion, 0, 4);
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public String toString() {
        // Each vector prints in pitch, azimuth, roll order, not the order in which the fields are
        // declared.
        String angleText  = this.formatVector3(this.pitch, this.azimuth, this.roll);
        String deltaAngleText = this.formatVector3(this.deltaPitch, this.deltaAzimuth, this.deltaRoll);
        String initAngleText = this.formatVector3(this.initPitch, this.initAzimuth, this.initRoll);
        String quaternionText = this.formatQuaternion();
        return "SensorData{angle=" + angleText + ", deltaAngle=" + deltaAngleText + ", initAngle=" + initAngleText + ", quaternion=" + quaternionText + ", timestamp=" + this.timestamp + '}';
    }
}
