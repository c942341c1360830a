/*
 * Shows an interstitial from the "Game" ad scene at three moments: entering a feature, opening a
 * feature's detail page, and an emoji slide. Each public method passes a type code to showAd.
 * showAd reads that type's on/off switch and minimum interval from LocalConfig and checks the
 * interval against the last show time kept in PreferenceStore under a key ending in the type. That
 * time is written only from the onShown callback, so a missing or failed ad does not restart the
 * wait. Preloading for the next occasion is requested around the show call, whether or not an ad
 * was shown.
 */
package com.easy.cool.next.home.screen;

/**
 * 进入feature和feature详情页时的插页广告
 */

public class FeatureInterstitialAd {


    /**
     * 进入feature前的插页广告，开关打开时预加载广告
     */
    public static void showEnterFeatureAd(String func) {
        // func must be non-null, since equals and the string switches below are called on it. An
        // emoji entry preloads before the show attempt when its enter switch is on.
        if (func.equals("emoji") && isEnterFeatureSwitchOn("emoji")) {
            AdPreloadUtils.preloadInterstitial("Game");
        }
        showAd(func, 0);
        // After the entry attempt, preloads for the detail page if that feature has a detail
        // switch turned on; only callflash, chargingshow, wallpaper and theme can pass.
        if (isFeatureDetailSwitchOn(func)) {
            AdPreloadUtils.preloadInterstitial("Game");
        }
    }

    /**
     * Emoji Slide广告
     *
     * @param func
     */
    public static void showEmojiAd(String func) {
        // The same EmojiSlide switch gates showAd for type 2, so preloading happens exactly when
        // the slide ad is allowed to run.
        if (LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "Emoji", "EmojiSlide"})) {
            AdPreloadUtils.preloadInterstitial("Game");
        }
        showAd(func, 2);
    }

    /**
     * feature detail有一次广告
     *
     * @param func
     */
    public static void showFeatureDetailAd(String func) {
        showAd(func, 1);
    }


    /**
     * 显示插页广告
     * func 对应的是 当前的feature的入口
     * type=0 : 进入feature前
     * type=1 : 进入feature的详情页的时候
     * type=2 : Emoji Slide
     */
    private static void showAd(String func, final int type) {
        final String SCENE = "Game";
        boolean switchOn = false;
        long curTime = System.currentTimeMillis();
        long frequencyLimit = 0;
        // A missing entry reads as 0, so the first call for a type always passes the interval
        // check.
        long preShowTime = PreferenceStore.getInstance().getLong("feature_last_ad_show_time_prefix" + type, 0);
        String prefix = "FeatureBackToListPageAdUtil";
        switch (type) {
            // The interval for types 0 and 1 is configured in minutes, default 2, which becomes
            // 120000 ms; the long literal keeps the product in long arithmetic.
            case 0:
                //enter feature
                frequencyLimit = LocalConfig.getInt(2, new String[]{"Application", "NormalAdMainSwitch", "EnterFeature", "IntervalTime"}) * 60000L;
                switchOn = isEnterFeatureSwitchOn(func);
                break;
            case 1:
                //feature detail
                frequencyLimit = LocalConfig.getInt(2, new String[]{"Application", "NormalAdMainSwitch", "FeatureDetail", "IntervalTime"}) * 60000L;
                switchOn = isFeatureDetailSwitchOn(func);
                break;
            // Type 2 uses a default of 15, giving 15000 ms. Any type outside 0 to 2 leaves
            // switchOn false and returns below.
            case 2:
                //Emoji Slide
                //间隔时间单位为秒
                frequencyLimit = LocalConfig.getInt(15, new String[]{"Application", "NormalAdMainSwitch", "Emoji", "IntervalTime"}) * 1000L;
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "Emoji", "EmojiSlide"});
                break;
        }
        if (!switchOn) {
            Logger.log(prefix, "showInterstitialAd " + func + " Switch is close");
            return;
        }
        // Strictly greater: with a 120000 ms limit, a call exactly 120000 ms after the last show
        // is still refused.
        if (curTime - preShowTime > frequencyLimit) {
            final InterstitialAd2 ad = ResultPageAds.getInterstitial(SCENE);
            if (ad != null) {
                ad.setListener(new InterstitialAd2.InterstitialAdListener() {
                    @Override
                    public void onShown() {
                        // Starts the next interval only once the ad actually appears.
                        PreferenceStore.getInstance().putLong("feature_last_ad_show_time_prefix" + type, System.currentTimeMillis());
                    }

                    @Override
                    public void onClicked() {

                    }

                    @Override
                    public void onClosed() {
                        // The ad is released on close or on failure, the two endings handled here.
                        ad.release();
                    }

                    @Override
                    public void onFailed(AcbError error) {
                        ad.release();
                    }
                });
                // Every attempt that gets past the switch and interval records one ad chance: true
                // here when an ad was available, false in the else branch.
                AdChanceStore.record(SCENE, true);
                Analytics.logEvent("Launcher_AdChance_Viewed_In_App", SCENE, "true");
                // Types 0 and 2 both log the enter-feature event; only type 1 logs the detail
                // events.
                if (type == 1) {
                    Analytics.logEvent("FeatureDetail_AD_Show_From", new String[]{"show_from", func});
                    Analytics.logEvent("Launcher_AdShow_Analysis", "FeatureDetail", func);
                } else {
                    Analytics.logEvent("EnterFeature_AD_Show_From", new String[]{"show_from", func});
                }
                ad.show(null, null);
            } else {
                Logger.log(prefix, "showInterstitialAd " + func + " Ad is null");
                AdChanceStore.record(SCENE, false);
                Analytics.logEvent("Launcher_AdChance_Viewed_In_App", SCENE, "false");
            }
        } else {
            Logger.log(prefix, "showInterstitialAd " + func + " IntervalTime doesn't reach");
        }
    }

    /**
     * Funcs not listed, including emoji and gameList, return false.
     */
    private static boolean isFeatureDetailSwitchOn(String func) {
        boolean switchOn = false;
        switch (func) {
            case "callflash":
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "FeatureDetail", "CallFlash"});
                break;
            case "chargingshow":
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "FeatureDetail", "ChargingShow"});
                break;
            case "wallpaper":
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "FeatureDetail", "Wallpaper"});
                break;
            case "theme":
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "FeatureDetail", "Theme"});
                break;
        }
        return switchOn;
    }

    /**
     * gameList reads the OnlineGames key; any other unlisted func returns false, which blocks type
     * 0 ads in showAd.
     */
    private static boolean isEnterFeatureSwitchOn(String func) {
        boolean switchOn = false;
        switch (func) {
            case "callflash":
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "EnterFeature", "CallFlash"});
                break;
            case "chargingshow":
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "EnterFeature", "ChargingShow"});
                break;
            case "wallpaper":
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "EnterFeature", "Wallpaper"});
                break;
            case "gameList":
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "EnterFeature", "OnlineGames"});
                break;
            case "emoji":
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "EnterFeature", "Emoji"});
                break;
            case "theme":
                switchOn = LocalConfig.getBoolean(false, new String[]{"Application", "NormalAdMainSwitch", "EnterFeature", "Theme"});
                break;
        }
        return switchOn;
    }


}
