package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DisplayUtils;

/**
 * The hint line of the screen manager (over the page thumbnails): a text with an optional icon.
 * It is shown either over the current page or over the whole screen, once or again on every page.
 */
public class ScreenManagerHint extends TextView {

    public enum Mode {
        CURRENT_PAGE, WHOLE_SCREEN
    }

    public enum ShowFrequency {
        ONCE, EVERY_PAGE
    }

    private Mode mode = Mode.CURRENT_PAGE;
    private ShowFrequency showFrequency = ShowFrequency.ONCE;

    public ScreenManagerHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(0xFFFFFFFF);
        int pad = DisplayUtils.dpToPx(8);
        setPadding(pad * 2, pad, pad * 2, pad);
        setCompoundDrawablePadding(pad);
    }

    /** Shows the text with the icon (-1 for none) at its start. */
    public void show(String text, int iconRes) {
        setText(text);
        Drawable icon = iconRes > 0 ? ContextCompat.getDrawable(getContext(), iconRes) : null;
        setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        animate().cancel();
        setAlpha(1f);
        setVisibility(VISIBLE);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
        setBackgroundColor(mode == Mode.WHOLE_SCREEN ? 0xCC000000 : 0x00000000);
    }

    public Mode getMode() {
        return mode;
    }

    public void setShowFrequency(ShowFrequency frequency) {
        showFrequency = frequency;
    }

    public ShowFrequency getShowFrequency() {
        return showFrequency;
    }

    /** Fades the hint out. */
    public void dismiss() {
        animate().alpha(0f).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                hide();
            }
        }).start();
    }

    /** Takes the hint away at once and forgets how often it was to show. */
    public void hide() {
        animate().cancel();
        setVisibility(GONE);
        showFrequency = ShowFrequency.ONCE;
    }
}
