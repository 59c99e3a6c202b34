// Stand-in for collapsing.CollapsingTextLayout (bundled library class missing from the first commit).
package collapsing;

public class CollapsingTextLayout {
}
