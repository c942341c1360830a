package com.easy.cool.next.home.screen.desktop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.AppInfo;
import com.easy.cool.next.home.screen.BadgeConfig;
import com.easy.cool.next.home.screen.ChangeListener;
import com.easy.cool.next.home.screen.IconCallback;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.Logger;
import com.easy.cool.next.home.screen.PromotionItem;
import com.easy.cool.next.home.screen.ShortcutInfo;

/**
 * The icon of an app, shortcut or feature: the icon above the title, with a badge at the icon's
 * top right corner (a red dot, a count or text, or a drawable) and a small hint dot. The item the
 * view shows is its tag.
 */
public class BubbleTextView extends TextView implements ChangeListener {

    /** Where the icon sits; the launcher refreshes folder previews for icons in folders. */
    public enum Placement {
        WORKSPACE, FOLDER
    }

    /** The parent hears the icon bitmap while the icon stays pressed, and null after. */
    public interface IconBitmapListener {
        void onIconBitmapChanged(BubbleTextView icon, Bitmap bitmap);
    }

    public Placement placement = Placement.WORKSPACE;

    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int iconSize;
    private Drawable icon;
    private BadgeConfig badge;
    private boolean badgeClearOnClick;
    private boolean hintShown;
    private boolean stayPressed;
    private int longPressTimeout = ViewConfiguration.getLongPressTimeout();
    private boolean longPressed;
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (getParent() != null && isPressed() && performLongClick()) {
                longPressed = true;
            }
        }
    };

    public BubbleTextView(Context context) {
        this(context, null);
    }

    public BubbleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BubbleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        iconSize = getResources().getDimensionPixelSize(android.R.dimen.app_icon_size);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        badgePaint.setColor(Color.RED);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setFakeBoldText(true);
    }

    /**
     * Shows the shortcut: its icon (loaded through the cache when missing) and title.
     */
    public void applyFromShortcutInfo(ShortcutInfo info, IconCallback iconCache) {
        setTag(info);
        Bitmap bitmap = info.getIcon(iconCache);
        setIconDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
        setText(info.title);
    }

    /**
     * Shows the item again: a shortcut through the icon cache, an app with its own icon.
     */
    public void applyItemInfo(ItemInfo info) {
        if (info instanceof ShortcutInfo) {
            applyFromShortcutInfo((ShortcutInfo) info, AppIconManager.getInstance().getIconCache());
        } else if (info instanceof AppInfo) {
            setTag(info);
            Bitmap bitmap = ((AppInfo) info).icon;
            setIconDrawable(bitmap == null ? null : new BitmapDrawable(getResources(), bitmap));
            setText(info.title);
        }
    }

    /**
     * Shows a theme promotion: its name, and with withIcon its configured icon. The drawer and
     * the search strip both call this; inDrawer is not read.
     */
    public void bindPromotion(PromotionItem item, boolean withIcon, boolean inDrawer) {
        setTag(item);
        setText(item.displayName);
        Drawable drawable = null;
        if (withIcon) {
            try (java.io.InputStream in = getContext().getContentResolver().openInputStream(item.icon.toUri())) {
                drawable = Drawable.createFromStream(in, null);
            } catch (Exception e) {
                Logger.w("BubbleTextView", "No icon for promotion " + item.packageName);
            }
        }
        setIconDrawable(drawable);
    }

    /** Shows the tag's item again, e.g. after the icon size or theme changed. */
    public void refreshIcon() {
        if (getTag() instanceof ItemInfo) {
            applyItemInfo((ItemInfo) getTag());
        }
    }

    /** The icon settings changed: the item is drawn again with them. */
    @Override
    public void onChanged() {
        refreshIcon();
    }

    public ShortcutInfo getShortcutInfo() {
        return getTag() instanceof ShortcutInfo ? (ShortcutInfo) getTag() : null;
    }

    public boolean hasShortcutInfo() {
        return getShortcutInfo() != null;
    }

    public int getIconSize() {
        return iconSize;
    }

    public void setIconDrawable(Drawable drawable) {
        icon = drawable;
        if (drawable != null) {
            drawable.setBounds(0, 0, iconSize, iconSize);
        }
        setCompoundDrawables(null, drawable, null, null);
    }

    // ---- Badges ----

    /** Shows the badge; a badge of type none clears it. */
    public void setBadgeInfo(BadgeConfig config) {
        badge = config == null || config.type == BadgeConfig.TYPE_NONE ? null : config;
        invalidate();
    }

    public BadgeConfig getBadgeConfig() {
        return badge;
    }

    /** Shows the count, or no badge for zero or less. */
    public void setBadgeNum(int num) {
        setBadgeInfo(num > 0 ? new BadgeConfig(BadgeConfig.TYPE_TEXT, BadgeConfig.badgeText(num), 0) : null);
    }

    /**
     * Removes the badge and returns it; null when none was shown.
     */
    public BadgeConfig clearBadge() {
        BadgeConfig old = badge;
        setBadgeInfo(null);
        return old;
    }

    public boolean isBadgeShown() {
        return badge != null;
    }

    /** With this set, a tap on the icon removes its badge. */
    public void setBadgeClearOnClick(boolean clearOnClick) {
        badgeClearOnClick = clearOnClick;
    }

    /** A small dot that points the user at a feature, shown while no badge is. */
    public void showBadgeHint() {
        hintShown = true;
        invalidate();
    }

    public void hideBadgeHint() {
        hintShown = false;
        invalidate();
    }

    @Override
    public boolean performClick() {
        if (badgeClearOnClick) {
            clearBadge();
        }
        return super.performClick();
    }

    // ---- Touch ----

    public void setLongPressTimeout(int timeout) {
        longPressTimeout = timeout;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                longPressed = false;
                postDelayed(longPressRunnable, longPressTimeout);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(longPressRunnable);
                if (longPressed) {
                    setPressed(false);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Keeps the icon pressed while the app it launches is starting.
     */
    public void setStayPressed(boolean stayPressed) {
        this.stayPressed = stayPressed;
        setPressed(stayPressed);
        if (getParent() instanceof IconBitmapListener) {
            Bitmap bitmap = stayPressed && icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null;
            ((IconBitmapListener) getParent()).onIconBitmapChanged(stayPressed ? this : null, bitmap);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed || stayPressed);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (badge == null && !hintShown) {
            return;
        }
        float iconRight = getScrollX() + (getWidth() + iconSize) / 2f;
        float iconTop = getScrollY() + getPaddingTop();
        float radius = iconSize * 0.18f;
        float cx = iconRight - radius / 2f;
        float cy = iconTop + radius / 2f;
        if (badge == null) {
            canvas.drawCircle(cx, cy, radius / 2f, badgePaint);
            return;
        }
        switch (badge.type) {
            case BadgeConfig.TYPE_TEXT:
                String text = badge.getText() == null ? "" : badge.getText();
                badgeTextPaint.setTextSize(radius * 1.2f);
                float halfWidth = Math.max(radius, badgeTextPaint.measureText(text) / 2f + radius / 2f);
                canvas.drawRoundRect(cx - halfWidth, cy - radius, cx + halfWidth, cy + radius, radius, radius, badgePaint);
                canvas.drawText(text, cx, cy - (badgeTextPaint.ascent() + badgeTextPaint.descent()) / 2f, badgeTextPaint);
                break;
            case BadgeConfig.TYPE_ICON:
                Drawable d = getContext().getResources().getDrawable(badge.iconRes);
                d.setBounds((int) (cx - radius), (int) (cy - radius), (int) (cx + radius), (int) (cy + radius));
                d.draw(canvas);
                break;
            default:
                canvas.drawCircle(cx, cy, radius * 0.6f, badgePaint);
                break;
        }
    }
}
