// Stand-in for Google Mobile Ads' AdRequest: a request built from a content URL and network extras.
package com.google.android.gms.ads;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public final class AdRequest {
    static final int ERROR_CODE_NO_FILL = 3;

    final String contentUrl;
    final Map<Class<?>, Bundle> networkExtras;

    private AdRequest(Builder builder) {
        contentUrl = builder.contentUrl;
        networkExtras = builder.networkExtras;
    }

    public static final class Builder {
        private String contentUrl;
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
