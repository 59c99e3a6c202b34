// Stand-in for com.torviria.widget.components.progress.VProgressBar (bundled library class missing from the first commit).
package com.torviria.widget.components.progress;

public class VProgressBar {
}
