// Stand-in for the widget library's blur corner radii (shrunk name zalrinix.CornerRadii): left-top, right-top, right-bottom, left-bottom radius.
package zalrinix;

public class CornerRadii {
    public final float leftTop;
    public final float rightTop;
    public final float rightBottom;
    public final float leftBottom;

    public CornerRadii(float radius) {
        this(radius, radius, radius, radius);
    }

    public CornerRadii(float leftTop, float rightTop, float rightBottom, float leftBottom) {
        this.leftTop = leftTop;
        this.rightTop = rightTop;
        this.rightBottom = rightBottom;
        this.leftBottom = leftBottom;
    }
}
