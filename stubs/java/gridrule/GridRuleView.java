// Stand-in for the widget library's grid rule view (gridrule.GridRuleView): a list item that carries a grid rule.
package gridrule;

public interface GridRuleView {
    GridRule getGridRule();
}
