/*
 * Chooses the native-ad key from the locally stored user level: levels 1 and 3 get their own key,
 * while any other level, including the missing value -1, gets the default key.
 */
package com.easy.cool.next.home.screen;

public class AdsKeyProvider {
    public static String getAdsKey() {
        String adsKey;
        int userLevel = LocalConfig.getInt(-1, new String[] {
            "UserLevel"
        });
        if (userLevel == 1 || userLevel == 3) {
            adsKey = "customizeNativeAdsForUserLevel13";
        } else {
            adsKey = "customizeNativeAds";
        }
        return adsKey;
    }
}
