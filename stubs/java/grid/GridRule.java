// Stand-in for grid.GridRule (bundled library class missing from the first commit).
package grid;

public class GridRule {
}
