package com.easy.cool.next.home.screen;

import android.content.Context;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Keeps one provider per tip type and decides which tip shows. A FOCUS_SHOW tip replaces the
 * current one; a SHOW tip replaces a current tip that was not focus-shown and otherwise waits for
 * it; SHOW_AFTER_CURRENT waits for any current tip; NEXT_SHOW waits at the head of the queue.
 * Whether a type was ever shown is kept in PreferenceStore.
 */
public class TipManager {

    public enum TipType {
        GENERAL("GeneralDialogTip"),
        APP_DRAWER_GUIDE("AppDrawerGuide"),
        HIDE_APP_GUIDE("HideAppsGuideTip"),
        SEARCH_BAR_GUIDE("SearchBarGuideTip"),
        ICON_BADGE("IconBadgeTip"),
        TURN_ON_BADGE_GUIDE("BadgeGuideTip"),
        NEED_BOOST_TIP("BoostTip"),
        NOTIFICATION_TIP("NotificationTip"),
        NOTIFICATION_AUTHORIZE("NotificationAuthorizeTip"),
        JUNK_CLEAN_INSTALL_TIP("ObsoleteApkCleanTip"),
        JUNK_CLEAN_UNINSTALL_TIP("ResidualFilesCleanTip"),
        APP_LOCK_GUIDE_APP_INSTALL("AppLockGuideStrategy"),
        REMOVE_FOLDER_TIP("RemoveFolderTipGuide"),
        REMOVE_MOMENT_TIP("RemoveMomentTipGuide"),
        REMOVE_SEARCH_BAR_TIP("RemoveSearchBarTipGuide"),
        UNPACK_FOLDER_TIP("UnpackFolderTipTrigger"),
        UPDATE_APK_TIP("UpdateApkTipTrigger"),
        UPDATE_APK_INSTALL_TIP("InstallDialogTipTrigger"),
        WEATHER_GUIDE("WeatherGuideTrigger"),
        FIVE_STAR_RATE("FiveStarRateTip"),
        SET_AS_DEFAULT_GUIDE("SetAsDefaultGuideTip"),
        SET_AS_DEFAULT_BOOSTED("SetAsDefaultBoostTip"),
        SELLING_POINT_THEME("ThemeSellingPoint"),
        SELLING_POINT_3D_THEME("ThreeDThemeSellingPoint"),
        SELLING_POINT_3D_WALLPAPER("ThreeDWallpaperSellingPoint"),
        SELLING_POINT_LIVE_WALLPAPER("LiveWallpaperSellingPoint"),
        SELLING_POINT_EMOJI("EmojiSellingPoint"),
        SELLING_POINT_FLASH_SCREEN("CallThemeSellingPoint");

        /**
         * Simple name of the provider class in this package; null when no tip handles the type.
         */
        final String providerClass;

        TipType(String providerClass) {
            this.providerClass = providerClass;
        }
    }

    public enum ShowState {
        FOCUS_SHOW,
        SHOW,
        SHOW_AFTER_CURRENT,
        NEXT_SHOW,
        NOT_SHOW
    }

    /**
     * One request to show a tip: the host context, the type, the caller's arguments and the
     * manager's state at the time of the request.
     */
    public static class TipInfo {
        public final Context context;
        public final TipType type;
        public final Object[] args;
        public int sourceId;
        public int launchCount;
        private boolean shown;
        private boolean currentTip;
        private boolean pending;
        private boolean nextShow;

        TipInfo(Context context, TipType type, Object[] args) {
            this.context = context;
            this.type = type;
            this.args = args;
        }

        /**
         * True when a tip of this type is already on screen (the current tip), so it is not shown twice.
         */
        public boolean wasShown() {
            return shown;
        }

        /**
         * True when another tip was showing when this one was requested.
         */
        public boolean hasCurrentTip() {
            return currentTip;
        }

        /**
         * True when tips were waiting in the queue when this one was requested.
         */
        public boolean isPending() {
            return pending;
        }

        /**
         * True when a tip of this type is already waiting in the queue.
         */
        public boolean isNextShow() {
            return nextShow;
        }

        public TipInfo copy() {
            TipInfo copy = new TipInfo(context, type, args);
            copy.sourceId = sourceId;
            copy.launchCount = launchCount;
            copy.shown = shown;
            copy.currentTip = currentTip;
            copy.pending = pending;
            copy.nextShow = nextShow;
            return copy;
        }
    }

    private static final String PREF_SHOWN_PREFIX = "tip_manager_shown_";

