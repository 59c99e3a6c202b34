package lighteffect;

import android.graphics.RenderEffect;
import android.view.View;

import util.ReflectionUtils;

/**
 * Stand-in for the light-effect library's lighteffect.EffectUtils (not in the sources): it hands
 * an effect to the view. The ROM layers it at a draw order through "setViewEffect"; elsewhere the
 * view gets it as its own RenderEffect.
 */
public abstract class EffectUtils {

    public static void applyEffect(View view, RenderEffect effect, int drawOrder, int mode) {
        Object done = ReflectionUtils.invokeMethod(view, "setViewEffect",
                new Class[]{RenderEffect.class, int.class, int.class}, new Object[]{effect, drawOrder, mode});
        if (done == null) {
            view.setRenderEffect(effect);
        }
    }
}
