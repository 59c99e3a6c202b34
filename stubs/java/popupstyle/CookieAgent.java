// Stand-in for popupstyle.CookieAgent (bundled library class missing from the first commit).
package popupstyle;

public class CookieAgent {
}
