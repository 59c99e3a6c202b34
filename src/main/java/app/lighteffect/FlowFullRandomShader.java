/*
 * Animates one random wave that runs along a path in the flow shader. update is called each frame
 * with the elapsed time: while no wave is active it counts delayRemaining down, then initWave
 * draws random segment lengths, amplitudes and a duration and sends the fixed uniforms. advance
 * then moves uWavePos from startPos to past endPos until the duration is spent, clears uActive and
 * draws a new delay. The public range fields feed randomBetween, so changes to them apply at the
 * next wave or delay draw; a uniform name missing from the shader makes
 * RuntimeShader.setFloatUniform throw IllegalArgumentException.
 */
package app.lighteffect;

import android.content.Context;
import android.graphics.RuntimeShader;

import com.vivo.systemlighteffect.R;

import util.ShaderSourceReader;

public class FlowFullRandomShader extends RuntimeShader {
    /**
     * Values 1 and 0 are sent straight to uClockWise; 2 makes initWave pick a direction at random
     * for each wave.
     */
    public int direction;
    /**
     * Time left before the next wave, in the same units as deltaTime; starting at 0 makes the
     * first update call start a wave at once.
     */
    public float delayRemaining = 0;
    public float startPos = 0.3f;
    public float endPos = 0.8f;
    /**
     * The delay between waves is drawn from [minDelay, maxDelay); with both bounds at 600 it is
     * always 600.
     */
    public float minDelay = 600f;
    public float maxDelay = 600f;
    /**
     * Duration per unit of total segment length; 5000 with segments summing to 1.0 gives a wave
     * lasting 5000.
     */
    public float minSpeed = 5000f;
    public float maxSpeed = 5000f;
    public float minSegment = 12f; // 首尾段振幅参数
    public float maxSegment = 30f;
    /**
     * Range for segment1 and segment3, which are also sent as uWaveLength0 and uWaveLength2.
     */
    public float minWaveLength = 0.3f; // 波长参数
    public float maxWaveLength = 0.4f;
    public float minAmplitude = 12f; // 振幅（中段） anim 参数
    public float maxAmplitude = 30f;
    /**
     * Range for segment2, which is also sent as uWaveLength1.
     */
    public float minWidth = 0.3f; // 波宽（中段波长） anim 参数
    public float maxWidth = 0.4f;
    /**
     * The single wave this shader animates; update always passes this instance to initWave and
     * advance.
     */
    public final FlowWaveState wave = new FlowWaveState();
    public static class FlowWaveState {
        public boolean active;
        public float elapsed;
        public float duration;

        // 段参数
        public float segment1;
        public float segment2;
        public float segment3;

        // 振幅
        public float amplitude1;
        public float amplitude2;
        public float amplitude3;
        /**
         * Last position computed by advance, also sent as uWavePos.
         */
        public float wavePos;

    }

    public FlowFullRandomShader(Context context) {
        super(ShaderSourceReader.readRawText(context, R.raw.flow_full_random));
        this.direction = 1;
    }

    /**
     * Does nothing while the wave is inactive. The elapsed check comes before the add, so the last
     * step can overshoot duration and is clamped by progress; the wave ends on the following call.
     * If duration is 0 the first call ends the wave, so the division never sees 0.
     */
    public final void advance(FlowWaveState state, float deltaTime) {
        if (state.active) {
            if (state.elapsed < state.duration) {
                state.elapsed += deltaTime;
                // 插值播放位置
                float progress = Math.min(1f, state.elapsed / state.duration);
                // Progress is capped at 1, and the position runs past endPos by the total segment
                // length. Example: startPos 0.3, endPos 0.8, segments summing to 1.05 and progress
                // 0.5 give 0.3 + 0.5 × (0.8 + 1.05 − 0.3) = 1.075.
                state.wavePos = startPos + progress * (endPos + state.segment1 + state.segment2 + state.segment3 - startPos);

                // Amplitudes stay fixed during a wave but are re-sent every frame together with
                // the position.
                setWavePos(state.wavePos);
                setAmplitude(0, state.amplitude1);
                setAmplitude(1, state.amplitude2);
                setAmplitude(2, state.amplitude3);

            } else {
                state.active = false;
                // The next wave waits a fresh random delay, which update counts down before
                // calling initWave again.
                delayRemaining = randomBetween(minDelay, maxDelay);
                setActive(0);
            }
        }
    }

