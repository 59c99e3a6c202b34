// Stand-in for collapsingtext.ClearPhoneDatas (bundled library class missing from the first commit).
package collapsingtext;

public class ClearPhoneDatas {
}
