// Stand-in for Google Mobile Ads' VideoController: the video state of a native ad.
package com.google.android.gms.ads;

public final class VideoController {

    public boolean hasVideoContent() {
        return false;
    }
}
