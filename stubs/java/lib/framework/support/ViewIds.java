// Stand-in for lib.framework.support.ViewIds (bundled library class missing from the first commit).
package lib.framework.support;

public class ViewIds {
}
