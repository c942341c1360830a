/*
 * Builds a BannerSection from a section's JSON by reading the whole document, taking the object
 * under the section's JSON key and parsing only the first element of its "banners" array into a
 * Card. A section passed in is reused and updated; otherwise a new one is created. Null comes back
 * when the JSON, the keyed object or a non-empty banners array is missing, when the card fails to
 * parse, or when an html card has no top-level "html_wrapper" field, which also sends an error
 * report.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BannerSectionLoader
        extends SectionLoader {

    @Override
    public final Section load(String sectionName, AdRequest adRequest, Section oldSection, SectionInfo sectionData, Context context) {
        CardParser cardProcessor;
        BannerSection bannerSection = (BannerSection)oldSection;
        JSONObject jSONObject = readJson(sectionName, context);
        if (jSONObject == null) {
            return null;
        }
        JSONObject bannerSectionObject = jSONObject.optJSONObject(sectionData.getJsonKey());
        if (bannerSectionObject == null) {
            return null;
        }
        JSONArray BannersArray = bannerSectionObject.optJSONArray("banners");
        if (BannersArray == null || BannersArray.length() <= 0) {
            return null;
        }
        if (bannerSection == null) {
            bannerSection = BannerSection.create();
        }
        CardSettings.create();
        JSONObject cardSettingsObject = bannerSectionObject.optJSONObject("settings");
        if (cardSettingsObject != null) {
            // optBoolean falls back to the section's current value, so a settings object without
            // "hasAdditionalAds" leaves a reused section's flag unchanged.
            bannerSection.setHasAdditionalAds(cardSettingsObject.optBoolean("hasAdditionalAds", bannerSection.hasAdditionalAds()));
        }
        cardProcessor = CardParser.create(adRequest, sectionData, context);
        // Only the first banner entry is parsed.
        if (BannersArray.length() > 0) {
            JSONObject cardObject = BannersArray.optJSONObject(0);
            if (cardObject != null) {
                Card card = Card.create();
                // The card parser gets the root object's "mraid.js" string; optString yields an
                // empty string when that key is absent.
                boolean parsed = cardProcessor.parse(cardObject, card, jSONObject.optString("mraid.js"));
                String cardViewType = card.getViewType().getValue();
                if ("html".equals(cardViewType)) {
                    if (jSONObject.has("html_wrapper")) {
                        bannerSection.setHtmlWrapper(jSONObject.optString("html_wrapper"));
                        // The wrapper is removed from the root JSON before that JSON is stored, so
                        // the stored section JSON no longer holds it and the wrapper lives only in
                        // its own field.
                        jSONObject.remove("html_wrapper");
                        bannerSection.setSectionJson(jSONObject);
                    } else {
                        ErrorReport.create("Required field").setMessage("Section has no HTML_WRAPPER field, required for viewType = html").setSection(sectionData.getName()).setRequestId(adRequest.getId()).send(context);
                        parsed = false;
                    }
                }
                // A reused section may already have had its flag, wrapper or JSON changed above
                // even when this returns null.
                if (parsed) {
                    bannerSection.setCard(card);
                    return bannerSection;
                }
            }
        }
        return null;
    }

    public static SectionLoader<BannerSection> create() {
        return new BannerSectionLoader();
    }

    private BannerSectionLoader() {
    }
}
