// Stand-in for common.support.util.os.PlatformVersionUtil (bundled library class missing from the first commit).
package common.support.util.os;

public class PlatformVersionUtil {
}
