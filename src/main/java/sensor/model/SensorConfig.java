/*
 * Mutable holder for five integer sensor settings, each with a fixed default; type has a setter
 * but no getter, so it is read through the field or toString.
 */
package sensor.model;

/**
 * 传感器配置项
 */
public class SensorConfig {

    public int delay = 2;
    public int type = 66629;
    public int mode = 1;
    public int angle = 3;
    public int axis = 0;

    public SensorConfig() {}

    public int getDelay() {
        return delay;
    }

    public int getAngle() {
        return this.angle;
    }

    public int getAxis() {
        return axis;
    }

    public int getMode() {
        return mode;
    }

    public void setAngle(int angle) {
        this.angle = angle;
    }

    public void setAxis(int axis) {
        this.axis = axis;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "SensorConfig{delay=" + this.delay + ", type=" + this.type + ", mode=" + this.mode + ", angle=" + this.angle + ", axis=" + this.axis + '}';
    }
}
