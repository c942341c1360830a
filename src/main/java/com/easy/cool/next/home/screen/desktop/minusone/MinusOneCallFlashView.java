/*
 * A card of three call-flash theme tiles plus a "more" button. On inflation it loads every theme
 * sorted by sort order and removes the one whose id equals the stored
 * PREFS_SCREEN_FLASH_SELECTOR_INDEX. It then binds the first three remaining themes to the tiles,
 * and each qualifying refresh advances the tiles three positions through that list. A tile click
 * opens ThemePreviewActivity for that tile's theme, and "more" opens ColorPhoneActivity; both
 * record the page-click flag and analytics events.
 */
package com.easy.cool.next.home.screen.desktop.minusone;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.easy.cool.next.home.screen.LauncherApplication;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.DrawableFactory;
import com.easy.cool.next.home.screen.DisplayUtils;
import com.easy.cool.next.home.screen.ActivityLauncher;
import com.easy.cool.next.home.screen.ThemeCatalog;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.daltator.color.phone.activity.ColorPhoneActivity;
import com.daltator.color.phone.activity.ThemePreviewActivity;

import java.util.ArrayList;
import java.util.Collections;

public class MinusOneCallFlashView extends LinearLayout implements View.OnClickListener {

	/**
	 * allThemes holds the full sorted catalog, whose selected flags filterThemes keeps current;
	 * themes is a copy without the selected theme and is the only list bound to tiles.
	 */
	private final ArrayList<ThemeCatalog> allThemes = new ArrayList<>();
	private ArrayList<ThemeCatalog> themes;

	private MinusOneCallPhoneItemView topItem;
	private MinusOneCallPhoneItemView middleItem;
	private MinusOneCallPhoneItemView bottomItem;
	/**
	 * Index in themes of the theme last bound to the bottom tile; it starts at 2 after the initial
	 * bind of 0, 1, 2.
	 */
	private int currentIndex;
	/**
	 * Counts refresh calls that pass the guard; the first one only increments, so the tiles bound
	 * during inflation stay visible.
	 */
	private int refreshCount;
	/**
	 * Preference value used by the last filterThemes; refresh compares it with the current value
	 * to decide whether to filter again.
	 */
	private int selectedIndex;


