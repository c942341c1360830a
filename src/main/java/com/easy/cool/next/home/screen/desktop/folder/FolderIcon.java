package com.easy.cool.next.home.screen.desktop.folder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.IconSettings;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LauncherModel;
import com.easy.cool.next.home.screen.ShortcutInfo;

/**
 * A folder on a desktop page or in the dock: a rounded plate with the icons of its first four
 * items, the folder's name below, and the sum of its items' badge counts in the corner.
 */
public class FolderIcon extends FrameLayout {
    private static final int PREVIEW_COUNT = 4;

    private FolderInfo folderInfo;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Rect iconRect = new Rect();
    private final RectF plate = new RectF();
    private int plateColor = 0x66FFFFFF;
    private int badgeCount;

    public FolderIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /** Inflates the folder icon layout for the folder; the icon's tag is the folder. */
    public static FolderIcon fromXml(int resId, LauncherActivity launcher, ViewGroup group, FolderInfo folderInfo) {
        FolderIcon icon = (FolderIcon) LayoutInflater.from(launcher).inflate(resId, group, false);
        icon.folderInfo = folderInfo;
        icon.setTag(folderInfo);
        icon.setOnClickListener(launcher);
        icon.setContentDescription(folderInfo.title);
        icon.setupPreviewBackground(launcher);
        icon.refreshBadge();
        return icon;
    }

    public FolderInfo getFolderInfo() {
        return folderInfo;
    }

    /** The plate behind the previews follows the label colour, so it reads on any wallpaper. */
    public void setupPreviewBackground(LauncherActivity launcher) {
        plateColor = IconSettings.isFontColorLight() ? 0x66FFFFFF : 0x33000000;
        invalidate();
    }

    /** Redraws the previews; canResize lets the icon take its cell's new size. */
    public void refreshIcon(boolean canResize) {
        if (canResize) {
            requestLayout();
        }
        invalidate();
    }

    /** Counts the badges of the folder's items again. */
    public void refreshBadge() {
        int count = 0;
        if (folderInfo != null) {
            for (ShortcutInfo info : folderInfo.contents) {
                count += LauncherModel.getBadgeCount(getContext(), info.getTargetComponent());
            }
        }
        badgeCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (folderInfo == null) {
            return;
        }
        int w = getWidth();
        float textSize = IconSettings.dp14;
        int size = (int) Math.min(w * 0.8f, getHeight() - textSize * 1.5f);
        if (size <= 0) {
            return;
        }
        float left = (w - size) / 2f;
        float top = getPaddingTop();
        plate.set(left, top, left + size, top + size);
        paint.setColor(plateColor);
        canvas.drawRoundRect(plate, size / 5f, size / 5f, paint);
        paint.setAlpha(255);

        int cell = size / 2;
        int pad = cell / 8;
        int n = Math.min(PREVIEW_COUNT, folderInfo.contents.size());
        for (int i = 0; i < n; i++) {
            Bitmap b = folderInfo.contents.get(i).getIcon(AppIconManager.getInstance().getIconCache());
            if (b == null) {
                continue;
            }
            int x = (int) left + (i % 2) * cell + pad;
            int y = (int) top + (i / 2) * cell + pad;
            iconRect.set(x, y, x + cell - 2 * pad, y + cell - 2 * pad);
            canvas.drawBitmap(b, null, iconRect, paint);
        }

        if (folderInfo.title != null) {
            paint.setColor(IconSettings.getReadableFontColor());
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(folderInfo.title.toString(), w / 2f, top + size + textSize * 1.2f, paint);
        }

        if (badgeCount > 0) {
            float r = textSize * 0.8f;
            paint.setColor(Color.RED);
            canvas.drawCircle(left + size - r / 2, top + r / 2, r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(badgeCount), left + size - r / 2, top + r / 2 + textSize / 3, paint);
        }
    }
}
