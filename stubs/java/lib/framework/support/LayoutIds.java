// Stand-in for lib.framework.support.LayoutIds (bundled library class missing from the first commit).
package lib.framework.support;

public class LayoutIds {
}
