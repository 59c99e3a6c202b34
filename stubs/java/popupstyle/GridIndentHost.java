// Stand-in for popupstyle.GridIndentHost (bundled library class missing from the first commit).
package popupstyle;

public class GridIndentHost {
}
