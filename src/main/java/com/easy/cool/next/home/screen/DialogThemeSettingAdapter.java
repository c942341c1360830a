package com.easy.cool.next.home.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/**
 * Rows of a single-choice settings dialog: the text under "item" of each entry and a radio button
 * (R.id.al6) that is checked on the row chosen when the dialog opened. The dialog moves the check
 * itself when another row is tapped.
 */
public class DialogThemeSettingAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final List<Map<String, Object>> items;
    private final int checkedIndex;

    public DialogThemeSettingAdapter(Context context, List<Map<String, Object>> items, int checkedIndex) {
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.checkedIndex = checkedIndex;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.dialog_theme_setting_item, parent, false);
        }
        TextView text = view.findViewById(R.id.dialog_theme_setting_text);
        RadioButton radio = view.findViewById(R.id.al6);
        text.setText(String.valueOf(items.get(position).get("item")));
        radio.setChecked(position == checkedIndex);
        return view;
    }
}
