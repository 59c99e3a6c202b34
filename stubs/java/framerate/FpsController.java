// Stand-in for framerate.FpsController (bundled library class missing from the first commit).
package framerate;

public class FpsController {
}
