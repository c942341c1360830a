// Stand-in for the MoPub SDK's PersonalInfoManager: keeps the consent the app grants or revokes.
// Whether GDPR applies is unknown (null), as no server tells it here.
package com.mopub.common.privacy;

public final class PersonalInfoManager {
    private volatile boolean consent;
    private final ConsentData consentData = new ConsentData();

    public Boolean gdprApplies() {
        return null;
    }

    public void grantConsent() {
        consent = true;
    }

    public void revokeConsent() {
        consent = false;
    }

    public boolean hasConsent() {
        return consent;
    }

    public ConsentData getConsentData() {
        return consentData;
    }
}
