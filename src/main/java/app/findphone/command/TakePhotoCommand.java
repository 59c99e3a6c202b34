package app.findphone.command;

import android.content.Context;
import android.os.PowerManager;

import com.vivo.findphone.baselibrary.utils.AppUtils2;
import com.vivo.findphone.data.CommandData;

import java.util.Map;

import app.command.ImageUploader;
import app.log.FindPhoneLog;
import capture.CaptureCallback;

/**
 * Takes a photo when the command is bound, holding a partial wake lock while the capture runs.
 */
public class TakePhotoCommand extends BaseCommand implements CaptureCallback {

    public PowerManager.WakeLock wakeLock;

    public ImageUploader faceDetector;

    /**
     * The wake lock and uploader are created once and reused; synchronized stops two binds from
     * creating them twice.
     */
    private synchronized void takePhoto(CommandData data) {
        FindPhoneLog.logDebug("TakePhotoCommand", data.toString());
        if (faceDetector == null) {
            PowerManager powerManager = (PowerManager) AppUtils2.getInstance().getApplication().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "FaceDetection");
            faceDetector = new ImageUploader();
        }
        // keep the CPU awake for at most five minutes while capturing
        wakeLock.acquire(300000L);
        faceDetector.startCapture(this);
    }

    @Override
    public void onResult(boolean isSuccess) {
        FindPhoneLog.logInfo("TakePhotoCommand", "onResult: " + isSuccess);
        // isHeld is checked first because the five-minute timeout may already have released the
        // lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }

        finishExecution(commandData);
    }


    @Override
    public void onRequestResult(Map extra, boolean success, Object data) {
    }

    @Override
    public void onBindFailed(CommandData data, int errorCode) {
        finishExecution(commandData);
    }

    @Override
    public void onBindSucceeded(CommandData data, boolean isSuccess) {
        takePhoto(data);
    }
}
