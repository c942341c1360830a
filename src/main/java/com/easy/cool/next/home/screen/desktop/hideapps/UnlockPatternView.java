/*
 * Implements a 3x3 unlock-pattern grid: it creates nine child cells, turns a finger path across
 * them into a string of cell digits, and on lift either reports a digest for a new pattern (when
 * no password is set) or compares that digest with the stored one. onTouchEvent feeds updateTouch,
 * which marks picked cells and fills the shared connections list, currentCell and patternBuilder.
 * finishPattern then sets displayMode and posts clearRunnable, which calls reset to empty that
 * shared state. onDraw bounces the scale of freshly pressed cells, draws the connection lines in a
 * paint chosen by displayMode, and keeps requesting redraws. While the animating flag is set,
 * onDraw also replays the pattern array.
 */
package com.easy.cool.next.home.screen.desktop.hideapps;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import com.easy.cool.next.home.screen.CacheUtils;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.HideAppsPrefs;
import com.easy.cool.next.home.screen.LauncherStyleables;
import com.easy.cool.next.home.screen.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The only children are the nine PatternCell views added in initFromAttributes, and each child's
 * index equals its cell id. findCellBetween and showErrorCells rely on that match when they look a
 * cell up with getChildAt.
 */
public class UnlockPatternView extends ViewGroup {
    private static final String TAG = UnlockPatternView.class.getSimpleName();

    /**
     * A digest compared with the salted md5 of the drawn digits; when null or empty, finishPattern
     * switches to set-a-new-pattern mode.
     */
    private String password;
    private Drawable normalDrawable;
    private Drawable pressedDrawable;
    private Drawable errorDrawable;
    private int cellSize;
    private float cellOffset;
    private float cellSpacing;
    private Paint boundsPaint;
    private Paint normalPaint;
    private Paint errorPaint;
    /**
     * Last picked cell of the current gesture, or null before the first pick; in NORMAL mode a
     * trailing line runs from it to the finger.
     */
    private PatternCell currentCell;
    /**
     * Ordered edges between successively picked cells, redrawn every frame and cleared by reset.
     */
    private List<Pair<PatternCell, PatternCell>> connections = new ArrayList();
    /**
     * Cleared on lift or after a horizontal swipe that starts away from the cells; it gates
     * ACTION_MOVE handling and is passed to the disallow-intercept listener.
     */
    private boolean touchActive = true;
    /**
     * Cell sequence for the replay in onDraw, which reads pattern[segment] and pattern[segment +
     * 1] for segments 0 to 2, so a replay needs at least four entries.
     */
    private PatternCell[] pattern;
    private PatternResultListener resultListener;
    private DisallowInterceptListener disallowInterceptListener;
    private DisplayMode displayMode;
    private float touchX;
    private float touchY;
    /**
     * X at ACTION_DOWN, compared with the current x to detect a horizontal swipe.
     */
    private float downX;
    /**
     * Inset 42dp left and right and 24dp top and bottom in onLayout; drawn only when showBounds is
     * set.
     */
    private Rect boundsRect = new Rect();
    /**
     * One character per picked cell id from 0 to 8, in pick order, e.g. "0125".
     */
    private StringBuilder patternBuilder = new StringBuilder();
    /**
     * Posted after a result so the grid returns to NORMAL (unless DISABLE) and all picks are
     * cleared.
     */
    private Runnable clearRunnable = new Runnable() {
        public void run() {
            UnlockPatternView.this.restoreNormal();
        }
    };
    /**
     * Posted 500 ms after a replay ends so that the view locks into DISABLE.
     */
    private Runnable disableRunnable = new Runnable() {
        public void run() {
            UnlockPatternView.this.disablePattern();
        }
    };
    /**
     * Start time for the replay; onDraw measures the elapsed time from it.
     */
    private long animationStartTime = 0L;
    private boolean animating = false;
    private boolean showBounds = false;
    /**
     * With factor 1.0 the curve makes one full sine period over inputs 0 to 1, damped by exp(-2 *
     * input).
     */
    public UnlockPatternView.DampedSineInterpolator interpolator = new UnlockPatternView.DampedSineInterpolator(1.0F);

