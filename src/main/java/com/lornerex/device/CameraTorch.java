/*
 * Switches the flash of the first camera listed by CameraManager on or off and keeps the wanted
 * state in a flag. setTorch starts an AsyncTask whose background step only logs. The actual
 * setTorchMode call runs in onPostExecute on the main thread. turnOn clears the flag on any
 * failure; turnOff leaves the flag as setTorch set it.
 */
package com.lornerex.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import com.lornerex.ads.ToastHelper;

@TargetApi(Build.VERSION_CODES.M)
public class CameraTorch implements TorchController {
    private Context context;
    /**
     * After setTorch, only the failure paths of turnOn change this value.
     */
    private boolean torchOn = false;
    /**
     * If the service lookup yields null, turnOn and turnOff repeat the lookup before use.
     */
    private CameraManager cameraManager;

    public CameraTorch(Context context) {
        this.context = context;
        this.cameraManager = (CameraManager) this.context.getSystemService(Context.CAMERA_SERVICE);
    }

    @Override
    public void setTorch(boolean onOrOff) {
        // The flag is stored before the camera call, so isTorchOn reports the requested state. A
        // failed turnOn clears it again.
        if (onOrOff) {
            setTorchState(true);
            new TorchOnTask().execute();
        } else {
            setTorchState(false);
            new TorchOffTask().execute();
        }
    }

    @Override
    public boolean isTorchOn() {
        return torchOn;
    }

    @Override
    public void release() {

    }

    public void setTorchState(boolean state) {
        this.torchOn = state;
    }

    /**
     * The background step returns true unconditionally, so onPostExecute always goes on to turnOn.
     */
    private class TorchOnTask extends AsyncTask<Void, Void, Boolean> {
        protected Boolean runOn(Void... params) {
            Log.d("TEST", "Task ON Flashlight");
            return true;
        }

        protected void onOnDone(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                turnOn();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return runOn(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onOnDone(result);
        }
    }

    public void turnOn() {
        if (cameraManager == null)
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            // Index 0 is taken as the flash camera. An empty id list throws
            // ArrayIndexOutOfBoundsException, which falls to the generic handler below.
            String cameraId = cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, true);
        } catch (CameraAccessException ex) {
            setTorchState(false);
        } catch (IllegalArgumentException e) {
            setTorchState(false);
            ToastHelper.showAtBottom(context, "Does not have a flash");
        } catch (Exception exception) {
            setTorchState(false);
            exception.printStackTrace();
        }
    }

    /**
     * After its logging-only background step, this task always calls turnOff.
     */
    private class TorchOffTask extends AsyncTask<Void, Void, Void> {
        protected Void runOff(Void... params) {
            Log.d("TEST", "Task OFF Flashlight");
            return null;
        }

        protected void onOffDone(Void aVoid) {
            super.onPostExecute(aVoid);
            turnOff();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return runOff(params);
        }

        @Override
        protected void onPostExecute(Void result) {
            onOffDone(result);
        }
    }

    public void turnOff() {
        if (cameraManager == null)
            cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {
            String cameraId = cameraManager.getCameraIdList()[0];
            cameraManager.setTorchMode(cameraId, false);
        } catch (CameraAccessException ex) {
        } catch (IllegalArgumentException e) {
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
