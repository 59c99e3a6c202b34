// Stand-in for the widget library's grid rule view interface (shrunk name grid.ShareLocationView): a view that carries a grid rule.
package grid;

import gridrule.GridRule;

public interface ShareLocationView {
    GridRule getGridRule();
}
