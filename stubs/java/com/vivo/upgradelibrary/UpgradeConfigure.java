// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the options
// of one upgrade query (its flags).
package com.vivo.upgradelibrary;

public class UpgradeConfigure {
    private final int flags;
    private boolean useDefaultFlags = true;

    private UpgradeConfigure(int flags) {
        this.flags = flags;
    }

    public static UpgradeConfigure getConfigure(int flags) {
        return new UpgradeConfigure(flags);
    }

    public int getFlags() {
        return flags;
    }

    /** Whether the SDK's default flags apply instead of the given ones (the crash screen's query turns it off). */
    public void setUseDefultFlags(boolean useDefaultFlags) {
        this.useDefaultFlags = useDefaultFlags;
    }
}
