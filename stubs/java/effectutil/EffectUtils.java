// Stand-in for the view effect library's drawing helper (effectutil.EffectUtils): puts a RenderEffect on the view (android's public
// View.setRenderEffect) and redraws it; the draw order types map to 0 (behind the content) or 1 (over it).
package effectutil;

import android.graphics.RenderEffect;
import android.os.Build;
import android.view.View;

public class EffectUtils {
    /** Order types 1 and 2 draw behind the content, the others over it. */
    public static int mapDrawOrder(int orderType) {
        return orderType == 1 || orderType == 2 ? 0 : 1;
    }

    public static void updateEffect(View view, int drawOrder, int effectType) {
        if (view != null) {
            view.invalidate();
        }
    }

    public static void drawEffect(View view, RenderEffect effect, int drawOrder, int effectType, float alpha) {
        if (view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            return;
        }
        view.setRenderEffect(alpha > 0f ? effect : null);
        view.invalidate();
    }
}
