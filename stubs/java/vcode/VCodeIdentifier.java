// Stand-in for vcode.VCodeIdentifier (bundled library class missing from the first commit).
package vcode;

public class VCodeIdentifier {
}
