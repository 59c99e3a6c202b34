/*
 * Told the thickness and span VisibleArc computes each time an arc update completes.
 */
package ui.arc;

public interface ArcSizeListener {

    void onArcSizesChanged(float thickness, float span);

}
