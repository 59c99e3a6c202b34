// Stand-in for com.torviria.resmap.bridge.ContextBridge (bundled library class missing from the first commit).
package com.torviria.resmap.bridge;

public class ContextBridge {
}
