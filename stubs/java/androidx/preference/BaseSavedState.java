// Stand-in for androidx.preference.BaseSavedState (bundled library class missing from the first commit).
package androidx.preference;

public class BaseSavedState {
}
