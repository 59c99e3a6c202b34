package app.toolbar.icon;

/**
 * The column grid of a window, as the toolbar reads it.
 */
public class GridInfo extends gridcontainer.GridInfo {
}
