/*
 * Abstract base for item views that gives each method an empty body or a 0, 0f or false result, so
 * subclasses override only what they use. Its constructor ignores all of its arguments, and the
 * two static defaults are shared by every instance. It implements ItemViewApi, whose own defaults
 * fill in the setters and getters declared there.
 */
package app.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public abstract class BaseItemView implements ItemViewApi {
    /**
     * Being static, this value and defaultColorMode are shared across all item views, start at 0,
     * and are not read in this class.
     */
    public static int defaultDrawType;
    public static int defaultColorMode;
    /**
     * Context, attributes, style and parent are not stored, so subclasses cannot get them back
     * from this base.
     */
    public BaseItemView(Context ctx, AttributeSet attrs, int defStyle, int defRes, ViewGroup parent) {

    }

    public void setArrowEnabled(boolean e) {}
    public void applyCardStyle(int t) {}
    public void setBadgeEnabled(boolean e) {}
    public void applyDivider(int s) {}
    public void applyFillet(int f) {}
    public boolean canSetBackground(Drawable d) { return false; }
    public void setCustomViewEnabled(View v, boolean e) {}
    public void setCustomWidgetEnabled(View v, boolean e) {}
    public void refreshState() {}
    /**
     * Takes an alpha and four unnamed flags; the base ignores all five.
     */
    public void applyAlpha(float a, boolean b, boolean c, boolean d, boolean e) {}

    public void onBind() {}
    public void setLevel(int l) {}
    public void onDetach() {}
    public void onResume() {}
    public void onPause() {}
    public void onDestroy() {}
    public void onViewLayout(View v, int w, int h) {}

    public int getLayoutPadding() {
        return 0;
    }

    public int getContentWidth() {
        return 0;
    }

    public void onLayoutChanged() {}

    /**
     * Returns 0f unless overridden, so a caller that multiplies a text size by it would get 0.
     */
    public float getTextScale(TextView tv) { return 0f; }
    public void reset() {}

    public void release() {}

    public void applyTextStyle(TextView tv, int s) {}

    /**
     * onConfigChanged and onConfigurationChanged are separate empty hooks; overriding one does not
     * make the other run.
     */
    public void onConfigChanged(Configuration newConfig){}

    public void drawOverlay(Canvas c){}

    public void initMargins() {}
    public void initDivider() {}
    public void updateColors() {}
    public void updateSystemColor() {}
    public boolean applyCornerState(Drawable d) { return false; }
    public void updateCornerState(float radius, boolean top, boolean bottom, boolean start, boolean end) {}
    public void addCustomWidget(int id) {}
    public void ensureSwitchView() {}
    public void ensureIconView() {}
    public void ensureBadgeView() {}
    public void layoutDivider() {}
    public void measureTextView(TextView tv, int maxWidth) {}
    public void measureChildView(View child, int widthSpec, int heightSpec) {}
    public float getTextWidth(TextView tv) { return 0f; }
    public int getWidgetType() { return 0; }
    public int getWidgetWidth() { return 0; }
    public void setViewEnabled(View v, boolean e) {}
    public void updateEnableAlpha(View v, boolean e) {}
    /**
     * BaseItemView does not extend View, so this setEnabled is a plain method and does not
     * override View.setEnabled.
     */
    public void setEnabled(boolean e) {}
    public void setCustomWidgetEnable(boolean e) {}
    public void setTitleColorResId(int id) {}
    public void setSubTitleColorResId(int id) {}
    public void setSummaryColorResId(int id) {}
    public void onConfigurationChanged(Configuration newConfig) {}
    /**
     * Separate from drawOverlay, although both take a Canvas; neither calls the other.
     */
    public void onDraw(Canvas c) {}
}
