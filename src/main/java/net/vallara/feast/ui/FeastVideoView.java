package net.vallara.feast.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that keeps the aspect of the material's size: it fills the width it is given and
 * takes the height that size implies.
 */
public class FeastVideoView extends VideoView {
    private int videoWidth;
    private int videoHeight;

    public FeastVideoView(Context context) {
        super(context);
    }

    public FeastVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (videoWidth <= 0 || videoHeight <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        int width = getDefaultSize(videoWidth, widthMeasureSpec);
        int height = width * videoHeight / videoWidth;
        int maxHeight = getDefaultSize(videoHeight, heightMeasureSpec);
        if (height > maxHeight) {
            height = maxHeight;
            width = height * videoWidth / videoHeight;
        }
        setMeasuredDimension(width, height);
    }
}
