/*
 * Animates the balls of one color plate frame by frame and flattens the results into float arrays
 * for rendering. The constructor takes a cached plate and a shared ball set from the
 * BallColorShaderManager singleton, then wraps them in a PlateTransition that has no predecessor.
 * Each updateFrame call first advances the transition chain, which has the manager move the balls
 * and sample their colors. It then copies each ball's position and brightness, its color, and the
 * plate light gain into flat arrays laid out three values per ball. A PlateTransition linked to a
 * previous one cross-fades from it over 1000 time units and then drops the link.
 */
package com.vivo.systemlighteffect.basecolorplate;

import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;

import app.colorball.BaseColorBall;
import app.colorball.ColorPlateParams;

import util.Logger;

public class BallColorPlateAnimator {

    public ColorPlateParams currentPlate;
    public ColorPlateParams targetPlate;
    public final float[] ballOffsets;
    public final float[] ballColors;
    public final float[] lightColor;
    public final BaseColorBall[] balls;
    public float scale = 1.0f;
    public int plateId = -1;
    public PlateTransition transition;
    public PlateTransition previousTransition;
    public final BallColorShaderManager shaderManager;

    public final Handler handler;
    public Runnable pendingTask = null;

    /**
     * Density is written onto the cached plate object, so every later user of that id sees the new
     * value too. Ids 301 and 302 share one ball set and all other ids share the other. The output
     * arrays hold six balls of three floats each.
     */
    public BallColorPlateAnimator(int colorPlateId, float density) {
        shaderManager = BallColorShaderManager.getInstance();
        handler = new Handler(Looper.getMainLooper());
        currentPlate = shaderManager.getColorPlate(colorPlateId);
        targetPlate = currentPlate;
        currentPlate.density = density;
        balls = shaderManager.getBalls(isSpecialPlate(colorPlateId));
        transition = new PlateTransition(this, null, getPlateCount(), currentPlate, balls, 0);
        previousTransition = null;
        ballOffsets = new float[18];
        ballColors = new float[18];
        lightColor = new float[3];
    }

    public static BallColorShaderManager getShaderManager(BallColorPlateAnimator animator) {
        return animator.shaderManager;
    }

    public final boolean isSpecialPlate(int id) {
        return id == 301
                || id == 302;
    }

    public float[] getBallOffsets() {
        return ballOffsets;
    }

    public float[] getLightColor() {
        return lightColor;
    }

    public float[] getBallColors() {
        return ballColors;
    }

    /**
     * Frame loops run over this many balls, so it must not exceed the balls array or the six slots
     * of the output arrays.
     */
    public int getPlateCount() {
        return currentPlate.gradients.length;
    }

    public ColorPlateParams getCurrentPlate() {
        return currentPlate;
    }

    /**
     * Scale is relative to a 1080-pixel short side: 720 by 1600 gives 720/1080 ≈ 0.667.
     */
    public void updateScale(int width, int height) {
        scale = Math.min(width, height) / 1080.0f;
    }

    /**
     * The transition updates first so that the three copy steps read gains and colors computed for
     * this time.
     */
    public void updateFrame(int time) {
        transition.update(time);
        computeBallOffsets();
        copyBallColors();
        copyLightColor();
    }

    public final void copyLightColor() {
        float[] gain = transition.plateGain;
        float[] target = lightColor;
        target[0] = gain[0];
        target[1] = gain[1];
        target[2] = gain[2];
    }

    public final void copyBallColors() {
        for (int i = 0; i < currentPlate.gradients.length; i++) {
            float[] color = transition.ballColors[i];
            int offset = i * 3;
            float[] target = ballColors;
            target[offset] = color[0];
            target[offset + 1] = color[1];
            target[offset + 2] = color[2];
        }
    }

    /**
     * Gains from the transition are written back onto the shared ball objects, then each value is
     * scaled and divided by density into slot i*3. Example: x 540, scale 1.0 and density 39 give
     * about 13.85.
     */
    public final void computeBallOffsets() {
        for (int i = 0; i < currentPlate.gradients.length; i++) {
            BaseColorBall ball = balls[i];
            float[] gains = transition.ballGains[i];
            ball.currentX = gains[0];
            ball.currentY = gains[1];
            ball.brightness = gains[2];
            float[] offsets = ballOffsets;
            int offset = i * 3;
            float x = ball.currentX * scale;
            float density = currentPlate.density;
            offsets[offset] = x / density;
            offsets[offset + 1] = (ball.currentY * scale) / density;
            offsets[offset + 2] = (ball.brightness * scale) / density;
        }
    }

