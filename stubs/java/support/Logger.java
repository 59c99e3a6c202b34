// Stand-in for support.Logger (bundled library class missing from the first commit).
package support;

public class Logger {
}
