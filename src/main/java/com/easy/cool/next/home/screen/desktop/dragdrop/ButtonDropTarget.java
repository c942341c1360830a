/*
 * Base class for the buttons in the drop target bar that items can be dragged onto. On drag start,
 * each button asks its subclass's acceptsDrag whether it takes the item, and it hides its parent
 * container when it does not. Enter and exit then tint the drag view and drive the parent
 * ButtonDropTargetContainer's ripple. When a drop is animated back, the drag view flies into this
 * button's icon, and onDropCompleted runs once that animation finishes. Subclasses must call
 * setDrawable and set highlightColor in onFinishInflate, because drag start and animateBack use
 * icon.
 */
package com.easy.cool.next.home.screen.desktop.dragdrop;

import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.ColorMatrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;

import com.easy.cool.next.home.screen.AnimatorFactory;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.DragController;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.DragView;
import com.easy.cool.next.home.screen.DropTarget;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SetAsDefaultRouter;
import com.easy.cool.next.home.screen.desktop.AlternativeDropTargetBar;
import com.easy.cool.next.home.screen.desktop.CellLayout;
import com.easy.cool.next.home.screen.desktop.DragLayer;
import com.easy.cool.next.home.screen.desktop.folder.SharedFolder;
import com.easy.cool.next.home.screen.desktop.hideapps.HideAppsFeatureView;
import com.superapps.view.DebuggableTextView;

