/*
 * Contract for turning an integer value and a grid item style into GridInfo; some implementations
 * return null.
 */
package layout.spring;

import gridcontainer.GridInfo;
import gridcontainer.style.GridItemStyle;

public interface LayoutCalculator {
    GridInfo calculate(int value, GridItemStyle style);
}
