package com.easy.cool.next.home.screen;

/**
 * Keeps the theme and wallpaper store in step with the config: each config change is passed on
 * as "customize_config_changed", on which the store's lists read their items again.
 */
public class CustomizeConfig implements EventListener {

    private static CustomizeConfig instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new CustomizeConfig();
            EventBus.register("hs.commons.config.CONFIG_CHANGED", instance);
        }
    }

    @Override
    public void onEvent(String eventName, EventData eventData) {
        EventBus.post("customize_config_changed");
    }
}
