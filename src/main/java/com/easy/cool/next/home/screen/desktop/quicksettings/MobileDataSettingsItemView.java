/*
 * Backs a quick-settings tile for mobile data. A tap asks DefaultLauncherChecker to set the
 * opposite of the cached state, and opens the network settings screen if that call returns false;
 * a long press always opens that screen. The cached state and icon change only at construction,
 * and when the event bus delivers notification.mobile.data.change while the view is attached. That
 * event also logs the new state.
 */
package com.easy.cool.next.home.screen.desktop.quicksettings;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.DefaultLauncherChecker;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.EventListener;
import com.easy.cool.next.home.screen.EventData;
import com.easy.cool.next.home.screen.ActivityLauncher;

public class MobileDataSettingsItemView extends
		BaseSettingsItemView implements EventListener {

	private boolean isMobileDataOn;

	public MobileDataSettingsItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTitle(R.string.a0e);
		updateState();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.register("notification.mobile.data.change", this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		EventBus.unregister(this);
	}

	private void updateState() {
		isMobileDataOn = DefaultLauncherChecker.isMobileDataEnabled(getContext());
		setIcon(isMobileDataOn? R.drawable.o2 : R.drawable.o3);
	}

	@Override
	public void onClick(View v) {
		boolean enable = !isMobileDataOn;
		Analytics.logEvent("QuickSettings_Toggle_Clicked", new String[]{"type",
				"MobileData"});
        // The icon is not refreshed here; it changes only when the change event arrives in
        // onEvent.
        final boolean result = DefaultLauncherChecker.setMobileDataEnabled(getContext(), enable);
        if (!result) {
            ActivityLauncher.launchNetworkSettings(getContext());
		}
	}

	@Override
	public boolean onLongClick(View v) {
		ActivityLauncher.launchNetworkSettings(getContext());
		return true;
	}

	@Override
	public void onEvent(String eventType, EventData eventData) {
		updateState();
		Analytics.logEvent("Launcher_Action_MobileNetwork", new String[]{isMobileDataOn ? "On" :"Off"});
	}
}
