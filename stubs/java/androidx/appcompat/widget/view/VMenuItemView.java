// Stands in for androidx.appcompat.widget.view.VMenuItemView (the widget library's toolbar menu item view): a text
// view that shows its VMenuItemImpl's title, or its icon when one is set.
package androidx.appcompat.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import collapsing.ToolbarLayoutHelper;
import android.view.Gravity;

import com.torviria.widget.toolbar.R;

public class VMenuItemView extends VFontLimitedTextView {
    /** Describes this view to the collapsing toolbar layout. */
    private final ToolbarLayoutHelper collapsingItem = new ToolbarLayoutHelper();

    private VMenuItemImpl itemData;
    private Drawable icon;

    public VMenuItemView(Context context) {
        super(context);
    }

    public VMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    void setItemData(VMenuItemImpl itemData) {
        this.itemData = itemData;
        setGravity(Gravity.CENTER);
        setText(itemData.getTitle());
        setContentDescription(itemData.getTitle());
    }

    public VMenuItemImpl getItemData() {
        return itemData;
    }

    public Drawable getIcon() {
        return icon;
    }

    /** Shows the icon instead of the title; a size-limited icon is drawn at the toolbar's menu icon size. */
    void setIcon(Drawable icon, boolean isIconSizeLimit) {
        this.icon = icon;
        if (icon == null) {
            setCompoundDrawablesRelative(null, null, null, null);
            setText(itemData == null ? null : itemData.getTitle());
            return;
        }
        int width = isIconSizeLimit ? getRealIconSizeLimited(true) : icon.getIntrinsicWidth();
        int height = isIconSizeLimit ? getRealIconSizeLimited(true) : icon.getIntrinsicHeight();
        icon.setBounds(0, 0, Math.max(width, 0), Math.max(height, 0));
        setText(null);
        setCompoundDrawablesRelative(icon, null, null, null);
    }

    /** The size an icon may take: the toolbar's menu icon size when limited, else the icon's own width. */
    public int getRealIconSizeLimited(boolean isIconSizeLimit) {
        int limit = getResources().getDimensionPixelSize(R.dimen.torviria_vtoolbar_menu_item_iconsize_rom13_5);
        if (isIconSizeLimit || icon == null || icon.getIntrinsicWidth() <= 0) {
            return limit;
        }
        return icon.getIntrinsicWidth();
    }

    /** The toolbar's colour attributes are not read by this stand-in: the item keeps its text view colours. */
    public void loadVToolbarColorFromAttrs(TypedArray typedArray, boolean applyTextColor) {
    }

    public ToolbarLayoutHelper getCollapsingItem() {
        return collapsingItem;
    }
}
