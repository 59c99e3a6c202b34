// Stand-in for effectutil.EnvironmentChecker (bundled library class missing from the first commit).
package effectutil;

public class EnvironmentChecker {
}
