package app.toolbar.icon;

/**
 * One entry of the toolbar icon cache: an icon type (resId), the component size (dp) it is meant
 * for, and the drawable id. Two keys are equal when they name the same icon type at the same
 * size, so putting an entry again replaces the drawable of that type and size.
 */
public class IconCacheKey {
    private final int resId;
    private final float iconSize;
    private final int iconId;

    public IconCacheKey(int resId, float iconSize, int iconId) {
        this.resId = resId;
        this.iconSize = iconSize;
        this.iconId = iconId;
    }

    public int getResId() {
        return resId;
    }

    public float getIconSize() {
        return iconSize;
    }

    public int getIconId() {
        return iconId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IconCacheKey)) {
            return false;
        }
        IconCacheKey other = (IconCacheKey) o;
        // iconId is left out, so a key finds its entry whatever drawable it holds. Float.compare
        // treats NaN as equal to itself and 0.0 as unequal to -0.0, which matches floatToIntBits
        // in hashCode.
        return resId == other.resId && Float.compare(iconSize, other.iconSize) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * resId + Float.floatToIntBits(iconSize);
    }
}
