/*
 * Turns finger drags into spin for the child image: every touch event goes into a gesture velocity
 * tracker, and while dragging, the scaled velocity is passed to a spin animator bound to the
 * image. If the finger stays put past the long-press timeout, the spin is set to a fixed speed and
 * drags are ignored for one second. Fields are created in onFinishInflate, so the view must be
 * inflated from a layout that contains finger_gyro_img. A handler shares the moved and spinEnabled
 * flags between touch events and the delayed callbacks.
 */
package com.bravoria.libchargingshow.FingerGyro;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bravoria.libchargingshow.view.ChargingShowWindowView;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ChargingShowManager;
import com.easy.cool.next.home.screen.GestureVelocityTracker;
import com.easy.cool.next.home.screen.SpinAnimator;

public class FingerGyroView extends FrameLayout {
    private ImageView imageView;
    private Handler handler;

    private ViewConfiguration touchConfig;
    private GestureVelocityTracker gyroTracker;
    private SpinAnimator spinAnimator;

    /**
     * Becomes true once the finger travels past the slop or lifts; the pending long-press check
     * reads it to decide whether to boost.
     */
    private boolean moved;
    /**
     * False only during the one-second boost window, when ACTION_MOVE changes neither the flag nor
     * the spin.
     */
    private boolean spinEnabled = true;
    private float downX;
    private float downY;

    public FingerGyroView(Context context) {
        super(context);
    }

    public FingerGyroView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FingerGyroView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Views are looked up here and not in a constructor because the child image exists only
        // after inflation.
        initViews();
    }

    private void initViews() {
        imageView = findViewById(R.id.finger_gyro_img);
        handler = new Handler();
        spinAnimator = new SpinAnimator();
        spinAnimator.setView(imageView);
        gyroTracker = new GestureVelocityTracker();
        touchConfig = ViewConfiguration.get(getContext());
    }

    public void setImg(Drawable img) {
        imageView.setImageDrawable(img);
    }

    public void startSpin() {
        spinAnimator.start();
    }

    public void stopSpin() {
        spinAnimator.stop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height follows the width at a fixed 254 : 271.3 ratio
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        // Example: width 254 px gives (int)(254 * 271.3 / 254) = 271 px; reusing the width's mode
        // makes an EXACTLY width give an EXACTLY height.
        final int height = (int) (width * 271.3f / 254f);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                height, MeasureSpec.getMode(widthMeasureSpec)));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs after every layout, so the tracker always gets the centre of the current size.
        gyroTracker.setCenter(getWidth() / 2f, getHeight() / 2f);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every action, including DOWN, goes to the tracker before the switch, so the velocity
        // covers the whole gesture.
        gyroTracker.addMovement(event);

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                moved = false;
                spinEnabled = true;
                downX = event.getX();
                downY = event.getY();
                // Drops the timers of any earlier touch, including a pending re-enable, so only
                // this DOWN's long-press check can fire.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(() -> {
                    if (!moved) {
                        boostSpin();
                    }
                } , ViewConfiguration.getLongPressTimeout());
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The spin events are logged only when the direct parent is a
                // ChargingShowWindowView.
                if (getParent() instanceof ChargingShowWindowView) {
                    ChargingShowManager.getInstance().logEvent("ChargingShow_Locker_FingerSpin");
                    ChargingShowManager.getInstance().logEvent(new String[]{"Locker", "FingerSpin"});
                }
                // Marking moved on release stops the pending long-press check from boosting after
                // the finger lifts.
                moved = true;
                break;

            case MotionEvent.ACTION_MOVE:
                if (spinEnabled) {
                    final float distance = (float) Math
                            .hypot(event.getX() - downX, event.getY() - downY);
                    // Needs 2 px beyond the system slop; with a slop of 16 px, a 17 px drift still
                    // counts as holding still.
                    if (distance > 2 + touchConfig.getScaledTouchSlop()) {
                        moved = true;
                    }
                    // Velocity is applied on every move, even before the slop is passed, using the
                    // tracker's value for argument 100 scaled by 600.
                    gyroTracker.computeVelocity(100);
                    final float velocity = gyroTracker.getVelocity() * 600;
                    spinAnimator.applyVelocity(velocity);
                }
                break;
        }

        // Consumes every action so this view keeps getting the rest of the gesture.
        return true;
    }

    private void boostSpin() {
        // Fixed speed 6, then drag input stays off for 1000 ms; a new DOWN clears this timer but
        // also sets spinEnabled back to true itself.
        spinAnimator.setSpeed(6);
        spinEnabled = false;
        handler.postDelayed(() -> spinEnabled = true, 1000);
    }
}
