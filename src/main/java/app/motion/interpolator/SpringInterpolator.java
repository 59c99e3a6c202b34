/*
 * Maps animation progress in [0, 1] to an eased fraction in one of three modes chosen by mMode: a
 * SpringSolver-driven spring (0), a normalised decay curve (1), or identity (any other value).
 * Every constructor ends in initSpring, which stores tension and friction, configures the solver
 * for a run from 0 to the given distance and derives mDuration from it. An optional
 * ScrollEndListener is told when the motion ends.
 */
package app.motion.interpolator;

import android.view.animation.Interpolator;

import solver.SpringSolver;
import spring.SpringConfig;
import app.sybenix.SpringLog;

public class SpringInterpolator implements Interpolator {
    private static final String TAG = "VPInterpolator2";
    /**
     * Mutable process-wide defaults, read by the shorter constructors and by every startSpring
     * call.
     */
    public static float sDefaultScale = 1.0f;
    public static float sDefaultThreshold = 10.0f;
    public float mBaseValue = 0.0f;
    public float mDuration;
    public ScrollEndListener mListener;
    public int mMode = 0;
    public final SpringSolver mSolver = new SpringSolver(null);
    public final SpringConfig mSpring = new SpringConfig(90.0d, 20.0d);
    public float mValue;

    // Viscous-fluid style decay curve; the input is stretched by a factor of 8 before evaluation.
    public static float decayCurve(float f) {
        float decayCurve = f * 8f;
        // Below 1 the stretched input follows x - (1 - e^-x), above it an exponential approach to
        // 1 starting at 0.3679, so both branches meet at x = 1. Example: f = 0.0625 gives x = 0.5
        // and 0.5 - 0.3935 = 0.1065.
        return decayCurve < 1.0f ? decayCurve - (1.0f - ((float) Math.exp(-decayCurve))) : 0.36787945f + (0.63212055f * (1.0f - ((float) Math.exp(1.0f - decayCurve))));
    }

    /**
     * decayCurve(1) evaluates at x = 8 to about 0.99942, so this factor is about 1.00058 and maps
     * f = 1 to 1; sOffset is what remains to reach 1, which is 0 up to float rounding.
     */
    public static final float sNormalization = 1.0f / decayCurve(1.0f);
    public static final float sOffset = 1.0f - (sNormalization * decayCurve(1.0f));

    public interface ScrollEndListener {
        void endScroll();
    }

    public SpringInterpolator() {
        this(1000.0f);
    }

    public SpringInterpolator(float f) {
        this(f, 0, 90.0d, 20.0d);
    }

    public SpringInterpolator(float f, int i, double d, double d2) {
        this(f, i, d, d2, sDefaultScale, sDefaultThreshold);
    }

    public SpringInterpolator(float f, int i, double d, double d2, float f2, float f3) {
        initSpring(f, i, d, d2, f2, f3);
    }

    public float getDuration() {
        return this.mDuration;
    }

    public float getCurrentVelocity() {
        // Only spring mode reports a velocity; the other modes return 0.
        if (this.mMode == 0) {
            return this.mSolver.getVelocity();
        }
        return 0.0f;
    }

    public float interpolateSpring(float f) {
        // At exactly 1 the solver is skipped, so the animation always ends on the target.
        if (Float.compare(f, 1.0f) == 0) {
            if (this.mListener != null) {
                this.mListener.endScroll();
            }
            return 1.0f;
        }
        // Progress times mDuration over 1000 gives the solver time, e.g. mDuration 520 and f 0.5
        // give 0.26.
        float d = (this.mDuration * f) / 1000.0f;
        float p = this.mSolver.getPosition(d);
        // Checked on each call with no latch, so the listener may be invoked on several frames
        // once settled.
        if (this.mSolver.isAtEquilibrium(d)) {
            SpringLog.verbose(TAG, "equilibrium at" + d);
            if (this.mListener != null) {
                this.mListener.endScroll();
            }
        }
        float abs = Math.abs(this.mSolver.getOffset());
        float j = this.mSolver.getEndPosition() - this.mSolver.getStartPosition();
        float d2 = abs + j;
        // Range is (almost) zero: normalise against the offset instead.
        if (Math.abs(j) < 1.0E-5f) {
            // With j near 0, d2 is about |offset|, giving (p + |offset|) / |offset|; mValue is not
            // updated on this path.
            return (p + d2) / d2;
        }
        // Position over distance, e.g. p = 150 on a run of 300 gives 0.5; a position past the end
        // gives more than 1.
        float f2 = p / j;
        this.mValue = f2;
        SpringLog.verbose(TAG, "getInterpolation mValue=" + this.mValue);
        return f2;
    }

    public float interpolateFriction(float f) {
        if (Float.compare(f, 1.0f) == 0 && this.mListener != null) {
            this.mListener.endScroll();
        }
        float decayCurve2 = sNormalization * decayCurve(f);
        return decayCurve2 > 0.0f ? decayCurve2 + sOffset : decayCurve2;
    }

    public void setMode(int i) {
        this.mMode = i;
    }

    public void setListener(ScrollEndListener scrollEndListener) {
        this.mListener = scrollEndListener;
    }

    public void setSpringConfig(SpringConfig springConfig) {
        // Only the stored config changes; the solver keeps its old values until setDistance or
        // startSpring reconfigures it.
        this.mSpring.tension = springConfig.tension;
        this.mSpring.friction = springConfig.friction;
    }

    @Override
    public float getInterpolation(float f) {
        int i = this.mMode;
        if (i == 0) {
            return interpolateSpring(f);
        }
        if (i == 1) {
            return interpolateFriction(f);
        }
        return f;
    }

    public void setDistance(float f, int i) {
        SpringLog.verbose(TAG, "setValue distance=" + f + " , tension=" + this.mSpring.tension + ", friction=" + this.mSpring.friction);
        startSpring(f, i, this.mSpring.tension, this.mSpring.friction);
    }

    public void startSpring(float f, int i, double d, double d2) {
        initSpring(f, i, d, d2, sDefaultScale, sDefaultThreshold);
    }

    public void initSpring(float f, int i, double d, double d2, float f2, float f3) {
        this.mSpring.tension = d;
        this.mSpring.friction = d2;
        SpringLog.verbose(TAG, "tension=" + d + " , friction=" + d2);
        this.mSolver.configure(0.0f, f, i, this.mSpring, f2, f3);
        // 20 is added on top of the solver's duration to form the time scale interpolateSpring
        // uses.
        this.mDuration = this.mSolver.getDuration() + 20.0f;
    }

}
