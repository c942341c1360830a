// Stand-in for the ad framework's interstitial/rewarded adapter base (see AcbAdAdapter).
package net.vallara.ads.base;

import android.content.Context;

import com.easy.cool.next.home.screen.AdConfig3;

public abstract class AcbInterstitialAdapter extends AcbAdAdapter {
    public AcbInterstitialAdapter(Context context, AdConfig3 vendorConfig) {
        super(context, vendorConfig);
    }
}
