// Stand-in for the ad framework's quiet express-interstitial screen: the same screen, started
// for an ad shown at a reused ad chance.
package net.vallara.ads.interstitialad.ExpressInterstitial;

public class AcbExpressInterstitalQuietActivity extends AcbExpressInterstitialActivity {
}
