// Stand-in for spring.ShareLocationView (bundled library class missing from the first commit).
package spring;

public class ShareLocationView {
}
