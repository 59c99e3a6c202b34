// Stand-in for lib.framework.support.util.VersionUtils (bundled library class missing from the first commit).
package lib.framework.support.util;

public class VersionUtils {
}
