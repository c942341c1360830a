package com.daltator.color.phone.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easy.cool.next.home.screen.BaseActivity;
import com.easy.cool.next.home.screen.ThemeCatalog;

import java.util.ArrayList;

/**
 * The list of call-flash themes. Tapping one opens ThemePreviewActivity on it.
 */
public class ColorPhoneActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArrayList<String> titles = new ArrayList<>();
        for (ThemeCatalog theme : ThemeCatalog.getAllThemes()) {
            titles.add(theme.getTitle());
        }

        ListView listView = new ListView(this);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        // Positions match ThemeCatalog.getAllThemes(), which the preview pages through.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ThemePreviewActivity.launch(ColorPhoneActivity.this, position);
            }
        });
        setContentView(listView);
    }
}
