// Stand-in for blankcomponents.ClearPhoneDatas (bundled library class missing from the first commit).
package blankcomponents;

public class ClearPhoneDatas {
}
