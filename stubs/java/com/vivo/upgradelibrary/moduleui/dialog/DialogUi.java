// Stands in for part of the upgrade SDK (com.vivo.upgradelibrary), the client of the app-upgrade server: the content of
// its upgrade dialog, driven by the dialog activity's lifecycle.
package com.vivo.upgradelibrary.moduleui.dialog;

public interface DialogUi {
    void initView();

    void refreshView();

    void onConfigurationChanged();

    void onResume();

    void onSaveInstanceState();

    void onUserLeaveHint();

    void onDestroy();

    void afterDestroy(boolean stopQuery);
}
