/*
 * Shows a looping four-frame loading image and swallows every touch. A ticker posted 400 ms after
 * attach changes the frame on each tick. requestDismiss closes the overlay at once after four
 * ticks; before that, it sets a flag that the ticker acts on at its fourth tick. Closing calls the
 * listener's onDismissing and then onHide, and detaching drops any pending tick.
 */
package com.easy.cool.next.home.screen.welcome;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RevealCallback;

public class LoadingOverlay extends RelativeLayout {
    private static final String TAG = LoadingOverlay.class.getSimpleName();

    private TextView messageView;
    private RevealCallback dismissListener;
    private ImageView frameView;
    private Handler handler = new Handler();
    /**
     * Frames are picked by tickCount modulo four, so the first tick shows the second entry and the
     * cycle repeats every 1.6 s.
     */
    private int[] frameIds = {
            R.drawable.a24,
            R.drawable.a25,
            R.drawable.a26,
            R.drawable.a27,
    };
    private Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            tickCount++;
            // A dismiss asked for at tick 2 sets the flag; tick 3 still shows a frame, and tick 4
            // closes. The overlay is therefore never closed before 1600 ms after attach.
            if (tickCount < 4 || !pendingDismiss) {
                int frameId = frameIds[tickCount % frameIds.length];
                frameView.setImageResource(frameId);
                handler.postDelayed(this, 400);
            } else {
                pendingDismiss = false;
                dismiss();
            }
        }
    };
    /**
     * Counts ticks since attach and is never reset.
     */
    private int tickCount;
    private boolean pendingDismiss;

    public LoadingOverlay(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setContent(String content) {
        messageView.setText(content);
    }

    public void setOnDismissListener(RevealCallback callback) {
        dismissListener = callback;
    }

    /**
     * 停止动画并消失
     */
    public void requestDismiss() {
        // After four ticks the minimum display time has passed, so closing is immediate; before
        // that, the ticker closes it later.
        if (tickCount >= 4) {
            dismiss();
        } else {
            pendingDismiss = true;
        }
    }

    private void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissing();
            dismissListener.onHide();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        frameView = findViewById(R.id.a6a);
        messageView = findViewById(R.id.ot);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The first frame change comes 400 ms after attach.
        handler.postDelayed(frameTicker, 400);
        Analytics.logEvent("Opening_Loading_Showed");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clears every pending tick, which stops the ticker once the owner removes the overlay.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 加载过程中不允许交互
        return true;
    }
}
