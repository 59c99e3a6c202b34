// Stand-in for the widget library's grid rule (gridrule.GridRule): the grid operations of a view, for a range of window widths.
package gridrule;

import java.util.ArrayList;

public class GridRule {
    @SuppressWarnings("rawtypes")
    private final ArrayList gridOps = new ArrayList();
    private int ruleType;
    private int minWidth;
    private int maxWidth = Integer.MAX_VALUE;
    private int priority;

    @SuppressWarnings("rawtypes")
    public ArrayList getGridOps() {
        return gridOps;
    }

    public int getRuleType() {
        return ruleType;
    }

    public void setRuleType(int ruleType) {
        this.ruleType = ruleType;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }
}
