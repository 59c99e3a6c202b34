// Stand-in for androidx.preference.PreferenceGroup (bundled library class missing from the first commit).
package androidx.preference;

public class PreferenceGroup {
}
