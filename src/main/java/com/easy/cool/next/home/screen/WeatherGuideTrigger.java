/*
 * Weather guide tip that stays hidden before the fourth launch, when this is the default launcher,
 * when weather data exists, or after the weather detail was visited. Otherwise it shows at once
 * the first time and after the current tip on later evaluations. Showing posts a hint-animation
 * event and reports the tip handled to TipManager.
 */
package com.easy.cool.next.home.screen;

public class WeatherGuideTrigger extends BaseTipGuide {
    @Override
    public TipManager.TipType getTipType() {
        return TipManager.TipType.WEATHER_GUIDE;
    }

    @Override
    public TipManager.ShowState getShowState(TipManager.TipInfo tipInfo) {
        if (tipInfo.launchCount < 4 || DefaultLauncherChecker.isDefaultLauncher() || WeatherManager.getInstance().hasData() || PreferenceStore.getInstance().getBoolean("weather.detail.visited", false)) {
            return TipManager.ShowState.NOT_SHOW;
        }

        if (!tipInfo.wasShown()) {
            return TipManager.ShowState.SHOW;
        }

        return TipManager.ShowState.SHOW_AFTER_CURRENT;
    }

    @Override
    public void show(TipManager.TipInfo tipInfo) {
        EventBus.post("command_start_hint_animation");
        TipManager.getInstance().onTipHandled();
    }
}
