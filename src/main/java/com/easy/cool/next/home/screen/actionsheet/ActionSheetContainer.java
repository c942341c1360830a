package com.easy.cool.next.home.screen.actionsheet;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.DragController;
import com.easy.cool.next.home.screen.DragSource;
import com.easy.cool.next.home.screen.ItemInfo;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.R;

/**
 * The sheet a long press on an app icon opens next to it, on the drag layer: the app's name with
 * "App info" and, for apps the user installed, "Uninstall" (the system's uninstall prompt). A tap
 * beside the sheet closes it, and so does moving the icon away by a drag.
 */
public class ActionSheetContainer extends FrameLayout {
    private final LinearLayout sheet;
    private View itemView;
    private final int[] itemLocation = new int[2];
    private boolean open;

    public ActionSheetContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(0xF0FFFFFF);
        addView(sheet, new LayoutParams(DisplayUtils.dpToPx(200), LayoutParams.WRAP_CONTENT));
    }

    /**
     * Opens the sheet for the app of the icon; null when the icon shows no app. Throws when the
     * app is not installed.
     */
    public static ActionSheetContainer showForItem(View itemView) throws PackageManager.NameNotFoundException {
        Object tag = itemView.getTag();
        if (!(tag instanceof ItemInfo) || ((ItemInfo) tag).getPackageName() == null) {
            return null;
        }
        final LauncherActivity launcher = LauncherActivity.from(itemView.getContext());
        final String packageName = ((ItemInfo) tag).getPackageName();
        PackageManager pm = launcher.getPackageManager();
        ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);

        ActionSheetContainer container = new ActionSheetContainer(launcher, null);
        container.itemView = itemView;
        container.addTitle(pm.getApplicationLabel(appInfo));
        container.addAction(R.string.action_sheet_app_info, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null)));
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
            container.addAction(R.string.action_sheet_uninstall, new Intent(Intent.ACTION_DELETE,
                    Uri.fromParts("package", packageName, null)));
        }
        launcher.getDragLayer().addView(container, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        container.placeNextTo(launcher, itemView);
        container.open = true;
        return container;
    }

    private void addTitle(CharSequence title) {
        TextView text = new TextView(getContext());
        text.setText(title);
        text.setTextColor(0xFF202020);
        text.setTextSize(16);
        int pad = DisplayUtils.dpToPx(12);
        text.setPadding(pad, pad, pad, pad);
        sheet.addView(text);
    }

    private void addAction(int label, final Intent intent) {
        TextView action = new TextView(getContext());
        action.setText(label);
        action.setTextColor(0xFF1E88E5);
        action.setGravity(Gravity.CENTER_VERTICAL);
        int pad = DisplayUtils.dpToPx(12);
        action.setPadding(pad, pad, pad, pad);
        action.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                LauncherActivity.from(getContext()).startActivitySafely(v, intent, null);
            }
        });
        sheet.addView(action);
    }

    /** Above the icon when there is room, else below it. */
    private void placeNextTo(LauncherActivity launcher, View item) {
        launcher.getDragLayer().getLocationInDragLayer(item, itemLocation);
        sheet.measure(MeasureSpec.makeMeasureSpec(DisplayUtils.dpToPx(200), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int h = sheet.getMeasuredHeight();
        int y = itemLocation[1] - h;
        if (y < 0) {
            y = itemLocation[1] + item.getHeight();
        }
        int maxX = Math.max(0, launcher.getDragLayer().getWidth() - DisplayUtils.dpToPx(200));
        sheet.setTranslationX(Math.min(Math.max(0, itemLocation[0]), maxX));
        sheet.setTranslationY(y);
    }

    public boolean isOpen() {
        return open;
    }

    public void dismiss() {
        open = false;
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A touch beside the sheet closes it.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dismiss();
        }
        return true;
    }

    /**
     * A listener for the drag that the long press starts: once the finger takes the icon away,
     * onDragStart runs and the sheet closes; so it does when the drag ends with the icon moved.
     */
    public DragController.DragListener createDragListener(final Runnable onDragStart) {
        return new DragController.DragListener() {
            @Override
            public void onDragStart(DragSource source, Object info, int dragAction) {
                if (onDragStart != null) {
                    onDragStart.run();
                }
                dismiss();
            }

            @Override
            public void onDragEnd() {
                int[] now = new int[2];
                LauncherActivity launcher = LauncherActivity.from(getContext());
                if (itemView.getParent() == null) {
                    dismiss();
                    return;
                }
                launcher.getDragLayer().getLocationInDragLayer(itemView, now);
                if (now[0] != itemLocation[0] || now[1] != itemLocation[1]) {
                    dismiss();
                }
            }
        };
    }
}
