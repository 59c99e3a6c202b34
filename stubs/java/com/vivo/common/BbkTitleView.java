// Stand-in for com.vivo.common.BbkTitleView (bundled library class missing from the first commit).
package com.vivo.common;

public class BbkTitleView {
}
