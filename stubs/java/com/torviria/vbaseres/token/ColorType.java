// Stand-in for com.torviria.vbaseres.token.ColorType (bundled library class missing from the first commit).
package com.torviria.vbaseres.token;

public class ColorType {
}
