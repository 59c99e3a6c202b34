// Stand-in for the widget library's view helper (com.torviria.core.utils.VViewUtils): null-safe setters for views, colors and drawables.
package com.torviria.core.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class VViewUtils {
    private static final float PRESS_SCALE = 0.9f;

    public static <T extends View> T findViewById(View view, int id) {
        return view == null ? null : view.findViewById(id);
    }

    public static View getChildAt(ViewGroup group, int index) {
        return group == null ? null : group.getChildAt(index);
    }

    public static Object getTag(View view, int key) {
        return view == null ? null : view.getTag(key);
    }

    public static void setTag(View view, int key, Object tag) {
        if (view != null) {
            view.setTag(key, tag);
        }
    }

    public static Activity getActivityFromContext(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }

    public static boolean isActivityValid(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isVisibility(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void setVisibility(View view, int visibility) {
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /** Multiplies the alpha of the color by the ratio. */
    public static int colorPlusAlpha(int color, float ratio) {
        return (Math.round(Color.alpha(color) * ratio) << 24) | (color & 0xFFFFFF);
    }

    /** Sets the alpha of the color to the ratio. */
    public static int colorReplaceAlpha(int color, float ratio) {
        return (Math.round(255 * ratio) << 24) | (color & 0xFFFFFF);
    }

    public static ColorStateList generateStateListColors(int pressedColor, int selectedColor, int normalColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{pressedColor, selectedColor, normalColor});
    }

    public static ColorStateList generateStateListColors(int pressedColor, int selectedColor, int checkedColor, int disabledColor, int normalColor) {
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {android.R.attr.state_checked}, {-android.R.attr.state_enabled}, {}},
                new int[]{pressedColor, selectedColor, checkedColor, disabledColor, normalColor});
    }

    /** Normal color, and the same color at 30% alpha when disabled. */
    public static ColorStateList generateStateListColorsByColor(int color) {
        return new ColorStateList(
                new int[][]{{-android.R.attr.state_enabled}, {}},
                new int[]{colorPlusAlpha(color, 0.3f), color});
    }

    public static ColorStateList generateStateListColorsByColorResId(Context context, int colorResId) {
        return generateStateListColorsByColor(VResUtils.getColor(context, colorResId));
    }

    public static void getDescendantRect(ViewGroup parent, View descendant, Rect out) {
        if (parent == null || descendant == null || out == null) {
            return;
        }
        out.set(0, 0, descendant.getWidth(), descendant.getHeight());
        parent.offsetDescendantRectToMyCoords(descendant, out);
    }

    /** Symbol font version of the system font; 1 when the system has none. */
    public static int getSymbolFontVersion() {
        return VSystemPropertiesUtils.get("persist.sys.font.symbol_version", 1);
    }

    public static int[] getViewWidthHeight(View view) {
        return view == null ? new int[]{0, 0} : new int[]{view.getWidth(), view.getHeight()};
    }

    public static int[] getViewMeasureWidthHeight(View view, int widthMeasureSpec, int heightMeasureSpec) {
        if (view == null) {
            return new int[]{0, 0};
        }
        view.measure(widthMeasureSpec, heightMeasureSpec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    public static boolean isAnimatedvectorDrawable(Drawable drawable) {
        return drawable instanceof AnimatedVectorDrawable || drawable instanceof Animatable;
    }

    public static boolean isAnimatedVectorDrawableRunning(View view, Drawable drawable, boolean defaultValue) {
        return drawable instanceof Animatable ? ((Animatable) drawable).isRunning() : defaultValue;
    }

    public static void startAnimatedVectorDrawable(View view, Drawable drawable, boolean restart) {
        if (drawable instanceof Animatable) {
            Animatable animatable = (Animatable) drawable;
            if (restart && animatable.isRunning()) {
                animatable.stop();
            }
            animatable.start();
        }
    }

    public static void stopAnimatedVectorDrawable(View view, Drawable drawable) {
        if (drawable instanceof Animatable) {
            ((Animatable) drawable).stop();
        }
    }

    public static void refresDrawableState(View view, Drawable drawable) {
        if (drawable != null && view != null) {
            drawable.setState(view.getDrawableState());
            view.invalidate();
        }
    }

    public static void setDrawableAlpha(Drawable drawable, float alpha) {
        if (drawable != null) {
            drawable.setAlpha(Math.round(alpha * 255));
        }
    }

    public static Drawable tintDrawableColor(Drawable drawable, ColorStateList tint, PorterDuff.Mode mode) {
        if (drawable != null) {
            drawable = drawable.mutate();
            drawable.setTintList(tint);
            drawable.setTintMode(mode);
        }
        return drawable;
    }

    /** Scales the view down while it is pressed. */
    public static void setClickAnimByTouchListener(View view) {
        if (view == null) {
            return;
        }
        view.setOnTouchListener((v, event) -> {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    ObjectAnimator.ofFloat(v, View.SCALE_X, PRESS_SCALE).start();
                    ObjectAnimator.ofFloat(v, View.SCALE_Y, PRESS_SCALE).start();
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    ObjectAnimator.ofFloat(v, View.SCALE_X, 1f).start();
                    ObjectAnimator.ofFloat(v, View.SCALE_Y, 1f).start();
                    break;
                default:
                    break;
            }
            return false;
        });
    }

    public static void setClipChildrenClipToPadding(ViewGroup group, boolean clip) {
        if (group != null) {
            group.setClipChildren(clip);
            group.setClipToPadding(clip);
        }
    }

    public static void setBackground(View view, Drawable background) {
        if (view != null) {
            view.setBackground(background);
        }
    }

    public static void setBackgroundTintList(View view, ColorStateList tint) {
        if (view != null) {
            view.setBackgroundTintList(tint);
        }
    }

    public static void setImageTintList(ImageView view, ColorStateList tint) {
        if (view != null) {
            view.setImageTintList(tint);
        }
    }

    public static void setEllipsize(View view, TextUtils.TruncateAt where) {
        if (view instanceof TextView) {
            ((TextView) view).setEllipsize(where);
        }
    }

    public static void setMarqueeRepeatLimit(View view, int limit) {
        if (view instanceof TextView) {
            ((TextView) view).setMarqueeRepeatLimit(limit);
        }
    }

    public static void setMaxLines(View view, int maxLines) {
        if (view instanceof TextView) {
            ((TextView) view).setMaxLines(maxLines);
        }
    }

    public static void setSingleLine(View view, boolean singleLine) {
        if (view instanceof TextView) {
            ((TextView) view).setSingleLine(singleLine);
        }
    }

    public static void setMaxWidth(TextView view, int maxWidth) {
        if (view != null) {
            view.setMaxWidth(maxWidth);
        }
    }

    public static void setTextColor(TextView view, ColorStateList colors) {
        if (view != null && colors != null) {
            view.setTextColor(colors);
        }
    }

    public static void setTextColor(TextView view, int color) {
        if (view != null) {
            view.setTextColor(color);
        }
    }

    public static void setTextSize(TextView view, int unit, float size) {
        if (view != null) {
            view.setTextSize(unit, size);
        }
    }

    public static void setAutoSizeTextTypeWithDefaults(TextView view, int type) {
        if (view != null) {
            view.setAutoSizeTextTypeWithDefaults(type);
        }
    }

    public static void setAutoSizeTextTypeUniformWithPresetSizes(TextView view, float[] sizes, int unit) {
        if (view == null || sizes == null) {
            return;
        }
        int[] intSizes = new int[sizes.length];
        for (int i = 0; i < sizes.length; i++) {
            intSizes[i] = Math.round(sizes[i]);
        }
        view.setAutoSizeTextTypeUniformWithPresetSizes(intSizes, unit);
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    public static void setTransitionAlpha(View view, float alpha) {
        if (view != null) {
            view.setTransitionAlpha(alpha);
        }
    }

    public static void setTranslationX(View view, float translationX) {
        if (view != null) {
            view.setTranslationX(translationX);
        }
    }

    public static void setMinimumHeight(View view, int height) {
        if (view != null) {
            view.setMinimumHeight(height);
        }
    }

    public static void setMinimumWidth(View view, int width) {
        if (view != null) {
            view.setMinimumWidth(width);
        }
    }

    public static void setHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setWidthHeight(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        } else {
            lp.width = width;
            lp.height = height;
            view.setLayoutParams(lp);
        }
    }

    public static void setWidthHeight(View view, Integer width, Integer height) {
        if (width != null && height != null) {
            setWidthHeight(view, width.intValue(), height.intValue());
        }
    }

    private static ViewGroup.MarginLayoutParams margins(View view) {
        if (view == null || !(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return null;
        }
        return (ViewGroup.MarginLayoutParams) view.getLayoutParams();
    }

    public static void setMarginTop(View view, int top) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.topMargin = top;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginBottom(View view, int bottom) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.bottomMargin = bottom;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginTopBottom(View view, int top, int bottom) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.topMargin = top;
            lp.bottomMargin = bottom;
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginEnd(View view, int end) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.setMarginEnd(end);
            view.setLayoutParams(lp);
        }
    }

    public static void setMarginStartEnd(View view, int start, int end) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        if (lp != null) {
            lp.setMarginStart(start);
            lp.setMarginEnd(end);
            view.setLayoutParams(lp);
        }
    }

    public static void setPaddingTop(View view, int top) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), top, view.getPaddingEnd(), view.getPaddingBottom());
        }
    }

    public static void setPaddingBottom(View view, int bottom) {
        if (view != null) {
            view.setPaddingRelative(view.getPaddingStart(), view.getPaddingTop(), view.getPaddingEnd(), bottom);
        }
    }

    public static void setPaddingRelative(View view, int start, int top, int end, int bottom) {
        if (view != null) {
            view.setPaddingRelative(start, top, end, bottom);
        }
    }

    public static void setPaddingRelativeStartEnd(View view, int start, int end) {
        if (view != null) {
            view.setPaddingRelative(start, view.getPaddingTop(), end, view.getPaddingBottom());
        }
    }

    public static int[] getPaddingStartEnd(View view) {
        return view == null ? new int[]{0, 0} : new int[]{view.getPaddingStart(), view.getPaddingEnd()};
    }

    public static int[] getMarginStartEnd(View view) {
        ViewGroup.MarginLayoutParams lp = margins(view);
        return lp == null ? new int[]{0, 0} : new int[]{lp.getMarginStart(), lp.getMarginEnd()};
    }

    /** Inflates the layout into the ViewStub of that id under the root; returns the inflated view. */
    public static View inflateVS(View root, int stubId, int layoutId) {
        if (root == null) {
            return null;
        }
        View stub = root.findViewById(stubId);
        if (stub instanceof android.view.ViewStub) {
            android.view.ViewStub viewStub = (android.view.ViewStub) stub;
            viewStub.setLayoutResource(layoutId);
            return viewStub.inflate();
        }
        return stub;
    }

    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    public static void setImageDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }

    public static <T extends View> T findViewById(Activity activity, int id) {
        return activity == null ? null : activity.findViewById(id);
    }
}
