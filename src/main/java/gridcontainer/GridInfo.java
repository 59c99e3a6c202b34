package gridcontainer;

import com.torviria.core.utils.VPixelUtils;

/**
 * The column grid of a window: width, columns, margins and gutters, all in dp.
 */
public class GridInfo {
    private int windowWidth;
    private int padding;
    private int layoutWidth;
    private int columnCount;
    private int gutter;
    private int startGutter;
    private int endGutter;
    private int margin;
    private int gridType;
    private boolean cardStyle;

    public GridInfo() {
    }

    /**
     * Start and end gutters both begin equal to the gutter.
     */
    public GridInfo(int windowWidth, int padding, int layoutWidth, int columnCount, int gutter, int margin, int gridType) {
        this.windowWidth = windowWidth;
        this.padding = padding;
        this.layoutWidth = layoutWidth;
        this.columnCount = columnCount;
        this.gutter = gutter;
        this.startGutter = gutter;
        this.endGutter = gutter;
        this.margin = margin;
        this.gridType = gridType;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public int getColumnCount() {
        return columnCount;
    }

    public void setColumnCount(int columnCount) {
        this.columnCount = columnCount;
    }

    public int getGutter() {
        return gutter;
    }

    public void setStartGutter(int startGutter) {
        this.startGutter = startGutter;
        // The plain gutter follows the start gutter, so getGutter and getGridSpace return it. The
        // end gutter counts only in getColumnWidth.
        this.gutter = startGutter;
    }

    public void setEndGutter(int endGutter) {
        this.endGutter = endGutter;
    }

    public int getMargin() {
        return margin;
    }

    public void setMargin(int margin) {
        this.margin = margin;
    }

    public void setGridMargin(int margin) {
        // Same as setMargin.
        this.margin = margin;
    }

    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    public boolean isCardStyle() {
        return cardStyle;
    }

    public int getGridType() {
        return gridType;
    }

    public int getPadding() {
        return padding;
    }

    /** Width in px of one column of a window of this width (dp). */
    public int getColumnWidth(int windowWidthDp) {
        // No columns gives 0 instead of dividing by zero.
        if (columnCount <= 0) {
            return 0;
        }
        // The gutter between columns is the mean of start and end. For 360dp, margin 24, 4 columns
        // and gutter 12: (360 - 48 - 36) / 4 = 69dp.
        float width = (windowWidthDp - 2f * margin - (columnCount - 1) * (startGutter + endGutter) / 2f) / columnCount;
        // A window too narrow for the margins and gutters gives 0, not a negative width.
        return VPixelUtils.dp2Px(Math.max(0f, width));
    }

    /** Space between items (dp): the gutter. */
    public int getGridSpace() {
        return gutter;
    }

    public int getGridMargin() {
        return margin;
    }

    /** Width (dp) that the columns share: the window width less the margins. */
    public int getContentWidth() {
        // For 360dp and margin 24: 312dp. Never negative.
        return Math.max(0, windowWidth - 2 * margin);
    }

    /** Width in px of one item of a content this wide (dp). */
    public int getItemWidth(int contentWidthDp) {
        if (columnCount <= 0) {
            return 0;
        }
        // For 312dp, 4 columns and gutter 12: (312 - 36) / 4 = 69dp, then converted to px.
        return VPixelUtils.dp2Px(Math.max(0f, (contentWidthDp - (columnCount - 1) * gutter) / (float) columnCount));
    }
}
