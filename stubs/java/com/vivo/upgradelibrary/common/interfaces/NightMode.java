// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: how the
// upgrade dialog follows night mode.
package com.vivo.upgradelibrary.common.interfaces;

public enum NightMode {
    NOT_SUPPORT_NIGHT_MODE,
    DAY_MODE,
    NIGHT_MODE,
    CUSTOM_NIGHT_MODE,
    SYSTEM_AUTO_REVERSE_NIGHT_MODE
}
