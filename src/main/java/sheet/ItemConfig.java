/*
 * Plain data holder for one sheet item: texts, icons, views, layout, symbol and color settings,
 * button drawables, and click and long-click listeners. Most int fields start at 0, but style
 * starts at 1 and selectedIndex at -1.
 */
package sheet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

public class ItemConfig {
    public View anchorView;
    public CharSequence title;
    public CharSequence summary;
    public int titleRes;
    public int gravity = 0;
    public ItemListener clickListener;
    public ItemListener longClickListener;
    public Drawable startIcon;
    public Drawable icon;
    public int maxLines = 0;
    public int minHeight = 0;
    public View contentView;
    public boolean checked = false;
    public int style = 1;
    public int selectedIndex = -1;
    public int titleTextSize;
    public int textAppearance = 0;
    public ViewGroup.LayoutParams layoutParams;
    public ColorType colorType;
    public SymbolType symbolType;
    public int symbolSize;
    public int count = 0;
    public ColorType endColorType;
    public SymbolType endSymbolType;
    public Drawable endIcon;
    public View footerView;
    public String label;
    public int iconRes;
    public int titleGravity;
    public int mainButtonRes;
    public Drawable mainButtonDrawable;
    public Drawable secondaryButtonDrawable;
}
