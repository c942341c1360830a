/*
 * Adapter that shows AcbFakeInterstitialActivity and maps that activity's listener callbacks onto
 * the RewardAdAdapter skip, reward, close and click events.
 */
package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Intent;

import net.vallara.ads.fake.AcbFakeInterstitialActivity;

public class FakeInterstitialAd extends RewardAdAdapter implements AcbFakeInterstitialActivity.FakeInterstitialListener {

    public FakeInterstitialAd(VendorConfig config) {
        super(config);
    }


    @Override
    public void onInterstitialSkipped() {
        // A skip reports onAdSkipped first and then onRewardEarned, so skipping still earns the
        // reward.
        onAdSkipped();
        onRewardEarned();
    }

    @Override
    public void onInterstitialDismissed() {
        onAdClosed();
    }

    @Override
    public void onInterstitialClicked() {
        onAdClicked();
    }

    @Override
    public void showAd(Activity activity) {
        try {
            Intent intent = new Intent(HomeApplication.getAppContext(), AcbFakeInterstitialActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The listener is registered before startActivity so the activity has it when it
            // starts. A failure to start is caught and produces no callback.
            AcbFakeInterstitialActivity.setListener(this);
            HomeApplication.getAppContext().startActivity(intent);
        } catch (Throwable e) {

        }
    }


}
