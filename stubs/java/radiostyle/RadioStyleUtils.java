// Stand-in for the widget library's radio button style helper (radiostyle.RadioStyleUtils), the check box's helper
// (styles.RadioStyleUtils) for radio buttons.
package radiostyle;

import android.content.Context;

public class RadioStyleUtils extends styles.RadioStyleUtils {
    public static RadioColorConfig createColorConfig(Context context, int compatType) {
        return new RadioColorConfig(getColorConfig(context, compatType));
    }
}
