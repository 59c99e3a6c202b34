// Stand-in for collapsing.CollapsingItemProvider (bundled library class missing from the first commit).
package collapsing;

public class CollapsingItemProvider {
}
