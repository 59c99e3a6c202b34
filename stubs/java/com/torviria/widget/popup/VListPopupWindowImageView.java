// Stand-in for com.torviria.widget.popup.VListPopupWindowImageView (bundled library class missing from the first commit).
package com.torviria.widget.popup;

public class VListPopupWindowImageView {
}
