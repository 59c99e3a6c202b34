// Stands in for com.airbnb.lottie.LottieComposition (Lottie, an AAR that needs androidx appcompat, not used here):
// the size and frame range read from a Lottie JSON file. The animation layers are not kept (no renderer here).
package com.airbnb.lottie;

import android.graphics.Rect;

public class LottieComposition {
    private final Rect bounds;
    private final float startFrame;
    private final float endFrame;
    private final float frameRate;

    LottieComposition(Rect bounds, float startFrame, float endFrame, float frameRate) {
        this.bounds = bounds;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
        this.frameRate = frameRate;
    }

    public Rect getBounds() {
        return bounds;
    }

    /** Length in milliseconds. */
    public float getDuration() {
        return frameRate <= 0 ? 0 : (endFrame - startFrame) / frameRate * 1000f;
    }
}
