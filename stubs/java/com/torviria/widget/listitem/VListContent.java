// Stand-in for com.torviria.widget.listitem.VListContent (bundled library class missing from the first commit).
package com.torviria.widget.listitem;

public class VListContent {
}
