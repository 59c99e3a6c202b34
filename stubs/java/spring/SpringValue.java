// Stand-in for spring.SpringValue (bundled library class missing from the first commit).
package spring;

public class SpringValue {
}
