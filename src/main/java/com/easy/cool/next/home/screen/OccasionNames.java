/*
 * Builds, once at class load, a map from OccasionType ids to labels. OccasionManager looks up
 * getType values in it to make its log lines readable.
 */
package com.easy.cool.next.home.screen;

import java.util.HashMap;
import java.util.Map;

public class OccasionNames {
    /**
     * Public, static and mutable, so any code can add or replace entries after the static block
     * runs. A type with no entry looks up as null, and the log text then shows null.
     */
    public static Map<Integer, String> NAMES = new HashMap();

    static {
        // Keys are numeric ids, not enum constants, so lookups must box the int from
        // Occasion.getType with Integer.valueOf, as OccasionManager does.
        NAMES.put(Integer.valueOf(OccasionType.SET_DEFAULT_BACK.getId()), OccasionType.SET_DEFAULT_BACK.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.TRY_AGAIN.getId()), OccasionType.TRY_AGAIN.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.SET_DEFAULT_HOME.getId()), OccasionType.SET_DEFAULT_HOME.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.SELLING_POINT.getId()), OccasionType.SELLING_POINT.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.FIVE_STAR.getId()), OccasionType.FIVE_STAR.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.THEME_DOWNLOAD_ALERT.getId()), OccasionType.THEME_DOWNLOAD_ALERT.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.THEME_FIVE_STAR.getId()), OccasionType.THEME_FIVE_STAR.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.CHARGING_REPORT_GUIDE.getId()), OccasionType.CHARGING_REPORT_GUIDE.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.GESTURE_GUIDE.getId()), OccasionType.GESTURE_GUIDE.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.COLOR_PHONE_ASSISTANT.getId()), OccasionType.COLOR_PHONE_ASSISTANT.getLabel());
        // The order of the puts has no effect: HashMap keeps no order, and no id repeats among
        // these entries, so none overwrites another.
        NAMES.put(Integer.valueOf(OccasionType.CHARGING_REPORT.getId()), OccasionType.CHARGING_REPORT.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.SCREEN_GREETING.getId()), OccasionType.SCREEN_GREETING.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.HEALTH_TIP.getId()), OccasionType.HEALTH_TIP.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.SMART_ASSISTANT.getId()), OccasionType.SMART_ASSISTANT.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.JUNK_CLEANER.getId()), OccasionType.JUNK_CLEANER.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.CREDIT_VIDEO.getId()), OccasionType.CREDIT_VIDEO.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.CREDIT_PROMOTION.getId()), OccasionType.CREDIT_PROMOTION.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.GAME_PROMOTION.getId()), OccasionType.GAME_PROMOTION.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.DESKTOP_TIPS.getId()), OccasionType.DESKTOP_TIPS.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.GAME_VIDEO_PROMOTION.getId()), OccasionType.GAME_VIDEO_PROMOTION.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.LUCKY_DRAW_PROMOTION.getId()), OccasionType.LUCKY_DRAW_PROMOTION.getLabel());
        NAMES.put(Integer.valueOf(OccasionType.DESKTOP_GAME_RECOMMEND.getId()), OccasionType.DESKTOP_GAME_RECOMMEND.getLabel());
        // Entries live as long as the class; nothing here removes them.
        NAMES.put(Integer.valueOf(OccasionType.PHONE_MASTER.getId()), OccasionType.PHONE_MASTER.getLabel());
    }
}
