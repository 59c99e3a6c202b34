/*
 * Keeps a BbkMoveBoolButton tinted with the system theme colour. The constructor registers a
 * listener with ThemeColorManager that retints on each change, and that listener is removed once
 * the button detaches from its window. applyThemeColor applies the current colour on demand.
 */
package com.vivo.findphone.utils;

import android.content.res.ColorStateList;
import android.view.View;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.vivowidget.BbkMoveBoolButton;

import vivo.app.themeicon.SystemColorListener;

/**
 * 主题颜色变更
 *
 */
public class MoveBoolButtonColorChanger {

    private final BbkMoveBoolButton button;

    private final SystemColorListener colorListener = new SystemColorListener() {
        @Override
        public void onSystemColorChanged(int i, int i1, int i2) {
            if (button == null) {
                return;
            }
            // Only the second callback argument is used, and zero is skipped, leaving the tint as
            // it was. One colour is passed twice: once at alpha 64 of 255 and once opaque.
            if (i1 != 0) {
                button.a(null, ColorStateList.valueOf(i1).withAlpha(64),
                        null, ColorStateList.valueOf(i1), null, null);
            }
        }
    };

    public MoveBoolButtonColorChanger(BbkMoveBoolButton button) {
        this.button = button;
        ThemeColorManager.addListener(colorListener);
        this.button.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                ThemeColorManager.removeListener(colorListener);
            }
        });
    }

    /**应用主题颜色*/
    public void applyThemeColor() {
        if (button == null) {
            return;
        }
        int color = ThemeColorManager.getSystemColor(AppUtils2.getInstance().getApplication());
        if(color != 0) {
            button.a(null, ColorStateList.valueOf(color).withAlpha(64),
                    null, ColorStateList.valueOf(color), null, null);
        }
    }
}
