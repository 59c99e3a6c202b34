// Stand-in for popupstyle.PreloadManager (bundled library class missing from the first commit).
package popupstyle;

public class PreloadManager {
}
