/*
 * Blurs bitmaps with the RenderScript intrinsic blur behind the ShareLocationView interface.
 * initialize must run before blur. It creates the RenderScript context and script only when none
 * exists, sets the radius, and replaces both allocations to match the given bitmap. blur then
 * copies a bitmap in, runs the script and copies the result out. release destroys everything and
 * sets the fields to null, after which initialize creates a new context.
 */
package com.vivo.vivoblurview;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class RenderScriptBlur implements ShareLocationView {
    /**
     * Static, so the cached value is shared by all instances. It stays null until a non-null
     * context is seen, and isAppDebuggable returns false until then.
     */
    public static Boolean debuggable;
    public RenderScript renderScript;
    public ScriptIntrinsicBlur blurScript;
    public Allocation outputAllocation;
    public Allocation inputAllocation;

    public static boolean isAppDebuggable(Context context) {
        if (debuggable == null && context != null) {
            debuggable = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        }
        return debuggable == Boolean.TRUE;
    }



    @Override
    public void release() {
        if (inputAllocation != null) {
            inputAllocation.destroy();
            inputAllocation = null;
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
            outputAllocation = null;
        }
        if (blurScript != null) {
            blurScript.destroy();
            blurScript = null;
        }
        // The context is destroyed last, after the objects that were created from it.
        if (renderScript != null) {
            renderScript.destroy();
            renderScript = null;
        }
    }

    @Override
    public void blur(Bitmap bitmapToBlur, Bitmap sourceShareLocation) {
        // Both bitmaps must match the size and config of the bitmap given to initialize, because
        // the allocations were created from that bitmap.
        inputAllocation.copyFrom(bitmapToBlur);
        blurScript.setInput(inputAllocation);
        blurScript.forEach(outputAllocation);
        outputAllocation.copyTo(sourceShareLocation);
    }

    @Override
    public boolean initialize(Context context, Bitmap bitmapToBlur, float blurRadius) {
        if (renderScript == null) {
            try {
                renderScript = RenderScript.create(context);
                blurScript = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
            } catch (RSRuntimeException e) {
                if (isAppDebuggable(context)) {
                    throw e;
                }
                release();
                return false;
            }
        }
        // ScriptIntrinsicBlur accepts radii greater than 0 and up to 25, and throws for other
        // values.
        blurScript.setRadius(blurRadius);
        // The previous allocations are destroyed before being replaced.
        if (inputAllocation != null) {
            inputAllocation.destroy();
        }
        if (outputAllocation != null) {
            outputAllocation.destroy();
        }
        inputAllocation = Allocation.createFromBitmap(renderScript, bitmapToBlur, Allocation.MipmapControl.MIPMAP_NONE,Allocation.USAGE_SCRIPT);
        // The output allocation takes the input's type, so both have the same width, height and
        // element.
        outputAllocation = Allocation.createTyped(renderScript, inputAllocation.getType());
        return true;
    }
}
