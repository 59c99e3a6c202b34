/*
 * Stands in for vivo.app.themeicon.SystemColorListener, the vivo ROM's callback for a change of
 * the system theme colour (a framework interface of the vivo system).
 */
package vivo.app.themeicon;

public interface SystemColorListener {
    void onSystemColorChanged(int oldValue, int newValue, int targetSdkVersion);
}
