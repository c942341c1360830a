package com.easy.cool.next.home.screen;

import android.view.View;

/**
 * Drives the progress ring of the set-as-default step: progress 1 shows the ring round the pulse
 * view at full size, 0 shrinks it into the pulse and hides it.
 */
public class ProgressAnimator {
    private final View pulseView;
    private final View ringView;
    private float progress;

    public ProgressAnimator(View root, int pulseId, int ringId) {
        pulseView = root.findViewById(pulseId);
        ringView = root.findViewById(ringId);
    }

    /**
     * Starts with the ring shown in full.
     */
    public void init() {
        setProgress(1f);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        if (ringView != null) {
            ringView.setAlpha(progress);
            ringView.setScaleX(progress);
            ringView.setScaleY(progress);
        }
        if (pulseView != null) {
            pulseView.setVisibility(View.VISIBLE);
        }
    }
}
