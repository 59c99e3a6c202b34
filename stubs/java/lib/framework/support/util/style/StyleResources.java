// Stand-in for lib.framework.support.util.style.StyleResources (bundled library class missing from the first commit).
package lib.framework.support.util.style;

public class StyleResources {
}
