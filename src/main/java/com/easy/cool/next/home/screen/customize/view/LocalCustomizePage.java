package com.easy.cool.next.home.screen.customize.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.BaseThemeActivity;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ThemeBadgeState;
import com.easy.cool.next.home.screen.ThemeInfo;
import com.easy.cool.next.home.screen.customize.activity.ThemeLocalActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The themes on the phone: the built-in one and every theme of the online list that is
 * installed, the current one marked. A tap opens the installed theme's detail.
 */
public class LocalCustomizePage extends LinearLayout {
    private final List<ThemeInfo> themes = new ArrayList<>();

    public LocalCustomizePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        themes.add(ThemeInfo.getDefault());
        for (ThemeInfo theme : ((BaseThemeActivity) getContext()).getOnlineThemes()) {
            if (theme.isInstalled()) {
                themes.add(theme);
            }
        }
        RecyclerView list = findViewById(R.id.local_page_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.customize_local_item, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                final ThemeInfo theme = themes.get(position);
                ((TextView) holder.itemView.findViewById(R.id.local_item_name)).setText(theme.name);
                holder.itemView.findViewById(R.id.local_item_current).setVisibility(
                        theme.equals(ThemeBadgeState.getCurrentTheme()) ? VISIBLE : GONE);
                holder.itemView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getContext().startActivity(ThemeLocalActivity.createIntent(getContext(), theme.packageName));
                    }
                });
            }

            @Override
            public int getItemCount() {
                return themes.size();
            }
        });
    }
}
