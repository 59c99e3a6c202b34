// Stands in for the analytics SDK's advertising id reader. The advertising id comes from Google
// Play services, which this build has not: fetchGaid answers null (no id).
package com.vivo.analytics.core.params.identifier;

import android.content.Context;

public class IdentifierResult {
    public static class GaidResult {
        private final String gaid;
        private final boolean limited;

        public GaidResult(String gaid, boolean limited) {
            this.gaid = gaid;
            this.limited = limited;
        }

        public String getGaid() {
            return gaid;
        }

        public boolean isLimited() {
            return limited;
        }
    }

    public static GaidResult fetchGaid(Context context) {
        return null;
    }
}
