// Stand-in for the widget library's blank page interface (blankcomponents.CookieAgent): a blank page with a bottom button.
package blankcomponents;

import android.view.View;

public interface CookieAgent {
    void setBottomButtonClickListener(View.OnClickListener listener);
}
