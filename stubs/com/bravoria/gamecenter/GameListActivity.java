// Stand-in for the game-center library's GameListActivity: lists the catalog's games (icon, name,
// type); a tap opens the game's app when it is installed.
package com.bravoria.gamecenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class GameListActivity extends Activity {
    private List<Game> games;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        games = Game.getGames();
        ListView list = new ListView(this);
        list.setAdapter(new GameAdapter());
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pkg = games.get(position).getPackageName();
                Intent launch = pkg != null ? getPackageManager().getLaunchIntentForPackage(pkg) : null;
                if (launch != null) {
                    startActivity(launch);
                }
            }
        });
        setContentView(list);
    }

    private class GameAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return games.size();
        }

        @Override
        public Game getItem(int position) {
            return games.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                int pad = (int) (12 * getResources().getDisplayMetrics().density);
                row = new LinearLayout(GameListActivity.this);
                row.setPadding(pad, pad, pad, pad);
                ImageView icon = new ImageView(GameListActivity.this);
                row.addView(icon, new LinearLayout.LayoutParams(pad * 4, pad * 4));
                LinearLayout texts = new LinearLayout(GameListActivity.this);
                texts.setOrientation(LinearLayout.VERTICAL);
                texts.setPadding(pad, 0, 0, 0);
                TextView name = new TextView(GameListActivity.this);
                name.setTextSize(16);
                texts.addView(name);
                texts.addView(new TextView(GameListActivity.this));
                row.addView(texts);
            }
            Game game = getItem(position);
            LinearLayout texts = (LinearLayout) row.getChildAt(1);
            ((TextView) texts.getChildAt(0)).setText(game.getName());
            ((TextView) texts.getChildAt(1)).setText(game.getType());
            Glide.with(GameListActivity.this).load(game.getIconUrl()).into((ImageView) row.getChildAt(0));
            return row;
        }
    }
}
