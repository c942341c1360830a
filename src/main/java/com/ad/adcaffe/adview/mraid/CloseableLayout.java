/*
 * A FrameLayout that draws a close button on top of its children and turns taps on it into a close
 * callback. Geometry is worked out lazily in draw(): a closeSize square touch area is placed in
 * the view by the ClosePosition gravity, then a smaller smallCloseSize image is placed inside that
 * area after shrinking it by closeInset on each side. setClosePosition and onSizeChanged only
 * raise needsBoundsUpdate, so the new bounds take effect on the next draw. A press that starts
 * inside the touch area is intercepted, shows the pressed image, and on release notifies the
 * OnCloseListener and posts a task that restores the normal image.
 */
package com.ad.adcaffe.adview.mraid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.DimensionUtils;
import com.easy.cool.next.home.screen.AdResources;

public class CloseableLayout extends FrameLayout {

    /**
     * Each constant carries the Gravity flags that Gravity.apply uses to align a square box inside
     * a container rectangle.
     */
    public enum ClosePosition {

        TOP_LEFT(Gravity.TOP | Gravity.LEFT),
        TOP_CENTER(Gravity.TOP | Gravity.CENTER_HORIZONTAL),
        TOP_RIGHT(Gravity.TOP | Gravity.RIGHT),
        CENTER(Gravity.CENTER),
        BOTTOM_LEFT(Gravity.BOTTOM | Gravity.LEFT),
        BOTTOM_CENTER(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL),
        BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.RIGHT);

        private final int gravity;

        ClosePosition(int gravity) {
            this.gravity = gravity;
        }

