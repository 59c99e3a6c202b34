// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the registry
// of its bridges to the host app, and the update that the upgrade dialog shows.
package com.vivo.upgradelibrary.common.modulebridge;

import android.app.Application;
import android.content.Context;

import com.vivo.upgradelibrary.common.interfaces.OnActivityMultiWindowChangedCallback;
import com.vivo.upgradelibrary.common.modulebridge.bridge.ForegroundBridge;
import com.vivo.upgradelibrary.moduleui.dialog.impl.UiModuleFactory;

public class ModuleBridgeRegistry {
    private static final ModuleBridgeRegistry INSTANCE = new ModuleBridgeRegistry();

    private ForegroundBridge foregroundBridge;
    private final UiModuleFactory uiModule = new UiModuleFactory();
    private OnActivityMultiWindowChangedCallback multiWindowChangedCallback;
    private Object dialogInfo;

    public static ModuleBridgeRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized ForegroundBridge getForegroundBridge() {
        if (foregroundBridge == null) {
            Context context = ModuleBridgeProvider.getInstance().getContext();
            if (context instanceof Application) {
                foregroundBridge = new ForegroundBridge((Application) context);
            }
        }
        return foregroundBridge;
    }

    public Object getUiModule() {
        return uiModule;
    }

    public synchronized OnActivityMultiWindowChangedCallback getMultiWindowChangedCallback() {
        return multiWindowChangedCallback;
    }

    public synchronized Object getDialogInfo() {
        return dialogInfo;
    }

    /** The update that the upgrade dialog shows. */
    public synchronized void setDialogInfo(Object info) {
        this.dialogInfo = info;
    }

    private com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionBridge permissionBridge;

    public synchronized com.vivo.upgradelibrary.common.modulebridge.bridge.PermissionBridge getPermissionBridge() {
        return permissionBridge;
    }
}
