// Stand-in for androidx.preference.VPreference (bundled library class missing from the first commit).
package androidx.preference;

public class VPreference {
}
