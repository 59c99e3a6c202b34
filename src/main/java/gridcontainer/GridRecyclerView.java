package gridcontainer;

/**
 * A view whose grid indent is handled by a GridContainer; the container's settings can be made
 * on the view itself.
 */
public interface GridRecyclerView {
    /**
     * Every default method below calls through this, so it must not return null.
     */
    GridContainer getGridContainer();

    default void setSplitScreen(boolean splitScreen) {
        getGridContainer().setSplitScreen(splitScreen);
    }

    default void setLeftSplitScreen(boolean leftSplitScreen) {
        getGridContainer().setLeftSplitScreen(leftSplitScreen);
    }

    default void setFoldPageMargin(int margin) {
        getGridContainer().setFoldPageMargin(margin);
    }

    default int getFoldPageMargin() {
        return getGridContainer().getFoldPageMargin();
    }

    default void setFullColumn(boolean fullColumn) {
        getGridContainer().setFullColumn(fullColumn);
    }

    /**
     * Takes a switch, while getGridIndent returns the container's indent value.
     */
    default void setGridIndent(boolean gridIndent) {
        getGridContainer().setGridIndent(gridIndent);
    }

    default int getGridIndent() {
        return getGridContainer().getGridIndent();
    }

    default void setGridIndentListener(GridIndentListener listener) {
        getGridContainer().setGridIndentListener(listener);
    }

    default void setCustomDefaultIndent(int indent) {
        getGridContainer().setCustomDefaultIndent(indent);
    }

    default int getCustomDefaultIndent() {
        return getGridContainer().getCustomDefaultIndent();
    }

    default int getOffset() {
        return getGridContainer().getOffset();
    }

    default void setOffset(int offset) {
        getGridContainer().setOffset(offset);
    }

    default void setCardStyle(boolean cardStyle) {
        getGridContainer().setCardStyle(cardStyle);
    }

    default void setIndentType(int indentType) {
        getGridContainer().setIndentType(indentType);
    }

    default int getIndentType() {
        return getGridContainer().getIndentType();
    }

    default void setCustomResponsiveState(ResponsiveState state) {
        getGridContainer().setCustomResponsiveState(state);
    }

    default ResponsiveState getResponsiveState() {
        return getGridContainer().getResponsiveState();
    }

    default BaseStateManager getBaseStateManager() {
        return getGridContainer().getBaseStateManager();
    }

    /**
     * True only while the container's indent is positive.
     */
    default boolean isGridEnabled() {
        return getGridContainer().isGridEnabled();
    }

    /**
     * Sets the container's current indent type again, which lays the grid out anew.
     */
    default void refreshGrid() {
        getGridContainer().refreshGrid();
    }
}
