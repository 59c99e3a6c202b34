// Stand-in for callback.GridSpanListener (bundled library class missing from the first commit).
package callback;

public class GridSpanListener {
}
