// Stands in for android.support.v7.widget.LinearLayoutManager (the support-library name of androidx
// LinearLayoutManager).
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {
    public LinearLayoutManager(Context context) {
        super(context);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
