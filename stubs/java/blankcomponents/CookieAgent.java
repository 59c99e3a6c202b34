// Stand-in for blankcomponents.CookieAgent (bundled library class missing from the first commit).
package blankcomponents;

public interface CookieAgent {
}
