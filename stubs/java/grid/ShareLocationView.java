// Stand-in for grid.ShareLocationView (bundled library class missing from the first commit).
package grid;

public class ShareLocationView {
}
