/*
 * A switch widget that draws its own pill-shaped track and a round thumb sliding along it. Y sets
 * up sizes, padding and timing, and a0 loads default color lists with L1 set. u0 then resolves
 * those lists for the current drawable state, and while L1 stays set it replaces them with theme
 * colors. The dynamic-color setters and setSwitchColors replace colors. K turns b1 plus the
 * begin/end color pairs into the fields that P draws with. onMeasure sizes the view from
 * bgWidth/bgHeight and resets b1 to 0 or 1 from l before recomputing.
 */
package app.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.ViewConfiguration;

import com.torviria.core.utils.VPathInterpolatorCompat;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.components.R$color;
import com.torviria.widget.components.R$dimen;
import com.torviria.widget.components.switches.VMoveBoolButton;

import vivo.util.VLog;

public class ThemedMoveBoolButton extends VMoveBoolButton {
    /**
     * Track fill color, written by K and read by P.
     */
    public int bgColor;
    /**
     * Set in Y from the "height" dimension, not the track's bg_height; onMeasure uses it as
     * content height, and half of it becomes the thumb radius.
     */
    public int bgHeight;
    public int bgWidth;

    public ThemedMoveBoolButton(Context context) {
        super(context);
    }

    @Override
    public void K() {
        // Each pair handed to J is a begin/end color pair filled by u0 or the dynamic-color
        // setters, here the ring pair L0/M0.
        int ringColor = J(this.b1, L0, M0);
        this.m1 = ringColor;
        float startRadius = this.p1;
        float radiusDelta = this.q1 - startRadius;
        float progress = this.b1;
        // Clamping keeps the radius between p1 and q1 even when b1 leaves [0,1]. With p1=10 and
        // q1=14, b1=0.5 gives o1=12, and b1=1.3 is capped to 14.
        if (progress < 0.0f) {
            progress = 0.0f;
        } else if (progress > 1.0f) {
            progress = 1.0f;
        }
        this.o1 = startRadius + (radiusDelta * progress);
        this.n1 = J(this.b1, A0, B0);
        int trackColor = J(this.b1, y0, z0);
        // Stored in a field because P draws later and doesn't recompute colors.
        this.bgColor = trackColor;
        // Schedules a redraw so P picks up the new colors and radius.
        invalidate();
    }

    @Override
    public void P(Canvas canvas) {
        // Track height uses getDimensionPixelSize, which rounds, and width uses
        // getDimensionPixelOffset, which truncates. Both are reread on each draw.
        this.N0 = getResources().getDimensionPixelSize(R$dimen.torviria_vcomponents_vos5moveboolbutton_bg_height_vos5_0);
        this.O0 = getResources().getDimensionPixelOffset(R$dimen.torviria_vcomponents_vos5moveboolbutton_bg_width_vos5_0);
        this.r1_3 = this.b1 < 0.0f ? 0.0f : (this.b1 > 1.0f ? 1.0f : this.b1);
        // Vertical center of the view; track and thumb are both centered on it.
        int height = getHeight() / 2;
        int halfBgHeight = this.N0 / 2;
        this.v1.setStyle(Paint.Style.FILL);
        this.v1.setColor(this.bgColor);
        int left = this.e;
        // The track spans x from e to e+O0, N0 tall and centered. A corner radius of half the
        // height makes the ends round: with N0=20 and view height 100 it runs from y=40 to y=60
        // with radius 10.
        canvas.drawRoundRect(new RectF(left, height - halfBgHeight, this.O0 + left, height + halfBgHeight), halfBgHeight, halfBgHeight, this.v1);
        float thumbStart = this.e + this.p1;
        float progress = this.b1;
        // The thumb center moves from e+p1 at b1=0 to e+O0-q1 at b1=1. With e=0, O0=60 and
        // p1=q1=10, b1=0.5 puts it at 10+0.5*40=30.
        float thumbX = thumbStart + (progress * ((this.O0 - this.p1) - this.q1));
        this.v1.setColor(this.n1);
        this.v1.setStyle(Paint.Style.FILL_AND_STROKE);
        canvas.drawCircle(thumbX, height, this.o1, this.v1);
    }

