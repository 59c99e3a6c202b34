/*
 * Panel light effect that runs only the base class setup, building its nodes first and its
 * animations second.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public class ButtonSurfaceLightEffect extends BaseSurfaceLightEffect {

    public ButtonSurfaceLightEffect(Context context) {
        super(context);

        // 1. 首先调用过程父类的初始化节点
        initNodes();

        // 2. 调用过程父类的初始化Animation
        initAnimations();
    }
}
