package com.easy.cool.next.home.screen.applock.lockscreen;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * Surface view that opens the first front-facing camera when its surface is created, takes one
 * picture and saves it as a JPEG under the app's files directory. The result reaches the listener
 * through CaptureHandler on the thread that built the view.
 */
public class SnapSurfaceView extends SurfaceView implements Camera.PictureCallback, SurfaceHolder.Callback {
    private int cameraId;
    private Camera camera;
    private PhotoTakenListener photoListener;
    private CaptureHandler captureHandler;
    private Runnable captureRunnable;
    private String intruderPackageName;

    public SnapSurfaceView(Context context) {
        super(context);
        this.cameraId = -1;
        this.captureHandler = new CaptureHandler(this);
        // If the camera is null or takePicture throws, the RuntimeException is caught here, so the
        // shot is simply lost.
        this.captureRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    SnapSurfaceView.this.camera.takePicture(null, null, SnapSurfaceView.this);
                }
                catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
        // In the layout editor no holder callback is added, so the camera is never touched.
        if (!this.isInEditMode()) {
            this.initHolder();
        }
    }

    public SnapSurfaceView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.cameraId = -1;
        this.captureHandler = new CaptureHandler(this);
        this.captureRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    SnapSurfaceView.this.camera.takePicture(null, null, SnapSurfaceView.this);
                }
                catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        };
        if (!this.isInEditMode()) {
            this.initHolder();
        }
    }

    /**
     * Registering this view as the holder callback is what drives the camera through
     * surfaceCreated, surfaceChanged and surfaceDestroyed.
     */
    private void initHolder() {
        this.getHolder().setKeepScreenOn(true);
        this.getHolder().addCallback(this);
        this.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        this.setZOrderOnTop(true);
        this.getHolder().setFormat(PixelFormat.TRANSPARENT);
    }

    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        // The first camera reporting front facing wins. If reading a camera's info throws, the
        // search stops and cameraId keeps any earlier value, which starts at -1.
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int j = 0; j < cameraCount; ++j) {
            try {
                Camera.getCameraInfo(j, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    this.cameraId = j;
                    break;
                }
            }
            catch (RuntimeException e) {
                e.printStackTrace();
                break;
            }
        }
        // With no front camera found, no capture is scheduled and no failure message is sent.
        if (this.cameraId < 0) {
            Logger.info("LockLog.SnapSurfaceView", "Front-facing camera not found.");
        }
        else {
            // If open fails, camera stays null and scheduleCapture reports failure. If open
            // succeeds but preview setup fails, the capture is still attempted.
            try {
                this.camera = Camera.open(this.cameraId);
                this.camera.setPreviewDisplay(surfaceHolder);
                this.camera.startPreview();
            }
            catch (Exception e) {
                Logger.info("LockLog.SnapSurfaceView", "Open front-facing camera exception");
                e.printStackTrace();
            }
            this.scheduleCapture();
        }
    }

    /**
     * The orientation is only applied once a camera is open. Errors from reading camera info or
     * setting the orientation are logged and ignored.
     */
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        if (surfaceHolder == null || this.camera == null) {
            return;
        }
        try {
            this.camera.setDisplayOrientation(this.calculateDisplayOrientation(this.cameraId));
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        this.releaseCamera();
    }

    /**
     * Pending captures are removed as well, so a delayed takePicture cannot run after release.
     * This is safe to call more than once.
     */
    public void releaseCamera() {
        if (this.camera != null) {
            this.camera.release();
            this.camera = null;
        }
        this.captureHandler.removeCallbacks(this.captureRunnable);
    }

    public void setOnPhotoTakenListener(final PhotoTakenListener photoListener) {
        this.photoListener = photoListener;
    }

    /**
     * A null picture is dropped with no callback. Decoding, writing and saving run off the calling
     * thread, and the outcome comes back as message 100 or 101.
     */
    public void onPictureTaken(final byte[] data, final Camera camera) {
        if (data == null) {
            return;
        }
        ThreadUtils.execute(() -> {
            final Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (picture == null) {
                return;
            }
            // Mirror the front-camera image and rotate it to the display orientation
            final Matrix matrix = new Matrix();
            // The mirror is applied before the rotation, so the image is flipped in its own axes
            // and then turned.
            matrix.preScale(-1.0f, 1.0f);
            matrix.postRotate(this.calculateDisplayOrientation(this.cameraId));
            final Bitmap bitmap = Bitmap.createBitmap(picture, 0, 0, picture.getWidth(), picture.getHeight(), matrix, true);
            final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            final byte[] jpegBytes = byteArrayOutputStream.toByteArray();
            final File selfieDir = new File(this.getContext().getFilesDir().getAbsolutePath() + "/Intruder Selfies");
            if (!selfieDir.exists()) {
                selfieDir.mkdir();
            }
            // The name is the package name, an underscore and a seconds-resolution timestamp. If
            // no package name was set, the prefix is the text "null". Two captures in the same
            // second share one name, and the second overwrites the first.
            final String fileName = this.intruderPackageName + "_" + DateFormat.format("yyyyMMdd-HHmmss", Calendar.getInstance()) + ".jpg";
            final File selfieFile = new File(selfieDir, fileName);
            // An existing file with this name is reused, and FileOutputStream truncates it before
            // writing.
            if (!selfieFile.exists()) {
                try {
                    if (!selfieFile.createNewFile()) {
                        Logger.warning("LockLog.SnapSurfaceView", "Failed to create file to save intruder selfie");
                        return;
                    }
                }
                catch (IOException ex) {
                    ex.printStackTrace();
                    this.captureHandler.sendEmptyMessage(101);
                    return;
                }
            }
            FileOutputStream fileOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(selfieFile);
                fileOutputStream.write(jpegBytes);
            }
            catch (IOException ex) {
                ex.printStackTrace();
                this.captureHandler.sendEmptyMessage(101);
                return;
            }
            finally {
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            final Message message = this.captureHandler.obtainMessage(100, selfieFile.getAbsolutePath());
            this.captureHandler.sendMessage(message);
        });
    }

    /**
     * The capture runs 500 ms after this call, and only when a camera was both found and opened.
     * Otherwise the listener gets an immediate failure.
     */
    private void scheduleCapture() {
        if (this.cameraId >= 0 && this.camera != null) {
            this.captureHandler.postDelayed(this.captureRunnable, 500L);
        }
        else {
            this.captureHandler.sendEmptyMessage(101);
        }
    }

    /**
     * Returns the clockwise rotation in degrees for the given camera at the current display
     * rotation. For example, a front camera with orientation 270 gives (270+0)%360=270, then
     * (360-270)%360=90 at rotation 0. At rotation 90 it gives (270+90)%360=0, then 0.
     */
    private int calculateDisplayOrientation(final int cameraId) {
        final Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, cameraInfo);
        int rotationDegrees = 0;
        switch (((WindowManager)this.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            default: {
                rotationDegrees = 0;
                break;
            }
            case Surface.ROTATION_0: {
                rotationDegrees = 0;
                break;
            }
            case Surface.ROTATION_90: {
                rotationDegrees = 90;
                break;
            }
            case Surface.ROTATION_180: {
                rotationDegrees = 180;
                break;
            }
            case Surface.ROTATION_270: {
                rotationDegrees = 270;
                break;
            }
        }
        int displayOrientation;
        if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // Front camera is mirrored, so compensate in the opposite direction
            displayOrientation = (cameraInfo.orientation + rotationDegrees) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        }
        else {
            // For example, a back camera with orientation 90 at display rotation 90 gives
            // (90-90+360)%360=0. The +360 keeps the result non-negative.
            displayOrientation = (cameraInfo.orientation - rotationDegrees + 360) % 360;
        }
        return displayOrientation;
    }

    public void setIntrudePackageName(final String intruderPackageName) {
        this.intruderPackageName = intruderPackageName;
    }

    // Message 100: photo saved (obj is the file path); 101: capture failed
    static class CaptureHandler extends Handler
    {
        /**
         * The view is held weakly so queued messages do not keep it alive. Messages arriving after
         * it is collected are ignored.
         */
        private WeakReference<SnapSurfaceView> ownerRef;

        CaptureHandler(final SnapSurfaceView snapSurfaceView) {
            this.ownerRef = new WeakReference<SnapSurfaceView>(snapSurfaceView);
        }

        public void handleMessage(final Message message) {
            super.handleMessage(message);
            final SnapSurfaceView snapSurfaceView = this.ownerRef.get();
            if (snapSurfaceView == null) {
                return;
            }
            switch (message.what) {
                default: {
                    break;
                }
                case 100: {
                    if (snapSurfaceView.photoListener != null) {
                        snapSurfaceView.photoListener.onPhotoTaken((String)message.obj);
                    }
                    // These flags are set after the listener call, whether or not a listener is
                    // registered.
                    AppLockProvider.setIntruderPending(true);
                    AppLockProvider.setLockSuppressed(true);
                    break;
                }
                case 101: {
                    if (snapSurfaceView.photoListener != null) {
                        snapSurfaceView.photoListener.onPhotoFailed();
                        break;
                    }
                    break;
                }
            }
        }
    }

    public interface PhotoTakenListener {
        void onPhotoTaken(final String photoPath);

        void onPhotoFailed();
    }
}
