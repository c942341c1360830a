package com.easy.cool.next.home.screen;

/**
 * Puts a downloaded call-flash show in use: it joins the flash's entries, so the flash plays it
 * and later refreshes download it again.
 */
public class FlashShowApplier {
    private static final FlashShowApplier INSTANCE = new FlashShowApplier();

    public static FlashShowApplier getInstance() {
        return INSTANCE;
    }

    public void apply(ShowInfo show) {
        ScreenFlashManager.getInstance().addEntry(show);
        Logger.info("ScreenFlashUtils", "apply type = " + show.getType());
    }
}
