// Stand-in for com.vivo.tipshelper.ui.NetworkUtils (bundled library class missing from the first commit).
package com.vivo.tipshelper.ui;

public class NetworkUtils {
}
