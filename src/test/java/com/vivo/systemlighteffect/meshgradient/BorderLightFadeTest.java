package com.vivo.systemlighteffect.meshgradient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The border highlight of the floating action button fades in over 350 ms (group 1001) and out
 * over a second (group 1002), frame by frame; its paints carry the alpha it computes, up to 60%
 * (153 of 255).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BorderLightFadeTest {

    @Test
    public void borderLightFadesInToSixtyPercentAndOutAgainOverFrames() {
        BorderHighLightEffect effect = new BorderHighLightEffect(RuntimeEnvironment.getApplication());
        effect.setShapeType(2, 1, 1, 0);
        List<long[]> frames = new ArrayList<>();
        // Each frame records its time in nanoseconds and the inner paint's alpha.
        effect.addListener(frameTime -> frames.add(new long[]{frameTime, effect.innerPaint.getAlpha()}));

        effect.playGroup(1001);
        // Runs every frame of the group on the main looper until the group ends.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("frames: " + frames.size(), frames.size() > 3);
        long start = frames.get(0)[0];
        for (long[] frame : frames) {
            // The alpha rises linearly over 350 ms and is capped at 1, scaled to 153. At 175 ms it
            // is 0.5 × 153 = 76.5, which truncates to 76; the check allows ±1.
            float alpha = Math.min(1f, (frame[0] - start) / 1_000_000f / 350f);
            assertEquals((int) (alpha * 153), frame[1], 1);
        }
        assertEquals(153, effect.innerPaint.getAlpha());
        assertEquals(153, effect.edgePaint.getAlpha());

        frames.clear();
        effect.playGroup(1002);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frames.size() > 3);
        long fadeStart = frames.get(0)[0];
        // The middle frame of the fade-out falls linearly from 1 to 0 over 1000 ms. At 500 ms the
        // expected alpha is 76.
        long[] middle = frames.get(frames.size() / 2);
        float expected = Math.max(0f, 1f - (middle[0] - fadeStart) / 1_000_000f / 1000f);
        assertEquals((int) (expected * 153), middle[1], 1);
        assertEquals(0, effect.edgePaint.getAlpha());
    }
}
