// Stand-in for com.torviria.widget.sheet.VBottomSheetBehavior (bundled library class missing from the first commit).
package com.torviria.widget.sheet;

public class VBottomSheetBehavior {
}
