package gridcontainer;

/**
 * The grid indent settings of a view, as GridDelegate keeps them.
 */
public interface GridContainer {
    BaseStateManager getBaseStateManager();

    int getCustomDefaultIndent();

    int getFoldPageMargin();

    int getGridIndent();

    int getIndentType();

    int getOffset();

    ResponsiveState getResponsiveState();

    boolean isSystemIndentSupport();

    void setCardStyle(boolean cardStyle);

    void setCustomDefaultIndent(int indent);

    void setCustomResponsiveState(ResponsiveState state);

    void setFoldPageMargin(int margin);

    void setFullColumn(boolean fullColumn);

    void setGridIndent(boolean gridIndent);

    void setGridIndentListener(GridIndentListener listener);

    void setIndentType(int indentType);

    void setLeftSplitScreen(boolean leftSplitScreen);

    void setOffset(int offset);

    void setSplitScreen(boolean splitScreen);

    gridrule.GridRule getGridRule();

    boolean getIsDisplayCutout();

    void setUseDisplayCutout(boolean useDisplayCutout);

    int getCalculateBarHeight();

    boolean dispatchLayout(int widthDp, android.content.res.Configuration config, ResponsiveState state, Object target);

    void resetIndent();

    void setIndentStyle(int indentStyle);

    /** Whether the container indents its content at all. */
    default boolean isGridEnabled() {
        // A zero or negative indent counts as off.
        return getGridIndent() > 0;
    }

    default boolean isSupportGridIndent() {
        return isSystemIndentSupport();
    }

    /** Lays the grid out again with the current settings. */
    default void refreshGrid() {
        // Setting the current indent type again is what lays the grid out, so setIndentType has to
        // act even on an unchanged value.
        setIndentType(getIndentType());
    }
}
