package capture;

/**
 * Told whether a silent photo was taken and uploaded.
 */
public interface CaptureCallback {
    /**
     * isSuccess is false when either taking or uploading the photo failed.
     */
    void onResult(boolean isSuccess);
}
