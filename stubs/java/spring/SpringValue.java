// Stand-in for the motion library's animated value holder (spring.SpringValue).
package spring;

public class SpringValue {
    private float value;

    public SpringValue() {
    }

    public SpringValue(float value) {
        this.value = value;
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        this.value = value;
    }
}
