package callback;

import android.app.Activity;

import app.account.PermissionManager;

/**
 * A screen that shows the phone's find network switch: it is told the results of open and close
 * requests and shows the dialogs those requests need.
 */
public interface DeviceRecord {
    Activity getActivity();

    PermissionManager getPermissionsManager();

    void openFindNetWorkClickCallBack(boolean open, boolean showLoadingTime);

    void openFindNetWorkCallBack(int resultCode, String response);

    void closeFindNetWorkClickCallBack(boolean confirmed);

    void closeFindNetWorkCallBack(int resultCode);

    void showOpenFindNetWorkDialog(String reason);

    void showLinkOpenFindNetWorkDialog(String reason);

    void showCloseFindNetWorkDialog();
}
