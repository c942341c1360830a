package com.easy.cool.next.home.screen.desktop.minusone;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.easy.cool.next.home.screen.DeviceFeatures;
import com.easy.cool.next.home.screen.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The page left of the desktop (R.layout.l_): a scrolling column of cards, each known by its id
 * (R.id.minus_one_card_*). The cards are shown in the order the minus-one settings keep
 * (DeviceFeatures), and a card the user turned off is hidden. The page that is on screen is the
 * one refresh(Context) redraws.
 */
public class MinusOnePageView extends ScrollView {

    private static WeakReference<MinusOnePageView> current = new WeakReference<>(null);

    private ViewGroup cardContainer;

    public MinusOnePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Re-reads the card settings into the page on screen, if there is one. */
    public static void refresh(Context context) {
        MinusOnePageView page = current.get();
        if (page != null) {
            page.applyCardSettings();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        cardContainer = findViewById(R.id.minus_one_cards);
        applyCardSettings();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        current = new WeakReference<>(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (current.get() == this) {
            current.clear();
        }
    }

    /** Orders the cards by their stored order and shows only the enabled ones. */
    void applyCardSettings() {
        List<View> cards = new ArrayList<>();
        for (int i = 0; i < cardContainer.getChildCount(); i++) {
            cards.add(cardContainer.getChildAt(i));
        }
        Collections.sort(cards, (a, b) -> Integer.compare(getOrder(a), getOrder(b)));
        cardContainer.removeAllViews();
        for (View card : cards) {
            card.setVisibility(isEnabled(card) ? VISIBLE : GONE);
            cardContainer.addView(card);
        }
    }

    /** The card with that id (R.id.minus_one_card_*), or null. */
    public View getCard(int id) {
        return cardContainer.findViewById(id);
    }

    private static int getOrder(View card) {
        int id = card.getId();
        if (id == R.id.minus_one_card_games) {
            return DeviceFeatures.getPopularGamesOrder();
        } else if (id == R.id.minus_one_card_weather) {
            return DeviceFeatures.getWeatherOrder();
        } else if (id == R.id.minus_one_card_phone_usage) {
            return DeviceFeatures.getPhoneUsageOrder();
        } else if (id == R.id.minus_one_card_wallpaper) {
            return DeviceFeatures.getWallpaperOrder();
        } else if (id == R.id.minus_one_card_call_flash) {
            return DeviceFeatures.getCallFlashOrder();
        }
        return Integer.MAX_VALUE;
    }

    private static boolean isEnabled(View card) {
        int id = card.getId();
        if (id == R.id.minus_one_card_games) {
            return DeviceFeatures.isPopularGamesAvailable() && DeviceFeatures.isPopularGamesEnabled();
        } else if (id == R.id.minus_one_card_weather) {
            return DeviceFeatures.isWeatherAvailable() && DeviceFeatures.isWeatherEnabled();
        } else if (id == R.id.minus_one_card_phone_usage) {
            return DeviceFeatures.isPhoneUsageAvailable() && DeviceFeatures.isPhoneUsageEnabled();
        } else if (id == R.id.minus_one_card_wallpaper) {
            return DeviceFeatures.isWallpaperAvailable() && DeviceFeatures.isWallpaperEnabled();
        } else if (id == R.id.minus_one_card_call_flash) {
            return DeviceFeatures.isCallFlashAvailable() && DeviceFeatures.isCallFlashEnabled();
        }
        return true;
    }
}
