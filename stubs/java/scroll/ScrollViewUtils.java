// Stand-in for scroll.ScrollViewUtils (bundled library class missing from the first commit).
package scroll;

public class ScrollViewUtils {
}
