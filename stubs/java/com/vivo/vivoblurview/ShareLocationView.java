// Stand-in for com.vivo.vivoblurview.ShareLocationView (bundled library class missing from the first commit).
package com.vivo.vivoblurview;

public class ShareLocationView {
}
