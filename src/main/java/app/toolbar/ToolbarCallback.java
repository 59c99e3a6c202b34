package app.toolbar;

/**
 * A listener that a toolbar tells about changes of its title area.
 */
public interface ToolbarCallback {
}
