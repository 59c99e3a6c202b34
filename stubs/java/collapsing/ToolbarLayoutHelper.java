// Stand-in for the widget library's collapse item (collapsing.ToolbarLayoutHelper): the sizes that a toolbar part takes when the
// app bar is expanded and when it is collapsed (text sizes, view and icon sizes), and the values in between for the current
// collapse percent (0 expanded .. 1 collapsed; the coordinator passes 0 .. -1).
package collapsing;

import android.util.TypedValue;
import android.view.View;

public class ToolbarLayoutHelper {
    private View view;
    private boolean enabled = true;
    private float percent;
    private float[] expandedTextSizes;
    private float[] collapsedTextSizes;
    private int textSizeUnit = TypedValue.COMPLEX_UNIT_PX;
    private float[] expandedViewSize;
    private float[] collapsedViewSize;
    private float[] expandedIconSize;
    private float[] collapsedIconSize;
    private float[] subtitleTextSizes;
    private float[] symbolFontSizes;
    private int offsetY;
    private int centerOffsetY;
    private boolean ignoreOffset;
    private int collapseMode;
    private boolean useTextLayout;
    private int textMaxWidth;
    private int textMaxHeight;

    public ToolbarLayoutHelper() {
    }

    public ToolbarLayoutHelper(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isCollapsingEnabled() {
        return enabled && collapseMode >= 0;
    }

    public void setCollapseMode(int collapseMode) {
        this.collapseMode = collapseMode;
    }

    /** Collapse amount; the sign is dropped (the coordinator passes 0 .. -1). */
    public void setCollapsePercent(float percent) {
        this.percent = Math.min(1f, Math.abs(percent));
    }

    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    private static float first(float[] values) {
        return values == null || values.length == 0 ? 0f : values[0];
    }

    private static float last(float[] values) {
        return values == null || values.length == 0 ? 0f : values[values.length - 1];
    }

    public void setTextSizes(float[] expanded, float[] collapsed, int unit) {
        this.expandedTextSizes = expanded;
        this.collapsedTextSizes = collapsed;
        this.textSizeUnit = unit;
    }

    public void setSubtitleTextSizes(float expanded, float collapsed, int unit) {
        this.subtitleTextSizes = new float[]{expanded, collapsed};
        this.textSizeUnit = unit;
    }

    public void setSymbolFontSizes(float expanded, float collapsed) {
        this.symbolFontSizes = new float[]{expanded, collapsed};
    }

    public boolean isTextSizeCollapseEnable() {
        return expandedTextSizes != null && collapsedTextSizes != null;
    }

    public float[] getTextSizes() {
        return expandedTextSizes;
    }

    public float[] getOriginalTextSizes() {
        return expandedTextSizes;
    }

    public int getTextSizeUnit() {
        return textSizeUnit;
    }

    /** Largest expanded size. */
    public float getExpandedTextSize() {
        return last(expandedTextSizes);
    }

    public float getCollapsedTextSize() {
        return first(collapsedTextSizes);
    }

    public float getLerpTextSize() {
        return lerp(getExpandedTextSize(), getCollapsedTextSize(), percent);
    }

    public float getLerpTextSizeScaleRadio() {
        float expanded = getExpandedTextSize();
        return expanded == 0 ? 1f : getLerpTextSize() / expanded;
    }

    public boolean isCloseCollapsed() {
        return percent >= 0.5f;
    }

    public boolean isCloseExpanded() {
        return percent < 0.5f;
    }

    /** The expanded or collapsed size, whichever the collapse is closer to. */
    public float getCloseTextSize() {
        return isCloseCollapsed() ? getCollapsedTextSize() : getExpandedTextSize();
    }

    public void setExpandedViewSize(float[] size) {
        this.expandedViewSize = size;
    }

    public void setCollapsedViewSize(float[] size) {
        this.collapsedViewSize = size;
    }

    public void setExpandedIconSize(float[] size) {
        this.expandedIconSize = size;
    }

    public void setCollapsedIconSize(float[] size) {
        this.collapsedIconSize = size;
    }

    public boolean isWidthHeightCollapseEnable() {
        return expandedViewSize != null && collapsedViewSize != null && expandedViewSize.length >= 2 && collapsedViewSize.length >= 2;
    }

    public float[] getViewSize() {
        return expandedViewSize != null ? expandedViewSize : new float[]{0f, 0f};
    }

    public float[] getLerpViewWidthHeight() {
        if (!isWidthHeightCollapseEnable()) {
            return null;
        }
        return new float[]{lerp(expandedViewSize[0], collapsedViewSize[0], percent), lerp(expandedViewSize[1], collapsedViewSize[1], percent)};
    }

    /** Heights of the text at the expanded and collapsed sizes. */
    public float[] getTextHeights() {
        return new float[]{getExpandedTextSize(), getCollapsedTextSize()};
    }

    public int getTextMaxWidth() {
        return textMaxWidth;
    }

    public int getTextMaxHeight() {
        return textMaxHeight;
    }

    public boolean isUseTextLayout() {
        return useTextLayout;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    public void setCenterOffsetY(int centerOffsetY) {
        this.centerOffsetY = centerOffsetY;
    }

    public void setIgnoreOffset(boolean ignoreOffset) {
        this.ignoreOffset = ignoreOffset;
    }
}
