// Stand-in for collapsing.CollapsingTextUtils (bundled library class missing from the first commit).
package collapsing;

public class CollapsingTextUtils {
}
