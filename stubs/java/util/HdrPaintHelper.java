package util;

import android.graphics.Paint;

/**
 * Stand-in for the light-effect library's util.HdrPaintHelper (not in the sources): it switches a
 * Paint to the ROM's HDR brightness through "setHdrBrightness"; AOSP's Paint has no such method,
 * so there the paint is left as it is.
 */
public abstract class HdrPaintHelper {

    public static void apply(Paint paint, boolean hdr, float rate) {
        ReflectionUtils.invokeMethod(paint, "setHdrBrightness", new Class[]{float.class},
                new Object[]{hdr ? rate : 1f});
    }
}
