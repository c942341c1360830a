package com.easy.cool.next.home.screen;

/**
 * The minus-one page switch and, for each of its cards, whether it is offered (local config under
 * "Application", "MinusOnePage"), whether the user has it on, and its place in the list. The last two
 * are kept in preferences.
 */
public class DeviceFeatures {

    public static boolean isMinusOnePageSupported() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "Enabled");
    }

    public static boolean isMinusOneEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_page_enabled", true);
    }

    public static void setMinusOneEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_page_enabled", enabled);
    }

    public static boolean isCleanCenterAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "CleanCenter");
    }

    public static boolean isCleanCenterEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_clean_center_enabled", true);
    }

    public static void setCleanCenterEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_clean_center_enabled", enabled);
    }

    public static int getCleanCenterOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_clean_center_order", 0);
    }

    public static void setCleanCenterOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_clean_center_order", order);
    }

    public static boolean isMostAppsAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "MostApps");
    }

    public static boolean isMostAppsEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_most_apps_enabled", true);
    }

    public static void setMostAppsEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_most_apps_enabled", enabled);
    }

    public static int getMostAppsOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_most_apps_order", 1);
    }

    public static void setMostAppsOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_most_apps_order", order);
    }

    public static boolean isLuckyAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "Lucky");
    }

    public static boolean isLuckyEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_lucky_enabled", true);
    }

    public static void setLuckyEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_lucky_enabled", enabled);
    }

    public static int getLuckyOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_lucky_order", 2);
    }

    public static void setLuckyOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_lucky_order", order);
    }

    public static boolean isPopularGamesAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "PopularGames");
    }

    public static boolean isPopularGamesEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_popular_games_enabled", true);
    }

    public static void setPopularGamesEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_popular_games_enabled", enabled);
    }

    public static int getPopularGamesOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_popular_games_order", 3);
    }

    public static void setPopularGamesOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_popular_games_order", order);
    }

    public static boolean isNotesAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "Notes");
    }

    public static boolean isNotesEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_notes_enabled", true);
    }

    public static void setNotesEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_notes_enabled", enabled);
    }

    public static int getNotesOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_notes_order", 4);
    }

    public static void setNotesOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_notes_order", order);
    }

    public static boolean isContactsAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "Contacts");
    }

    public static boolean isContactsEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_contacts_enabled", true);
    }

    public static void setContactsEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_contacts_enabled", enabled);
    }

    public static int getContactsOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_contacts_order", 5);
    }

    public static void setContactsOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_contacts_order", order);
    }

    public static boolean isWeatherAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "Weather");
    }

    public static boolean isWeatherEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_weather_enabled", true);
    }

    public static void setWeatherEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_weather_enabled", enabled);
    }

    public static int getWeatherOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_weather_order", 6);
    }

    public static void setWeatherOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_weather_order", order);
    }

    public static boolean isPhoneUsageAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "PhoneUsage");
    }

    public static boolean isPhoneUsageEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_phone_usage_enabled", true);
    }

    public static void setPhoneUsageEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_phone_usage_enabled", enabled);
    }

    public static int getPhoneUsageOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_phone_usage_order", 7);
    }

    public static void setPhoneUsageOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_phone_usage_order", order);
    }

    public static boolean isWallpaperAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "Wallpaper");
    }

    public static boolean isWallpaperEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_wallpaper_enabled", true);
    }

    public static void setWallpaperEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_wallpaper_enabled", enabled);
    }

    public static int getWallpaperOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_wallpaper_order", 8);
    }

    public static void setWallpaperOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_wallpaper_order", order);
    }

    public static boolean isEmojiAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "Emoji");
    }

    public static boolean isEmojiEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_emoji_enabled", true);
    }

    public static void setEmojiEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_emoji_enabled", enabled);
    }

    public static int getEmojiOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_emoji_order", 9);
    }

    public static void setEmojiOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_emoji_order", order);
    }

    public static boolean isCallFlashAvailable() {
        return LocalConfig.getBoolean(true, "Application", "MinusOnePage", "CallFlash");
    }

    public static boolean isCallFlashEnabled() {
        return PreferenceStore.getInstance().getBoolean("minus_one_card_call_flash_enabled", true);
    }

    public static void setCallFlashEnabled(boolean enabled) {
        PreferenceStore.getInstance().putBoolean("minus_one_card_call_flash_enabled", enabled);
    }

    public static int getCallFlashOrder() {
        return PreferenceStore.getInstance().getInt("minus_one_card_call_flash_order", 10);
    }

    public static void setCallFlashOrder(int order) {
        PreferenceStore.getInstance().putInt("minus_one_card_call_flash_order", order);
    }
}
