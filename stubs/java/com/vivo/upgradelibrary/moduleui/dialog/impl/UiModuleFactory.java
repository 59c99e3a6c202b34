// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the factory of
// its dialog content. Plain stand-in of the SDK's dialog renderer: the content shows nothing.
package com.vivo.upgradelibrary.moduleui.dialog.impl;

import com.vivo.upgradelibrary.moduleui.dialog.DialogUi;

public class UiModuleFactory {
    public DialogUi createDialogUi() {
        return new DialogUi() {
            @Override
            public void initView() {
            }

            @Override
            public void refreshView() {
            }

            @Override
            public void onConfigurationChanged() {
            }

            @Override
            public void onResume() {
            }

            @Override
            public void onSaveInstanceState() {
            }

            @Override
            public void onUserLeaveHint() {
            }

            @Override
            public void onDestroy() {
            }

            @Override
            public void afterDestroy(boolean stopQuery) {
            }
        };
    }
}