    @Override
    public void Y(Context context) {
        this.bgWidth = getResources().getDimensionPixelOffset(R$dimen.torviria_vcomponents_vos5moveboolbutton_bg_width_vos5_0);
        this.bgHeight = getResources().getDimensionPixelOffset(R$dimen.torviria_vcomponents_vos5moveboolbutton_height_vos5_0);
        this.V0 = 350;
        this.C0 = VPathInterpolatorCompat.create(0.28f, 0.4f, 0.2f, 1.0f);
        // Touch slop scaled by 1.5, e.g. 8 px becomes 12.
        this.j = (int) (ViewConfiguration.get(context).getScaledTouchSlop() * 1.5f);
        float density = getContext().getResources().getDisplayMetrics().density;
        this.s = density;
        // When h2 is 0, setup is handed to d0 and everything below is skipped; onMeasure checks
        // the same flag to size from Q1's intrinsic size instead.
        if (this.h2 == 0) {
            super.d0(context);
            return;
        }
        // Multiplying 0 by density always gives 0. The fields are set with setPadding so that
        // onMeasure and P, which read e, f, g and h, agree with the real padding.
        int horizontalPadding = (int) (0.0f * density);
        this.e = horizontalPadding;
        this.f = horizontalPadding;
        int verticalPadding = (int) (0.0f * density);
        this.h = verticalPadding;
        this.g = verticalPadding;
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        this.s1 = getResources().getDimension(R$dimen.torviria_vcomponents_vmoveboolbutton_bg_off_line_width_vos6_0);
        this.t1 = getResources().getDimension(R$dimen.torviria_vcomponents_vmoveboolbutton_ring_line_width_vos6_0);
        this.u1 = getResources().getDimension(R$dimen.torviria_vcomponents_vmoveboolbutton_bg_off_height_vos6_0);
        // p1 and q1 are equal, so K's radius delta is 0 and o1 stays at half of bgHeight. Integer
        // division turns a height of 25 into 12.
        int radius = this.bgHeight / 2;
        this.p1 = radius;
        this.q1 = radius;
        setImageState(new int[]{16842912}, true);
        c0();
    }

