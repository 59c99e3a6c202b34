/*
 * Static helpers for the progress widgets: drawable and colour lookup, ROM-version and overseas
 * gates that decide styling such as the track corner radius, alpha scaling, and recolouring of the
 * looping loading animation. updateAnimColor first reaches into the framework
 * AnimatedVectorDrawable's internal state by reflection to set stroke colours, and if that throws
 * it builds a CustomAnimatable2Compat through create and colours that instead. The result is
 * cached in an AnimDrawableHolder, so repeated calls with the same colours reuse it. The overseas
 * flag is read once when the class loads.
 */
package app.progress.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.animation.PathInterpolator;

import androidx.appcompat.content.res.AppCompatResources;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.widget.components.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public abstract class ProgressUtils {
    public static final String logTag = "b";

    public static Context appContext;

    public static boolean overseas = VReflectionUtils.isOverSeas();

    /**
     * 动画的插值器
     */
    public static final PathInterpolator interpolator = new PathInterpolator(0.2f, 0.15f, 0.3f, 1.0f);

    public static Drawable loadDrawable(Context mContext, int mResId) {
        // appContext wins whenever it is set, even if mContext is given; with both null the result
        // is null.
        if (appContext != null) {
            return AppCompatResources.getDrawable(appContext, mResId);
        }
        if (mContext != null) {
            return AppCompatResources.getDrawable(mContext, mResId);
        }
        return null;
    }

    public static int getLightDrawableId() {
        return R.drawable.torviria_vprogress_light_rom13_5;
    }

    /**
     * Unknown keys log and leave the resource id at 0, which is still passed to
     * VResUtils.getColor.
     */
    public static int getProgressColor(Context mContext, String str) {
        int r;
        switch (str) {
            case "progressbar_color":
                r = R.color.torviria_progressbar_horizontal_progress_rom13_5;
                break;
            case "progressbar_second_color":
                r = R.color.torviria_progressbar_horizontal_second_color_rom13_5;
                break;
            case "progressbar_background_color":
                r = R.color.torviria_progressbar_horizontal_background_rom13_5;
                break;
            default:
                r = 0;
                VLogUtils.d(logTag, " getProgressbarColor typ param error");
                break;
        }
        return VResUtils.getColor(mContext, r);
    }

    /**
     * Returns 0 unless the device qualifies through needsCornerRadius or forceRadius is true, in
     * which case the dimension resource's pixel size is used.
     */
    public static int getTrackCornerRadius(Context context, boolean forceRadius) {
        int trackcornerRadius = 0;
        if (needsCornerRadius(context) || forceRadius) {
            trackcornerRadius = VResUtils.getDimensionPixelSize(context, R.dimen.torviria_progress_mtrl_progress_track_trackcorner_radius);
        }
        return trackcornerRadius;
    }

    /**
     * 是否 13.0 及以上（非海外）
     */
    public static boolean isRom13Plus(Context context) {
        // Inclusive bound: a merged version of exactly 13.0 counts, while isRomAbove14 and
        // isRomAbove15 use strict bounds, so 14.0 is not above 14.
        return !overseas && VRomVersionUtils.getMergedRomVersion(context) >= 13.0f;
    }

    /**
     * 是否高于 14.0（非海外）
     */
    public static boolean isRomAbove14(Context context) {
        return !overseas && VRomVersionUtils.getMergedRomVersion(context) > 14.0f;
    }

    /**
     * 是否低于 13.0（非海外）
     */
    public static boolean isRomBelow13(Context context) {
        return !overseas && VRomVersionUtils.getMergedRomVersion(context) < 13.0f;
    }

    /**
     * 是否高于 15.0（非海外）
     */
    public static boolean isRomAbove15(Context context) {
        return !overseas && VRomVersionUtils.getMergedRomVersion(context) > 15.0f;
    }

    /**
     * True for overseas devices above 6.0 or domestic ones above 14.0; for example domestic 14.0
     * gets no corner radius, while 14.5 does.
     */
    public static boolean needsCornerRadius(Context context) {
        return isOverseasAbove6(context) || isRomAbove14(context);
    }

    public static boolean isRom13OrOverseas(Context context) {
        return isRom13Plus(context) || isOverseasAbove6(context);
    }

    public static boolean isOverseasOrRom15(Context context) {
        return isOverseasAbove6(context) || isRomAbove15(context);
    }

    public static boolean isOverseasAbove6(Context context) {
        return overseas && VRomVersionUtils.getMergedRomVersion(context) > 6.0f;
    }

    /**
     * Scales only the alpha byte and keeps RGB: 0x80FF0000 with factor 0.5 gives alpha 128*0.5=64,
     * so 0x40FF0000. Factors from 0 to 1 keep the alpha within 0..255.
     */
    public static int withAlpha(int color, float alphaFactor) {
        return ((int) (Color.alpha(color) * alphaFactor)) << 24 | (color & 0x00FFFFFF);
    }


    //加载资源
    public static AnimatedVectorDrawable loadAnimatedDrawable(Context mContext, int currentUiMode, int mResId) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(mContext, currentUiMode);
        AnimatedVectorDrawable avd = (AnimatedVectorDrawable) mContext.getResources().getDrawable(mResId, contextThemeWrapper.getTheme());
        return (AnimatedVectorDrawable) avd.mutate();
    }


    //设置动画颜色
    public static AnimDrawableHolder updateAnimColor(Context mContext, AnimDrawableHolder holder, String[] mKeys, int currentUiMode, int mLineColor, int mDotColor) {
        // Cache hit: the holder already carries these colours, so its drawable is returned without
        // recolouring.
        if (holder != null && holder.getFirstColor() == mLineColor && holder.getSecondColor() == mDotColor) {
            //直接使用当前对象进行绘制
            return holder;
        }
        if (holder == null) {
            holder = new AnimDrawableHolder();
        }

        // A non-zero uiMode selects the change-colour resource and zero the light one; an existing
        // holder drawable is reused either way and recoloured in place.
        Drawable d = null;
        if (currentUiMode != 0) {
            if (holder.getDrawable() != null) {
                d = holder.getDrawable();
            } else {
                d = loadAnimatedDrawable(mContext, currentUiMode, R.drawable.torviria_vprogress_light_change_color_rom13_5);
            }
        } else {
            if (holder.getDrawable() != null) {
                d = holder.getDrawable();
            } else {
                d = loadAnimatedDrawable(mContext, currentUiMode, getLightDrawableId());
            }
        }

        // Reflection path: reads the framework AnimatedVectorDrawable's mAnimatedVectorState, then
        // its mVectorDrawable, and looks up each key with getTargetByName; any missing field,
        // method or target, or a drawable of another type, throws and moves to the fallback.
        try {
            Field mAnimationsFiled = AnimatedVectorDrawable.class.getDeclaredField("mAnimatedVectorState");
            mAnimationsFiled.setAccessible(true);
            Object animatedVectorState = mAnimationsFiled.get(d);
            Field mVectorDrawable = animatedVectorState.getClass().getDeclaredField("mVectorDrawable");
            mVectorDrawable.setAccessible(true);
            VectorDrawable vectorDrawable = (VectorDrawable) mVectorDrawable.get(animatedVectorState);
            Method getTargetByName = VectorDrawable.class.getDeclaredMethod("getTargetByName", String.class);
            getTargetByName.setAccessible(true);
            for (String mTarget : mKeys) {
                Object targetValue = getTargetByName.invoke(vectorDrawable, mTarget);
                // setStrokeColor is looked up for every key, but only the two known path names get
                // a colour; other keys are looked up and left unchanged.
                Method setStrokeColor = targetValue.getClass().getDeclaredMethod("setStrokeColor", int.class);
                setStrokeColor.setAccessible(true);
                if (TextUtils.equals(mTarget, "_R_G_L_1_G_D_0_P_0")) {  //代表线的颜色
                    setStrokeColor.invoke(targetValue, mLineColor);
                } else if (TextUtils.equals(mTarget, "_R_G_L_0_G_L_0_G_D_0_P_0")) {  //代表点的颜色
                    setStrokeColor.invoke(targetValue, mDotColor);
                }
            }
        } catch (Exception e) {
            VLogUtils.d(logTag, "setAnimColor error:" + e);
            try {
                // Fallback: a fresh CustomAnimatable2Compat with the same resource choice is
                // coloured and stored, along with the wrapper itself, and returned directly.
                CustomAnimatable2Compat mCustomAnimatable2Compat = null;
                if (currentUiMode != 0) {
                    mCustomAnimatable2Compat = CustomAnimatable2Compat.create(mContext, currentUiMode, R.drawable.torviria_vprogress_light_change_color_rom13_5);
                } else {
                    mCustomAnimatable2Compat = CustomAnimatable2Compat.create(mContext, currentUiMode, getLightDrawableId());
                }
                mCustomAnimatable2Compat.setTargetColor("_R_G_L_1_G_D_0_P_0", mLineColor);  //代表线的颜色
                mCustomAnimatable2Compat.setTargetColor("_R_G_L_0_G_L_0_G_D_0_P_0", mDotColor);  //代表点的颜色
                holder.setDrawable(mCustomAnimatable2Compat.getDrawable2());
                holder.setFirstColor(mLineColor);
                holder.setSecondColor(mDotColor);
                holder.setCompatDrawable(mCustomAnimatable2Compat);
                return holder;
            } catch (Exception e2) {
                VLogUtils.d(logTag, "setAnimColor CustomAnimatedVectorDrawableCompat error:" + e2);
            }
        }

        // Reached after successful reflection colouring or a failed fallback; the colours are
        // recorded either way, so the next call with the same colours takes the cache hit.
        holder.setDrawable(d);
        holder.setFirstColor(mLineColor);
        holder.setSecondColor(mDotColor);
        return holder;
    }

}
