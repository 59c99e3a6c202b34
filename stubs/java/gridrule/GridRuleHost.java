// Stand-in for the widget library's grid rule host (gridrule.GridRuleHost): a view that carries a grid rule.
package gridrule;

public interface GridRuleHost {
    GridRule getGridRule();
}
