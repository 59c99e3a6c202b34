// Stand-in for fastscroll.ScrollState (bundled library class missing from the first commit).
package fastscroll;

public class ScrollState {
}
