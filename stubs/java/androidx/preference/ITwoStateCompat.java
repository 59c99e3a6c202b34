// Stand-in for androidx.preference.ITwoStateCompat (bundled library class missing from the first commit).
package androidx.preference;

public interface ITwoStateCompat {
}