        int getGravity() {
            return gravity;
        }
    }

    public interface OnCloseListener {
        void onClose();
    }

    /**
     * Scratch rectangle for the whole view, reused on every geometry pass so draw() allocates
     * nothing.
     */
    private final Rect layoutRect = new Rect();

    /**
     * Touch area of the button, used for hit tests and partial invalidation; it is all zeros until
     * the first geometry pass, so a press with zero tolerance cannot hit it before then.
     */
    private final Rect closeBounds = new Rect();

    /**
     * Where the image is actually drawn, a smallCloseSize square inside insetRect, so the visible
     * button is smaller than the area that accepts taps.
     */
    private final Rect closeDrawBounds = new Rect();


    private final Rect insetRect = new Rect();

    /**
     * Its current state doubles as the pressed flag read by isClosePressed, and its visibility
     * decides both drawing and, when closeAlwaysInteractable is false, whether taps count.
     */
    private final StateListDrawable closeDrawable = new StateListDrawable();


    /**
     * Extra pixels allowed around closeBounds in onTouchEvent, so a finger drifting slightly off
     * the button still acts on it.
     */
    private final int touchSlop;


    /**
     * Pixel sizes converted from 50dp and 30dp in the constructor; the touch area is the larger
     * one.
     */
    private final int closeSize;
    private final int smallCloseSize;

    /**
     * Pixels, from 8dp, trimmed from every side of the touch area before the image is placed in
     * it.
     */
    private final int closeInset;

    private OnCloseListener closeListener;

    /**
     * Created on the first accepted release and then reused, so repeated closes post the same
     * Runnable.
     */
    private CloseResetTask closeResetTask;

    private boolean closeAlwaysInteractable;

    private ClosePosition closePosition = ClosePosition.TOP_RIGHT;

    /**
     * True when width, height or position changed since the last geometry pass; draw() clears it
     * after recomputing, so the work runs once per change.
     */
    private boolean needsBoundsUpdate;

    public CloseableLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloseableLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The pressed entry must be added before the empty one, because StateListDrawable picks
        // the first matching entry and EMPTY_STATE_SET matches every state.
        closeDrawable.addState(SELECTED_STATE_SET, AdResources.INTERSTITIAL_CLOSE_BUTTON_PRESSED.createDrawable(context));
        closeDrawable.addState(EMPTY_STATE_SET, AdResources.INTERSTITIAL_CLOSE_BUTTON_NORMAL.createDrawable(context));
        closeDrawable.setState(EMPTY_STATE_SET);
        // Lets the drawable request redraws of this view when its state or visibility changes.
        closeDrawable.setCallback(this);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        closeSize = DimensionUtils.dipsToIntPixels(50.0F, context);
        smallCloseSize = DimensionUtils.dipsToIntPixels(30.0F,  context);
        closeInset = DimensionUtils.dipsToIntPixels(8.0F,  context);

        // The close button is drawn in draw(), so drawing must stay enabled.
        setWillNotDraw(false);

        // By default taps close even while the button is hidden; setCloseAlwaysInteractable(false)
        // makes them depend on visibility.
        closeAlwaysInteractable = true;
    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }

    /**
     * Only marks the geometry as stale; the button moves on the next draw.
     */
    public void setClosePosition(ClosePosition position) {
        closePosition = position;
        needsBoundsUpdate = true;
        invalidate();
    }

    /**
     * setVisible returns true only when visibility actually changed, so the button area is redrawn
     * only then.
     */
    public void setCloseVisible(boolean visible) {
        if (closeDrawable.setVisible(visible, false)) {
            invalidate(closeBounds);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The button position depends on width and height, so any resize forces a new geometry
        // pass.
        needsBoundsUpdate = true;
    }

    @Override
    public void draw(Canvas canvas) {
        // Children are drawn first so the button always appears on top of them.
        super.draw(canvas);

        if (needsBoundsUpdate) {
            needsBoundsUpdate = false;
            // Example: a 1080x1920 view, TOP_RIGHT, with conversions giving 150, 90 and 24 px
            // yields closeBounds (930,0)-(1080,150), insetRect (954,24)-(1056,126) and image
            // bounds (966,24)-(1056,114).
            layoutRect.set(0, 0, getWidth(), getHeight());
            layoutCloseButton(closePosition, layoutRect, closeBounds);
            insetRect.set(closeBounds);
            insetRect.inset(closeInset, closeInset);
            layoutSmallCloseButton(closePosition, insetRect, closeDrawBounds);
            closeDrawable.setBounds(closeDrawBounds);
        }
        if (closeDrawable.isVisible()) {
            closeDrawable.draw(canvas);
        }
    }


    /**
     * Places a closeSize square inside layoutRect and writes the result into outputBounds; draw()
     * uses it for the touch area.
     */
    public void layoutCloseButton(ClosePosition closePosition, Rect layoutRect, Rect outputBounds) {
        applyGravity(closePosition, closeSize, layoutRect, outputBounds);
    }

    private void layoutSmallCloseButton(ClosePosition closePosition, Rect layoutRect, Rect outputBounds) {
        applyGravity(closePosition, smallCloseSize, layoutRect, outputBounds);
    }

    /**
     * Both sizes are square, so the same value is passed as width and height to Gravity.apply.
     */
    private void applyGravity(ClosePosition position, int size, Rect layoutRect, Rect outputBounds) {
        Gravity.apply(position.getGravity(), size, size, layoutRect, outputBounds);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only a press starting inside the exact touch area, with no slop, is claimed; the rest of
        // that gesture then goes to onTouchEvent, while presses elsewhere stay with the children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            return isWithinCloseBounds((int) ev.getX(), (int) ev.getY(), 0);
        }

        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        // A move outside the slop-widened area reaches the else branch and clears the pressed
        // look, so a later ACTION_UP does not close even if the finger returns, since only
        // ACTION_DOWN sets it again.
        boolean handled = true;
        // If the event occurs in the close buttons' bounds, it's a close event.
        if (isWithinCloseBounds((int) ev.getX(), (int) ev.getY(), touchSlop) && isCloseInteractable()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setClosePressed(true);
                    break;
                case MotionEvent.ACTION_UP:
                    // Requires the press to have begun on the button, so a finger sliding onto it
                    // and lifting does not close.
                    if (isClosePressed()) {
                        if (closeResetTask == null) {
                            closeResetTask = new CloseResetTask();
                        }
                        // Reset the pressed state once the pressed-state duration has passed.
                        postDelayed(closeResetTask, ViewConfiguration.getPressedStateDuration());
                        performCloseClick();
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setClosePressed(false);
                    break;
            }
        } else {
            // Returning false here tells the framework this view did not consume the event.
            setClosePressed(false);
            // Pass the event along to any children.
            super.onTouchEvent(ev);
            handled = false;
        }

        return handled;
    }

    public void setCloseAlwaysInteractable(boolean closeAlwaysInteractable) {
        this.closeAlwaysInteractable = closeAlwaysInteractable;
    }

    /**
     * Taps count when forced on or when the drawable is visible.
     */
    boolean isCloseInteractable() {
        return closeAlwaysInteractable || closeDrawable.isVisible();
    }

    private void setClosePressed(final boolean pressed) {
        // Skips the state change and redraw when the pressed look already matches.
        if (pressed != isClosePressed()) {
            closeDrawable.setState(pressed ? SELECTED_STATE_SET : EMPTY_STATE_SET);
            invalidate(closeBounds);
        }
    }

    boolean isClosePressed() {
        // Pressed means the drawable's state is SELECTED_STATE_SET, the array setClosePressed
        // passes when pressing.
        return closeDrawable.getState() == SELECTED_STATE_SET;
    }

    /**
     * Left and top are inclusive, right and bottom exclusive, each widened by tolerance; with
     * closeBounds (930,0)-(1080,150) and tolerance 24, x from 906 up to 1103 passes.
     */
    boolean isWithinCloseBounds(int x, int y, int tolerance) {
        return x >= closeBounds.left - tolerance
                && y >= closeBounds.top - tolerance
                && x < closeBounds.right + tolerance
                && y < closeBounds.bottom + tolerance;
    }

    /**
     * Plays a view sound effect, then calls the listener only if one was set.
     */
    private void performCloseClick() {
        final int SoundEffectConstant = 0;
        playSoundEffect(SoundEffectConstant);

        if (closeListener != null) {
            closeListener.onClose();
        }
    }

    /**
     * Overwrites the touch area directly; it is replaced again by the next draw that finds
     * needsBoundsUpdate true.
     */
    void setCloseBounds(Rect closeBounds) {
        this.closeBounds.set(closeBounds);
    }

    /**
     * Returns the internal Rect itself, so changes made to it alter hit testing and invalidation.
     */
    Rect getCloseBounds() {
        return closeBounds;
    }

    /**
     * Lets a caller force or suppress the geometry pass on the next draw.
     */
    void setCloseBoundChanged(boolean needsBoundsUpdate) {
        this.needsBoundsUpdate = needsBoundsUpdate;
    }

    /**
     * Posted after a release to restore the normal image once the pressed-state duration has
     * passed.
     */
    final class CloseResetTask implements Runnable {
        @Override
        public void run() {
            setClosePressed(false);
        }
    }

}
