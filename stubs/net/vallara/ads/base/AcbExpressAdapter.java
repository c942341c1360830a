// Stand-in for the ad framework's express (banner) adapter base (see AcbAdAdapter).
package net.vallara.ads.base;

import android.content.Context;

import com.easy.cool.next.home.screen.AdConfig3;

public abstract class AcbExpressAdapter extends AcbAdAdapter {
    public AcbExpressAdapter(Context context, AdConfig3 vendorConfig) {
        super(context, vendorConfig);
    }
}
