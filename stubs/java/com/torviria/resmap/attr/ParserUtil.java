// Stand-in for com.torviria.resmap.attr.ParserUtil (bundled library class missing from the first commit).
package com.torviria.resmap.attr;

public class ParserUtil {
}
