/*
 * Plain data holder for how one sheet button is shown: text, icon, optional side, center and
 * bottom views, and two symbol/color settings. It has no logic, and every int field starts at 0.
 */
package sheet;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

public class ButtonConfig {
    public CharSequence title;
    public CharSequence subtitle;
    public Drawable icon;
    public View leftView;
    public View rightView;
    public View centerView;
    public int gravity = 0;
    public int maxLines = 0;
    public int minHeight = 0;
    public int style = 0;
    public int index = 0;
    public SymbolType symbolType;
    public int symbolSize;
    public ColorType colorType;
    public SymbolType endSymbolType;
    public int endSymbolSize;
    public ColorType endColorType;
    public View bottomView;
}
