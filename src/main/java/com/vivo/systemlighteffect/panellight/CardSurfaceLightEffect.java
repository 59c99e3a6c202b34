/*
 * Card light effect that builds its base nodes and then its animations, and afterwards starts
 * diffusion at once with a null argument.
 */
package com.vivo.systemlighteffect.panellight;

import android.content.Context;

import com.vivo.systemlighteffect.base.BaseSurfaceLightEffect;

public class CardSurfaceLightEffect extends BaseSurfaceLightEffect {

    public CardSurfaceLightEffect(Context context) {
        super(context, 301, 1.0f);

        // 1. 首先调用过程父类的初始化节点
        initNodes();

        // 2. 调用过程父类的初始化Animation
        initAnimations();

        // 3. 启动扩散效果
        startDiffusion(null);
    }

}
