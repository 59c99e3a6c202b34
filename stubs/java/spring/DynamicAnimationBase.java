// Stand-in for spring.DynamicAnimationBase (bundled library class missing from the first commit).
package spring;

public class DynamicAnimationBase {
}
