// Stand-in for the old framework-support layout ids (lib.framework.support.LayoutIds): the app's layout vigour_bsheader_layout,
// looked up by name.
package lib.framework.support;

final class ResIds {
    static int of(String name, String type) {
        android.app.Application app = android.app.ActivityThread.currentApplication();
        return app == null ? 0 : app.getResources().getIdentifier(name, type, app.getPackageName());
    }
}

public final class LayoutIds {
    public static final int vigour_bsheader_layout = ResIds.of("vigour_bsheader_layout", "layout");
}
