/*
 * Screen that mirrors seven search preferences as switches and lets the user pick a search engine.
 * onCreate loads each stored value into its switch before attaching listeners. It then routes both
 * row taps and switch toggles through this activity: a row tap clicks its switch, and the toggle
 * fires onCheckedChanged, which writes the new value to SearchPrefs and posts a named EventBus
 * event. The engine picker, its title and its divider appear only when the registry holds more
 * than one engine.
 */
package com.easy.cool.next.home.screen.desktop.search.settings;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;

import com.easy.cool.next.home.screen.BaseSettingsActivity;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SearchEngineRegistry;
import com.easy.cool.next.home.screen.SearchPrefs;
import com.easy.cool.next.home.screen.ViewUtils;
import com.easy.cool.next.home.screen.desktop.search.engines.EngineSelectView;

public class SearchSettingsActivity extends BaseSettingsActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	
	private View showOnHomeRow;
	private View suggestionsRow;
	private View historyRow;
	private View trendingRow;
	private View gamePromotionsRow;
	private View appsRow;
	private View contactsRow;
	private SwitchCompat showOnHomeSwitch;
	private SwitchCompat suggestionsSwitch;
	private SwitchCompat historySwitch;
	private SwitchCompat trendingSwitch;
	private SwitchCompat gamePromotionsSwitch;
	private SwitchCompat appsSwitch;
	private SwitchCompat contactsSwitch;
	
	@Override
	public int getLayoutRes() {
		return R.layout.co;
	}

	@Override
	public int getTitleRes() {
		return R.string.yu;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		showOnHomeRow = ViewUtils.findView(this, R.id.ub);
		suggestionsRow = ViewUtils.findView(this, R.id.ud);
		historyRow = ViewUtils.findView(this, R.id.uf);
		trendingRow = ViewUtils.findView(this, R.id.uh);
		gamePromotionsRow = ViewUtils.findView(this, R.id.uj);
		gamePromotionsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.uk);
		// The value is set before the listener is attached on the next lines, so loading the
		// stored value neither writes it back nor posts an event.
		gamePromotionsSwitch.setChecked(SearchPrefs.isGamePromotionsEnabled());
		gamePromotionsRow.setOnClickListener(this);
		gamePromotionsSwitch.setOnCheckedChangeListener(this);

		appsRow = ViewUtils.findView(this, R.id.ul);
		contactsRow = ViewUtils.findView(this, R.id.un);
		
		showOnHomeSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.uc);
		suggestionsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.ue);
		historySwitch = (SwitchCompat) ViewUtils.findView(this, R.id.ug);
		trendingSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.ui);
		
		appsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.um);
		contactsSwitch = (SwitchCompat) ViewUtils.findView(this, R.id.uo);
		
		
		// Like the game promotions switch, these are loaded while no listener is attached yet.
		// Registering listeners first would make each setChecked that changes state write the
		// preference and post its event during startup.
		showOnHomeSwitch.setChecked(SearchPrefs.isSearchBarEnabled());
		suggestionsSwitch.setChecked(SearchPrefs.isSearchSuggestionsEnabled());
		historySwitch.setChecked(SearchPrefs.isSearchHistoryEnabled());
		trendingSwitch.setChecked(SearchPrefs.isTrendingWordsEnabled());
		appsSwitch.setChecked(SearchPrefs.isLocalAppsIncluded());
		contactsSwitch.setChecked(SearchPrefs.isContactsIncluded());
		
		// Each row forwards its tap to the matching switch, so the whole row acts as a toggle.
		showOnHomeRow.setOnClickListener(this);
		suggestionsRow.setOnClickListener(this);
		historyRow.setOnClickListener(this);
		trendingRow.setOnClickListener(this);
		appsRow.setOnClickListener(this);
		contactsRow.setOnClickListener(this);
		showOnHomeSwitch.setOnCheckedChangeListener(this);
		suggestionsSwitch.setOnCheckedChangeListener(this);
		historySwitch.setOnCheckedChangeListener(this);
		trendingSwitch.setOnCheckedChangeListener(this);
		appsSwitch.setOnCheckedChangeListener(this);
		contactsSwitch.setOnCheckedChangeListener(this);
		
		// engine select
		View engineTitle = ViewUtils.findView(this, R.id.u9);
		EngineSelectView engineSelectView = (EngineSelectView) ViewUtils.findView(this, R.id.u_);
		View dividder = ViewUtils.findView(this, R.id.ua);
		// With zero or one engine, populateEngines is skipped and all three views stay GONE, so
		// the picker is never filled from an empty list.
		int visibility = View.GONE;
		if (SearchEngineRegistry.getEngines().size() > 1) {
			visibility = View.VISIBLE;
			engineSelectView.populateEngines();
		}
		engineTitle.setVisibility(visibility);
		engineSelectView.setVisibility(visibility);
		dividder.setVisibility(visibility);
	}
	
	@Override
	public void onClick(View v) {
		// Views are compared by identity against the stored row fields, and taps from any other
		// view are ignored.
		if (v == showOnHomeRow) {
			// performClick on a SwitchCompat flips its checked state, which in turn calls
			// onCheckedChanged below, where the preference is saved.
			showOnHomeSwitch.performClick();
		} else if (v == suggestionsRow) {
			suggestionsSwitch.performClick();
		} else if (v == historyRow) {
			historySwitch.performClick();
		} else if (v == trendingRow) {
			trendingSwitch.performClick();
		} else if (v == gamePromotionsRow) {
			gamePromotionsSwitch.performClick();
		} else if (v == appsRow) {
			appsSwitch.performClick();
		} else if (v == contactsRow) {
			contactsSwitch.performClick();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Each switch maps to one SearchPrefs setter and one event name, and the preference is
		// written before the event is posted.
		if (buttonView == showOnHomeSwitch) {
			SearchPrefs.setSearchBarEnabled(isChecked);
			EventBus.post("search.show.on.home.setting.changed");
		} else if (buttonView == suggestionsSwitch) {
			SearchPrefs.setSearchSuggestionsEnabled(isChecked);
			EventBus.post("search.suggestions.setting.changed");			
		} else if (buttonView == historySwitch) {
			SearchPrefs.setSearchHistoryEnabled(isChecked);
			EventBus.post("search.history.setting.changed");
		} else if (buttonView == trendingSwitch) {
			SearchPrefs.setTrendingWordsEnabled(isChecked);
			EventBus.post("trending.words.setting.changed");
		} else if (buttonView == gamePromotionsSwitch) {
			SearchPrefs.setGamePromotionsEnabled(isChecked);
			EventBus.post("search.game.promotions.setting.changed");
		} else if (buttonView == appsSwitch) {
			SearchPrefs.setLocalAppsIncluded(isChecked);
			EventBus.post("search.apps.setting.changed");
		} else if (buttonView == contactsSwitch) {
			SearchPrefs.setContactsIncluded(isChecked);
			EventBus.post("search.contacts.setting.changed");
		}
	}

}
