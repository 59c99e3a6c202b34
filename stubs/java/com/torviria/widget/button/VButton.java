// Stand-in for the widget library's button (com.torviria.widget.button.VButton): a text button whose background is drawn by draw
// type (1 outline, 2 filled, 3 text only) in the theme color or the colors set on it; it runs its click listener like any view.
package com.torviria.widget.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.torviria.core.utils.VFontSizeLimitUtils;
import com.torviria.core.utils.VPixelUtils;
import com.torviria.core.utils.VThemeIconUtils;

public class VButton extends FrameLayout {
    private final TextView textView;
    private final GradientDrawable background = new GradientDrawable();
    private int drawType = 1;
    private int strokeWidth;
    private Integer strokeColor;
    private Integer fillColor;
    private ColorStateList textColor;
    private boolean followColor = true;
    private boolean followFillet = true;
    private boolean dirty;

    public VButton(Context context) {
        this(context, null);
    }

    public VButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        strokeWidth = VPixelUtils.dp2Px(context, 1);
        int padding = VPixelUtils.dp2Px(context, 12);
        setPaddingRelative(padding, VPixelUtils.dp2Px(context, 8), padding, VPixelUtils.dp2Px(context, 8));
        setMinimumHeight(VPixelUtils.dp2Px(context, 36));
        setClickable(true);
        setFocusable(true);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text}, defStyleAttr, defStyleRes);
            CharSequence text = a.getText(0);
            a.recycle();
            if (text != null) {
                textView.setText(text);
            }
        }
        updateColor();
    }

    public TextView getButtonTextView() {
        return textView;
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    public void setTextColor(ColorStateList colors) {
        this.textColor = colors;
        updateColor();
    }

    public int getDrawType() {
        return drawType;
    }

    public void setDrawType(int drawType) {
        this.drawType = drawType;
        updateColor();
    }

    public void setStrokeColor(int color) {
        this.strokeColor = color;
        dirty = true;
    }

    public void setStrokeWidth(int width) {
        this.strokeWidth = width;
        dirty = true;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
        dirty = true;
    }

    public void setFollowColor(boolean followColor) {
        this.followColor = followColor;
        updateColor();
    }

    public void setFollowFillet(boolean followFillet) {
        this.followFillet = followFillet;
        updateColor();
    }

    /** Font weight on the 10..100 scale (65 is medium). */
    public void setFontWeight(int weight) {
        int w = Math.max(1, Math.min(1000, weight * 10));
        textView.setTypeface(Typeface.create(textView.getTypeface(), w, false));
    }

    /** Caps the text size (sp) at the scale of this font level. */
    public void setLimitFontSize(int maxLevel, float sizeSp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, VFontSizeLimitUtils.resetFontsizeIfneeded(getContext(), px, maxLevel));
    }

    public void setMinHeight(int minHeight) {
        setMinimumHeight(minHeight);
    }

    public void setMinWidth(int minWidth) {
        setMinimumWidth(minWidth);
    }

    /** Applies the text and color changes made on the button. */
    public void j() {
        updateColor();
        requestLayout();
    }

    public boolean needsRefresh() {
        return dirty;
    }

    public void refresh() {
        updateColor();
    }

    /** Draws the background and text again in the colors that are set (or the theme color). */
    public void updateColor() {
        dirty = false;
        int themeColor = VThemeIconUtils.getThemeMainColor(getContext());
        int stroke = strokeColor != null ? strokeColor : themeColor;
        int fill = fillColor != null ? fillColor : themeColor;
        background.setCornerRadius(followFillet ? VThemeIconUtils.getFilletByStyle(getContext(), 102, true) : VPixelUtils.dp2Px(getContext(), 18));
        switch (drawType) {
            case 2:
                background.setColor(fill);
                background.setStroke(0, 0);
                setBackground(background);
                break;
            case 3:
                setBackground(null);
                break;
            default:
                background.setColor(0);
                background.setStroke(strokeWidth, stroke);
                setBackground(background);
                break;
        }
        if (textColor != null) {
            textView.setTextColor(textColor);
        } else if (followColor) {
            textView.setTextColor(drawType == 2 ? 0xFFFFFFFF : themeColor);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
        setAlpha(enabled ? 1f : 0.3f);
    }
}
