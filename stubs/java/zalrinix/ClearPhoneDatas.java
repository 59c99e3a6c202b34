// Stand-in for the widget library's blur result callback of the blur layouts and popups (shrunk name zalrinix.ClearPhoneDatas):
// told whether the background blur was applied; callers take it under either name.
package zalrinix;

public interface ClearPhoneDatas {
    default void onResult(boolean applied) {
        onBlurStateChanged(applied);
    }

    default void onBlurStateChanged(boolean applied) {
    }
}
