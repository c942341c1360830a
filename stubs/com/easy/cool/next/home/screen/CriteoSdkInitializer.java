// Stand-in for the Criteo SDK's initializer and its ad listener types, which the app's code names
// under this package: init succeeds; see com.criteo.view.CriteoBannerAd for the requests.
package com.easy.cool.next.home.screen;

import android.app.Application;

public final class CriteoSdkInitializer {
    private static volatile boolean initialized;

    public static void init(Application application) {
        initialized = true;
    }

    public static final class Ad {
        public final int zoneId;

        public Ad(int zoneId) {
            this.zoneId = zoneId;
        }
    }

    public interface Listener {

        void onAdRequest(Ad ad);

        void onAdDisplayNoAd(Ad ad);

        void onAdRequestFiltered(Ad ad);

        void onAdFetched(Ad ad);

        void onAdRequestFailed(Ad ad);

        void onAdClicked(Ad ad);

        void onAdDisplayed(Ad ad);
    }
}
