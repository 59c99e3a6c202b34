// Stand-in for callback.ScrollTopExpandListener (bundled library class missing from the first commit).
package callback;

public class ScrollTopExpandListener {
}
