// Stand-in for debug.DebugConfig (bundled library class missing from the first commit).
package debug;

public class DebugConfig {
}
