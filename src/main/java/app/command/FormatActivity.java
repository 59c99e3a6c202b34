package app.command;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.storage.StorageManager;

import app.log.FindPhoneLog;
import app.reflect.StorageVolumeReflect;

import com.vivo.findphone.baselibrary.utils.AppUtils2;

import java.lang.reflect.Method;

/**
 * The screen that wipes storage for the remote clean command: it formats the volume given in the
 * intent (and the internal one, if given) and closes. FORMAT_AND_FACTORY_RESET and FORMAT_ONLY both
 * format; the factory reset itself is broadcast by the cleaner.
 */
public class FormatActivity extends Activity {
    private static final String TAG = "FormatActivity";
    public static volatile FormatActivity launcher;

    /**
     * The launcher instance only starts the screen; it is never shown itself.
     */
    public static FormatActivity getInstance() {
        if (launcher == null) {
            synchronized (FormatActivity.class) {
                if (launcher == null) {
                    launcher = new FormatActivity();
                }
            }
        }
        return launcher;
    }

    public void startFormat(Intent intent) {
        Context context = AppUtils2.getInstance().getApplication();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "start format failed: " + e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        FindPhoneLog.logInfo(TAG, "format action: " + (intent == null ? null : intent.getAction()));
        if (intent != null) {
            formatVolume(intent.getParcelableExtra(StorageVolumeReflect.getExtraStorageVolume()));
            formatVolume(intent.getParcelableExtra("internal_volume"));
        }
        finish();
    }

    /**
     * Formats through the hidden StorageManager.format(volumeId); a null volume is skipped.
     */
    public final void formatVolume(Parcelable volume) {
        if (volume == null) {
            return;
        }
        try {
            StorageManager storageManager = (StorageManager) getSystemService(Context.STORAGE_SERVICE);
            String volumeId = (String) volume.getClass().getMethod("getId").invoke(volume);
            Method format = StorageManager.class.getMethod("format", String.class);
            format.invoke(storageManager, volumeId);
            FindPhoneLog.logInfo(TAG, "format volume: " + volumeId);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "format volume failed: " + e);
        }
    }
}
