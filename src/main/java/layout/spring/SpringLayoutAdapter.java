/*
 * Builds GridInfo from a dp value and a grid item style. The value is converted to pixels with
 * dp2Px and passed as both the first and the third argument, together with the style's padding,
 * column count, gutter, margin and grid type.
 */
package layout.spring;

import android.content.res.Resources;

import com.torviria.core.utils.VPixelUtils;

import gridcontainer.GridInfo;
import gridcontainer.GridLog;
import gridcontainer.style.GridItemStyle;

public class SpringLayoutAdapter implements LayoutCalculator {
    @Override
    public GridInfo calculate(int value, GridItemStyle style) {
        // Density is read only for the log line and plays no part in the result.
        float density = Resources.getSystem().getDisplayMetrics().density;
        GridLog.log("SpringLayoutAdapter", density + ",value=" + value + "," + VPixelUtils.dp2Px((float)value) + ",getMargin=" + style.getMargin() + ",getGutter=" + style.getGutter() + ",getColumn=" + style.getColumn() + "," + style.getMargin());
        return new GridInfo(VPixelUtils.dp2Px((float)value), style.getPadding(), VPixelUtils.dp2Px((float)value), style.getColumn(), style.getGutter(), style.getMargin(), style.getGridType());
    }
}
