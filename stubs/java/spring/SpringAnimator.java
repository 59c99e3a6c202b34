// Stand-in for spring.SpringAnimator (bundled library class missing from the first commit).
package spring;

public class SpringAnimator {
}
