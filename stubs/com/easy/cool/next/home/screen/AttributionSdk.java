// Stand-in for the install-attribution SDK behind AttributionApi: no attribution server is
// reached, so init only records the request and every result is the unknown install source
// with empty fields.
package com.easy.cool.next.home.screen;

import android.content.Context;

import org.json.JSONObject;

public class AttributionSdk {

    public static void init(Context context) {
        context.getSharedPreferences("attribution_sdk", Context.MODE_PRIVATE).edit()
                .putLong("last_request_time", System.currentTimeMillis()).apply();
    }

    public static AttributionResult getAttributionResult(Context context) {
        return new AttributionResult();
    }

    public static class AttributionResult {
        public enum InstallSourceType {
            UNKNOWN,
            ORGANIC,
            NON_ORGANIC
        }

        public enum UserGender {
            UNKNOWN,
            MALE,
            FEMALE
        }

        public InstallSourceType getInstallSourceType() {
            return InstallSourceType.UNKNOWN;
        }

        public String getMediaSource() {
            return "";
        }

        public String getAdGroup() {
            return "";
        }

        public String getCampaign() {
            return "";
        }

        public String getCampaignId() {
            return "";
        }

        public String getAdSetId() {
            return "";
        }

        public String getAdId() {
            return "";
        }

        public boolean isCached() {
            return false;
        }

        public String getChannel() {
            return "";
        }

        public UserGender getGender() {
            return UserGender.UNKNOWN;
        }

        public JSONObject getRawData() {
            return new JSONObject();
        }

        public String getAdContent() {
            return "";
        }

        public String getAdCreative() {
            return "";
        }

        public String getInstallReferrer() {
            return "";
        }

        public String getClickReferrer() {
            return "";
        }
    }
}
