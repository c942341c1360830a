package com.easy.cool.next.home.screen;

import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The one torch of the app: finds the camera with a flash, switches its torch mode and tells the
 * listeners on the main thread. The state follows the system torch callback, so a torch switched
 * elsewhere is seen too.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FlashlightController {

    private static FlashlightController instance;

    private final List<FlashlightListener> listeners = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CameraManager cameraManager;
    private String cameraId;
    private boolean enabled;

    private final CameraManager.TorchCallback torchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeChanged(String id, boolean on) {
            if (id.equals(cameraId)) {
                setEnabled(on);
            }
        }
    };

    public static synchronized FlashlightController getInstance() {
        if (instance == null) {
            instance = new FlashlightController();
        }
        return instance;
    }

    private FlashlightController() {
    }

    public void addListener(FlashlightListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void removeListener(FlashlightListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isFlashlightOn() {
        return enabled;
    }

    /** Looks up the camera with a flash unit and follows its torch. False when there is none. */
    public boolean prepareFlashlight() {
        if (cameraId != null) {
            return true;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        cameraManager = (CameraManager) HomeApplication.getAppContext().getSystemService(Context.CAMERA_SERVICE);
        if (cameraManager == null) {
            return false;
        }
        try {
            for (String id : cameraManager.getCameraIdList()) {
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                if (flash != null && flash) {
                    cameraId = id;
                    break;
                }
            }
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
        }
        if (cameraId != null) {
            cameraManager.registerTorchCallback(torchCallback, handler);
        }
        return cameraId != null;
    }

    public boolean turnOnFlashlight() {
        return setTorch(true);
    }

    public boolean turnOffFlashlight() {
        return setTorch(false);
    }

    /** Stops following the torch; a torch still on stays on. */
    public void releaseFlashlight() {
        if (cameraManager != null && cameraId != null) {
            cameraManager.unregisterTorchCallback(torchCallback);
        }
        cameraId = null;
    }

    private boolean setTorch(boolean on) {
        if (cameraId == null && !prepareFlashlight()) {
            return false;
        }
        try {
            cameraManager.setTorchMode(cameraId, on);
        } catch (CameraAccessException | RuntimeException e) {
            e.printStackTrace();
            return false;
        }
        setEnabled(on);
        return true;
    }

    private void setEnabled(boolean on) {
        if (enabled == on) {
            return;
        }
        enabled = on;
        List<FlashlightListener> copy;
        synchronized (listeners) {
            copy = new ArrayList<>(listeners);
        }
        for (FlashlightListener listener : copy) {
            listener.onFlashlightStateChanged(on);
        }
    }
}
