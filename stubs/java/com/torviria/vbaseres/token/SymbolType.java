// Stand-in for com.torviria.vbaseres.token.SymbolType (bundled library class missing from the first commit).
package com.torviria.vbaseres.token;

public class SymbolType {
}
