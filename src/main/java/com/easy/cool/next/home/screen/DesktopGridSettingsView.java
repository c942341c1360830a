/*
 * Dialog that lists the desktop grid choices from a string array as radio rows, with the stored
 * desktop_grid value pre-checked. A click on a different row checks it, logs the choice, saves the
 * current columns and rows, applies the new grid to the shared ScreenMetrics, refreshes the grid
 * label on the host activity and posts a desktop_grid_changed event, then dismisses. Lists with
 * more than six rows get a fixed height and top and bottom gradients that follow the scroll
 * position.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DesktopGridSettingsView extends BaseDialog {

    private SwitchCompat switchView;
    private Activity activity;

    /**
     * The context must be an Activity or the cast throws ClassCastException; refreshLabels later
     * finds the label views in that activity.
     */
    public DesktopGridSettingsView(Context context, SwitchCompat switchView) {
        super(context);
        activity = (Activity) context;
        this.switchView = switchView;
    }

    @Override
    protected int getButtonCount() {
        return 4;
    }

    @Override
    protected int getImageType() {
        return 1;
    }

    @Override
    protected TextStyle getTitleStyle() {
        return new TextStyle(getResources().getString(R.string.kv), Color.parseColor("#454545"), 1.0F);
    }

    @Override
    protected TextStyle getMessageStyle() {
        return null;
    }

    @Override
    protected ButtonInfo getPositiveButton() {
        return null;
    }

    @Override
    protected Drawable getIcon() {
        return ContextCompat.getDrawable(context, R.drawable.wi);
    }

    @Override
    protected void onContentCreated(View rootView) {

        final View topGradient = rootView.findViewById(R.id.a7o);
        final View bottomGradient = rootView.findViewById(R.id.a7q);

        View widget = rootView.findViewById(R.id.i0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) widget.getLayoutParams();
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.bottomMargin = DisplayUtils.dpToPx(32);
        widget.setLayoutParams(params);

        final ListView listView = rootView.findViewById(R.id.a7p);
        final String[] items = getResources().getStringArray(R.array.c);
        List<String> list = Arrays.asList(items);
        // If the stored string matches no array entry, indexOf yields -1 and the first row is
        // pre-checked instead.
        int checkedIndex = list.indexOf(PreferenceStore.getInstance().getString("desktop_grid", ""));
        if (checkedIndex == -1) {
            checkedIndex = 0;
        }
        int count = list.size();
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (CharSequence item : list) {
            Map<String, Object> map = new HashMap<>();
            map.put("item", item);
            dataList.add(map);
        }
        final DialogThemeSettingAdapter dialogThemeSettingAdapter = new DialogThemeSettingAdapter(context, dataList, checkedIndex);
        // With seven or more rows the list is capped at 315 dp and scrolls; it starts at the top,
        // so only the bottom gradient is shown at first.
        if (count > 6) {
            LinearLayout.LayoutParams listViewLayoutParams = (LinearLayout.LayoutParams) listView.getLayoutParams();
            listViewLayoutParams.height = DisplayUtils.dpToPx(315);
            listView.setLayoutParams(listViewLayoutParams);

            bottomGradient.setVisibility(View.VISIBLE);
            listView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // onScroll only records the latest positions; the gradients are recomputed only
                // when the scroll state turns idle, using the values last reported.
                private int scrollState;
                private int firstVisibleItem;
                private int visibleItemCount;
                private int totalItemCount;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    this.scrollState = scrollState;
                    updateArrows();
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    this.firstVisibleItem = firstVisibleItem;
                    this.visibleItemCount = visibleItemCount;
                    this.totalItemCount = totalItemCount;
                }

                private void updateArrows() {
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        if (firstVisibleItem == 0) {
                            bottomGradient.setVisibility(View.VISIBLE);
                            topGradient.setVisibility(View.INVISIBLE);
                        } else if ((totalItemCount - firstVisibleItem) == visibleItemCount) {
                            bottomGradient.setVisibility(View.INVISIBLE);
                            topGradient.setVisibility(View.VISIBLE);
                        } else {
                            bottomGradient.setVisibility(View.VISIBLE);
                            topGradient.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        listView.setAdapter(dialogThemeSettingAdapter);

        // Captured once at setup; a successful pick dismisses the dialog, so it is never updated.
        final int selectedIndex = checkedIndex;
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The old row's view is found by its offset from the first visible position; when that
            // row is scrolled off screen getChildAt returns null and only the new button is
            // checked.
            View child = parent.getChildAt(selectedIndex - parent.getFirstVisiblePosition());
            RadioButton oldItem = null;
            if (child != null) {
                oldItem = child.findViewById(R.id.al6);
            }
            RadioButton radioButton = view.findViewById(R.id.al6);

            // Clicking the already-checked row does nothing and keeps the dialog open.
            if (position == selectedIndex) {
                return;
            }
            if (oldItem != null) {
                oldItem.setChecked(false);
            }
            radioButton.setChecked(true);
            applyDesktopGrid(items[position]);
            // The dialog closes in a later message, after this click handler returns.
            new Handler().postDelayed(this::dismiss, 1);
        });

    }

    private void applyDesktopGrid(String grid) {
        trackDesktopGridChange(grid);

        ScreenMetrics screenMetrics = AppIconManager.getInstance().getScreenMetrics();
        // The columns and rows saved here are read before setDesktopGrid applies the new choice,
        // so GridSizeStore receives the previous size.
        GridSizeStore.saveGridSize(screenMetrics.columns, screenMetrics.rows);

        screenMetrics.setDesktopGrid(grid);
        // Flag 1 refreshes only the grid label, whose text is read from the desktop_grid
        // preference rather than from the grid argument.
        refreshLabels(1);


        EventBus.post("desktop_grid_changed");
    }

    private void trackDesktopGridChange(String grid) {

        Analytics.log("LauncherSettings_DesktopGrid_Alert_Selected", new String[]{"type", grid});

        PreferenceStore prefs = PreferenceStore.getInstance();

        long now =  System.currentTimeMillis();

        // Two picks within 60 s count as continuous: last edit at 10000 ms and now at 50000 ms
        // gives 40000 < 60000. With no stored time the default 0 makes the difference the whole
        // clock value, so the first pick is not flagged.
        if (now - prefs.getLong("last_desktop_grid_edit_time", 0L) < 60000L) {
            Analytics.log("LauncherSettings_DesktopGrid_Continuous_Changed");
        }

        // Written after the check so the comparison above uses the previous pick's time.
        prefs.putLong("last_desktop_grid_edit_time", now);
    }

    // flags: 1 = desktop grid label, 2 = icon pack label, 4 = switch state
    private void refreshLabels(int flags) {
        if ((flags & 1) != 0) {
            TextView desktopGridSubTv = activity.findViewById(R.id.p4);
            desktopGridSubTv.setText(PreferenceStore.getInstance().getString("desktop_grid", ""));
        }
        if ((flags & 2) != 0) {
            int index = PreferenceStore.getInstance().getInt("icon_pack_choice", 0);
            TextView iconPackSubTv = activity.findViewById(R.id.p7);
            iconPackSubTv.setText(getIconPackName(index));
        }
        if ((flags & 4) != 0) {
            switchView.setChecked(DeviceUtils2.isHotseatLabelVisible());
        }
    }

    /**
     * Any index other than 0, 1 or 2 falls through the switch and yields an empty string.
     */
    private String getIconPackName(int which) {
        String name = "";
        switch (which) {
            case 0:
                name = getResources().getString(R.string.py);
                break;
            case 1:
                name = getResources().getString(R.string.pz);
                break;
            case 2:
                name = AppIconManager.getInstance().getCurrentTheme().name;
        }
        return name;
    }
}
