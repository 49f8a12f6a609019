/*
 * Tests the flashlight tab against Robolectric's camera2 shadows. Before each test, camera "0"
 * with a flash and one 640x480 output size is registered. Each test starts MainActivity with
 * camera permission granted or denied and waits until the controller has a capture session. Taps
 * on the tab button are checked through the controller's request-builder FLASH_MODE, the button
 * title and the parent's background colour.
 */
package com.elvavex.guilds;

import android.Manifest;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;

import com.elvavex.NeyshaburGardi.R;
import com.elvavex.guilds.AppTools.Tools.flashlight.CameraFlashController;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowCameraDeviceImpl;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 2: the flashlight tab's button turns the camera2 torch on and off. */
@Config(shadows = FlashLightTest.CurrentLooperCameraDevice.class)
public class FlashLightTest extends AppTest {
    /** As on Android, a null session handler means the current thread's looper (Robolectric's shadow needs one). */
    @Implements(className = "android.hardware.camera2.impl.CameraDeviceImpl", isInAndroidSdk = false)
    public static class CurrentLooperCameraDevice extends ShadowCameraDeviceImpl {
        @Implementation
        @Override
        protected void createCaptureSession(List<Surface> outputs, CameraCaptureSession.StateCallback callback, Handler handler)
                throws android.hardware.camera2.CameraAccessException {
            // Looper.myLooper() is the main looper when the call comes from the main thread, so
            // the session callbacks run when the test idles it.
            super.createCaptureSession(outputs, callback, handler == null ? new Handler(Looper.myLooper()) : handler);
        }
    }

    private View button;

    @Before
    public void addCamera() {
        // Clears the controller singleton so each test opens the camera afresh.
        ReflectionHelpers.setStaticField(CameraFlashController.class, "instance", null);
        CameraCharacteristics chars = ShadowCameraCharacteristics.newCameraCharacteristics();
        // Camera "0" reports a flash unit and a single 640x480 output size through the shadowed
        // CameraManager.
        shadowOf(chars).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(chars).set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", chars);
    }

    private void tap() {
        button.performClick();
        // Idling the main looper lets the click's posted camera work and UI updates finish before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Integer flashMode() {
        // Reads the builder's current FLASH_MODE, which is null if no mode was ever set on it.
        CaptureRequest.Builder b = ReflectionHelpers.getField(CameraFlashController.getInstance(), "captureRequestBuilder");
        return b.get(CaptureRequest.FLASH_MODE);
    }

    private String title() {
        return ((TextView) button.findViewById(R.id.flashLightButtonTitle)).getText().toString();
    }

    private void start(boolean permitted) {
        // Grant or deny is set before setupActivity. Both paths still wait for a capture session,
        // so a denied tap is tested against a ready camera.
        if (permitted)
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        else
            shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        button = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.toolsFlashLightButton);
        await(() -> ReflectionHelpers.getField(CameraFlashController.getInstance(), "captureSession") != null);
    }

    @Test
    public void tapTurnsTorchOnThenOff() {
        start(true);
        Context c = button.getContext();
        tap();
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) flashMode());
        assertEquals("خاموش کردن", title());
        // The parent's background must be a ColorDrawable: white with the torch on, black with it
        // off.
        assertEquals(c.getColor(R.color.white), ((ColorDrawable) ((View) button.getParent()).getBackground()).getColor());
        tap();
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) flashMode());
        assertEquals("روشن کردن", title());
        assertEquals(c.getColor(R.color.black), ((ColorDrawable) ((View) button.getParent()).getBackground()).getColor());
    }

    @Test
    public void releaseBeforeTheSessionIsConfiguredClosesTheCamera() {
        // init opens the camera. runOneTask steps the main looper one task at a time, so the test
        // stops right after the device opens and before a session is configured.
        CameraFlashController.init(RuntimeEnvironment.getApplication());
        CameraFlashController opened = CameraFlashController.getInstance();
        while (ReflectionHelpers.getField(opened, "cameraDevice") == null)
            shadowOf(Looper.getMainLooper()).runOneTask();
        assertNull(ReflectionHelpers.getField(opened, "captureSession"));
        // Released in that window, the controller must clear its instance and never gain a
        // session, even after the pending tasks run.
        opened.release();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(CameraFlashController.getInstance());
        assertNull(ReflectionHelpers.getField(opened, "captureSession"));
    }

    @Test
    public void tapWithoutCameraPermissionDoesNotToggle() {
        start(false);
        tap();
        // Only not-torch is required: the mode may be off or never set.
        assertNotEquals(Integer.valueOf(CaptureRequest.FLASH_MODE_TORCH), flashMode());
        assertEquals("روشن کردن", title());
    }
}
