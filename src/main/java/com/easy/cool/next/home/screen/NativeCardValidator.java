/*
 * Checks a loaded BannerSection before it is shown. A section without a card is rejected. A card
 * whose view type is "native" has its icon and banner images preloaded, and with the "banner"
 * layout it must also have a banner image with a bitmap. Cards of any other view type pass
 * unchanged.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;

import java.util.ArrayList;

public final class NativeCardValidator
        extends SectionValidator {

    @Override
    public final Section validate(Section card, SectionInfo sectionData, Context context) {
        BannerSection nativeCard = (BannerSection)card;
        Card cardRendering = nativeCard.getCard();
        if (cardRendering == null) {
            return null;
        }
        if ("native".equals(cardRendering.getViewType().getValue())) {
            ArrayList<CardImage> cardAds = new ArrayList<>();
            CardImage iconAd = cardRendering.getIcon();
            if (iconAd != null) {
                cardAds.add(iconAd);
            }
            CardImage bannerImage = cardRendering.getBanner();
            if (bannerImage != null) {
                cardAds.add(bannerImage);
            }
            // The preloader is only called when at least one image is present.
            if (cardAds.size() > 0) {
                ImagePreloader.of(cardAds).preload(context);
            }
            if ("banner".equals(cardRendering.getLayout())) {
                CardImage bannerAd = cardRendering.getBanner();
                // A missing banner image or bitmap drops the whole section by returning null.
                if (bannerAd == null || bannerAd.getBitmap() == null) {
                    return null;
                }
            }
        }
        return nativeCard;
    }

    public static NativeCardValidator create() {
        return new NativeCardValidator();
    }

    private NativeCardValidator() {
    }
}
