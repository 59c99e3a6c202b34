// Stand-in for androidx.preference.PreferenceManager (bundled library class missing from the first commit).
package androidx.preference;

public class PreferenceManager {
}
