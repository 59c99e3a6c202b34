/*
 * A value object describing one symbol icon: its code point, color token, symbol font type,
 * drawable resource id, and whether it mirrors. Both constructors set the code point, color,
 * symbol type and drawable id, and equality and hashing are defined over those four fields.
 */
package app.toolbar.icon;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import java.util.Objects;

/**
 * 获取symbolicon 时的实体
 */
public class ToolbarSymbolIconInfo {
    /**
     * Both constructors overwrite colorType and symbolType, so these defaults never remain after
     * construction; a null argument leaves the field null.
     */
    public ColorType colorType = ColorType.ICON_G2;
    public int unicode;
    public int iconResId;
    public SymbolType symbolType = SymbolType.VTOOLBAR_ICON;
    /**
     * Stays false when the four-argument constructor is used.
     */
    public boolean autoMirror = false;

    /**
     * @param unicode symbolIcon的unicode
     * @param colorRes symbolIcon的颜色
     * @param type symbolIcon的字体类型 {@link SymbolType}
     * @param iconResId symbolIcon对应的drawable资源id
     */
    public ToolbarSymbolIconInfo(int unicode, ColorType colorRes, SymbolType type, int iconResId) {
        this.unicode = unicode;
        this.colorType = colorRes;
        this.iconResId = iconResId;
        this.symbolType = type;
    }

    /**
     * @param unicode symbolIcon的unicode
     * @param colorRes symbolIcon的颜色
     * @param type symbolIcon的字体类型 {@link SymbolType}
     * @param iconResId symbolIcon对应的drawable资源id
     * @param isAutoMirror 是否自动镜像
     */
    public ToolbarSymbolIconInfo(int unicode, ColorType colorRes, SymbolType type, int iconResId, boolean isAutoMirror) {
        this.unicode = unicode;
        this.colorType = colorRes;
        this.iconResId = iconResId;
        this.symbolType = type;
        this.autoMirror = isAutoMirror;
    }

    public ColorType getColorType() {

        return colorType;
    }

    public int getIconResId() {

        return iconResId;
    }

    public SymbolType getSymbolType() {

        return symbolType;
    }

    public int getUnicode() {

        return unicode;
    }

    public boolean isAutoMirror() {
        return autoMirror;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ToolbarSymbolIconInfo that = (ToolbarSymbolIconInfo) o;
        // autoMirror is left out, so two infos that differ only in the mirror flag are equal.
        // ColorType and SymbolType are compared by reference with ==.
        return unicode == that.unicode && iconResId == that.iconResId && colorType == that.colorType && symbolType == that.symbolType;
    }

    @Override
    public int hashCode() {

        // Hashes the same four fields that equals compares, so equal objects always get equal
        // hashes.
        return Objects.hash(unicode, colorType, iconResId, symbolType);
    }

    @Override
    public String toString() {
        // The printed keys colorRes and mType hold colorType and symbolType.
        return "VToolbarSymbolIconInfo{" +
                "unicode=" + unicode +
                ", colorRes=" + colorType +
                ", iconResId=" + iconResId +
                ", mType=" + symbolType +
                ", isAutoMirror=" + autoMirror +
                '}';
    }
}
