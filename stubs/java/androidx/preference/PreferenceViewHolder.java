// Stand-in for androidx.preference.PreferenceViewHolder (bundled library class missing from the first commit).
package androidx.preference;

public class PreferenceViewHolder {
}
