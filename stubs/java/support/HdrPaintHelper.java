// Stand-in for support.HdrPaintHelper (bundled library class missing from the first commit).
package support;

public class HdrPaintHelper {
}
