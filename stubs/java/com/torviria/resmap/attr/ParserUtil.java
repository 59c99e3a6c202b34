// Stand-in for the widget library's attribute helper (com.torviria.resmap.attr.ParserUtil): sets a view's padding from dimension resources.
package com.torviria.resmap.attr;

import android.content.res.Resources;
import android.view.View;

public class ParserUtil {
    public static void setViewPadding(View view, int startRes, int topRes, int endRes, int bottomRes) {
        if (view == null) {
            return;
        }
        Resources res = view.getResources();
        view.setPaddingRelative(size(res, startRes), size(res, topRes), size(res, endRes), size(res, bottomRes));
    }

    private static int size(Resources res, int id) {
        try {
            return id == 0 ? 0 : res.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            return 0;
        }
    }
}
