package com.easy.cool.next.home.screen.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easy.cool.next.home.screen.AcbError;
import com.easy.cool.next.home.screen.AdChanceStore;
import com.easy.cool.next.home.screen.AdPlacement;
import com.easy.cool.next.home.screen.Analytics;
import com.easy.cool.next.home.screen.InterstitialAd2;
import com.easy.cool.next.home.screen.ResultPageAds;

/**
 * The "gift" interstitial: a feature screen sends the gift broadcast (on leaving it, or on opening
 * a theme detail) and this receiver shows an interstitial of the "Game" scene, if one is ready.
 */
public class InterstitialGiftBroadcastReceiver extends BroadcastReceiver {

    public static final String ACTION_GIFT = "com.easy.cool.next.home.screen.ACTION_INTERSTITIAL_GIFT";
    private static final String EXTRA_SHOW = "show";
    private static final String EXTRA_SOURCE = "source";

    public enum GiftSource {
        EMOJI("Emoji", "emoji"),
        THEME_DETAIL("ThemeDetail", "theme_detail");

        private final String key;
        private final String value;

        GiftSource(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * show false only announces the gift chance; no ad is shown for it.
     */
    public static void sendGift(Context context, boolean show, String source) {
        Intent intent = new Intent(ACTION_GIFT);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_SHOW, show);
        intent.putExtra(EXTRA_SOURCE, source);
        context.sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ACTION_GIFT.equals(intent.getAction()) || !intent.getBooleanExtra(EXTRA_SHOW, false)) {
            return;
        }
        String source = intent.getStringExtra(EXTRA_SOURCE);
        final InterstitialAd2 ad = ResultPageAds.getInterstitial(AdPlacement.GAME);
        AdChanceStore.record(AdPlacement.GAME, ad != null);
        if (ad == null) {
            return;
        }
        ad.setListener(new InterstitialAd2.InterstitialAdListener() {
            @Override
            public void onShown() {
                Analytics.logEvent("Gift_Interstitial_Show", "from", source);
            }

            @Override
            public void onClicked() {
            }

            @Override
            public void onClosed() {
                ad.release();
            }

            @Override
            public void onFailed(AcbError error) {
                ad.release();
            }
        });
        ad.show(null, null);
    }
}
