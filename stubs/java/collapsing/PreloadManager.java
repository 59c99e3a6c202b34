// Stand-in for collapsing.PreloadManager (bundled library class missing from the first commit).
package collapsing;

public class PreloadManager {
}
