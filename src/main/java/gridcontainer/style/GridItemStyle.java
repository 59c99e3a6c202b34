package gridcontainer.style;

/**
 * Grid settings of an item (dp): columns, gutter, margin, padding and grid type.
 */
public class GridItemStyle {
    private int column;
    private int gutter;
    private int margin;
    private int marginStart;
    private int marginEnd;
    private int padding;
    private int gridType;

    /**
     * The margin becomes the start margin and the end margin.
     */
    public GridItemStyle(int column, int gutter, int margin, int padding, int gridType) {
        this.column = column;
        this.gutter = gutter;
        this.margin = margin;
        this.marginStart = margin;
        this.marginEnd = margin;
        this.padding = padding;
        this.gridType = gridType;
    }

    public int getColumn() {
        return column;
    }

    public int getGutter() {
        return gutter;
    }

    public int getMargin() {
        return margin;
    }

    public int getPadding() {
        return padding;
    }

    public int getGridType() {
        return gridType;
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
        // The start margin also replaces the margin that getMargin returns. setMarginEnd leaves it
        // alone.
        this.margin = marginStart;
    }

    public void setMarginEnd(int marginEnd) {
        this.marginEnd = marginEnd;
    }
}
