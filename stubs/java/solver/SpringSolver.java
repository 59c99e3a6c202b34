// Stand-in for the motion library's spring solver (solver.SpringSolver): the closed-form motion of a damped spring (mass 1,
// stiffness = tension, damping = friction) from a start to an end position with a start velocity.
package solver;

import spring.SpringConfig;

public class SpringSolver {
    private float start;
    private float end;
    private float velocity0;
    private double stiffness;
    private double damping;
    private float threshold;
    private float duration;

    public SpringSolver(Object owner) {
    }

    /**
     * Sets the motion from start to end with the start velocity (units per second); scale multiplies the
     * velocity and threshold is the distance under which the spring counts as at rest.
     */
    public void configure(float start, float end, int velocity, SpringConfig config, float scale, float threshold) {
        this.start = start;
        this.end = end;
        this.velocity0 = velocity * (scale == 0 ? 1f : scale);
        this.stiffness = Math.max(1e-3, config.tension);
        this.damping = Math.max(0, config.friction);
        this.threshold = threshold <= 0 ? 1e-3f : threshold;
        float t = 0f;
        while (t < 10f && !isAtEquilibrium(t)) {
            t += 0.004f;
        }
        duration = t * 1000f;
    }

    private double[] state(double t) {
        double x0 = start - end;
        double w0 = Math.sqrt(stiffness);
        double zeta = damping / (2 * w0);
        double x;
        double v;
        if (zeta < 1) {
            double wd = w0 * Math.sqrt(1 - zeta * zeta);
            double a = x0;
            double b = (velocity0 + zeta * w0 * x0) / wd;
            double e = Math.exp(-zeta * w0 * t);
            x = e * (a * Math.cos(wd * t) + b * Math.sin(wd * t));
            v = e * ((b * wd - zeta * w0 * a) * Math.cos(wd * t) - (a * wd + zeta * w0 * b) * Math.sin(wd * t));
        } else if (zeta == 1) {
            double b = velocity0 + w0 * x0;
            double e = Math.exp(-w0 * t);
            x = (x0 + b * t) * e;
            v = (b - w0 * (x0 + b * t)) * e;
        } else {
            double s = w0 * Math.sqrt(zeta * zeta - 1);
            double r1 = -zeta * w0 + s;
            double r2 = -zeta * w0 - s;
            double c2 = (velocity0 - r1 * x0) / (r2 - r1);
            double c1 = x0 - c2;
            x = c1 * Math.exp(r1 * t) + c2 * Math.exp(r2 * t);
            v = c1 * r1 * Math.exp(r1 * t) + c2 * r2 * Math.exp(r2 * t);
        }
        return new double[]{x, v};
    }

    /** Position at time t (seconds). */
    public float getPosition(float t) {
        return end + (float) state(t)[0];
    }

    public boolean isAtEquilibrium(float t) {
        double[] s = state(t);
        return Math.abs(s[0]) < threshold && Math.abs(s[1]) < threshold * 10;
    }

    /** Time (ms) until the spring comes to rest. */
    public float getDuration() {
        return duration;
    }

    public float getVelocity() {
        return velocity0;
    }

    public float getStartPosition() {
        return start;
    }

    public float getEndPosition() {
        return end;
    }

    /** Signed distance from the end at the start. */
    public float getOffset() {
        return start - end;
    }
}
