// Stand-in for the ad framework's express-interstitial screen: shows the express ad handed to it
// full screen, in the layout the app builds for the ad's UI style (ExpressInterstitialView), and
// tells the ad when the user closes it.
package net.vallara.ads.interstitialad.ExpressInterstitial;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.ExpressInterstitialAd;
import com.easy.cool.next.home.screen.ExpressInterstitialView;

public class AcbExpressInterstitialActivity extends Activity {
    private static ExpressInterstitialAd pendingAd;
    private ExpressInterstitialAd ad;

    /**
     * The ad the next screen shows.
     */
    public static void setAd(ExpressInterstitialAd ad) {
        pendingAd = ad;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ad = pendingAd;
        pendingAd = null;
        if (ad == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.addView(ExpressInterstitialView.create(this, root,
                ExpressInterstitialView.ExpressEffect.fromName(ad.getConfig().getUiStyle()), ad));
        setContentView(root);
        ad.notifyShown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.onUserClosed();
        }
    }
}
