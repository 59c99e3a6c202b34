// Stand-in for com.torviria.widget.privacycompliance.VPrivacyComplianceView (bundled library class missing from the first commit).
package com.torviria.widget.privacycompliance;

public class VPrivacyComplianceView {
}
