// Stand-in for the ad framework's quiet native-interstitial screen: the same screen, started for an
// ad shown at a reused ad chance.
package net.vallara.ads.interstitialad.NativeInterstitial;

public class AcbNativeInterstitalQuietActivity extends AcbNativeInterstitialActivity {
}
