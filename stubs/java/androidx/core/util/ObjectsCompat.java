// Stands in for androidx.core.util.ObjectsCompat (androidx core, not served here): hands on to java.util.Objects.
package androidx.core.util;

import java.util.Objects;

public class ObjectsCompat {
    public static boolean equals(Object a, Object b) {
        return Objects.equals(a, b);
    }
}
