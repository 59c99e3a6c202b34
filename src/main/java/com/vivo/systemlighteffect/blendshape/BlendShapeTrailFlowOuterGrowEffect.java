/*
 * A trail-flow outer glow that differs from its parent only by calling setReverse(true) after the
 * parent constructor has run.
 */
package com.vivo.systemlighteffect.blendshape;

import android.content.Context;

import com.vivo.systemlighteffect.edgelight.outergrow.TrailFlowOuterGrowEffect;

public class BlendShapeTrailFlowOuterGrowEffect extends TrailFlowOuterGrowEffect {
    public BlendShapeTrailFlowOuterGrowEffect(Context context) {
        super(context);
        setReverse(true);
    }
}
