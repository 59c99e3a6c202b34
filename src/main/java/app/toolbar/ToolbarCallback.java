package app.toolbar;

public class ToolbarCallback {
}
