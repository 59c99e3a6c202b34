// Stand-in for the widget library's grid rule registry (gridmanager.GridRuleManager): keeps the grid rule of each view.
package gridmanager;

import android.util.AttributeSet;
import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

import gridrule.GridRule;

public class GridRuleManager {
    private static final GridRuleManager INSTANCE = new GridRuleManager();
    private final Map<View, GridRule> rules = new WeakHashMap<>();

    public static GridRuleManager getInstance() {
        return INSTANCE;
    }

    public synchronized GridRule getGridRule(View view) {
        return rules.get(view);
    }

    public synchronized void setGridRule(View view, GridRule rule) {
        rules.put(view, rule);
    }

    /** Registers the view; a view starts without a rule until one is set. */
    public synchronized void init(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        if (!rules.containsKey(view)) {
            rules.put(view, null);
        }
    }

    public void initGridRule(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        init(view, attrs, defStyleAttr, defStyleRes);
    }
}
