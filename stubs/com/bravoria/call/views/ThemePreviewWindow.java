// Stand-in for the call library's theme preview window: a cover image, the flash layer
// (R.id.la) coloured after the show it plays, and the incoming-call view (caller name).
package com.bravoria.call.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ShowInfo;

public class ThemePreviewWindow extends FrameLayout {

    public enum PreviewType {
        PREVIEW
    }

    private static final int[] SHOW_COLORS = {0x6642A5F5, 0x66FFCA28, 0x66EC407A, 0x6666BB6A};

    private final ImageView imageCover;
    private final View flashLayer;
    private final TextView callView;
    private PreviewType previewType = PreviewType.PREVIEW;
    private ShowInfo showInfo;

    public ThemePreviewWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageCover = new ImageView(context);
        imageCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageCover, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        flashLayer = new View(context);
        flashLayer.setId(R.id.la);
        addView(flashLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        callView = new TextView(context);
        callView.setText(R.string.theme_preview_caller);
        callView.setTextColor(Color.WHITE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        lp.topMargin = (int) (24 * getResources().getDisplayMetrics().density);
        addView(callView, lp);
    }

    public void setPreviewType(PreviewType previewType) {
        this.previewType = previewType;
    }

    /**
     * The flash layer takes a colour per show.
     */
    public void setShowInfo(ShowInfo showInfo) {
        this.showInfo = showInfo;
        flashLayer.setBackgroundColor(SHOW_COLORS[Math.abs(showInfo.getId()) % SHOW_COLORS.length]);
    }

    public View getCallView() {
        return callView;
    }

    public ImageView getImageCover() {
        return imageCover;
    }

    public void setCornerRadius(final int radius) {
        setClipToOutline(true);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
    }
}
