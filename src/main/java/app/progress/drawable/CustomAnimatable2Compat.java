/*
 * Wraps an animated vector drawable so callers can load it under a theme, loop it and, in
 * subclasses, recolour and stop it. The constructor calls the overridable loadDrawable, so a
 * subclass's version runs before the subclass constructor body. create picks the library-backed
 * CompatAnimatable2Compat when touching AnimatedVectorDrawableCompat works, and otherwise falls
 * back to this framework AnimatedVectorDrawable version; setTargetColor and stopAnimation do
 * nothing here.
 */
package app.progress.drawable;

import android.content.Context;
import android.graphics.drawable.Animatable2;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.torviria.core.utils.VLogUtils;
import com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat;

/**
 * 可动画矢量图的封装：加载、循环播放及改色，此类使用系统提供的AnimatedVectorDrawable
 */
public class CustomAnimatable2Compat {
    public Drawable drawable;
    public Context context;

    public CustomAnimatable2Compat(Context context, int uiMode, int id) {
        this.context = context;
        drawable = loadDrawable(context, uiMode, id);
    }

    /**
     * Returns null when both attempts throw, so callers must handle a null result.
     */
    public static CustomAnimatable2Compat create(Context context, int uiMode, int id) {
        CustomAnimatable2Compat vCustomAnimatable2Compat = null;
        try {
            //读取兼容库类的静态字段
            int compatField = AnimatedVectorDrawableCompat.h;
            String aClass = AnimatedVectorDrawableCompat.class.getName();
            if (!TextUtils.isEmpty(aClass)) {
                //兼容库提供的
                vCustomAnimatable2Compat = new CompatAnimatable2Compat(context, uiMode, id);
            }
        } catch (Exception compatE) {
            VLogUtils.e("VCustomAnimatedVectorDrawableCompat createCustomAnimatable2Compat error:" + compatE);
            try {
                String aClass = Class.forName("android.graphics.drawable.AnimatedVectorDrawable").getName();
                if (!TextUtils.isEmpty(aClass)) {
                    //系统提供的
                    vCustomAnimatable2Compat = new CustomAnimatable2Compat(context, uiMode, id);
                }
            } catch (Exception customE) {
                VLogUtils.e("CustomAnimatable2Compat createCustomAnimatable2Compat error:" + compatE);
            }
        }
        return vCustomAnimatable2Compat;
    }

    public void setTargetColor(String key, int color) {

    }

    public void stopAnimation(Drawable animatedCallback2Compat) {

    }

    public Drawable loadDrawable(Context context, int uiMode, int id) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, uiMode);
        // The drawable is fetched from the original context's resources but with the wrapper's
        // theme, whose resource is uiMode; a resource that is not an AnimatedVectorDrawable fails
        // the cast.
        android.graphics.drawable.AnimatedVectorDrawable avd = (android.graphics.drawable.AnimatedVectorDrawable) context.getResources().getDrawable(id, contextThemeWrapper.getTheme());
        return (android.graphics.drawable.AnimatedVectorDrawable) avd.mutate();
    }

    public Drawable getDrawable2() {
        return (android.graphics.drawable.AnimatedVectorDrawable) drawable.mutate();
    }

    public void setAnimatedCallback(Drawable drawable) {
        VLogUtils.d("CustomAnimatedVectorDrawableCompat", "setAnimatedCallBack drawable=" + drawable);
        if (drawable instanceof android.graphics.drawable.AnimatedVectorDrawable) {
            android.graphics.drawable.AnimatedVectorDrawable avd = (android.graphics.drawable.AnimatedVectorDrawable) drawable;
            avd.start();
            // Clearing after start removes callbacks left by earlier calls, so exactly one restart
            // callback is registered afterwards.
            avd.clearAnimationCallbacks();
            avd.registerAnimationCallback(new Animatable2.AnimationCallback() {
                @Override
                public void onAnimationEnd(Drawable animatedCallback2Compat) {
                    super.onAnimationEnd(animatedCallback2Compat);
                    ((android.graphics.drawable.AnimatedVectorDrawable) animatedCallback2Compat).start();
                }
            });
        }
    }
}
