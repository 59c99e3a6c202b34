// Stand-in for the motion library's spring settings (spring.SpringConfig): tension (stiffness) and friction (damping).
package spring;

public class SpringConfig {
    public double tension;
    public double friction;

    public SpringConfig(double tension, double friction) {
        this.tension = tension;
        this.friction = friction;
    }
}
