/*
 * A full-flow vibrancy outer glow that differs from its parent only by calling setReverse(true)
 * after the parent constructor has run.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.systemlighteffect.edgelight.outergrow.FullFlowOuterGrowVibrancyEffect;

public class BlendShapeFullFlowOuterGrowEffect extends FullFlowOuterGrowVibrancyEffect {
    public BlendShapeFullFlowOuterGrowEffect(Context context) {
        super(context);
        setReverse(true);
    }
}
