// Stand-in for collapsing.ToolbarLayoutHelper (bundled library class missing from the first commit).
package collapsing;

public class ToolbarLayoutHelper {
}