	public MinusOneCallFlashView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		topItem = findViewById(R.id.ai9);
		middleItem = findViewById(R.id.ai_);
		bottomItem = findViewById(R.id.aia);
		if (Build.VERSION.SDK_INT >= 21) {
			topItem.setClipToOutline(true);
			middleItem.setClipToOutline(true);
			bottomItem.setClipToOutline(true);

			// One provider serves all three tiles because it reads the size from the view passed
			// in; clipToOutline then clips each tile to a 6dp rounded rectangle.
			ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
				@Override
				public void getOutline(View view, Outline outline) {
					outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayUtils.dp(6f));
				}
			};

			topItem.setOutlineProvider(outlineProvider);
			middleItem.setOutlineProvider(outlineProvider);
			bottomItem.setOutlineProvider(outlineProvider);
		}

		View btnMore = findViewById(R.id.ai8);
		btnMore.setBackground(DrawableFactory.create(0x00000000, 0x1bffffff, DisplayUtils.dp(1f), Color.WHITE, DisplayUtils.dp(14f), true, true));

		topItem.setOnClickListener(this);
		middleItem.setOnClickListener(this);
		bottomItem.setOnClickListener(this);
		btnMore.setOnClickListener(this);

		// Waits for the first layout with a non-zero width, then gives all three tiles a 9:16
		// portrait height and unregisters itself so it runs once. Division happens first: width
		// 100 gives 100/9 = 11, then 11*16 = 176.
		topItem.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (topItem.getWidth() > 0) {
					topItem.getViewTreeObserver().removeOnGlobalLayoutListener(this);
					topItem.getLayoutParams().height = topItem.getWidth() / 9 * 16;
					middleItem.getLayoutParams().height = topItem.getLayoutParams().height;
					bottomItem.getLayoutParams().height = topItem.getLayoutParams().height;
					topItem.requestLayout();
					middleItem.requestLayout();

					bottomItem.requestLayout();
				}
			}
		});

		allThemes.addAll(ThemeCatalog.getAllThemes());

		// Ascending by getSortOrder, using a subtraction comparator.
		Collections.sort(allThemes, (thisThemeCatalog, otherThemeCatalog) ->
				thisThemeCatalog.getSortOrder() - otherThemeCatalog.getSortOrder());

		filterThemes();

		// bindItem takes the index modulo the list size, so with two themes the tiles show 0, 1,
		// 0; an empty list throws ArithmeticException.
		bindItem(topItem, 0, themes);
		bindItem(middleItem, 1, themes);
		bindItem(bottomItem, 2, themes);


		currentIndex = 2;
	}

	private void bindItem(MinusOneCallPhoneItemView item, int index, ArrayList<ThemeCatalog> themes) {
		item.setTheme(themes.get(index % themes.size()));
	}

	private void filterThemes() {
		// ArrayList.clone is shallow, so both lists share the same ThemeCatalog objects and
		// setSelected is visible through either list.
		themes = (ArrayList<ThemeCatalog>) allThemes.clone();
		final int size = allThemes.size();

		selectedIndex = PreferenceStore.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0);

		for (int i = 0; i < size; i++) {
			ThemeCatalog theme = allThemes.get(i);
			// Every theme whose id equals the stored index is flagged and removed from themes, and
			// all others are unflagged; with no match, themes keeps the whole catalog.
			if (theme.getId() == selectedIndex) {
				theme.setSelected(true);
				themes.remove(theme);
			} else {
				theme.setSelected(false);
			}
		}
	}

	public void refresh(boolean force) {

		int newSelectedIndex = PreferenceStore.getInstance().getInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 0);
		// Passes when not forced, or when forced and the stored selection has changed; a forced
		// refresh with an unchanged selection does nothing.
		if (!force || newSelectedIndex != selectedIndex) {
			refreshCount++;
			if (refreshCount > 1) {
				// currentIndex is kept across a re-filter even if themes shrank, which is harmless
				// because bindItem reduces it modulo the size.
				if (selectedIndex != newSelectedIndex) {
					filterThemes();
				}

				// Example with 5 themes and currentIndex 2: the tiles get 3, 4 and 5 % 5 = 0, and
				// currentIndex becomes 0, so the next refresh binds 1, 2, 3.
				bindItem(topItem, currentIndex + 1, themes);
				bindItem(middleItem, currentIndex + 2, themes);
				bindItem(bottomItem, currentIndex + 3, themes);

				currentIndex = (currentIndex + 3) % themes.size();
			}
		}
	}

	public void onThemeChanged() {

	}

	@Override
	public void onClick(View v) {
		// This extra event is logged only in the flash build (isLauncherFlash).
		if(LauncherApplication.isLauncherFlash()){
			Analytics.logEvent("B1Screen_Card_Clicked_For_Flash",new String[] {"card_name","call_flash"});
		}
		// The three tile ids share one branch, and the cast relies on those ids being
		// MinusOneCallPhoneItemView tiles; ai8 is the "more" button.
		switch (v.getId()) {
			case R.id.ai9:
			case R.id.ai_:
			case R.id.aia:
				MinusOneCallPhoneItemView item = (MinusOneCallPhoneItemView) v;
				ThemeCatalog theme = item.getCurrentTheme();
				ThemePreviewActivity.launch(getContext(), theme, "minus_one");
				// Any tile or "more" click sets this shared flag; the play button inside a tile
				// sets it too.
				PreferenceStore.getInstance().putBoolean("minus.one.page.click", true);
				Analytics.logEvent("B1Screen_CallFlash_Used",new String[] {"clicked","picture"});
				Analytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "callflash");
				Analytics.logEvent("B1Screen_Analysis", "B1Screen_CallFlash_Used", "click_picture");
				break;
			case R.id.ai8:
				Intent intent = new Intent(getContext(), ColorPhoneActivity.class);
				ActivityLauncher.start(getContext(), intent);
				PreferenceStore.getInstance().putBoolean("minus.one.page.click", true);
				Analytics.logEvent("B1Screen_CallFlash_Used",new String[] {"clicked","more"});
				Analytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Click", "callflash");
				Analytics.logEvent("B1Screen_Analysis", "B1Screen_CallFlash_Used", "click_more");
				break;
		}
	}
}
