// Stand-in for spring.SpringConfig (bundled library class missing from the first commit).
package spring;

public class SpringConfig {
}
