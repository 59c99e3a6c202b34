// Stand-in for the widget library's privacy consent page (com.torviria.widget.privacycompliance.VPrivacyComplianceView): the
// concrete VBasePrivacyComplianceView of the first commit, with the library's short names for its listener, check boxes and
// entrance animation.
package com.torviria.widget.privacycompliance;

import android.content.Context;
import android.util.AttributeSet;

import app.privacy.dialog.PrivacyOptionListener;

public class VPrivacyComplianceView extends VBasePrivacyComplianceView {
    public VPrivacyComplianceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VPrivacyComplianceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Sets the listener of the buttons and check boxes. */
    public void B(PrivacyOptionListener listener) {
        setListener(listener);
    }

    /** Shows one check box per text, the one at checkedIndex checked. */
    public void D(int checkedIndex, String... texts) {
        createCheckBoxes(checkedIndex, texts);
    }

    /** Plays the entrance animation (once per process unless set to always play). */
    public void E() {
        playEntranceAnimation();
    }

    /** Ends the entrance animation. */
    public void F() {
        cancelStartAnimation();
    }
}
