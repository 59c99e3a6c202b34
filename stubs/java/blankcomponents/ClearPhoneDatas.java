// Stand-in for the widget library's blank page icon (blankcomponents.ClearPhoneDatas): the page's icon drawable, started and stopped
// when it is animated (an AnimatedVectorDrawable), with its named vector paths colored in the theme color. Lottie icons (a JSON
// asset) need the Lottie renderer, which is not bundled: such an icon shows nothing.
package blankcomponents;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VSvgColorUtils;
import com.torviria.core.utils.VThemeIconUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClearPhoneDatas {
    private final Context context;
    private Drawable drawable;
    private boolean followSystemColor = VThemeIconUtils.getFollowSystemColor();

    private ClearPhoneDatas(Context context, Drawable drawable) {
        this.context = context;
        this.drawable = drawable;
    }

    public static ClearPhoneDatas fromResource(Context context, int resId, String lottieJson) {
        Drawable d = resId != 0 ? VResUtils.getDrawable(context, resId) : null;
        if (d == null && lottieJson != null) {
            VLogUtils.w("ClearPhoneDatas", "lottie icon " + lottieJson + " not shown: no Lottie renderer");
        }
        return new ClearPhoneDatas(context, d);
    }

    public static ClearPhoneDatas fromDrawable(Context context, Drawable drawable, boolean flag) {
        return new ClearPhoneDatas(context, drawable);
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setFollowSystemColor(boolean follow) {
        this.followSystemColor = follow;
    }

    /** Colors the named paths in the theme color. */
    public void setSvgPaths(List<String> paths) {
        if (paths == null || drawable == null) {
            return;
        }
        HashMap<String, Integer> colors = new HashMap<>();
        int color = VThemeIconUtils.getThemeMainColor(context);
        for (String path : paths) {
            colors.put(path, color);
        }
        drawable = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, colors);
    }

    /** Colors each named path in its color. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setSvgPathMap(HashMap pathColors) {
        if (pathColors != null && drawable != null) {
            drawable = VSvgColorUtils.getVectorDrawableAfterFillColor(drawable, (Map) pathColors);
        }
    }

    public void setLottieKeyPaths(List<String> keyPaths) {
        VLogUtils.d("ClearPhoneDatas", "lottie key paths ignored: no Lottie renderer");
    }

    @SuppressWarnings("rawtypes")
    public void setLottieKeyPathMap(HashMap keyPathColors) {
        VLogUtils.d("ClearPhoneDatas", "lottie key path colors ignored: no Lottie renderer");
    }

    public void start() {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).start();
        }
    }

    public void stop() {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).stop();
        }
    }

    public void registerAnimationCallback(Animatable2.AnimationCallback callback) {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).registerAnimationCallback(callback);
        }
    }

    public void clearAnimationCallbacks() {
        if (drawable instanceof Animatable2) {
            ((Animatable2) drawable).clearAnimationCallbacks();
        }
    }
}
