/*
 * Lights the camera flash through the old android.hardware.Camera API on devices below Lollipop.
 * turnOn opens the default camera once, sets torch mode, starts a preview and posts a turnOff for
 * three minutes later. turnOff cancels that pending call, sets the flash off, stops the preview
 * and releases the camera. Whether camera is null is the whole on/off state, so turnOn while lit
 * and turnOff while unlit do nothing and return true.
 */
package com.elvavex.guilds.AppTools.Tools.flashlight;

import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;

/**
 * Deprecated methods of Camera class are used here. Works on android versions below 5.0 Lollipop.
 * This class is a part of flashlight tool fragment.
 */


public class LegacyFlashController {
    private Camera camera;
    /**
     * Bound to the creating thread's looper; it carries the auto-off timer.
     */
    private Handler handler = new Handler();

    @SuppressWarnings("deprecation")
    public boolean turnOn() {
        boolean result;
        try {
            if (camera == null) {
                camera = Camera.open();
                Camera.Parameters parameters = camera.getParameters();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                else
                    parameters.set("flash-mode", "torch");

                camera.setParameters(parameters);

                camera.startPreview();
                // Clears any earlier timer so that only one auto-off is pending.
                handler.removeCallbacksAndMessages(null);

                // The delay 60000 * 3 ms is three minutes after lighting.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        turnOff();
                    }
                }, 60000 * 3);
            }
            result = true;
        } catch (Exception ex) {
            // A camera that opened but could not light is released, so the next turnOn opens it
            // again.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            result = false;
        }
        return result;
    }

    @SuppressWarnings("deprecation")
    public boolean turnOff() {
        boolean result;
        try {
            if (camera != null) {
                handler.removeCallbacksAndMessages(null);
                Camera.Parameters parameters = camera.getParameters();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                else
                    parameters.set("flash-mode", "off");

                camera.setParameters(parameters);

                camera.stopPreview();
                camera.release();
                camera = null;
            }
            result = true;
        } catch (Exception ex) {
            result = false;
        }
        return result;
    }



}
