package com.easy.cool.next.home.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The call-flash library's entry point: the app registers its host here at start, with the
 * factory that builds a show from one theme's config, the listener that hears the library's
 * user actions, and the image loaders its settings page draws with.
 */
public class ScreenFlashManager2 {

    private static final ScreenFlashManager2 INSTANCE = new ScreenFlashManager2();

    private ScreenFlashHostImpl host;
    private ItemFactory itemFactory;
    private FlashListener listener;
    private final List<ShowImageLoader> settingsEntries = new ArrayList<>();

    private ScreenFlashManager2() {
    }

    public static ScreenFlashManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * A later host replaces the earlier one.
     */
    public static void register(ScreenFlashHostImpl host) {
        INSTANCE.host = host;
    }

    public ScreenFlashHostImpl getHost() {
        return host;
    }

    public void setItemFactory(ItemFactory itemFactory) {
        this.itemFactory = itemFactory;
    }

    public void setListener(FlashListener listener) {
        this.listener = listener;
    }

    public void addSettingsEntry(ShowImageLoader entry) {
        settingsEntries.add(entry);
    }

    /**
     * Builds a show from one theme's config map.
     */
    public interface ItemFactory {
        ShowInfo create(Map<String, ?> configs);
    }

    /**
     * The user actions and results the library reports to the app.
     */
    public interface FlashListener {
        void onThumbnailClicked();

        void onStop();

        void onIdle();

        void onResume();

        void onAccept();

        void onReject();

        void onFinish();

        void onViewShown(String tag);

        void onTextUpdate(String tag);
    }

    /**
     * The library's defaults for its int settings: the value under Application/ScreenFlash in
     * config, 0 when absent. Hosts override getInt to put their own values first.
     */
    public static class DefaultSettings {
        public int getInt(String key) {
            return LocalConfig.getInt(0, new String[]{"Application", "ScreenFlash", key});
        }
    }
}
