// Stand-in for the widget library's grid rule operation (gridop.GridOp): an item style applied to the children from startIndex to endIndex of a target.
package gridop;

public class GridOp {
    private GridItemStyle itemStyle;
    private final int startIndex;
    private final int endIndex;
    private final Object target;

    public GridOp(GridItemStyle itemStyle, int startIndex, int endIndex, Object target) {
        this.itemStyle = itemStyle;
        this.startIndex = startIndex;
        this.endIndex = endIndex;
        this.target = target;
    }

    public GridItemStyle getItemStyle() {
        return itemStyle;
    }

    public void setItemStyle(GridItemStyle itemStyle) {
        this.itemStyle = itemStyle;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public Object getTarget() {
        return target;
    }
}
