// Stand-in for the widget library's collapse item provider (collapsing.CollapsingItemProvider): a view that collapses with the app bar.
package collapsing;

public interface CollapsingItemProvider {
    ToolbarLayoutHelper getCollapsingItem(float offset, int alpha);

    void collapsingOthers(float offset, int alpha);
}
