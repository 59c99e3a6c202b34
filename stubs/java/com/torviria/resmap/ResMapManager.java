// Stand-in for com.torviria.resmap.ResMapManager (bundled library class missing from the first commit).
package com.torviria.resmap;

public class ResMapManager {
}
