package com.easy.cool.next.home.screen.welcome;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.CircleRevealDrawer;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.RevealCallback;
import com.easy.cool.next.home.screen.feedback.FeedbackActivity;

/**
 * Full-screen step after a dislike in the welcome: drawn over a circular reveal from the tapped
 * button, it offers the feedback page or closes. Back closes it too.
 */
public class FeedBackOverlay extends RelativeLayout {
    private CircleRevealDrawer revealDrawer;
    private RevealCallback dismissListener;

    public FeedBackOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        revealDrawer = new CircleRevealDrawer(this);
        revealDrawer.setDuration(600L).setShader(new LinearGradient(0, 0, 0, revealDrawer.getHeight(),
                ContextCompat.getColor(getContext(), R.color.my), ContextCompat.getColor(getContext(), R.color.mx),
                Shader.TileMode.CLAMP));
        findViewById(R.id.welcome_feedback_send).setOnClickListener(v -> {
            Analytics.logEvent("Opening_Feedback_Clicked", true);
            Intent intent = new Intent(getContext(), FeedbackActivity.class);
            intent.putExtra("launch_from", "welcome");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityLauncher.startActivitySafely(getContext(), intent);
            dismiss();
        });
        findViewById(R.id.welcome_feedback_close).setOnClickListener(v -> dismiss());
    }

    void setRevealCenter(int x, int y) {
        revealDrawer.setCenter(x, y);
    }

    void setOnDismissListener(RevealCallback listener) {
        dismissListener = listener;
    }

    void show(Runnable afterReveal) {
        Analytics.logEvent("Opening_Feedback_Showed", true);
        revealDrawer.start(afterReveal);
    }

    boolean onBackPressed() {
        dismiss();
        return true;
    }

    private void dismiss() {
        if (dismissListener != null) {
            RevealCallback listener = dismissListener;
            dismissListener = null;
            listener.onDismissing();
            listener.onHide();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        revealDrawer.draw(canvas);
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
