/*
 * LinearLayout whose corners are rounded once, at construction, to a radius read from the
 * cl_radius attribute. When the attribute is absent it falls back to the system corner value, or
 * to a 12dp dimension when the system reports none.
 */
package com.vivo.findphone.baselibrary.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.torviria.core.utils.G2CornerUtil;
import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.findphone.R;
import com.vivo.findphone.baselibrary.utils.AppUtils2;

public class CircleLinearLayout extends LinearLayout {


    /**
     * 圆角半径
     */
    public final int cornerRadius;

    public CircleLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedAttrs = context.obtainStyledAttributes(attrs, R.styleable.CircleLinearLayout);
        // 获取圆角半径，默认使用系统圆角
        cornerRadius = typedAttrs.getDimensionPixelSize(R.styleable.CircleLinearLayout_cl_radius, getCommonCornerRadius());
        typedAttrs.recycle(); // 回收避免内存泄漏
        applyCornerRadius();
    }

    /**
     * A result of -1 from getSystemFillet is treated as no system value, and the fallback
     * dimension is read through the application's resources, so this static method needs no view
     * context.
     */
    public static int getCommonCornerRadius() {
        int g2Corner = VThemeIconUtils.getSystemFillet();
        if (g2Corner == -1) {
            g2Corner = AppUtils2.getInstance().getApplication().getResources().getDimensionPixelOffset(R.dimen.fp_12dp);
        }
        return g2Corner;
    }

    public final void applyCornerRadius() {
        // The radius is final, so every call applies the same value that the constructor resolved.
        G2CornerUtil.setViewG2Corner(this, cornerRadius);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
