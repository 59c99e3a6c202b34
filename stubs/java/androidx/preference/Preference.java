// Stand-in for androidx.preference.Preference (bundled library class missing from the first commit).
package androidx.preference;

public class Preference {
}