public abstract class ButtonDropTarget extends DebuggableTextView
        implements DragController.DragListener, DropTarget {

    /**
     * Duration in milliseconds of the fly-back animation in animateBack.
     */
    private static int returnDuration = 285;

    ColorMatrix colorMatrix;
    protected LauncherActivity launcher;
    protected AlternativeDropTargetBar dropTargetBar;
    protected ColorStateList defaultTextColors;
    protected Drawable icon;
    /**
     * Filled and cleared by subclasses around a drop, so that the drag controller's drag info can
     * be restored afterwards.
     */
    protected CellLayout.CellInfo dragInfoBackup;
    /**
     * Zero until a subclass sets it. It is used both as the drag view tint and as the ripple
     * color.
     */
    protected int highlightColor = 0;
    /**
     * Computed once per drag in onDragStart and cleared on drag end or reset. It gates
     * isDropEnabled.
     */
    protected boolean dropAccepted;
    /**
     * Extra pixels added below the hit rect, so that drops slightly under the button still land on
     * it.
     */
    private int hitSlop;
    private AnimatorSet colorAnimator;

    public ButtonDropTarget(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonDropTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        hitSlop = getResources().getDimensionPixelSize(R.dimen.ih);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        defaultTextColors = getTextColors();
        if (LauncherActivity.from(getContext()).getDeviceProfile().isTextHidden()) {
            // When the device profile hides text, the label is blanked, and only the icon is
            // shown.
            setText("");
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    protected void setDrawable(int id) {
        icon = getResources().getDrawable(id);
        // The RTL flag picks the relative variant, so the icon goes on the start side instead of
        // always on the left.
        if (SetAsDefaultRouter.isRtl) {
            setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }

    public void setLauncher(LauncherActivity l) {
        launcher = l;
    }

    public void setDropTargetBar(AlternativeDropTargetBar bar) {
        dropTargetBar = bar;
    }

    /**
     * The cast assumes this button is always laid out directly inside a ButtonDropTargetContainer.
     * Enter and exit rely on that container for the ripple.
     */
    public ButtonDropTargetContainer getContainer() {
        return (ButtonDropTargetContainer) getParent();
    }

    // Drag target
    @Override
    public void onFlingToDelete(DragObject d, PointF vec) {
    }

    @Override
    public final void onDragEnter(DragObject d) {
        // The drag view is tinted with this target's color as soon as the item enters. The
        // container's ripple then grows from the centre in the same color.
        d.dragView.setColor(highlightColor);

        if (!SetAsDefaultRouter.useColorMatrix) {
            if (colorMatrix == null) {
                colorMatrix = new ColorMatrix();
            }
            // The matrix is created lazily on the first enter and reused on later enters.
            DragView.applyColor(highlightColor, colorMatrix);
        }
        getContainer().setRippleColor(highlightColor);
        getContainer().startExpanding();
    }

    @Override
    public void onDragOver(DragObject d) {
    }

    @Override
    public void onDragExit(DragObject d) {
        // On exit the tint is removed unless the drop was accepted, in which case the highlight
        // stays on the view that is about to animate into this button.
        if (!d.accepted) {
            d.dragView.setColor(0);
        } else {
            d.dragView.setColor(highlightColor);
        }

        getContainer().startShrinking();
    }

    @Override
    public final void onDragStart(DragSource source, Object info, int dragAction) {
        // Acceptance is decided once at drag start and cached. The container is then shown or
        // hidden for the whole drag based on it.
        dropAccepted = acceptsDrag(source, info);


        // Any tint left on the icon or the text from an earlier drag is cleared before the bar
        // becomes visible.
        icon.setColorFilter(null);
        if (colorAnimator != null) {
            colorAnimator.cancel();
            colorAnimator = null;
        }
        setTextColor(defaultTextColors);
        ((ViewGroup) getParent()).setVisibility(dropAccepted ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDragEnd() {
        dropAccepted = false;
    }

    @Override
    public final boolean acceptDrop(final DragObject d) {
        // Unlike isDropEnabled, this check runs acceptsDrag again on the drop's own source and
        // info instead of using the cached flag.
        return acceptsDrag(d.source, d.dragInfo);
    }

    @Override
    public boolean isDropEnabled() {
        HideAppsFeatureView view = launcher.getHideAppsView();
        // Drops are refused while the shared folder is busy or the hide-apps view is closing, even
        // if the item was accepted at drag start.
        return dropAccepted && !launcher.getSharedFolder().isBusy()
                && !(view != null && view.isStateClosing());
    }

    protected abstract boolean acceptsDrag(DragSource source, Object info);

    @Override
    public void reset() {
        dropAccepted = false;
    }

    @Override
    public void animateBack(final DragObject d) {
        DragLayer dragLayer = launcher.getDragLayer();

        Rect from = new Rect();
        dragLayer.getViewRectInDragLayer(d.dragView, from);

        int w = icon.getIntrinsicWidth();
        int h = icon.getIntrinsicHeight();

        Rect to = computeIconRect(d.dragView.getMeasuredWidth(), d.dragView.getMeasuredHeight(), w, h);
        // The scale shrinks the drag view to the icon's size. For example, a 48 px wide icon rect
        // and a 96 px wide drag view give a scale of 0.5.
        final float scale = (float) to.width() / from.width();

        // The bar skips its next automatic drag-end. The end runnable then calls onDragEnd itself,
        // after the fly-back has finished.
        dropTargetBar.skipNextDragEnd();

        Runnable onAnimationEndRunnable = new Runnable() {
            @Override
            public void run() {
                // If the activity is already destroyed when the animation ends, nothing more is
                // done, including onDropCompleted.
                if (!launcher.isDestroyed()) {
                    dropTargetBar.onDragEnd();
                    launcher.exitSpringLoaded(true, 0, null);
                    onDropCompleted(d);
                }
            }
        };

        // While a delete animates, the item is marked as being deleted in an open folder or an
        // open hide-apps view. onDropCompleted clears those marks.
        if (this instanceof DeleteDropTarget) {
            final SharedFolder openFolder = launcher.getSharedFolder();
            if (openFolder.isInDragMode() && d.dragInfo instanceof ItemInfo) {
                Logger.debug("FolderDeletionDebug", "Set to deleting status");
                openFolder.setIsDeletingItemInfo((ItemInfo) d.dragInfo);
            }

            final HideAppsFeatureView hideAppsView = launcher.getHideAppsView();
            if (hideAppsView != null && hideAppsView.isStateOpen() && d.dragInfo instanceof ItemInfo) {
                hideAppsView.setIsDeletingItemInfo((ItemInfo) d.dragInfo);
            }
        }

        // The drag view animates from its current rect to the icon rect over returnDuration, using
        // the accelerate and decelerate interpolators, and the end runnable runs when it finishes.
        dragLayer.animateView(d.dragView, from, to, scale, 1f,
                1f, 0.1f, 0.1f, returnDuration, (Interpolator) AnimatorFactory.accelerateInterpolator,
                (Interpolator) AnimatorFactory.decelerateInterpolator, onAnimationEndRunnable,
                0, null);
    }

    /**
     * Base cleanup after a drop. It clears the folder's deleting item and the hide-apps drag
     * state, but only when those views are in the matching state and the dragged info is an
     * ItemInfo.
     */
    public void onDropCompleted(DragObject d) {
        final SharedFolder openFolder = launcher.getSharedFolder();
        if (openFolder.isInDragMode() && d.dragInfo instanceof ItemInfo) {
            openFolder.clearDeletingItem();
        }

        final HideAppsFeatureView hideAppsView = launcher.getHideAppsView();
        if (hideAppsView != null && hideAppsView.isStateOpen() && d.dragInfo instanceof ItemInfo) {
            hideAppsView.clearDragState();
        }
    }

    @Override
    public void getHitRectRelativeToDragLayer(Rect outRect) {
        // The parent-relative hit rect is made taller by hitSlop first. It is then moved to this
        // view's position in the drag layer, keeping its grown size.
        super.getHitRect(outRect);
        outRect.bottom += hitSlop;

        int[] coords = new int[2];
        launcher.getDragLayer().getLocationInDragLayer(this, coords);
        outRect.offsetTo(coords[0], coords[1]);
    }

    protected Rect computeIconRect(int dragViewWidth, int dragViewHeight, int w, int h) {
        // Find the rect to animate to (the view is center aligned)
        DragLayer dragLayer = launcher.getDragLayer();
        // The result is the icon's w-by-h rect. The icon sits after the start padding and is
        // centred vertically in the button.
        Rect to = new Rect();
        dragLayer.getViewRectInDragLayer(this, to);

        if (DisplayUtils.isRtl()) {
            to.right -= getPaddingRight();
            to.left = to.right - w;
        } else {
            to.left += getPaddingLeft();
            to.right = to.left + w;
        }
        to.top += (getMeasuredHeight() - h) / 2;
        to.bottom = to.top + h;

        // The rect is shifted up and left by half the size difference. For example, an icon rect
        // at (116,16)-(164,64) with a 96x96 drag view and a 48x48 icon becomes (92,-8)-(140,40). A
        // 96-wide box starting at x = 92 then has its centre at x = 140, which is the icon's
        // centre.
        to.offset(-(dragViewWidth - w) / 2, -(dragViewHeight - h) / 2);
        return to;
    }

    /**
     * Returns the default color of the current text color list.
     */
    public int getTextColor() {
        return getTextColors().getDefaultColor();
    }
}
