/*
 * LayoutCalculator that computes nothing: calculate returns null for every value and style.
 */
package layout.spring;

import gridcontainer.GridInfo;
import gridcontainer.style.GridItemStyle;

public class NullLayoutCalculator implements LayoutCalculator {
    @Override
    public GridInfo calculate(int value, GridItemStyle style) {
        return null;
    }
}
