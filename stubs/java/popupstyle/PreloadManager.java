// Stand-in for the widget library's popup color helper (popupstyle.PreloadManager): keeps the popup's theme color and redraws the
// popup's list when it changes.
package popupstyle;

import android.content.Context;

import com.torviria.widget.popup.VListPopupWindow;

public class PreloadManager {
    private final VListPopupWindow popup;
    private final Context context;
    private int themeColor;

    public PreloadManager(VListPopupWindow popup, Context context, int themeColor) {
        this.popup = popup;
        this.context = context;
        this.themeColor = themeColor;
    }

    public int getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(int themeColor) {
        if (this.themeColor != themeColor) {
            this.themeColor = themeColor;
            if (popup.getListView() != null) {
                popup.getListView().invalidateViews();
            }
        }
    }
}
