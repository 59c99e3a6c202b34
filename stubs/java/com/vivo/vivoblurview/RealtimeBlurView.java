// Stand-in for com.vivo.vivoblurview.RealtimeBlurView (bundled library class missing from the first commit).
package com.vivo.vivoblurview;

public class RealtimeBlurView {
}
