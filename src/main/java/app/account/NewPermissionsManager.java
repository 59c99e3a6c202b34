package app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.dialog.AlertDialogBuilder2;
import app.log.FindPhoneLog;

import com.vivo.findphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the notification permission on its own request code and tells the callback; explains,
 * on request, why the permission is needed and offers the settings page.
 */
public class NewPermissionsManager {
    private static final String TAG = "NewPermissionsManager";
    public static final int REQUEST_CODE = 125;
    public static final String PERMISSION = "android.permission.POST_NOTIFICATIONS";
    public final Activity activity;
    public PermissionCallback callback;
    public Dialog dialog;

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String[] deniedPermissions);
    }

    public interface PermissionDialogListener {
        void onDialogResult(boolean result);
    }

    public NewPermissionsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Below Android 13, or when already granted, the callback is told at once.
     */
    public void requestNotificationPermission(PermissionCallback permissionCallback) {
        this.callback = permissionCallback;
        if (Build.VERSION.SDK_INT < 33
                || ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
            if (permissionCallback != null) {
                permissionCallback.onGranted();
            }
            return;
        }
        ActivityCompat.requestPermissions(activity, new String[]{PERMISSION}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || grantResults == null || grantResults.length == 0) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        FindPhoneLog.logInfo(TAG, "notification permission denied: " + denied);
        PermissionCallback permissionCallback = this.callback;
        if (permissionCallback == null) {
            return;
        }
        if (denied.isEmpty()) {
            permissionCallback.onGranted();
        } else {
            permissionCallback.onDenied(denied.toArray(new String[0]));
        }
    }

    /**
     * The listener hears true when the user chose the settings page, false otherwise.
     */
    public void showPermissionDialog(final PermissionDialogListener listener, String message) {
        if (activity.isFinishing() || activity.isDestroyed() || (dialog != null && dialog.isShowing())) {
            return;
        }
        dialog = new AlertDialogBuilder2(activity, DialogInterface.BUTTON_POSITIVE)
                .setTitle(R.string.unable_to_use_xx_rights_title)
                .setMessage(message)
                .setPositiveButton(R.string.fp_go_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.onDialogResult(true);
                        }
                    }
                })
                .setNegativeButton(R.string.button_text_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        if (listener != null) {
                            listener.onDialogResult(false);
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
