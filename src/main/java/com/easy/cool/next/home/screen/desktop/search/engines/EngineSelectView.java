/*
 * Fills this layout with one inflated row per engine from SearchEngineRegistry and marks the
 * chosen one with its action icon. populateEngines must run before any click, because onClick
 * reads the engineViews array it creates. Each row's tag holds its list index. onClick uses that
 * index to move the marker, store the choice in SearchPrefs, post a change event and report the
 * engine name.
 */
package com.easy.cool.next.home.screen.desktop.search.engines;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SearchEngine;
import com.easy.cool.next.home.screen.SearchEngineRegistry;
import com.easy.cool.next.home.screen.SearchItemViewHolder;
import com.easy.cool.next.home.screen.SearchPrefs;

import java.util.List;

public class EngineSelectView extends LinearLayout implements View.OnClickListener {
	
	private SearchItemViewHolder[] engineViews;
	
	/**
	 * Shared by every instance and replaced on each populateEngines call.
	 */
	public static List<SearchEngine> engines;
	
	public EngineSelectView(Context context) {
		this(context, null);
	}

	public EngineSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EngineSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void populateEngines () {
		engines = SearchEngineRegistry.getEngines();
		engineViews = new SearchItemViewHolder[engines.size()];
		for (int i = 0; i < engines.size(); i++) {
			View v = LayoutInflater.from(getContext()).inflate(R.layout.o8, this, false);
			addView(v);
			// The index tag is how onClick finds this row's holder and engine position.
			v.setTag(i);
			v.setOnClickListener(this);
			engineViews[i] = new SearchItemViewHolder(v);
			engineViews[i].title.setText(engines.get(i).getName());
			engineViews[i].icon.setImageResource(engines.get(i).getIconResId());
		}
		// The registry's selected index must lie within 0..size-1, and an empty engine list makes
		// this line throw.
		engineViews[SearchEngineRegistry.getSelectedIndex()].actionIcon.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// clear all
		for (int i = 0; i < engineViews.length; i++) {
			engineViews[i].actionIcon.setVisibility(View.INVISIBLE);
		}
		int pos = (Integer) v.getTag();
		// animate
		View action = engineViews[pos].actionIcon;
		action.setAlpha(0);
		action.setScaleX(0);
		action.setScaleY(0);
		action.setVisibility(View.VISIBLE);
		action.animate()
				.alpha(1)
				.scaleX(1)
				.scaleY(1)
				.setDuration(250)
				.start();
		SearchPrefs.setEngineIndex(pos);
		EventBus.post("search.engine.changed");
		
		// report engine choice
		Analytics.track("Search_SearchEngine_Selected", new String[]{"type", engineViews[pos].title.getText().toString()});
	}

}
