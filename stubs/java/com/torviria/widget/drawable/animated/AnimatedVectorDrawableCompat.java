// Stand-in for com.torviria.widget.drawable.animated.AnimatedVectorDrawableCompat (bundled library class missing from the first commit).
package com.torviria.widget.drawable.animated;

public class AnimatedVectorDrawableCompat {
}
