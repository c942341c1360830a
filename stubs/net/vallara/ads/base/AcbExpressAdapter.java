// Stand-in for the ad framework's express (banner) adapter base (see AcbAdAdapter).
package net.vallara.ads.base;

import android.content.Context;

import com.easy.cool.next.home.screen.VendorConfig;

public abstract class AcbExpressAdapter extends AcbAdAdapter {
    public AcbExpressAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }
}
