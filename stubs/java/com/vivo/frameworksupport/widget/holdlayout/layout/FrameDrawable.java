// Stand-in for the old framework-support frame drawable (com.vivo.frameworksupport.widget.holdlayout.layout.FrameDrawable): shows
// one of its frames, chosen by a progress out of a maximum.
package com.vivo.frameworksupport.widget.holdlayout.layout;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;

public class FrameDrawable extends LevelListDrawable {
    private final int frameCount;

    public FrameDrawable(Drawable[] frames) {
        int count = 0;
        for (int i = 0; i < frames.length; i++) {
            if (frames[i] != null) {
                addLevel(i, i, frames[i]);
                count = i + 1;
            }
        }
        frameCount = count;
        setLevel(0);
    }

    /** Shows the frame for progress out of max (the last frame from max on). */
    public void setFrameProgress(int progress, int max, boolean animate) {
        if (frameCount == 0) {
            return;
        }
        int index = max <= 0 ? 0 : Math.min(frameCount - 1, Math.max(0, progress * frameCount / max));
        setLevel(index);
        invalidateSelf();
    }
}
