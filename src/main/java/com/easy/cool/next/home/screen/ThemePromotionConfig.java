/*
 * Parses a promotion config map into a landing-page code and an ordered list of PromotionItem, and
 * can rotate such a list by an offset kept in preferences across calls. A LandingPage of
 * "DetailPage" gives 1, and every other value gives 0. Parsing stops at the first exception,
 * including an invalid item's ConfigException, which is printed; items built before it are kept.
 */
package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ThemePromotionConfig {
    public List<PromotionItem> items = new ArrayList<>();
    public int landingPage;

    public ThemePromotionConfig(Map<String, ?> config) {
        android.os.Trace.beginSection("ThemePromotionConfig");
        try {
            String page = ConfigPathResolver.getString(config, "LandingPage");
            if ("GooglePlay".equals(page)) {
                landingPage = 0;
            } else if ("DetailPage".equals(page)) {
                landingPage = 1;
            } else {
                landingPage = 0;
            }
            List<?> list = ConfigPathResolver.getList(config, "Items");
            for (int i = 0; i < list.size(); ++i) {
                // Each entry must be a map; any other entry throws ClassCastException, which is
                // caught below like other parse errors.
                Map<String, ?> item = (Map<String, ?>) list.get(i);
                this.items.add(new PromotionItem(item));
            }
        } catch (Exception e) {
            new ConfigException("Error parsing promotion configs", e).printStackTrace();
        } finally {
            android.os.Trace.endSection();
        }
    }

    /**
     * Moves the head to the tail the given number of times, so [A,B,C,D,E] with 2 gives
     * [C,D,E,A,B]. Zero or a negative count leaves the list unchanged.
     */
    private static void rotateList(List<PromotionItem> list, int times) {
        if (list.size() == 0) {
            return;
        }
        while (times > 0) {
            PromotionItem head = list.get(0);
            list.remove(0);
            list.add(head);
            times--;
        }
    }

    public static void applyPromotionRotation(List<PromotionItem> list) {
        int step = 4;
        advanceRotation(list, "theme_search_promotions_all_steps", 
                "theme_search_promotions_over_count",
                "theme_search_promotions_show_times", 
                step);

    }

    /**
     * Only lists longer than step are rotated, and always from the order passed in. Traced for 6
     * items and step 4 from empty preferences, successive calls rotate by 0, 4, 2, then 0 again as
     * the cycle repeats.
     */
    private static void advanceRotation(List<PromotionItem> list, String kAllSteps,
                                        String kOverCount, String kShowTimes, int step) {
        int previousShowTimes = 0;
        if (list.size() > step) {
            int allSteps; // total steps advanced so far
            int overCount; // offset left after wrapping past the end of the list
            int showTimes; // rotations applied since the last reset
            PreferenceStore sharedPrefs = PreferenceStore.getInstance();
            allSteps = sharedPrefs.getIntOrDefault(kAllSteps, 0);
            overCount = sharedPrefs.getIntOrDefault(kOverCount, 0);
            showTimes = sharedPrefs.getIntOrDefault(kShowTimes, 0);

            int rotate = overCount + showTimes * step;
            // Resets when the steps taken reach a whole multiple of the size, as with allSteps 12
            // and 6 items.
            if ((allSteps != 0 && (allSteps % list.size()) == 0) || rotate == list.size()) {
                sharedPrefs.putIntCommit(kOverCount, 0);
                rotate = 0;
                allSteps = 0;
            } else if (rotate > list.size()) {
                // Overshoot: with 6 items, rotate 8 gives (8 - 6) % 4 = 2, which is stored as
                // overCount.
                rotate = (rotate - list.size()) % step;
                sharedPrefs.putIntCommit(kOverCount, rotate);
            } else {
                previousShowTimes = showTimes;
            }
            rotateList(list, rotate);
            sharedPrefs.putIntCommit(kAllSteps, allSteps + step);
            // previousShowTimes stays 0 in the reset and overshoot branches, so showTimes restarts
            // at 1 there.
            sharedPrefs.putIntCommit(kShowTimes, previousShowTimes + 1);
        }
    }

    public static class ConfigException extends Exception {
        ConfigException(String msg) { super(msg); }
        ConfigException(String msg, Throwable t) { super(msg, t); }
    }
}
