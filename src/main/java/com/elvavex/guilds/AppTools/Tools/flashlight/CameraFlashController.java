/*
 * Drives the camera flash as a torch through the camera2 API, using one shared controller that
 * init creates and release clears. Building the controller reads the camera permission and asks to
 * open camera "0" if that camera reports a flash. Opening is asynchronous: DeviceCallback.onOpened
 * later builds a preview request aimed at an offscreen SurfaceTexture and asks for a capture
 * session, and SessionCallback.onConfigured stores the session and starts a repeating request.
 * turnOn and turnOff only set the flash mode on the shared request builder and resend it through
 * that session, so they have effect only after both callbacks have run. Errors in init, turnOn,
 * turnOff and release are caught and not passed to the caller.
 */
package com.elvavex.guilds.AppTools.Tools.flashlight;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.Size;
import android.view.Surface;

import java.util.ArrayList;
import java.util.List;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public final class CameraFlashController {
    /**
     * Shared controller: set by init, returned by getInstance, cleared by release.
     */
    private static CameraFlashController instance;
    private final Context context;
    private boolean torchEnabled = false;
    /**
     * Copied from FLASH_INFO_AVAILABLE of camera "0", or false when that key is missing.
     */
    private boolean flashAvailable;
    private boolean cameraPermitted;
    private CameraManager cameraManager;
    /**
     * Set in onOpened and cleared by release; both release and onConfigured read null as no open
     * device.
     */
    private CameraDevice cameraDevice;
    private DeviceCallback deviceCallback;
    /**
     * The offscreen texture and its surface are the session's only output, and release frees both.
     */
    private SurfaceTexture surfaceTexture;
    private Surface previewSurface;
    /**
     * Made in onOpened; turnOn and turnOff change its FLASH_MODE and build a new request from it
     * each time.
     */
    private CaptureRequest.Builder captureRequestBuilder;
    /**
     * Set in onConfigured; null before that and after release.
     */
    private CameraCaptureSession captureSession;


    /**
     * Private, so controllers come only from init. The second try runs even when the first failed;
     * a null cameraManager then makes openFlashCamera throw inside its own catch, so nothing
     * opens.
     */
    private CameraFlashController(Context c) {

        this.context = c;
        try {
            cameraManager = (CameraManager) c.getSystemService(Context.CAMERA_SERVICE);
            deviceCallback = new DeviceCallback();
            checkCameraPermission();
        } catch (Exception ignored) {
        }
        try {
            openFlashCamera();
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }

    }

    // picks the smallest output size the camera offers
    private Size choosePreviewSize(String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
        StreamConfigurationMap configurationMap = characteristics.
                get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Size[] sizes = configurationMap.getOutputSizes(SurfaceTexture.class);

        if (sizes == null || sizes.length == 0) {
            throw new IllegalStateException("Camera " + cameraId + "doesn't support any outputSize.");
        }

        // Starts from the first size and takes any size no larger in both width and height: for
        // 1920x1080, 640x480, 800x400 it moves to 640x480 and keeps it, since 800 is wider than
        // 640.
        Size chosen = sizes[0];
        for (Size s : sizes) {
            if (chosen.getWidth() >= s.getWidth() && chosen.getHeight() >= s.getHeight()) {
                chosen = s;
            }

        }
        return chosen;
    }


    public static CameraFlashController getInstance() {
        return instance;
    }

    /**
     * Without an instance this builds one, which opens the camera; with one it only asks that
     * instance to open the camera again.
     */
    public static void init(Context c) {
        try {
            if (instance == null)
                instance = new CameraFlashController(c);
            else
                instance.openFlashCamera();
        } catch (Exception ignored) {
            ignored.getMessage();
        }
    }

    private void checkCameraPermission() {
        try {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {

                cameraPermitted = true;
            } else {
                cameraPermitted = false;
            }
        } catch (Exception ignored) {

        }
        cameraPermitted = true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void openFlashCamera() throws CameraAccessException {
        try {
            final String flashCameraId = "0";
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(flashCameraId);
            // The null check comes first because unboxing a null Boolean on the next line would
            // throw.
            if (characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE) != null) {
                flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (flashAvailable && cameraPermitted)
                    try {
                        // Returns at once; with a null handler the result reaches DeviceCallback
                        // on the calling thread's looper.
                        cameraManager.openCamera(flashCameraId, deviceCallback, null);
                    } catch (SecurityException e) {
                        e.getMessage();
                    }


            } else {
                flashAvailable = false;

            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Once the builder exists but no session has been stored, the second call throws on null and
     * is swallowed, while the builder keeps the torch mode.
     */
    public void turnOn() {
        try {
            try {
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                captureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } catch (Exception ignored) {
            ignored.getMessage();
        }
    }

    /**
     * Sending the repeating request again replaces the one already running with the flash off.
     */
    public void turnOff() {
        try {
            try {
                captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                captureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns early while the device is not open. A session that is not configured yet, or failed,
     * is skipped. Clearing instance makes the next init build a new controller.
     */
    public void release() {
        if (cameraDevice == null) return;
        try {
            if (captureSession != null)
                captureSession.close();
            cameraDevice.close();
            if (previewSurface != null)
                previewSurface.release();
            if (surfaceTexture != null)
                surfaceTexture.release();

            cameraDevice = null;
            captureSession = null;
            instance = null;
        } catch (Exception ignored) {
        }
    }

    /**
     * Answers openCamera; only onOpened acts, while disconnect and error leave every field as it
     * was.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private class DeviceCallback extends CameraDevice.StateCallback {

        @Override
        public void onOpened(CameraDevice camera) {

            cameraDevice = camera;

            try {
                // Preview template with auto-exposure on; FLASH_MODE is left for turnOn or turnOff
                // to set on this builder.
                captureRequestBuilder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                captureRequestBuilder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON);

                List<Surface> surfaces = new ArrayList<>();
                surfaceTexture = new SurfaceTexture(1);

                Size s = choosePreviewSize(cameraDevice.getId());

                surfaceTexture.setDefaultBufferSize(s.getWidth(), s.getHeight());

                previewSurface = new Surface(surfaceTexture);
                surfaces.add(previewSurface);
                captureRequestBuilder.addTarget(previewSurface);
                // The request target and the session's output list hold the same surface, as
                // camera2 lets a request target only outputs the session was configured with.
                camera.createCaptureSession(surfaces, new SessionCallback(), null);
            } catch (CameraAccessException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onDisconnected(CameraDevice camera) {

        }

        @Override
        public void onError(CameraDevice camera, int error) {

        }
    }

    /**
     * A failed configuration leaves captureSession null, so later turnOn and turnOff calls end in
     * a caught exception.
     */
    private class SessionCallback extends CameraCaptureSession.StateCallback {

        @Override
        public void onConfigured(CameraCaptureSession session) {
            // The repeating request starts with whatever flash mode the builder holds now,
            // including one set by turnOn before configuration finished. A session configured
            // after release has no open device, so it is closed at once.
            if (cameraDevice == null) {
                session.close();
                return;
            }
            captureSession = session;

            try {
                captureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);

            } catch (CameraAccessException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onConfigureFailed(CameraCaptureSession session) {

        }
    }

}
