package callback;

import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.vivo.findphone.sharelocation.data.FamilyInfoBean;

/**
 * Told when the share switch of one family member's row is toggled.
 */
public interface CookieAgent {
    /**
     * familyInfoBean is the member whose row holds the toggled button.
     */
    void onCheckedChanged(VLoadingMoveBoolButton button, boolean isChecked, FamilyInfoBean familyInfoBean);
}
