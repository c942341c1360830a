// Stand-in for the ad framework's interstitial/rewarded adapter base (see AcbAdAdapter).
package net.vallara.ads.base;

import android.content.Context;

import com.easy.cool.next.home.screen.VendorConfig;

public abstract class AcbInterstitialAdapter extends AcbAdAdapter {
    public AcbInterstitialAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }
}
