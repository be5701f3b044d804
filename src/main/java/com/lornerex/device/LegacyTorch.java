package com.lornerex.device;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

/**
 * Drives the flash through the old android.hardware.Camera API, for devices below Android 6.
 * The camera is held only while the torch is on, so other apps can open it the rest of the time.
 */
@SuppressWarnings("deprecation")
public class LegacyTorch implements TorchController {
    private Camera camera;
    private SurfaceTexture previewTexture;
    private boolean torchOn = false;

    @Override
    public void setTorch(boolean onOrOff) {
        if (onOrOff) {
            turnOn();
        } else {
            turnOff();
        }
    }

    @Override
    public boolean isTorchOn() {
        return torchOn;
    }

    @Override
    public void release() {
        turnOff();
    }

    /**
     * Torch mode only lights up while a preview runs, so the preview goes to a texture that is
     * never shown. Any failure (no back camera, camera busy, no torch mode) leaves the torch off.
     */
    private void turnOn() {
        try {
            if (camera == null) {
                camera = Camera.open();
                previewTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(previewTexture);
            }
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
            camera.setParameters(parameters);
            camera.startPreview();
            torchOn = true;
            Log.d("TEST", "Legacy torch ON");
        } catch (Exception e) {
            e.printStackTrace();
            turnOff();
        }
    }

    private void turnOff() {
        if (camera != null) {
            try {
                Camera.Parameters parameters = camera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(parameters);
                camera.stopPreview();
            } catch (Exception e) {
                e.printStackTrace();
            }
            camera.release();
            camera = null;
        }
        if (previewTexture != null) {
            previewTexture.release();
            previewTexture = null;
        }
        torchOn = false;
    }
}
