package app.command;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Base64;

import app.log.FindPhoneLog;
import app.net.DataCallback;
import app.net.DataRequester;
import capture.CaptureCallback;
import request.CommonParamsRequest;

import com.vivo.findphone.baselibrary.utils.AppUtils2;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes one silent photo with the front camera (the back one if there is none) for the take-photo
 * command and uploads it; the callback hears whether both worked.
 */
public class ImageUploader {
    private static final String TAG = "ImageUploader";
    public HandlerThread cameraThread;
    public Handler cameraHandler;
    public CameraDevice cameraDevice;
    public ImageReader imageReader;
    public CaptureCallback callback;
    public boolean finished;

    @SuppressLint("MissingPermission")
    public synchronized void startCapture(CaptureCallback captureCallback) {
        this.callback = captureCallback;
        this.finished = false;
        Context context = AppUtils2.getInstance().getApplication();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = findCamera(manager);
            if (cameraId == null) {
                finish(false);
                return;
            }
            cameraThread = new HandlerThread("ImageUploader");
            cameraThread.start();
            cameraHandler = new Handler(cameraThread.getLooper());
            imageReader = ImageReader.newInstance(640, 480, ImageFormat.JPEG, 1);
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader reader) {
                    Image image = reader.acquireLatestImage();
                    if (image == null) {
                        finish(false);
                        return;
                    }
                    ByteBuffer buffer = image.getPlanes()[0].getBuffer();
                    byte[] bytes = new byte[buffer.remaining()];
                    buffer.get(bytes);
                    image.close();
                    closeCamera();
                    upload(bytes);
                }
            }, cameraHandler);
            manager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(CameraDevice camera) {
                    cameraDevice = camera;
                    takePicture(camera);
                }

                @Override
                public void onDisconnected(CameraDevice camera) {
                    camera.close();
                    finish(false);
                }

                @Override
                public void onError(CameraDevice camera, int error) {
                    FindPhoneLog.logError(TAG, "camera error: " + error);
                    camera.close();
                    finish(false);
                }
            }, cameraHandler);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "start capture failed: " + e);
            finish(false);
        }
    }

    public final String findCamera(CameraManager manager) throws CameraAccessException {
        String[] ids = manager.getCameraIdList();
        for (String id : ids) {
            Integer facing = manager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
            if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                return id;
            }
        }
        return ids.length > 0 ? ids[0] : null;
    }

    public final void takePicture(final CameraDevice camera) {
        try {
            camera.createCaptureSession(Collections.singletonList(imageReader.getSurface()), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(CameraCaptureSession session) {
                    try {
                        CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE);
                        builder.addTarget(imageReader.getSurface());
                        session.capture(builder.build(), null, cameraHandler);
                    } catch (Exception e) {
                        FindPhoneLog.logError(TAG, "capture failed: " + e);
                        closeCamera();
                        finish(false);
                    }
                }

                @Override
                public void onConfigureFailed(CameraCaptureSession session) {
                    closeCamera();
                    finish(false);
                }
            }, cameraHandler);
        } catch (Exception e) {
            FindPhoneLog.logError(TAG, "create session failed: " + e);
            closeCamera();
            finish(false);
        }
    }

    public final void upload(byte[] jpeg) {
        Map<String, String> params = new HashMap<>();
        params.put("photo", Base64.encodeToString(jpeg, Base64.NO_WRAP));
        DataRequester.getInstance().sendAsync(new CommonParamsRequest(1, "https://service.example/request/takePhoto/upload", params, new DataCallback() {
            @Override
            public void onSuccess(Object result) {
                finish(true);
            }

            @Override
            public void onError(int code, String msg) {
                FindPhoneLog.logError(TAG, "upload photo failed: " + code + " " + msg);
                finish(false);
            }
        }));
    }

    public final synchronized void closeCamera() {
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        if (cameraThread != null) {
            cameraThread.quitSafely();
            cameraThread = null;
        }
    }

    public final synchronized void finish(boolean success) {
        if (finished) {
            return;
        }
        finished = true;
        if (callback != null) {
            callback.onResult(success);
        }
    }
}
