/*
 * Decides whether to post a theme notification and builds it from either a campaign image or a
 * promotion's icon and background. tryShowNotification runs a chain of gates, then prefers an
 * active campaign, then a promotion whose images preparePushNotification cached earlier, then a
 * random promotion for an unseen package. Images arrive through Glide or ImageCache callbacks, so
 * unless both cached images are at hand, the notification is posted later from a callback and a
 * true return only means loading began. Each posted notification appends its package to
 * knownPackages and stamps the send time; both are saved as preferences and read by the gates on
 * later calls.
 */
package com.easy.cool.next.home.screen;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignBean;
import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class ThemeNotificationManager {

    private static ThemeNotificationManager instance;
    /**
     * Hash ids of every notification posted in this process, on both the promotion and campaign
     * paths. The set is held only in memory and is exposed live through getShownIds.
     */
    private static Set<Integer> shownIds = new HashSet<>();
    /**
     * Packages already notified. The list is loaded from preferences by loadKnownPackages and
     * appended by both builders. It excludes repeats from the campaign and random choices, and its
     * size is checked against the count cap.
     */
    private static List<String> knownPackages = new ArrayList<>();
    /**
     * Filled independently by the two Glide callbacks in showPromotionImages. The notification is
     * built once both this field and iconBitmap are non-null.
     */
    private Bitmap backgroundBitmap;
    private Bitmap iconBitmap;
    /**
     * Stays 1 until pickRandomPromotion or a cached promotion copies the config value; campaign
     * notifications do not put it in their extras.
     */
    private int landingPage = 1;

    private ThemeNotificationManager() {}

    public static ThemeNotificationManager getInstance() {
        if (instance == null) instance = new ThemeNotificationManager();
        return instance;
    }

    /**
     * Replaces the in-memory list only when the stored string is non-empty. An empty preference
     * leaves whatever the list already holds, including entries added earlier in this process.
     */
    public void loadKnownPackages() {
        String pref = PreferenceStore.getInstance().getStringOrDefault("pref_key_notification_themes", "");
        if (!TextUtils.isEmpty(pref)) {
            knownPackages.clear();
            knownPackages.addAll(StringListUtils.parse(pref));
            Logger.d("NotificationCondition", "Read notification theme package list to memory: " + knownPackages);
        }
    }

    public boolean tryShowNotification() {

        // A negative maximum disables the cap. Otherwise, a maximum of 3 stops once 3 packages are
        // known, and a maximum of 0 blocks every call.
        int maxNotifications = ThemeRepository.getMaxThemeNotificationCount();
        if (maxNotifications > -1 && knownPackages.size() >= maxNotifications) {
            return false;
        }

        if (TimeUtils2.isNightTime()) {
            Logger.d("NotificationCondition", "Late at night. Keep it quiet.");
            return false;
        }

        if (!NetworkUtils.isConnected(-1)) {
            return false;
        }

        // The default 0 is an instant far in the past, so this gate passes before any notification
        // has been sent.
        long lastNotificationTime = PreferenceStore.getInstance().getLongOrDefault("theme_last_notification", 0L);
        if (DateUtils.isToday(lastNotificationTime)) {
            Logger.d("NotificationCondition", "send notification today");
            return false;
        }

        // The local hour must be 11 through 22: 10:59 and 23:00 both stop here, while 22:59
        // passes.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 11 || hour >= 23) {
            Logger.d("NotificationCondition", "Should show in 11 to 23");
            return false;
        }

        // An active campaign wins over every promotion, and the call returns true as soon as its
        // image load starts.
        CampaignBean campaignBean = findCampaign();
        if (campaignBean != null) {
            return showCampaignImage(campaignBean);
        }

        // Reading the cached choice also clears the cache flag, so a prepared promotion is tried
        // at most once, whether or not it leads to a notification.
        PromotionItem promotionItem = loadCachedPushPromotion();

        if (promotionItem != null) {
            // landingPage is set only here and in pickRandomPromotion. showNotification reads the
            // field when the intent extras are filled.
            landingPage = loadPromotionConfig().landingPage;
            // Use images cached in advance, loading only the missing one
            Bitmap cachedIcon = null;
            // Only URI-type icons are cached in advance, so a drawable icon always starts as null
            // here and is loaded further down.
            if (promotionItem.icon.type == 1) {
                cachedIcon = ImageCache.getInstance().getCachedBitmap(promotionItem.icon.toUri().toString());
            }
            Bitmap cachedBackground = ImageCache.getInstance().getCachedBitmap(promotionItem.background);
            // Both cache entries are dropped before use; the bitmaps already read stay referenced
            // by the local variables.
            ImageCache.getInstance().removeCachedBitmap(promotionItem.background);
            ImageCache.getInstance().removeCachedBitmap(promotionItem.icon.toUri().toString());
            // With both images cached, the notification is posted synchronously. With exactly one
            // cached, only the other is fetched. With neither, control falls through to a full
            // load of the same item.
            if (cachedBackground != null && cachedIcon != null) {
                showNotification(promotionItem.packageName, promotionItem.displayName, promotionItem.shortDescription,
                        cachedIcon, cachedBackground);
                return true;
            }
            if (cachedBackground != null) {
                loadIconThenShow(promotionItem, promotionItem.icon.toUri(), cachedBackground);
                return true;
            }
            if (cachedIcon != null) {
                loadBackgroundThenShow(promotionItem, promotionItem.background, cachedIcon);
                return true;
            }
        } else {
            // No cached choice is pending, so a fresh random pick is made; pickRandomPromotion
            // also sets landingPage.
            promotionItem = pickRandomPromotion();
        }

        if (promotionItem == null) {
            return false;
        }

        return showPromotionImages(promotionItem);

    }

    /**
     * Draws uniformly among items whose package is not yet known. Any draw that lacks a background
     * or an icon URI is removed, and drawing repeats until one qualifies or none remain; with
     * three candidates where one has no background, hitting that one shrinks the pool to two.
     * landingPage is updated whenever the config has items, even if nothing is selected.
     */
    private PromotionItem pickRandomPromotion() {
        ThemePromotionConfig promotionConfig = loadPromotionConfig();
        if (promotionConfig.items != null && promotionConfig.items.size() > 0) {
            landingPage = promotionConfig.landingPage;
            List<PromotionItem> pick = new ArrayList<>();
            for (PromotionItem item : promotionConfig.items) {
                if (!knownPackages.contains(item.packageName)) {
                    pick.add(item);
                }
            }
            Random random = new Random();
            PromotionItem selected = null;
            while (!pick.isEmpty() && selected == null) {
                PromotionItem item = pick.get(random.nextInt(pick.size()));
                if (!TextUtils.isEmpty(item.background) && item.icon != null && item.icon.toUri() != null) {
                    selected = item;
                } else {
                    pick.remove(item);
                }
            }
            return selected;
        }
        return null;
    }

    /**
     * Builds a new config object on every call. A parse error leaves it holding only the items
     * built before the error.
     */
    public ThemePromotionConfig loadPromotionConfig() {
        return new ThemePromotionConfig(ThemeRepository.getPromotionConfig());
    }

    /**
     * Linear search that returns the first item whose package matches, or null; packageName must
     * be non-null.
     */
    private PromotionItem findPromotionByPackage(String packageName) {
        ThemePromotionConfig config = loadPromotionConfig();
        if (config.items != null && config.items.size() > 0) {
            for (PromotionItem item : config.items) {
                if (packageName.equals(item.packageName)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first campaign, in config order, whose package is not yet known and whose window
     * contains the current time, with the start inclusive and the end exclusive. Returns null when
     * the config is absent or disabled, or when nothing matches.
     */
    private CampaignBean findCampaign() {
        CampaignConfig campaign = ThemeRepository.getCampaignConfig();
        if (campaign != null && campaign.enabled) {
            long now = System.currentTimeMillis();
            for (CampaignBean item : campaign.campaigns) {
                if (!knownPackages.contains(item.packageName)) {
                    if (now >= TimeUtils2.parseTime(item.startTime) && now < TimeUtils2.parseTime(item.endTime)) {
                        return item;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Resets both bitmap fields so an earlier call's images cannot complete this one, then starts
     * the icon and background loads side by side. Whichever finishes second posts through
     * notifyIfImagesReady. Only onResourceReady is overridden, so a failed load posts nothing,
     * while the method has already returned true.
     */
    private boolean showPromotionImages(final PromotionItem selected) {
        iconBitmap = null;
        backgroundBitmap = null;
        Glide
                .with(HomeApplication.getAppContext())
                .asBitmap()
                .load(selected.icon.toUri())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        iconBitmap = resource;
                        notifyIfImagesReady(selected);
                    }
                });
        Glide
                .with(HomeApplication.getAppContext())
                .asBitmap()
                .load(selected.background)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        backgroundBitmap = resource;
                        notifyIfImagesReady(selected);
                    }
                });
        return true;
    }

    /**
     * Used when only the background was cached. It loads the icon, then posts it with the cached
     * background held in the outer resource parameter. The callback's own resource parameter
     * shadows that name, so showBitmap receives the fresh icon as io.
     */
    private void loadIconThenShow(final PromotionItem selected, Uri uriFromDrawable, final Bitmap resource) {
        Glide
                .with(HomeApplication.getAppContext())
                .asBitmap()
                .load(uriFromDrawable)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(Bitmap io, Transition<? super Bitmap> transition) {
                        if (io != null) {
                            showNotification(selected.packageName, selected.displayName, selected.shortDescription, io, resource);
                        }
                    }
                });
    }

    /**
     * Mirror of loadIconThenShow for a cached icon: the fresh background arrives as io and the
     * cached icon is the captured resource. showNotification takes the icon first and the
     * background second.
     */
    private void loadBackgroundThenShow(final PromotionItem selected, String background, final Bitmap resource) {
        Glide
                .with(HomeApplication.getAppContext())
                .asBitmap()
                .load(background)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(Bitmap io, Transition<? super Bitmap> transition) {
                        if (io != null) {
                            showNotification(selected.packageName, selected.displayName, selected.shortDescription, resource, io);
                        }
                    }
                });
    }

    /**
     * Starts loading the single campaign image and returns true at once; the notification is built
     * in the callback.
     */
    private boolean showCampaignImage(final CampaignBean campaignBean) {
        Glide
                .with(HomeApplication.getAppContext())
                .asBitmap()
                .load(campaignBean.imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        showBitmap(resource, transition);
                    }

                    public void showBitmap(Bitmap resource, Transition<? super Bitmap> transition) {
                        showCampaignNotification(campaignBean, resource);
                    }
                });
        return true;
    }

    private void notifyIfImagesReady(final PromotionItem selected) {
        if (iconBitmap != null && backgroundBitmap != null) {
            showNotification(selected.packageName, selected.displayName, selected.shortDescription, iconBitmap, backgroundBitmap);
        }
    }

    /**
     * Builds and posts a promotion notification. The id is the hash of the id parsed from the
     * package name, so the same package always yields the same id.
     */
    private void showNotification(final String packageName, String displayName, String shortDescription,
                                  Bitmap iconBitmap, Bitmap backgroundBitmap) {
        Context context = HomeApplication.getAppContext();
        int notificationId = DefaultLauncherChecker.parseId(packageName).hashCode();

        // Build notification content view
        RemoteViews content = new RemoteViews(context.getPackageName(), R.layout.m_);
        // Fills the layout's two text views and two image views. showCampaignNotification reuses
        // this layout with both texts and the icon view hidden.
        content.setTextViewText(R.id.ama, displayName);
        content.setTextViewText(R.id.amb, shortDescription);
        content.setImageViewBitmap(R.id.am9, backgroundBitmap);
        content.setImageViewBitmap(R.id.am_, iconBitmap);

        // Prepare intents for tapping and dismissing the notification
        ActionIntents.IntentExtras extras = new ActionIntents.IntentExtras() {
            @Override
            public void putExtras(Intent intent) {
                intent.putExtra("theme_package", packageName);
                intent.putExtra("theme_landing_page", landingPage);
            }
        };
        PendingIntent intent = ActionIntents.getInstance().create("action_theme", true, extras);
        PendingIntent deleteIntent = ActionIntents.getInstance().create("action_theme_delete", true, extras);

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.a68)
                .setLargeIcon(iconBitmap)
                .setContent(content)
                .setContentIntent(intent)
                .setDeleteIntent(deleteIntent)
                .setOngoing(LocalConfig.getBoolean(false, "Themes", "Push", "StayPush"))
                .setAutoCancel(true);
        // The Application/Notification/HeadsUp/Weather flag selects sound, vibration, lights and
        // maximum priority; otherwise every default is applied.
        if (LocalConfig.getBoolean(false, "Application", "Notification", "HeadsUp", "Weather")) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            // An exception from setPriority is only logged, so the notification still goes out.
            try {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            } catch (Exception e) {
                Logger.d("builder.setPriority(NotificationCompat.PRIORITY_MAX) EXCEPTION");
            }
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }

        // Show notification
        Analytics.logEvent("NotificationOther_Pushed", "Type", "Theme", "theme", packageName);
        shownIds.add(notificationId);

        // Recording the package and time before posting makes the count cap and the daily gate
        // include this notification on later calls.
        knownPackages.add(packageName);
        saveKnownPackages();
        saveLastNotificationTime();
        NotificationHelper.notify(notificationId, builder, NotificationHelper.createChannel(NotificationHelper.CHANNEL_ID,
                HomeApplication.getAppContext().getResources().getString(R.string.a1b),
                HomeApplication.getAppContext().getResources().getString(R.string.a1c)));
    }

    /**
     * Builds the campaign notification. Only the image slot is shown, and the extras carry the
     * whole CampaignBean instead of a package and a landing page. A null bitmap or campaign
     * returns without recording anything.
     */
    private void showCampaignNotification(final CampaignBean campaignBean, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        if (campaignBean == null) {
            return;
        }
        Context context = HomeApplication.getAppContext();
        int notificationId = DefaultLauncherChecker.parseId(campaignBean.packageName).hashCode();

        // Build notification content view
        RemoteViews content = new RemoteViews(context.getPackageName(), R.layout.m_);
        content.setImageViewBitmap(R.id.am9, bitmap);
        content.setViewVisibility(R.id.ama, View.GONE);
        content.setViewVisibility(R.id.amb, View.GONE);
        content.setViewVisibility(R.id.am_, View.GONE);

        // Prepare intents for tapping and dismissing the notification
        ActionIntents.IntentExtras extras = new ActionIntents.IntentExtras() {
            @Override
            public void putExtras(Intent intent) {
                intent.putExtra("theme_campaign", campaignBean);
            }
        };
        PendingIntent intent = ActionIntents.getInstance().create("action_theme", true, extras);
        PendingIntent deleteIntent = ActionIntents.getInstance().create("action_theme_delete", true, extras);

        // Build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, NotificationHelper.CHANNEL_ID)
                .setSmallIcon(R.drawable.a68)
                .setContent(content)
                .setContentIntent(intent)
                .setDeleteIntent(deleteIntent)
                .setOngoing(LocalConfig.getBoolean(false, "Themes", "Push", "StayPush"))
                .setAutoCancel(true);
        if (LocalConfig.getBoolean(false, "Application", "Notification", "HeadsUp", "Weather")) {
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
            try {
                builder.setPriority(NotificationCompat.PRIORITY_MAX);
            } catch (Exception e) {
                Logger.d("builder.setPriority(NotificationCompat.PRIORITY_MAX) EXCEPTION");
            }
        } else {
            builder.setDefaults(Notification.DEFAULT_ALL);
        }

        // Show notification
        shownIds.add(notificationId);

        // Same bookkeeping as the promotion path, so a campaign's package also counts toward the
        // cap and is skipped by later campaign and random choices.
        knownPackages.add(campaignBean.packageName);
        saveKnownPackages();
        saveLastNotificationTime();
        NotificationHelper.notify(notificationId, builder, NotificationHelper.createChannel(NotificationHelper.CHANNEL_ID,
                HomeApplication.getAppContext().getResources().getString(R.string.a1b),
                HomeApplication.getAppContext().getResources().getString(R.string.a1c)));
    }

    /**
     * Rewrites the whole list as one string under the key that loadKnownPackages reads back.
     */
    private void saveKnownPackages() {
        String known = StringListUtils.join(knownPackages);
        Logger.d("NotificationCondition", "Write in known theme package list to storage: " + known);
        PreferenceStore.getInstance().putString("pref_key_notification_themes", known);
    }

    private void saveLastNotificationTime() {
        PreferenceStore.getInstance().putLong("theme_last_notification", System.currentTimeMillis());
    }

    public static Set<Integer> getShownIds() {
        return shownIds;
    }

    /**
     * Returns the promotion named by the cached package only while the cache flag is set and that
     * package still exists in the current config. Whenever the flag was set, the flag and the name
     * are cleared, even when the lookup finds nothing.
     */
    private PromotionItem loadCachedPushPromotion() {
        PromotionItem promotionItem = null;
        PreferenceStore sharedPrefs = PreferenceStore.getInstance();
        boolean isCachePushThemeInfo = sharedPrefs.getBooleanOrDefault("is_cache_push_theme_info", false);
        if (isCachePushThemeInfo) {
            String packageName = sharedPrefs.getStringOrDefault("cache_push_theme_package_name", "");
            if (!TextUtils.isEmpty(packageName)) {
                promotionItem = findPromotionByPackage(packageName);
            }
            cachePushPromotion(false, "");
        }
        return promotionItem;
    }

    /**
     * Pre-downloads images for a random pick so a later tryShowNotification can post without
     * waiting, and does nothing while a prepared pick is pending. The background loads first, then
     * a URI icon; only when both succeed are the flag and package stored. Either failure commits
     * the flag as false. A drawable icon needs no download, so the pick is stored after the
     * background alone.
     */
    public void preparePushNotification() {
        final PreferenceStore sharedPrefs = PreferenceStore.getInstance();
        boolean isCachePushThemeInfo = sharedPrefs.getBooleanOrDefault("is_cache_push_theme_info", false);
        if (!isCachePushThemeInfo) {
            final PromotionItem item = pickRandomPromotion();
            if (item != null) {
                ImageCache.getInstance().load(item.background, new ImageCache.Listener() {
                    @Override
                    public void onSuccess(ImageDownloader.ImageRequest request) {
                        if (item.icon != null && item.icon.type == 1) {
                            ImageCache.getInstance().load(item.icon.toUri().toString(), new ImageCache.Listener() {
                                @Override
                                public void onSuccess(ImageDownloader.ImageRequest request) {
                                    cachePushPromotion(true, item.packageName);
                                }

                                @Override
                                public void onFailure(ImageDownloader.ImageRequest request) {
                                    sharedPrefs.putBooleanCommit("is_cache_push_theme_info", false);
                                }
                            });
                        } else {
                            cachePushPromotion(true, item.packageName);
                        }
                    }

                    @Override
                    public void onFailure(ImageDownloader.ImageRequest request) {
                        sharedPrefs.putBooleanCommit("is_cache_push_theme_info", false);
                    }
                });
            }
        }
    }

    /**
     * Writes the name and the flag through one editor and applies them together; clearing passes
     * false with an empty name.
     */
    private void cachePushPromotion(boolean cached, String packageName) {
        PreferenceStore sharedPrefs = PreferenceStore.getInstance();
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString("cache_push_theme_package_name", packageName);
        editor.putBoolean("is_cache_push_theme_info", cached);
        editor.apply();
    }

}
