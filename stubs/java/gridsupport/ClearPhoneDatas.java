// Stand-in for the widget library's grid rule registry of the divider (shrunk name gridsupport.ClearPhoneDatas), joined to the
// library's grid rule registry (gridmanager.GridRuleManager).
package gridsupport;

import android.util.AttributeSet;
import android.view.View;

import gridmanager.GridRuleManager;
import gridrule.GridRule;

public class ClearPhoneDatas {
    private static final ClearPhoneDatas INSTANCE = new ClearPhoneDatas();

    public static ClearPhoneDatas getInstance() {
        return INSTANCE;
    }

    public GridRule getGridRule(View view) {
        return GridRuleManager.getInstance().getGridRule(view);
    }

    public void applyAttributes(View view, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        GridRuleManager.getInstance().init(view, attrs, defStyleAttr, defStyleRes);
    }
}
