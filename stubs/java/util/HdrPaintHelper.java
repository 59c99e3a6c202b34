package util;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Shader;

/**
 * Stand-in for the light-effect library's util.HdrPaintHelper (not in the sources): it switches a
 * Paint or Shader to the ROM's HDR brightness through "setHdrBrightness"; AOSP's Paint and Shader
 * have no such method, so there they are left as they are. Night mode is read from the context.
 */
public abstract class HdrPaintHelper {

    public static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static boolean isNightMode() {
        return context != null && (context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
    }

    public static void applyHdr(Paint paint, boolean hdr, float rate) {
        ReflectionUtils.invokeMethod(paint, "setHdrBrightness", new Class[]{float.class},
                new Object[]{hdr ? rate : 1f});
    }

    public static void applyHdrShader(Shader shader, boolean hdr, float rate) {
        ReflectionUtils.invokeMethod(shader, "setHdrBrightness", new Class[]{float.class},
                new Object[]{hdr ? rate : 1f});
    }
}