    /**
     * defStyleRes is accepted but not passed on; attributes are resolved with defStyleAttr only.
     */
    public UnlockPatternView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        this.initFromAttributes(attrs, defStyleAttr);
    }

    public UnlockPatternView(Context context) {
        this(context, (AttributeSet)null);
    }

    public UnlockPatternView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UnlockPatternView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public void setResultListener(PatternResultListener listener) {
        this.resultListener = listener;
    }

    public void setViewPagerRequestDisallowInterceptTouchEventListener(DisallowInterceptListener listener) {
        this.disallowInterceptListener = listener;
    }

    /**
     * Compared with equals against the salted md5 that finishPattern computes, so it must be in
     * the same form that onPatternComplete delivers.
     */
    public void setPasswordToVerify(String password) {
        this.password = password;
    }

    /**
     * The drawables must be read before the loop below, because each PatternCell constructor takes
     * normalDrawable as its initial background.
     */
    private void initFromAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, LauncherStyleables.FixedRatioLayoutAttrs.UnlockPatternView, defStyleAttr, 0);
        this.normalDrawable = typedArray.getDrawable(1);
        this.pressedDrawable = typedArray.getDrawable(2);
        this.errorDrawable = typedArray.getDrawable(3);
        // Both colours default to fully transparent, so the lines are invisible when the
        // attributes are missing.
        int normalColor = typedArray.getColor(4, Color.argb(0, 0, 0, 0));
        int errorColor = typedArray.getColor(5, Color.argb(0, 0, 0, 0));
        float bgSize = typedArray.getDimension(0, 0.0F);
        // Both values are overwritten by onMeasure, so layout uses the computed values instead.
        this.cellOffset = typedArray.getDimension(6, 0.0F);
        this.cellSpacing = typedArray.getDimension(7, 0.0F);
        typedArray.recycle();
        // The stroke width for the connecting lines comes from the first dimension attribute.
        this.normalPaint = new Paint(Paint.DITHER_FLAG);
        this.normalPaint.setStyle(Paint.Style.STROKE);
        this.normalPaint.setStrokeWidth(bgSize);
        this.normalPaint.setColor(normalColor);
        this.normalPaint.setAntiAlias(true);
        // Same stroke setup as normalPaint, with the error colour; it is used for FAILURE and
        // DISABLE lines.
        this.errorPaint = new Paint(4);
        this.errorPaint.setStyle(Paint.Style.STROKE);
        this.errorPaint.setStrokeWidth(bgSize);
        this.errorPaint.setColor(errorColor);
        this.errorPaint.setAntiAlias(true);

        // Ids 0 to 8 run in row-major order, so id 4 is the centre and child index equals id.
        for(int i = 0; i < 9; ++i) {
            PatternCell cell = new PatternCell(this.getContext(), i);
            this.addView(cell);
        }

        // A ViewGroup skips onDraw by default; without this the lines and the scale animation
        // would never run.
        this.setWillNotDraw(false);
        this.displayMode = DisplayMode.NORMAL;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
        int size = MeasureSpec.getSize(widthMeasureSpec);
        // Cells take 15% of the width, and offset and spacing come out equal. Example, size 1000:
        // cellSize 150, cellOffset (1000 - 450) / 4 = 137.5, cellSpacing (1000 - 450 - 275) / 2 =
        // 137.5, giving four equal gaps.
        this.cellSize = (int) ((float)size * 0.15F);
        this.cellOffset = ((float)size - (float)(3 * this.cellSize)) / 4.0F;
        this.cellSpacing = ((float)size - (float)(3 * this.cellSize) - 2.0F * this.cellOffset) / 2.0F;
    }

    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Cells are laid out only when the bounds change, so cellSize and spacing from onMeasure
        // must already be current.
        if(changed) {
            // Lay the nine cells out as a 3x3 grid
            for(int i = 0; i < 9; ++i) {
                PatternCell cell = (PatternCell)this.getChildAt(i);
                int row = i / 3;
                int col = i % 3;
                // Example with size 1000, col 2: 2 * (150 + 137.5) + 137.5 = 712.5, truncated to
                // 712, so the cell spans 712 to 862.
                int cleft = (int)((float)col * ((float)this.cellSize + this.cellSpacing) + this.cellOffset);
                int ctop = (int)((float)row * ((float)this.cellSize + this.cellSpacing) + this.cellOffset);
                cell.layout(cleft, ctop, cleft + this.cellSize, ctop + this.cellSize);
            }

            int padfx = DisplayUtils.dpToPx(42.0F);
            int padfy = DisplayUtils.dpToPx(24.0F);
            // The rectangle is in the view's own coordinates, since left and top are subtracted.
            this.boundsRect.set(padfx, padfy, right - left - padfx, bottom - top - padfy);
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // A touch while a result is shown posts the reset and carries on; the post runs only after
        // this event has been handled.
        if(UnlockPatternView.DisplayMode.FAILURE == this.displayMode || UnlockPatternView.DisplayMode.SUCCESS == this.displayMode) {
            this.post(this.clearRunnable);
        } else if(UnlockPatternView.DisplayMode.DISABLE == this.displayMode || this.animating) {
            return true;
        }

        switch(event.getAction()) {
            // ACTION_DOWN falls through to the move branch, so the first touch can already pick a
            // cell.
            case MotionEvent.ACTION_DOWN:
                this.touchActive = true;
                this.downX = event.getX();
                this.beginTouch(event.getX());
                // fall through

            case MotionEvent.ACTION_MOVE:
                if (touchActive) {
                    this.updateTouch(event.getX(), event.getY());
                }
                break;

            case MotionEvent.ACTION_UP:
                this.finishPattern();
                break;
        }

        // Reports after every event whether the parent pager should stay out; this is true while
        // the pattern is being tracked.
        if(this.disallowInterceptListener != null) {
            this.disallowInterceptListener.onRequestDisallowIntercept(this.touchActive);
        }

        // Always consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void beginTouch(float x) {
        this.touchActive = true;
        this.downX = x;
    }

    /**
     * Each call either starts the path at the first cell hit or extends it to a new unpicked cell.
     * When the path jumps over a cell, that middle cell is inserted first.
     */
    private void updateTouch(float x, float y) {
        this.touchX = x;
        this.touchY = y;
        PatternCell cell = this.findCellAt(this.touchX, this.touchY);
        // First hit of the gesture: pick the cell, start its bounce unless a replay is running,
        // and record its digit.
        if(this.currentCell == null) {
            if(cell != null) {
                this.currentCell = cell;
                this.currentCell.setState(1);
                if(!this.animating) {
                    this.currentCell.scaling = true;
                    this.currentCell.pressTime = System.currentTimeMillis();
                }

                this.invalidate();
                this.patternBuilder.append(this.currentCell.getCellId());
                this.scheduleInvalidate(30L);
            } else if(this.disallowInterceptListener != null && (double)Math.abs(this.downX - this.touchX) > this.cellSpacing) {
                // Horizontal swipe outside the cells: let the pager take the gesture
                this.touchActive = false;
            }
        } else {
            // Cells already picked are passed over, so a path never revisits a cell.
            if(cell != null && !cell.isPicked()) {
                // Example: going from 0 straight to 8 with 4 unpicked appends "4" and then "8" and
                // adds edges 0-4 and 4-8. The inserted middle cell gets no bounce.
                PatternCell inbetween = this.findCellBetween(this.currentCell.getCellId(), cell.getCellId());
                if(inbetween != null) {
                    inbetween.setState(1);
                    Pair edge = new Pair(this.currentCell, inbetween);
                    this.connections.add(edge);
                    this.currentCell = inbetween;
                    this.patternBuilder.append(this.currentCell.getCellId());
                }

                cell.setState(1);
                Pair edge1 = new Pair(this.currentCell, cell);
                this.connections.add(edge1);
                this.currentCell = cell;
                if(!this.animating) {
                    this.currentCell.scaling = true;
                    this.currentCell.pressTime = System.currentTimeMillis();
                }

                this.patternBuilder.append(this.currentCell.getCellId());
                this.scheduleInvalidate(30L);
            }

            // Invalidates on every move so the trailing line follows the finger even when no cell
            // changes.
            this.invalidate();
        }
    }

    private void finishPattern() {
        this.touchActive = false;
        // With no cells picked, lifting only ends tracking and nothing is reported.
        if(this.patternBuilder.length() > 0) {
            boolean verified;
            String passwordBeenHide;

            // Set mode: fewer than four digits shows error cells and reports null, otherwise it
            // reports the salted digest. The clear comes after 500 ms for failure and 1000 ms for
            // success.
            if(TextUtils.isEmpty(password)) {

                passwordBeenHide = null;
                if (this.patternBuilder.length() < 4) {
                    this.displayMode = DisplayMode.FAILURE;
                    this.showErrorCells();
                    this.postDelayed(this.clearRunnable, 500L);
                } else {
                    this.displayMode = DisplayMode.SUCCESS;
                    passwordBeenHide = CacheUtils.md5(HideAppsPrefs.SALT + this.patternBuilder.toString());
                    this.postDelayed(this.clearRunnable, 1000L);
                    this.invalidate();
                }

                if (this.resultListener != null) {
                    this.resultListener.onPatternComplete(passwordBeenHide);
                }
            } else {
                // Verify mode: the digest is compared whatever the length, and the listener gets
                // reason 1 for patterns under four digits and 0 otherwise.
                passwordBeenHide = CacheUtils.md5(HideAppsPrefs.SALT + this.patternBuilder.toString());
                Logger.debug(TAG, "ACTION_UP, verifying password");
                verified = passwordBeenHide.equals(password);
                if(!verified) {
                    this.displayMode = DisplayMode.FAILURE;
                    this.showErrorCells();
                    this.postDelayed(this.clearRunnable, 500L);
                } else {
                    this.displayMode = DisplayMode.SUCCESS;
                    this.postDelayed(this.clearRunnable, 1000L);
                }

                if(this.resultListener != null) {
                    if(this.patternBuilder.length() < 4) {
                        this.resultListener.onPatternVerified(verified, 1);
                    } else {
                        this.resultListener.onPatternVerified(verified, 0);
                    }
                }
            }
        }
    }

    private void scheduleInvalidate(long ms) {
        if(!this.animating) {

        }
    }

    /**
     * Empties the path, the edges and the digits and returns every cell to state 0. displayMode
     * and touchActive are left as they are.
     */
    private void reset() {
        Logger.debug(TAG, "reset");
        // Drops any pending clear, so one posted earlier cannot fire again after this reset.
        this.removeCallbacks(this.clearRunnable);
        this.connections.clear();
        this.currentCell = null;
        this.patternBuilder.setLength(0);

        for(int i = 0; i < this.getChildCount(); ++i) {
            PatternCell cell = (PatternCell)this.getChildAt(i);
            cell.setState(0);
        }

        this.invalidate();
    }

    /**
     * Each character is parsed as one digit and used as a child index, which works because ids are
     * the single digits 0 to 8.
     */
    private void showErrorCells() {
        int length = this.patternBuilder.length();

        for(int i = 0; i < length; ++i) {
            String patternstr = this.patternBuilder.substring(i, i + 1);
            int child = Integer.valueOf(patternstr).intValue();
            Logger.debug(TAG, "ACTION_UP, child id = " + child);
            PatternCell cell = (PatternCell)this.getChildAt(child);
            if(cell != null) {
                cell.setState(2);
            }
        }

        this.invalidate();
    }

    private void restoreNormal() {
        // DISABLE stays in force across clears; only the other modes fall back to NORMAL.
        if(UnlockPatternView.DisplayMode.DISABLE != this.displayMode) {
            this.displayMode = DisplayMode.NORMAL;
        }

        this.reset();
    }

    private void disablePattern() {
        this.displayMode = DisplayMode.DISABLE;
        this.reset();
    }

    protected void onDraw(Canvas canvas) {
        // Bounce the scale of recently pressed cells
        for(int i = 0; i < 9; ++i) {
            PatternCell cell = (PatternCell)this.getChildAt(i);
            if(cell.scaling) {
                long time = System.currentTimeMillis() - cell.pressTime;
                if((float)time >= 500.0F) {
                    cell.setScaleX(1.0F);
                    cell.setScaleY(1.0F);
                    cell.scaling = false;
                    cell.pressTime = -1L;
                } else {
                    // Example: at 100 ms the input is 0.2 and the interpolation is about 0.637, so
                    // the scale is 1.255. At 375 ms the input is 0.75 and the interpolation is
                    // about -0.223, so the scale is 0.944; the cell briefly shrinks.
                    float input = (float)time / 500.0F;
                    float scale;
                    if((double)input > 0.5D) {
                        scale = this.interpolator.getInterpolation(input) * 0.25F + 1.0F;
                    } else {
                        scale = this.interpolator.getInterpolation(input) * 0.4F + 1.0F;
                    }

                    cell.setScaleX(scale);
                    cell.setScaleY(scale);
                }
            }
        }

        Paint paint = null;
        // FAILURE and DISABLE draw the edges in the error colour; SUCCESS and NORMAL use the
        // normal colour.
        switch (displayMode) {
            case DISABLE:
            case FAILURE:
                paint = this.errorPaint;
                break;
            case SUCCESS:
            case NORMAL:
                paint = this.normalPaint;
                break;
        }

        if(paint != null) {

                for (Pair<PatternCell, PatternCell> pair : connections) {
                    canvas.drawLine((float) pair.first.getCenterX(), (float) pair.first.getCenterY(), (float) pair.second.getCenterX(), (float) pair.second.getCenterY(), paint);
                }
                if (currentCell != null && DisplayMode.NORMAL == displayMode) {
                    canvas.drawLine((float) this.currentCell.getCenterX(), (float) this.currentCell.getCenterY(), this.touchX, this.touchY, paint);
                }
                // Requesting another frame from inside onDraw keeps drawing continuous, which is
                // what advances both the scale bounce and the replay.
                this.postInvalidate();


            if(this.animating) {
                long diff = System.currentTimeMillis() - this.animationStartTime;
                // The 600 ms replay is split into three 200 ms segments. Example: diff 250 gives
                // segment 1 and progress 250 / 200 - 1 = 0.25, a quarter of the way from
                // pattern[1] to pattern[2].
                int segment = (int)(diff / (600L / 3L));
                // At the end the touch moves onto the last cell and finishPattern runs. FAILURE is
                // then forced and DISABLE is scheduled 500 ms later.
                if(diff >= 600L || segment >= 3) {
                    this.animating = false;
                    PatternCell lastCell = this.pattern[this.pattern.length - 1];
                    this.updateTouch((float)lastCell.getCenterX(), (float)lastCell.getCenterY());
                    this.finishPattern();
                    this.displayMode = DisplayMode.FAILURE;
                    this.showErrorCells();
                    this.postDelayed(this.disableRunnable, 500L);
                    return;
                }

                float segmentProgress = (float)diff * 1.0F / (600L / 3.0F) - (float)segment;
                float lastDx = this.pattern[segment + 1].getCenterX() - this.pattern[segment].getCenterX();
                float x = this.pattern[segment].getCenterX() + lastDx * segmentProgress;
                float lastDy = this.pattern[segment + 1].getCenterY() - this.pattern[segment].getCenterY();
                float y = this.pattern[segment].getCenterY() + lastDy * segmentProgress;
                // Feeding the interpolated point to updateTouch picks cells as the path crosses
                // them, just like a finger would.
                this.updateTouch(x, y);
            }

            if(this.showBounds) {
                canvas.drawRect(this.boundsRect, this.boundsPaint);
            }

        }
    }

    /**
     * Hit test against the children's layout bounds, half-open on the right and bottom edges. It
     * ignores the bounce scale and returns null in the gaps between cells.
     */
    private PatternCell findCellAt(float rawX, float rawY) {
        for (int i = 0; i < this.getChildCount(); i++){
            PatternCell cell = (PatternCell)this.getChildAt(i);
            if (rawX >= cell.getLeft() && rawX < cell.getRight() && rawY >= cell.getTop() && rawY < cell.getBottom()) {
                return cell;
            }
        }

        return null;
    }

    // Returns the cell lying on the straight line between two cells, or null if there is none or it is already picked
    private PatternCell findCellBetween(int start, int end) {
        PatternCell mid = null;
        // Only pairs with exactly one cell between them in a row, column or diagonal are listed,
        // e.g. 1 to 7 gives 4. The centre never starts such a pair, and knight-style moves give
        // null.
        switch(start) {
            case 0:
                switch(end) {
                    case 2:
                        mid = (PatternCell)this.getChildAt(1);
                        break;
                    case 6:
                        mid = (PatternCell)this.getChildAt(3);
                        break;
                    case 8:
                        mid = (PatternCell)this.getChildAt(4);
                }
                break;
            case 1:
                if(end == 7) {
                    mid = (PatternCell)this.getChildAt(4);
                }
                break;
            case 2:
                switch (end) {
                    case 0: mid = (PatternCell) this.getChildAt(1); break;
                    case 6: mid = (PatternCell) this.getChildAt(4); break;
                    case 8: mid = (PatternCell) this.getChildAt(5); break;
                }
                break;
            case 3:
                if(end == 5) {
                    mid = (PatternCell)this.getChildAt(4);
                }
                break;
            case 5:
                if(end == 3) {
                    mid = (PatternCell)this.getChildAt(4);
                }
                break;
            case 6:
                switch(end) {
                    case 0: mid = (PatternCell) this.getChildAt(3); break;
                    case 2: mid = (PatternCell) this.getChildAt(4); break;
                    case 8: mid = (PatternCell) this.getChildAt(7); break;
                }
                break;
            case 7:
                if(end == 1) {
                    mid = (PatternCell)this.getChildAt(4);
                }
                break;
            case 8:
                switch(end) {
                    case 0: mid = (PatternCell) this.getChildAt(4); break;
                    case 2: mid = (PatternCell) this.getChildAt(5); break;
                    case 6: mid = (PatternCell) this.getChildAt(7); break;
                }
        }

        return mid != null && mid.isPicked()?null:mid;
    }

    private Animation createShakeAnimation(float factorX) {
        // Types 1 and 0 select self-relative and absolute values, so the X shift is a fraction of
        // the view's own width and Y stays fixed.
        TranslateAnimation left = new TranslateAnimation(1, 0.0F, 1, -factorX, 0, 0.0F, 0, 0.0F);
        left.setDuration(300L);
        left.setInterpolator(new DecelerateInterpolator());
        TranslateAnimation right = new TranslateAnimation(1, 0.0F, 1, factorX, 0, 0.0F, 0, 0.0F);
        right.setDuration(450L);
        right.setInterpolator(new BounceInterpolator());
        // With shareInterpolator false each part keeps its own interpolator, and both start at
        // time zero, so their translations combine.
        AnimationSet bouncer = new AnimationSet(false);
        bouncer.addAnimation(left);
        bouncer.addAnimation(right);
        return bouncer;
    }

    public void shakeView(TextView view) {
        // Shifts the text by up to 0.8 of its own width.
        view.startAnimation(this.createShakeAnimation(0.8F));
        this.scheduleInvalidate(60L);
    }

    /**
     * One grid cell; its layout bounds serve both for hit testing and as the line endpoints.
     */
    class PatternCell extends View {
        private int cellId;
        // 0 = normal, 1 = picked, 2 = error
        private int state;
        /**
         * Set on pick and cleared by onDraw when the 500 ms bounce ends; -1 means no bounce is
         * running.
         */
        public long pressTime;
        public boolean scaling;

        public PatternCell(Context context, int id) {
            super(context);
            this.cellId = id;
            this.pressTime = -1L;
            this.scaling = false;
            this.setBackgroundDrawable(UnlockPatternView.this.normalDrawable);
        }

        /**
         * Only state 1 counts, so cells in the error state can be picked again.
         */
        public boolean isPicked() {
            return 1 == this.state;
        }

        public void setState(int state) {
            this.state = state;
            switch (state) {
                case 0:
                    this.setBackgroundDrawable(UnlockPatternView.this.normalDrawable);
                    break;
                case 1:
                    this.setBackgroundDrawable(UnlockPatternView.this.pressedDrawable);
                    break;
                case 2:
                    this.setBackgroundDrawable(UnlockPatternView.this.errorDrawable);
                    break;
                default:
                    break;
            }

        }

        /**
         * Centre in parent coordinates, with integer division truncating.
         */
        public int getCenterX() {
            return (this.getLeft() + this.getRight()) / 2;
        }

        public int getCenterY() {
            return (this.getTop() + this.getBottom()) / 2;
        }

        public int getCellId() {
            return this.cellId;
        }
    }

    /**
     * The output starts at 0, crosses 0 again at inputs 0.5 and 1.0, and peaks near 0.607 at 0.25
     * for factor 1, so it drives a bounce, not a move to an end value.
     */
    public static class DampedSineInterpolator implements Interpolator {
        private float factor;

        public DampedSineInterpolator(float factor) {
            this.factor = factor;
        }

        public float getInterpolation(float input) {
            return (float)(Math.sin(2.0F * this.factor * 3.141592653589793D * (double)input) * Math.exp((double)(-2.0F * input)));
        }
    }

    /**
     * NORMAL accepts input, FAILURE and SUCCESS show a result until the next clear, and DISABLE
     * blocks touch and survives clears.
     */
    enum DisplayMode {
        NORMAL,
        FAILURE,
        SUCCESS,
        DISABLE;

    }

    /**
     * Receives touchActive after each touch event.
     */
    public interface DisallowInterceptListener {
        void onRequestDisallowIntercept(boolean disallow);
    }

    /**
     * onPatternVerified carries reason 1 for patterns under four digits and 0 otherwise.
     * onPatternComplete receives null for a too-short new pattern.
     */
    public interface PatternResultListener {
        void onPatternVerified(boolean verified, int reason);

        void onPatternComplete(String passwordHash);
    }
}