    private static TipManager instance;

    private final Map<TipType, GuideTipProvider> providers = new EnumMap<>(TipType.class);
    private final LinkedList<TipInfo> queue = new LinkedList<>();
    private TipInfo current;
    private TipInfo showing;
    private boolean currentFocused;
    private boolean hiding;

    public static synchronized TipManager getInstance() {
        if (instance == null) {
            instance = new TipManager();
        }
        return instance;
    }

    /**
     * Asks the provider of the type whether and when to show, then shows or queues the tip.
     */
    public void showTip(Context context, TipType type, Object... args) {
        GuideTipProvider provider = getProvider(type);
        if (provider == null) {
            Logger.d("TipManager", "No tip for " + type);
            return;
        }
        TipInfo info = new TipInfo(context, type, args);
        info.launchCount = PreferenceStore.getInstance().getInt("default.screen.visit.count", 0);
        info.shown = current != null && current.type == type;
        info.currentTip = current != null;
        info.pending = !queue.isEmpty();
        info.nextShow = isQueued(type);
        if (!provider.isAvailable(info)) {
            return;
        }
        ShowState state = provider.getShowState(info);
        Logger.d("TipManager", type + " -> " + state);
        switch (state) {
            case FOCUS_SHOW:
                display(info, true);
                break;
            case SHOW:
                if (currentFocused) {
                    queue.addFirst(info);
                } else {
                    display(info, false);
                }
                break;
            case SHOW_AFTER_CURRENT:
                if (current == null) {
                    display(info, false);
                } else {
                    queue.addLast(info);
                }
                break;
            case NEXT_SHOW:
                removeQueued(type);
                if (current == null) {
                    display(info, false);
                } else {
                    queue.addFirst(info);
                }
                break;
            default:
                break;
        }
    }

    public TipInfo getCurrentTip() {
        return current;
    }

    /**
     * Hides the current tip through its provider, then shows the next queued tip.
     */
    public void dismiss() {
        if (hiding || current == null) {
            return;
        }
        // The provider reads getCurrentTip() in hide, so current is cleared only afterwards. Views
        // removed by hide call back into dismiss, which the flag ignores.
        hiding = true;
        try {
            getProvider(current.type).hide();
        } finally {
            hiding = false;
        }
        current = null;
        currentFocused = false;
        showNext();
    }

    /**
     * The current tip has finished by itself: the next queued tip is shown.
     */
    public void onTipHandled() {
        if (hiding) {
            return;
        }
        current = null;
        currentFocused = false;
        showNext();
    }

    private void showNext() {
        TipInfo next = queue.poll();
        if (next != null) {
            display(next, false);
        }
    }

    private void display(TipInfo info, boolean focused) {
        if (current != null) {
            TipInfo replaced = current;
            hiding = true;
            try {
                getProvider(replaced.type).hide();
            } finally {
                hiding = false;
            }
        }
        current = info;
        currentFocused = focused;
        PreferenceStore.getInstance().putBoolean(PREF_SHOWN_PREFIX + info.type.name(), true);
        showing = info;
        getProvider(info.type).show(info);
        showing = null;
    }

    /** The tip whose provider is showing it at this moment, else null. */
    TipInfo getShowingTip() {
        return showing;
    }

    /** A dialog the tip showed was closed: the tip, while still current, has finished. */
    void onTipClosed(TipInfo tip) {
        if (tip != null && tip == current) {
            onTipHandled();
        }
    }

    private boolean isQueued(TipType type) {
        for (TipInfo info : queue) {
            if (info.type == type) {
                return true;
            }
        }
        return false;
    }

    private void removeQueued(TipType type) {
        Iterator<TipInfo> iterator = queue.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().type == type) {
                iterator.remove();
            }
        }
    }

    private GuideTipProvider getProvider(TipType type) {
        GuideTipProvider provider = providers.get(type);
        if (provider == null) {
            provider = createProvider(type);
            if (provider != null) {
                providers.put(type, provider);
            }
        }
        return provider;
    }

    /**
     * Providers are made on first use, by class name, so a type whose class is not in this build
     * shows nothing. The selling points start their image download when built.
     */
    private static GuideTipProvider createProvider(TipType type) {
        if (type.providerClass == null) {
            return null;
        }
        try {
            return (GuideTipProvider) Class.forName(TipManager.class.getPackage().getName() + "." + type.providerClass)
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Logger.e("TipManager", "No tip for " + type + ": " + e);
            return null;
        }
    }
}
