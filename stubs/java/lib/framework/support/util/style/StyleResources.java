// Stand-in for the old framework-support style table (lib.framework.support.util.style.StyleResources): the drawables and colors
// of the old widgets, taken from the platform's own resources.
package lib.framework.support.util.style;

import android.content.Context;

public class StyleResources {
    private static StyleResources instance;
    private final Context context;

    private StyleResources(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized StyleResources getInstance(Context context) {
        if (instance == null) {
            instance = new StyleResources(context);
        }
        return instance;
    }

    private int app(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public int getCheckBoxDrawableId() {
        return android.R.drawable.btn_default;
    }

    public int getCheckBoxTextColorId() {
        return android.R.color.primary_text_light;
    }

    public int getProgressDrawableId() {
        return android.R.drawable.progress_indeterminate_horizontal;
    }

    public int getProgressInterpolatorId() {
        return android.R.interpolator.linear;
    }

    /** Frames of the pull-down header: the app's vigour_holding_image_1..4 drawables, 0 where absent. */
    public int getFirstHoldingImageId() {
        return app("vigour_holding_image_1", "drawable");
    }

    public int getSecondHoldingImageId() {
        return app("vigour_holding_image_2", "drawable");
    }

    public int getThirdHoldingImageId() {
        return app("vigour_holding_image_3", "drawable");
    }

    public int getFourthHoldingImageId() {
        return app("vigour_holding_image_4", "drawable");
    }
}
