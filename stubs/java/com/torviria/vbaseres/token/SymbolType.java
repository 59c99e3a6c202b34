// Stand-in for the widget library's symbol font tokens (com.torviria.vbaseres.token.SymbolType): size (sp) and weight of the symbol icons of each widget.
package com.torviria.vbaseres.token;

public enum SymbolType {
    VTOOLBAR_ICON(24f, 400),
    VTOOLBAR_ICON_SLIDE(24f, 400),
    VLISTHEADING_ARROW(16f, 400),
    VLISTHEADING_ICON(20f, 400),
    VLISTITEM_ARROW(16f, 400);

    private final float size;
    private final int wght;

    SymbolType(float size, int wght) {
        this.size = size;
        this.wght = wght;
    }

    public float getSize() {
        return size;
    }

    public int getWght() {
        return wght;
    }
}