    @Override
    public void a0() {
        // Each list holds a single color, so lookups in u0 return it for every state.
        this.e1 = ColorStateList.valueOf(this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0));
        this.f1 = ColorStateList.valueOf(this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0));
        this.g1_3 = ColorStateList.valueOf(this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0));
        this.h1 = ColorStateList.valueOf(this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0));
        this.i1 = ColorStateList.valueOf(this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0));
        this.j1 = ColorStateList.valueOf(this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0));
        // Marks the colors as defaults, so u0 goes on to apply theme overrides.
        this.L1 = true;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored and size is padding plus content. With zero padding,
        // bgWidth 60 and bgHeight 24 measure as 60x24.
        int width = this.bgWidth;
        int height = this.bgHeight;
        if (this.h2 == 0) {
            width = this.Q1.getIntrinsicWidth();
            height = this.Q1.getIntrinsicHeight();
        }
        setMeasuredDimension(this.e + width + this.f, this.g + height + this.h);
        // Every measure snaps b1 to the end that matches l, dropping any in-between value.
        if (this.l) {
            this.b1 = 1.0f;
        } else {
            this.b1 = 0.0f;
        }
        if (this.a1) {
            K();
        }
        // Layout direction 1 is right-to-left.
        this.Y0 = getLayoutDirection() == 1;
    }

    @Override
    public void setMyDynamicColor() {
        int myDynamicColorByType = VThemeIconUtils.getMyDynamicColorByType(this.b, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_40);
        this.B0 = myDynamicColorByType;
        // Same color with alpha scaled to 20%: alpha 255 becomes 51 (0x33), and RGB stays
        // unchanged.
        this.z0 = (((int) (Color.alpha(myDynamicColorByType) * 0.2f)) << 24) | (Color.red(myDynamicColorByType) << 16) | (Color.green(myDynamicColorByType) << 8) | Color.blue(myDynamicColorByType);
        this.A0 = VThemeIconUtils.getMyDynamicColorByType(this.b, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_90);
        this.y0 = VThemeIconUtils.getMyDynamicColorByType(this.b, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);
        // Recomputes derived colors right away so the next draw uses the new pairs.
        K();
    }

    @Override
    public void setMyDynamicColorNightMode() {
        // Night mode takes a lighter primary tone and keeps more opacity: alpha 255 becomes 102
        // (0x66).
        int myDynamicColorByType = VThemeIconUtils.getMyDynamicColorByType(this.b, VThemeIconUtils.MY_PRIMARY, VThemeIconUtils.MY_INDEX_80);
        this.B0 = myDynamicColorByType;
        this.z0 = (((int) (Color.alpha(myDynamicColorByType) * 0.4f)) << 24) | (Color.red(myDynamicColorByType) << 16) | (Color.green(myDynamicColorByType) << 8) | Color.blue(myDynamicColorByType);
        this.A0 = VThemeIconUtils.getMyDynamicColorByType(this.b, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_90);
        this.y0 = VThemeIconUtils.getMyDynamicColorByType(this.b, VThemeIconUtils.MY_NEUTRAL_VARIANT, VThemeIconUtils.MY_INDEX_70);
        K();
    }

    @Override
    public void setSwitchColors(ColorStateList... colorStateListArr) {
        // While Z0 is false the call does nothing, and L1 keeps its value.
        if (!this.Z0) {
            return;
        }
        // Lists replace the current ones only when exactly six are given, and a null entry keeps
        // the previous list. Other lengths still clear L1 and call n0.
        if (colorStateListArr.length == 6) {
            ColorStateList colorStateList = colorStateListArr[0];
            if (colorStateList != null) {
                this.e1 = colorStateList;
            }
            ColorStateList colorStateList2 = colorStateListArr[1];
            if (colorStateList2 != null) {
                this.f1 = colorStateList2;
            }
            ColorStateList colorStateList3 = colorStateListArr[2];
            if (colorStateList3 != null) {
                this.g1_3 = colorStateList3;
            }
            ColorStateList colorStateList4 = colorStateListArr[3];
            if (colorStateList4 != null) {
                this.h1 = colorStateList4;
            }
            // The ring lists are taken from entries 2 and 3, the same ones used for the thumb.
            if (colorStateList3 != null) {
                this.i1 = colorStateList3;
            }
            if (colorStateList4 != null) {
                this.j1 = colorStateList4;
            }
        }
        // Cleared so u0 keeps the state-resolved list colors instead of applying theme overrides.
        this.L1 = false;
        VLog.d("VOS5MoveBoolButton", "-->setSwitchColors(), mDefaultColor=" + this.L1 + " colorsLength=" + colorStateListArr.length);
        n0();
    }

    @Override
    public void setViewDefaultColor() {
        ThemeCompatUtils.logDebug("VOS5MoveBoolButton", "-->setViewDefaultColor()");
        n0();
    }

    @Override
    public void u0() {
        // Each list is resolved against the current drawable state; with no match the result is 0,
        // fully transparent.
        this.y0 = this.e1.getColorForState(getDrawableState(), 0);
        this.z0 = this.f1.getColorForState(getDrawableState(), 0);
        this.A0 = this.g1_3.getColorForState(getDrawableState(), 0);
        this.B0 = this.h1.getColorForState(getDrawableState(), 0);
        this.L0 = this.i1.getColorForState(getDrawableState(), 0);
        this.M0 = this.j1.getColorForState(getDrawableState(), 0);
        ThemeCompatUtils.logDebug("VOS5MoveBoolButton", "-->setupColors(), (1): mDefaultColor=" + this.L1 + " bg_beginColor=" + Integer.toHexString(this.y0) + " bg_endColor=" + Integer.toHexString(this.z0) + " thumb_beginColor=" + Integer.toHexString(this.A0) + " thumb_endColor=" + Integer.toHexString(this.B0) + " ring_beginColor=" + Integer.toHexString(this.L0) + " ring_endColor=" + Integer.toHexString(this.M0));
        // Stops after the list colors when they were set through setSwitchColors.
        if (!this.L1) {
            return;
        }
        int color = this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0);
        this.F1 = color;
        // Each default is first read from resources, then passed as the fallback to a theme lookup
        // by key, and the result replaces it.
        int themeColor = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.bg_beginColor", color);
        this.F1 = themeColor;
        int color2 = this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0);
        this.G1 = color2;
        int themeColor2 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.bg_endColor", color2);
        this.G1 = themeColor2;
        int color3 = this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0);
        this.H1 = color3;
        // The thumb's begin and end colors are looked up under the ring keys, so they follow the
        // same theme entries as the ring.
        int themeColor3 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.ring_beginColor", color3);
        this.H1 = themeColor3;
        int color4 = this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0);
        this.I1 = color4;
        int themeColor4 = VThemeIconUtils.getThemeColor(this.b, "torviria.moveboolbutton.ring_endColor", color4);
        this.I1 = themeColor4;
        int color5 = this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0);
        this.J1 = color5;
        int themeColor5 = VThemeIconUtils.getThemeColor("torviria.moveboolbutton.ring_beginColor", color5);
        this.J1 = themeColor5;
        int color6 = this.b.getResources().getColor(R$color.torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0);
        this.K1 = color6;
        int themeColor6 = VThemeIconUtils.getThemeColor(this.b, "torviria.moveboolbutton.ring_endColor", color6);
        this.K1 = themeColor6;
        // The theme-resolved values overwrite the state-resolved ones assigned above.
        this.y0 = this.F1;
        this.z0 = this.G1;
        this.A0 = this.H1;
        this.B0 = this.I1;
        this.L0 = this.J1;
        this.M0 = this.K1;
        ThemeCompatUtils.logDebug("VOS5MoveBoolButton", "-->setupColors(), (2): bg_beginColor=" + Integer.toHexString(this.y0) + " bg_endColor=" + Integer.toHexString(this.z0) + " thumb_beginColor=" + Integer.toHexString(this.A0) + " thumb_endColor=" + Integer.toHexString(this.B0) + " ring_beginColor=" + Integer.toHexString(this.L0) + " ring_endColor=" + Integer.toHexString(this.M0));
    }
}
