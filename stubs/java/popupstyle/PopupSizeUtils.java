// Stand-in for popupstyle.PopupSizeUtils (bundled library class missing from the first commit).
package popupstyle;

public class PopupSizeUtils {
}
