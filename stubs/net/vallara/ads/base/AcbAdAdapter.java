// Stand-in for the ad framework's vendor-adapter base; its work is done by AcbNativeAdapter, the
// name the framework also gives it.
package net.vallara.ads.base;

import android.content.Context;

import com.easy.cool.next.home.screen.AcbNativeAdapter;
import com.easy.cool.next.home.screen.VendorConfig;

public abstract class AcbAdAdapter extends AcbNativeAdapter {
    public AcbAdAdapter(Context context, VendorConfig vendorConfig) {
        super(context, vendorConfig);
    }
}
