// Stand-in for lib.framework.support.util.DisplayUtils (bundled library class missing from the first commit).
package lib.framework.support.util;

public class DisplayUtils {
}
