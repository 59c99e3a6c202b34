// Stand-in for press.PressHandler (bundled library class missing from the first commit).
package press;

public class PressHandler {
}
