// Stand-in for the widget library's grid item style of a grid rule (gridop.GridItemStyle): the grid item settings, copyable.
package gridop;

public class GridItemStyle extends gridcontainer.style.GridItemStyle implements Cloneable {
    public GridItemStyle(int column, int gutter, int margin, int padding, int gridType) {
        super(column, gutter, margin, padding, gridType);
    }

    @Override
    public GridItemStyle clone() {
        try {
            return (GridItemStyle) super.clone();
        } catch (CloneNotSupportedException e) {
            return new GridItemStyle(getColumn(), getGutter(), getMargin(), getPadding(), getGridType());
        }
    }
}
