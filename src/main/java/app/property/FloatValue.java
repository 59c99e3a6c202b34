/*
 * Holds one mutable float, set by the constructor and read through the public field or getter.
 */
package app.property;

public final class FloatValue {

    public float value = 0;

    public FloatValue ( float mValue ) {
        setValue(mValue);
    }

    public float getValue() {
        return value;
    }

    public void setValue(float mValue) {
        this.value = mValue;
    }

}
