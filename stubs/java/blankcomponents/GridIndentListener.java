// Stand-in for blankcomponents.GridIndentListener (bundled library class missing from the first commit).
package blankcomponents;

public class GridIndentListener {
}
