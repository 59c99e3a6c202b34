// Stand-in for the widget library's blur result callback (shrunk name zalrinix.BlurResultListener).
package zalrinix;

public interface BlurResultListener {
    void onBlurResult(boolean applied);
}