    /**
     * Starts a wave: resets elapsed, draws segments and amplitudes from the range fields and sets
     * duration from speed times total length. Example: speed 5000 and segments 0.35, 0.35 and 0.35
     * give 5000 × 1.05 = 5250.
     */
    public final void initWave(FlowWaveState state) {
        state.active = true;
        state.elapsed = 0;
        state.segment1 = randomBetween(minWaveLength, maxWaveLength);
        state.segment2 = randomBetween(minWidth, maxWidth);
        state.segment3 = randomBetween(minWaveLength, maxWaveLength);
        state.duration = randomBetween(minSpeed, this.maxSpeed) * (state.segment1 + state.segment2 + state.segment3);
        state.amplitude1 = randomBetween(minSegment, maxSegment);
        state.amplitude2 = randomBetween(minAmplitude, maxAmplitude);
        state.amplitude3 = randomBetween(minSegment, maxSegment);
        // 设置参数
        setStartPos(startPos);
        setEndPos(endPos);
        setActive(1);
        // 顺逆时针
        if (direction == 2) {
            // Direction 2 picks clockwise or not with an even chance for each wave.
            setClockWise(Math.random() > 0.5 ? 1.0f : 0.0f);
        } else {
            // Any other direction value is sent unchanged as a float, so 1 gives 1.0 and 0 gives
            // 0.0.
            setClockWise(direction);
        }
        // 波长
        setWaveLength(0, state.segment1);
        setWaveLength(1, state.segment2);
        setWaveLength(2, state.segment3);
    }

    /**
     * Math.random lies in [0, 1), so the result lies in [min, max); equal bounds return min, and
     * min above max gives values in (max, min].
     */
    public final float randomBetween(float min, float max) {
        return (float) (min + (max - min) * Math.random());
    }

    public void setAlpha(float alpha) {
        FlowFullRandomFloatSetter.setUniform(this, "uAlpha", alpha);
    }

    /**
     * Reads four values: indices 0 and 1 become uDifCP1, 2 and 3 become uDifCP2; a shorter array
     * throws ArrayIndexOutOfBoundsException.
     */
    public void setDiffusionControlPoints(float[] controlPoints) {
        FlowShaderFloat2Setter.setUniform(this, "uDifCP1", controlPoints[0], controlPoints[1]);
        FlowShaderFloat2Setter.setUniform(this, "uDifCP2", controlPoints[2], controlPoints[3]);
    }

    public void setDiffusionEnable(float enable) {
        FlowFullRandomFloatSetter.setUniform(this, "uDiffusionEnable", enable);
    }

    public void setDiffusionHeight(float height) {
        FlowFullRandomFloatSetter.setUniform(this, "uDiffusionHeight", height);
    }

    public void setFlowWidth(float height) {
        FlowFullRandomFloatSetter.setUniform(this, "uFlowWidth", height);
    }

    /**
     * Same four-value layout as the diffusion points, split into uHlCP1 and uHlCP2.
     */
    public void setHighlightControlPoints(float[] controlPoints) {
        FlowShaderFloat2Setter.setUniform(this, "uHlCP1", controlPoints[0], controlPoints[1]);
        FlowShaderFloat2Setter.setUniform(this, "uHlCP2", controlPoints[2], controlPoints[3]);
    }

    public void setHighlightWaveAmplitude(float amplitude) {
        FlowFullRandomFloatSetter.setUniform(this, "uHighlightWaveAmplitude", amplitude);
    }

    public void setPos(float pos) {
        FlowFullRandomFloatSetter.setUniform(this, "uPos", pos);
    }

    /**
     * The name is built from the level, so levels 0, 1 and 2 address uAmplitude0, uAmplitude1 and
     * uAmplitude2.
     */
    public final void setAmplitude(int level, float amplitude) {
        String name = "uAmplitude" + level;
        FlowFullRandomFloatSetter.setUniform(this, name, amplitude);
    }

    public final void setClockWise(float clockWise) {
        FlowFullRandomFloatSetter.setUniform(this, "uClockWise", clockWise);
    }

    public final void setEndPos(float end) {
        FlowFullRandomFloatSetter.setUniform(this, "uEndPos", end);
    }

    /**
     * Levels 0, 1 and 2 address uWaveLength0, uWaveLength1 and uWaveLength2 in the same way.
     */
    public final void setWaveLength(int level, float length) {
        String name = "uWaveLength" + level;
        FlowFullRandomFloatSetter.setUniform(this, name, length);
    }

    public final void setWavePos(float wavePos) {
        FlowFullRandomFloatSetter.setUniform(this, "uWavePos", wavePos);
    }

    public final void setActive(float active) {
        FlowFullRandomFloatSetter.setUniform(this, "uActive", active);
    }

    public final void setStartPos(float start) {
        FlowFullRandomFloatSetter.setUniform(this, "uStartPos", start);
    }

    /**
     * The call that takes delayRemaining to 0 or below only subtracts; the wave starts on the next
     * call. advance runs in that same call, so a new wave already moves by deltaTime on its first
     * frame.
     */
    public void update(float deltaTime) {
        if (!wave.active) {
            if (delayRemaining <= 0) {
                initWave(wave);
            } else {
                delayRemaining -= deltaTime;
            }
        }
        advance(wave, deltaTime);
    }
}
