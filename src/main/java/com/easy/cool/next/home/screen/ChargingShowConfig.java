/*
 * Supplies charging-show settings: the feature is always enabled, and styles are built from the
 * local config list at Application/ChargingShow/Styles.
 */
package com.easy.cool.next.home.screen;

import com.bravoria.libchargingshow.adapter.ChargingShowImageBean;

import java.util.List;
import java.util.Map;

public class ChargingShowConfig {
    public static boolean isEnabled() {
        // enable charging show in this app
        return true;
    }

    @SuppressWarnings("unchecked")
    public static List<ChargingShowImageBean> loadStyles() {
        return ChargingShowImageBean.fromMaps(LocalConfig.<Map<String, ?>>getList("Application","ChargingShow","Styles"));
    }
}