    /**
     * One link in a chain of plate changes, holding per-ball output rows. While an earlier
     * transition is linked and the window has not passed, it blends from that transition's latest
     * outputs.
     */
    public static class PlateTransition {
        public final ColorPlateParams plate;
        public float plateGain[];
        public float[][] ballGains;
        public float[][] ballColors;

        public PlateTransition previous;
        public final boolean wrapsAround;
        public final int startTime;
        public int endTime;
        public final BaseColorBall[] balls;
        public final int ballCount;
        public boolean finished = false;
        public final BallColorPlateAnimator owner;

        public PlateTransition(
                BallColorPlateAnimator animator,
                PlateTransition plateTransition,
                int ballCount,
                ColorPlateParams colorPlateParams,
                BaseColorBall[] baseColorBalls,
                int startTime) {
            this.owner = animator;
            this.ballCount = ballCount;
            this.plate = new ColorPlateParams(colorPlateParams);
            // Arrays.copyOf copies only the array; the ball objects stay shared with the owner and
            // the manager's cache.
            this.balls = Arrays.copyOf(baseColorBalls, baseColorBalls.length);
            this.startTime = startTime;

            this.ballColors = new float[ballCount][3];
            this.ballGains = new float[ballCount][3];
            this.plateGain = colorPlateParams.lightColor;

            // previous is still null here, so the first frame is computed without blending.
            applyFrame(startTime);

            this.previous = plateTransition;
            this.endTime = startTime + 1000;

            // time values wrap at 200000, so the window may cross the wrap point
            this.wrapsAround = this.endTime > 200000;
        }

        public final void checkFinished(int time) {
            if (finished) {
                return;
            }
            // Example: start 199500 gives end 200500 and sets wrapsAround; time 300 is still
            // inside the window, while time 600 ends it. Without wrapping, a start of 1000 ends at
            // any time below 1000 or above 2000.
            boolean isFinished = wrapsAround
                    ? (time < startTime) && (time > endTime - 200000)
                    : (time < startTime) || (time > endTime);
            if (isFinished) {
                finished = true;
                this.previous = null;

            }
        }

        public final float getProgress(int time) {
            if (finished) {
                return 1f;
            }
            if (wrapsAround) {
                // Continuing the wrap example, time 300 becomes 200300, so progress is 800/1000 =
                // 0.8.
                time = (time < startTime) ? (time + 200000) : time;
            }
            time -= startTime;

            float progress = time / 1000.0f;
            // Values above 1 are logged and clamped. An earlier time would give a negative value,
            // which update avoids by marking the transition finished first.
            if (progress > 1.0f) {
                Logger.error("BallColorShaderHelper",
                        "getChangePlateAnimProgress error" + progress);
                return 1.0f;
            }
            return progress;
        }

        /**
         * Updating the earlier transition first means its rows hold values for this same time
         * before this transition blends from them.
         */
        public void update(int time) {
            if (previous != null) {
                previous.update(time);
            }
            checkFinished(time);
            applyFrame(time);
        }

        public void applyFrame(int time) {
            BallColorShaderManager manager = BallColorPlateAnimator.getShaderManager(owner);
            // With no blend source, updateBalls gets null sources and -1 progress and simply
            // samples this plate.
            if (this.finished || previous == null) {
                this.plateGain = this.plate.lightColor;
                manager.updateBalls(
                        this.balls,
                        this.plate,
                        time,
                        null,
                        null,
                        -1.0f,
                        this.ballColors,
                        this.ballGains);
                return;
            }

            float progress = getProgress(time);
            this.plateGain = manager.lerpRgb(this.previous.plateGain, this.plate.lightColor, progress);
            manager.updateBalls(
                    this.balls,
                    this.plate,
                    time,
                    previous.ballColors,
                    previous.ballGains,
                    progress,
                    this.ballColors,
                    this.ballGains);
        }
    }
}
