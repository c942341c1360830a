package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The icon pack choice of the desktop settings: the launcher's icons (0), the system icons (1),
 * and, while a theme's icons are in use, that theme (2). The choice is kept under
 * "icon_pack_choice" and shown in the host screen's R.id.p7.
 */
public class SettingsDialog extends BaseDialog {

    private Activity host;

    public SettingsDialog(Context context) {
        super(context);
        host = (Activity) context;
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
        return new TextStyle(getResources().getString(R.string.settings_icon_pack_title), Color.parseColor("#454545"), 1.0F);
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
        final List<String> labels = new ArrayList<>();
        labels.add(getResources().getString(R.string.py));
        labels.add(getResources().getString(R.string.pz));
        final int checkedIndex = PreferenceStore.getInstance().getInt("icon_pack_choice", 0);
        if (checkedIndex == 2) {
            labels.add(AppIconManager.getInstance().getCurrentTheme().name);
        }
        List<Map<String, Object>> dataList = new ArrayList<>();
        for (String label : labels) {
            Map<String, Object> map = new HashMap<>();
            map.put("item", label);
            dataList.add(map);
        }
        ListView listView = rootView.findViewById(R.id.a7p);
        listView.setAdapter(new DialogThemeSettingAdapter(context, dataList, checkedIndex));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (position == checkedIndex) {
                return;
            }
            View child = parent.getChildAt(checkedIndex - parent.getFirstVisiblePosition());
            if (child != null) {
                ((RadioButton) child.findViewById(R.id.al6)).setChecked(false);
            }
            ((RadioButton) view.findViewById(R.id.al6)).setChecked(true);
            PreferenceStore.getInstance().putInt("icon_pack_choice", position);
            TextView summary = host.findViewById(R.id.p7);
            if (summary != null) {
                summary.setText(labels.get(position));
            }
            new Handler().postDelayed(this::dismiss, 1);
        });
    }
}
