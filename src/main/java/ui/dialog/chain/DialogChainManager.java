/*
 * Builds a fixed dialog chain for one activity and starts each request at its head. Links are
 * ordered by ascending level: oversea (1), authorization (2), permission (3), cloud permission
 * (4). forwardToNext() relies on that order, because it hands level+1 to the immediately following
 * link.
 */
package ui.dialog.chain;

import android.app.Activity;

import app.account.PermissionManager;
import com.vivo.findphone.FindPhoneCallback;

public class DialogChainManager {
    public final Activity activity;
    public DialogChainHandler chain;
    public PermissionManager permissionHelper;
    public FindPhoneCallback permissionListener;

    public DialogChainManager(Activity activity,
                              PermissionManager permissionHelper,
                              FindPhoneCallback permissionListener) {
        this.activity = activity;
        this.permissionHelper = permissionHelper;
        this.permissionListener = permissionListener;
        buildChain();
    }

    public final void buildChain() {
        chain = new OverseaDialogHandler(activity);
        DialogChainHandler authHandler = new AuthorizationDialogHandler(activity);
        DialogChainHandler permisHandler = new PermissionDialogHandler(activity, permissionListener);
        ((PermissionDialogHandler)permisHandler).setPermissionHelper(permissionHelper);
        DialogChainHandler cloudPermissionHandler = new CloudPermissionDialogHandler(activity);
        // The links must stay in ascending level order; otherwise a forwarded request would pass
        // its handler and be dropped.
        chain.next = authHandler;
        authHandler.next = permisHandler;
        permisHandler.next = cloudPermissionHandler;
    }

    public void showDialog(int request) {
        // Always enters at the oversea link; for example, showDialog(3) passes through levels 1
        // and 2 before the permission handler processes it.
        chain.handleRequest(createRequest(request));
    }

    public static DialogRequest createRequest(int request) {
        switch (request) {
            case DialogRequest.LEVEL_OVERSEA:
                return new OverseaDialogRequest("oversea dialog");
            case DialogRequest.LEVEL_AUTHORIZATION:
                return new AuthorizationRequest("authorization dialog");
            case DialogRequest.LEVEL_PERMISSION:
                return new SelfPermissionCheckRequest("self permission check dialog");
            case DialogRequest.LEVEL_CLOUD_PERMISSION:
                return new CloudPermissionRequest("cloud permission dialog");
        }
        // Unknown levels yield null, which handleRequest treats as a no-op.
        return null;
    }
}
