// Stand-in for com.torviria.resmap.ConfigMonitor (bundled library class missing from the first commit).
package com.torviria.resmap;

public class ConfigMonitor {
}
