// Stand-in for the widget library's blur corner parameter (shrunk name zalrinix.CornerParams): one corner radius.
package zalrinix;

public class CornerParams {
    public final float radius;

    public CornerParams(float radius) {
        this.radius = radius;
    }
}
