// Stand-in for androidx.preference.TypedArrayUtils (bundled library class missing from the first commit).
package androidx.preference;

public class TypedArrayUtils {
}
