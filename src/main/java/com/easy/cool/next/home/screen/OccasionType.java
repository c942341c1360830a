/*
 * Enumerates occasion kinds, each with a numeric id and a label string, which OccasionNames pairs
 * up for logging. OccasionManager favors lower getType values. So when an Occasion reports one of
 * these ids, a smaller id outranks a larger one.
 */
package com.easy.cool.next.home.screen;

public enum OccasionType {
    /**
     * At 1000, this id is far above every other, so by id it ranks last.
     */
    SET_DEFAULT_BACK(1000, "SET_DEFAULT_BACK"),
    TRY_AGAIN(20, "TRY_AGAIN"),
    SET_DEFAULT_HOME(30, "SET_DEFAULT_HOME"),
    SELLING_POINT(40, "SELLING_POINT"),
    FIVE_STAR(50, "FIVE_STAR"),
    THEME_DOWNLOAD_ALERT(60, "THEME_DOWNLOAD_ALERT"),
    THEME_FIVE_STAR(70, "THEME_FIVE_STAR"),
    CHARGING_REPORT_GUIDE(80, "CHARGING_REPORT_GUIDE"),
    GESTURE_GUIDE(90, "GESTURE_GUIDE"),
    CHARGING_REPORT(110, "CHARGING_REPORT"),
    SCREEN_GREETING(120, "SCREEN_GREETING"),
    HEALTH_TIP(130, "HEALTH_TIP"),
    SMART_ASSISTANT(140, "SMART_ASSISTANT"),
    JUNK_CLEANER(150, "JUNK_CLEANER"),
    CREDIT_VIDEO(170, "CREDIT_VIDEO"),
    CREDIT_PROMOTION(180, "CREDIT_VIDEO"),
    GAME_PROMOTION(190, "CREDIT_VIDEO"),
    DESKTOP_TIPS(200, "DESKTOP_TIPS"),
    GAME_VIDEO_PROMOTION(210, "CREDIT_VIDEO"),
    LUCKY_DRAW_PROMOTION(211, "LUCKY_DRAW"),
    DESKTOP_GAME_RECOMMEND(212, "DESKTOP_GAME_RECOMMEND"),
    PHONE_MASTER(213, "PHONE_MASTER"),
    CALL_ASSISTANT(215, "COLOR_PHONE_ASSISTANT"),
    COLOR_PHONE_ASSISTANT(214, "COLOR_PHONE_ASSISTANT");

    /**
     * Package-visible and not final, so code in this package can change these values; the getters
     * are the public way to read them.
     */
    int id;
    String label;

    private OccasionType(int id, String label) {
        this.id = id;
        this.label = label;
    }

    public String getLabel() {
        return this.label;
    }

    public int getId() {
        return this.id;
    }
}
