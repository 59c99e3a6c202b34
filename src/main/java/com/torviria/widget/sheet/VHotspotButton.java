/*
 * Builds a tappable icon: the layout inflates its content into itself and keeps the ImageView
 * found there. It sends background calls to that icon and reports itself to accessibility as a
 * Button.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VViewUtils;

import sheet.RomVersionChecker;

public class VHotspotButton extends RelativeLayout {
    public Context context;
    public ImageView buttonIcon;

    public VHotspotButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView();
    }

    public VHotspotButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setupView();
    }

    /**
     * Inflating with this as root attaches the layout's views here and returns this layout, so
     * findViewById searches those children. Both constructors call this after super, so buttonIcon
     * is null while the superclass constructor runs.
     */
    public final void setupView() {
        View view = LayoutInflater.from(context).inflate(R$layout.torviria_sheet_hotspot_button_rom14_0, this);
        buttonIcon = view.findViewById(R$id.button_icon);
        if (RomVersionChecker.needsCompat(context)) {
            if (RomVersionChecker.isVosAbove6(context)) {
                // 30dp is converted and truncated; for example, at density 2.75 it gives 82.5,
                // which is cast to 82 pixels and used for both width and height.
                int widthPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources().getDisplayMetrics());
                int heightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources().getDisplayMetrics());
                ViewGroup.LayoutParams layoutParams = buttonIcon.getLayoutParams();
                layoutParams.width = widthPx;
                layoutParams.height = heightPx;
                buttonIcon.setLayoutParams(layoutParams);
            }
        }
        // The click animation listener goes on the whole button, while night-mode handling is set
        // to 0 and force dark is turned off on Q and later, both on the icon only.
        VViewUtils.setClickAnimByTouchListener(view);
        VReflectionUtils.setNightMode(buttonIcon, 0);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            buttonIcon.setForceDarkAllowed(false);
        }
    }

    public ImageView getButtonIcon() {
        return buttonIcon;
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Reporting the Button class name makes accessibility services treat this layout as a
        // button.
        info.setClassName(Button.class.getName());
    }
    @Override
    public void setBackground(Drawable background) {
        // This redirects to the icon. It is called from the super constructor before buttonIcon is
        // assigned, so a background set from XML or a theme is skipped while buttonIcon is null.
        if (buttonIcon == null) {
            return;
        }
        buttonIcon.setBackground(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable background) {
        // Like setBackground, this gives the drawable to the icon, so this layout's own background
        // is not changed here.
        buttonIcon.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundResource(int resId) {
        buttonIcon.setBackgroundResource(resId);
    }
}
