// Stand-in for the motion library's spring animation of a view property (shrunk name spring.ShareLocationView): a SpringAnimator
// whose start value can be given as an int.
package spring;

import android.util.Property;
import android.view.View;

public class ShareLocationView extends SpringAnimator {
    public ShareLocationView(View target, Property<View, Float> property, float finalPosition) {
        super(target, property, finalPosition);
    }

    public ShareLocationView setStartValue(int startValue) {
        setStartValue((float) startValue);
        return this;
    }
}
