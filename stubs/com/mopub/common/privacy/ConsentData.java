// Stand-in for the MoPub SDK's ConsentData: the privacy policy and vendor list links, which only a
// server would supply, so they are empty here.
package com.mopub.common.privacy;

public final class ConsentData {

    public String getCurrentPrivacyPolicyLink() {
        return "";
    }

    public String getCurrentVendorListLink() {
        return "";
    }
}
