// Stand-in for gridsupport.ClearPhoneDatas (bundled library class missing from the first commit).
package gridsupport;

public class ClearPhoneDatas {
}
