// Stands in for the native-library loader (com.vivo.patch) of the patch library. There is no
// native library here: PatchUtils is plain Java, so loading is a no-op.
package com.vivo.patch;

import android.content.Context;

public class ReLinker {
    public static void g(Context context, String library) {
    }
}
