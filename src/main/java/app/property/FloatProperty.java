package app.property;

/**
 * A named float accessor for an object of any type.
 */
public abstract class FloatProperty {
    public final String name;

    /**
     * @param name Name of the property.
     */
    public FloatProperty(String name) {
        this.name = name;
    }

    /**
     * Sets the property on the given object.
     *
     * @param object The object on which the property is set.
     * @param value The value to set the property to.
     */
    public abstract void writeValue(Object object, float value);

    /**
     * Returns the current value from the given object.
     */
    public abstract float readValue(Object object);
}
