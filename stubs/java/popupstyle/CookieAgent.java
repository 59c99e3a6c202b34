// Stand-in for the widget library's popup menu item (popupstyle.CookieAgent), joined to the app's app.popup.DropDownListItem,
// which holds the same item; this class adds the library's names for its state.
package popupstyle;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.popup.DropDownListItem;

public class CookieAgent extends DropDownListItem {
    public boolean isEnabled() {
        return isItemEnable();
    }

    public void setEnabled(boolean enabled) {
        itemEnable = enabled;
    }

    public boolean isSelected() {
        return isItemSelected();
    }

    public void setSelected(boolean selected) {
        itemSelected = selected;
    }

    /** Keeps the views that show this item. */
    public void onBind(ImageView leftIconView, ImageView rightIconView, TextView titleView, View topDividerView, View bottomDividerView) {
        setViews(leftIconView, rightIconView, titleView, topDividerView, bottomDividerView);
    }
}
