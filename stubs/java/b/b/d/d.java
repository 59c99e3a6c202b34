package b.b.d;

import android.os.Build;

/**
 * Stand-in for the account SDK's shrunk device helper b.b.d.d (older SDK version, used by its
 * HttpConnect): the device model.
 */
public class d {

    public static String a() {
        return Build.MODEL;
    }
}
