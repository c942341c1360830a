package com.easy.cool.next.home.screen.themes;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.EmojiCache;
import com.easy.cool.next.home.screen.EmojiCategory;
import com.easy.cool.next.home.screen.EmojiCollections;
import com.easy.cool.next.home.screen.EmojiInfo;
import com.easy.cool.next.home.screen.EmojiShareHelper;
import com.easy.cool.next.home.screen.IconBoundsScaler;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.ImageDownloader;
import com.easy.cool.next.home.screen.ImageDownloader.ImageRequest;
import com.easy.cool.next.home.screen.MainLooper;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.PromotionItem;
import com.easy.cool.next.home.screen.ThemeBadgeState;
import com.easy.cool.next.home.screen.ThemeNotificationManager;
import com.easy.cool.next.home.screen.ThemePromotionConfig;
import com.easy.cool.next.home.screen.customize.CustomizeService;
import com.easy.cool.next.home.screen.customize.theme.data.bean.CampaignBean;
import com.easy.cool.next.home.screen.customize.view.FixedRatioLayout;
import com.easy.cool.next.home.screen.emoji.EmojiActivity;
import com.easy.cool.next.home.screen.emoji.EmojiDetailActivity;
import com.easy.cool.next.home.screen.emoji.EmojiShowActivity;
import com.easy.cool.next.home.screen.emoji.EmojiStoreActivity;
import com.themelab.launcher.ICustomizeService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemesTest {

    private static final String PKG = "com.easy.cool.next.home.screen";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder holder(RecyclerView list, int position) {
        list.measure(1080, 1920);
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void storeListsTheCollectionsAndGetAddsOneAndTheCoverOpensItsDetail() {
        Activity store = Robolectric.buildActivity(EmojiStoreActivity.class).setup().get();
        RecyclerView list = store.findViewById(R.id.pm);
        // The promoted collection (Smiley) is not offered in the store.
        assertEquals(2, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder cat = holder(list, 0);
        assertEquals("Cat", ((TextView) cat.itemView.findViewById(R.id.a8h)).getText().toString());
        TextView get = cat.itemView.findViewById(R.id.a8i);
        assertEquals("Get", get.getText().toString());

        get.performClick();
        assertEquals("Cat", PreferenceStore.getInstance().getString("added", ""));
        assertEquals("Added", get.getText().toString());
        assertTrue(EmojiCollections.getVisible().isAdded(0));
        // The newest added collection comes first among the home screen's tabs, then the promoted one.
        EmojiCollections.markAdded("Dog");
        EmojiCollections tabs = EmojiCollections.getOrdered();
        assertEquals("Dog", tabs.getName(0));
        assertEquals("Cat", tabs.getName(1));
        assertEquals("Smiley", tabs.getName(2));

        holder(list, 1).itemView.findViewById(R.id.a8g).performClick();
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(EmojiDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("index", -1));
    }

    @Test
    public void detailShowsTheHeaderAndOneCellPerFrameAndCollects() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiDetailActivity.class).putExtra("index", 0);
        Activity detail = Robolectric.buildActivity(EmojiDetailActivity.class, intent).setup().get();
        RecyclerView grid = detail.findViewById(R.id.pf);
        // Cat: gif frames 1-3, png frames 4-8 and 10, plus the header row.
        assertEquals(1 + 3 + 6, grid.getAdapter().getItemCount());
        RecyclerView.ViewHolder header = holder(grid, 0);
        assertEquals("Cat", ((TextView) header.itemView.findViewById(R.id.a89)).getText().toString());
        header.itemView.findViewById(R.id.a8_).performClick();
        assertEquals("Cat", PreferenceStore.getInstance().getString("added", ""));

        EmojiCollections.CollectionInfo cat = EmojiCollections.getVisible().getItem(0);
        assertEquals("http://localhost/emoji/cat/image/1.gif", cat.getImageUrl(0));
        assertEquals("http://localhost/emoji/cat/image/10.png", cat.getImageUrl(8));
        assertEquals(EmojiCategory.PNG, cat.getCategory(8));
        // Only frames named in MagicFiles get a sound and a preview.
        assertFalse(cat.isFrameMagic(0));
        assertEquals("", cat.getSoundUrl(0));
    }

    @Test
    public void magicFramesOfThePromotedCollectionGetSoundAndPreview() {
        EmojiCollections.CollectionInfo smiley = EmojiCollections.getOrdered().getItem(0);
        assertEquals("Smiley", smiley.name);
        assertTrue(smiley.isFrameMagic(1));
        assertFalse(smiley.isFrameMagic(2));
        assertEquals("http://localhost/emoji/smiley/sound/2.mp3", smiley.getSoundUrl(1));
        assertEquals("http://localhost/emoji/smiley/preview/2.png", smiley.getPreviewUrl(1));
    }

    @Test
    public void addedProviderAnswersReadAndWriteCalls() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://" + PKG + ".emoji.added");
        assertFalse(resolver.call(uri, "read", "Dog", null).getBoolean("added"));
        resolver.call(uri, "write", "Dog", null);
        resolver.call(uri, "write", "", null);
        assertEquals("Dog", PreferenceStore.getInstance().getString("added", ""));
        assertTrue(resolver.call(uri, "read", "Dog", null).getBoolean("added"));
        assertFalse(resolver.call(uri, "read", null, null).getBoolean("added"));
        assertTrue(resolver.call(uri, "other", "Dog", null).isEmpty());
    }

    @Test
    public void shareHandsTheCachedMagicEmojiToTheChooserThroughTheShareProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(EmojiStoreActivity.class).setup().get();
        EmojiInfo info = new EmojiInfo("http://localhost/emoji/smiley/image/1.gif", "Smiley",
                EmojiCategory.GIF, true, "http://localhost/emoji/smiley/sound/1.mp3", "");
        File gif = new File(EmojiCache.getInstance().getImagePath(info.imageUrl));
        gif.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(gif)) {
            out.write("GIF89a".getBytes());
        }
        final List<String> calls = new ArrayList<>();
        final CountDownLatch done = new CountDownLatch(1);
        EmojiShareHelper.share(activity, info, new EmojiShareHelper.ShareCallback() {
            @Override
            public void onShared(EmojiInfo shared) {
                calls.add("shared");
            }

            @Override
            public void onDismiss() {
                calls.add("dismiss");
                done.countDown();
            }
        });
        MainLooper.waitFor(() -> !(done.getCount() > 0));
        assertEquals("[shared, dismiss]", calls.toString());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/gif", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(PKG + ".emoji.share", stream.getAuthority());

        // The share provider answers the orientation query with 0 and serves the file.
        ContentResolver resolver = activity.getContentResolver();
        try (Cursor c = resolver.query(stream, new String[]{"orientation"}, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        try (Cursor c = resolver.query(stream, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(6, c.getLong(c.getColumnIndex("_size")));
        }
    }

    @Test
    public void showScreenClosesWithoutAnEmojiOrWithoutTheCachedGif() {
        // A screen that finishes in onCreate gets no onStart on the phone.
        assertTrue(Robolectric.buildActivity(EmojiShowActivity.class).create().get().isFinishing());
        EmojiInfo info = new EmojiInfo("http://localhost/emoji/smiley/image/2.gif", "Smiley",
                EmojiCategory.GIF, true, "http://localhost/emoji/smiley/sound/2.mp3", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EmojiShowActivity.class)
                .putExtra("emoji_info", info).putExtra("collection_name", "Smiley");
        assertTrue(Robolectric.buildActivity(EmojiShowActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void downloaderWritesTheFileReportsProgressAndFailsOnAMissingSource() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File source = new File(dir, "src.bin");
        try (FileOutputStream out = new FileOutputStream(source)) {
            out.write(new byte[20000]);
        }
        File target = new File(dir, "out/target.bin");
        final List<String> events = new ArrayList<>();
        final CountDownLatch finished = new CountDownLatch(2);
        ImageRequest.RequestListener listener = new ImageRequest.RequestListener() {
            @Override
            public void onStart(ImageRequest request) {
            }

            @Override
            public void onProgress(ImageRequest request, float progress) {
                if (progress == 1f) {
                    events.add("progress " + request.path.endsWith("target.bin"));
                }
            }

            @Override
            public void onComplete(ImageRequest request) {
                events.add("complete");
                finished.countDown();
            }

            @Override
            public void onCancel(ImageRequest request, CancelReason reason) {
                events.add("cancel");
                finished.countDown();
            }

            @Override
            public void onFailed(ImageRequest request, String error) {
                events.add("failed");
                finished.countDown();
            }
        };
        ImageDownloader.DownloadTask task = new ImageDownloader.DownloadTask(null);
        task.add(new ImageRequest(source.toURI().toString(), target.getPath(), listener));
        task.add(new ImageRequest(new File(dir, "missing.bin").toURI().toString(), new File(dir, "none.bin").getPath(), listener));
        ImageDownloader.getInstance().submit(task, null);
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals("[progress true, complete, failed]", events.toString());
        assertEquals(20000, target.length());
        assertFalse(new File(dir, "none.bin").exists());
        assertFalse(new File(target.getPath() + ".tmp").exists());
    }

    @Test
    public void customizeServiceAppliesTheThemeItIsHanded() throws Exception {
        Intent intent = new Intent(CustomizeService.class.getName());
        ICustomizeService service = ICustomizeService.Stub.asInterface(
                Robolectric.buildService(CustomizeService.class, intent).create().get().onBind(intent));
        ThemeBadgeState.setCurrentTheme("com.example.old");
        // A package the config does not list falls back to the built-in theme.
        service.applyTheme("com.example.unknown");
        idle();
        assertEquals(PKG, ThemeBadgeState.getCurrentTheme());
        assertEquals(PKG, AppIconManager.getInstance().getCurrentTheme().packageName);
        service.notifyWallpaperChanging();
        AppIconManager.getInstance().release();
    }

    private static Map<String, Object> promotion(String pkg, String icon) {
        Map<String, Object> item = new HashMap<>();
        item.put("PackageName", pkg);
        item.put("DisplayName", pkg.toUpperCase());
        item.put("Icon", icon);
        return item;
    }

    @Test
    public void themePromotionsParseTheLandingPageAndRotateByFourPerShow() {
        List<Object> items = new ArrayList<>();
        for (String pkg : new String[]{"a", "b", "c", "d", "e", "f", "g"}) {
            items.add(promotion(pkg, "drawable://yp"));
        }
        Map<String, Object> config = new HashMap<>();
        config.put("LandingPage", "DetailPage");
        config.put("Items", items);
        ThemePromotionConfig promotions = new ThemePromotionConfig(config);
        assertEquals(1, promotions.landingPage);
        assertEquals(7, promotions.items.size());
        assertEquals("a", promotions.items.get(0).packageName);
        assertEquals("android.resource://" + PKG + "/" + R.drawable.yp, promotions.items.get(0).icon.toUri().toString());

        List<PromotionItem> six = promotions.items.subList(0, 6);
        String heads = "";
        for (int show = 0; show < 4; show++) {
            List<PromotionItem> list = new ArrayList<>(six);
            ThemePromotionConfig.applyPromotionRotation(list);
            heads += list.get(0).packageName;
        }
        // Offsets 0, 4, then past the end (8 - 6) % 4 = 2, then back to 0 after a full lap.
        assertEquals("aeca", heads);

        // An item without an icon stops the parse; the items before it are kept.
        items.add(1, promotion("x", ""));
        config.put("LandingPage", "GooglePlay");
        ThemePromotionConfig broken = new ThemePromotionConfig(config);
        assertEquals(0, broken.landingPage);
        assertEquals(1, broken.items.size());
    }

    @Test
    public void fixedRatioLayoutCapsItsHeightAtWidthOverRatio() {
        FixedRatioLayout layout = new FixedRatioLayout(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.aspect_ratio, "3").build());
        View child = new View(RuntimeEnvironment.getApplication());
        layout.addView(child, new android.widget.RelativeLayout.LayoutParams(-1, -1));
        layout.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        // 1000 / 3 = 333.3, rounded up.
        assertEquals(334, layout.getMeasuredHeight());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void iconScalerShrinksFullBleedIconsAndLeavesSmallOnesAlone() {
        RectF bounds = new RectF();
        float full = IconBoundsScaler.getInstance().computeScale(new ColorDrawable(Color.RED), bounds);
        // A full square may cover at most 0.651 of the area: sqrt(0.651) = 0.807.
        assertEquals(0.807f, full, 0.005f);
        assertEquals(0f, bounds.left, 0.01f);
        float small = IconBoundsScaler.getInstance().computeScale(
                new InsetDrawable(new ColorDrawable(Color.RED), 0.25f), bounds);
        assertEquals(1f, small, 0f);
        assertEquals(0.25f, bounds.left, 0.02f);
        assertEquals(1f, IconBoundsScaler.getInstance().computeScale(new ColorDrawable(Color.TRANSPARENT), null), 0f);
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Analytics")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void emojiHomeOpensOnTheFirstCollectionLogsItAndPlusOpensTheStore() {
        Activity home = Robolectric.buildActivity(EmojiActivity.class).setup().get();
        assertTrue(logged("Emoji_Function {Launcher_Emoji_Analysis=Emoji_Page_Open}"));
        TabLayout tabs = home.findViewById(R.id.pd);
        ViewPager pager = home.findViewById(R.id.pe);
        // Recents plus one tab per shown collection; it opens on the first collection.
        assertEquals(EmojiCollections.getOrdered().size() + 1, tabs.getTabCount());
        assertEquals(1, pager.getCurrentItem());

        pager.setCurrentItem(0);
        // Nothing shared yet: the Recents page shows its empty state.
        assertEquals(View.VISIBLE, home.findViewById(R.id.a8e).getVisibility());

        home.findViewById(R.id.a8r).performClick();
        assertEquals(EmojiStoreActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Local time noon (inside the 11:00-23:00 window) with the framework's clock, which starts at
     * 1970 here, brought to now; "Themes" config replaced and the pushed list empty as in a new
     * process. Returns what restore needs.
     */
    private static Object[] atNoonWithThemes(Map<String, Object> themes) {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", 12 - utcHour)));
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        LocalConfig.ensureLoaded();
        Map<String, Object> saved = ReflectionHelpers.getStaticField(LocalConfig.class, "config");
        Map<String, Object> config = new HashMap<>(saved);
        config.put("Themes", themes);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
        ReflectionHelpers.<List<String>>getStaticField(ThemeNotificationManager.class, "knownPackages").clear();
        return new Object[]{zone, saved};
    }

    private static void restore(Object[] state) {
        TimeZone.setDefault((TimeZone) state[0]);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", state[1]);
    }

    private static String png(String name) throws Exception {
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(image).toString();
    }

    private static Notification waitForNotification(int id) throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        MainLooper.waitFor(() -> shadowOf(notifications).getNotification(id) != null);
        return shadowOf(notifications).getNotification(id);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void campaignNotificationIsPostedOnceADayWhileTheCampaignRuns() throws Exception {
        Map<String, Object> campaign = new HashMap<>();
        campaign.put("PackageName", "com.example.theme.spring");
        Map<String, Object> campaigns = new HashMap<>();
        campaigns.put("Enabled", true);
        campaigns.put("Items", Collections.singletonList(campaign));
        Map<String, Object> themes = new HashMap<>();
        themes.put("Campaign", campaigns);
        Object[] state = atNoonWithThemes(themes);
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            long now = System.currentTimeMillis();
            campaign.put("Image", png("campaign.png"));
            campaign.put("StartTime", format.format(new Date(now - 3600000)));
            campaign.put("EndTime", format.format(new Date(now + 3600000)));

            ThemeNotificationManager manager = ThemeNotificationManager.getInstance();
            assertTrue(manager.tryShowNotification());
            Notification notification = waitForNotification("spring".hashCode());
            assertNotNull(notification);
            // A tap hands the campaign on to the "action_theme" receiver.
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals("action_theme", tap.getAction());
            tap.setExtrasClassLoader(CampaignBean.class.getClassLoader());
            assertEquals("com.example.theme.spring", ((CampaignBean) tap.getParcelableExtra("theme_campaign")).packageName);
            assertEquals("com.example.theme.spring", PreferenceStore.getInstance().getString("pref_key_notification_themes", ""));
            // One a day: the same day brings no second one.
            assertFalse(manager.tryShowNotification());
        } finally {
            restore(state);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void prefetchedPromotionIsPostedAtOnceAndThePushLimitStopsTheNext() throws Exception {
        Map<String, Object> item = promotion("com.example.theme.moon", "");
        Map<String, Object> promotions = new HashMap<>();
        promotions.put("LandingPage", "DetailPage");
        promotions.put("Items", Collections.singletonList(item));
        Map<String, Object> themes = new HashMap<>();
        themes.put("Promotions", promotions);
        themes.put("Push", Collections.singletonMap("MaxCount", 1));
        Object[] state = atNoonWithThemes(themes);
        try {
            item.put("Icon", png("icon.png"));
            item.put("Background", png("background.png"));
            ThemeNotificationManager manager = ThemeNotificationManager.getInstance();
            PreferenceStore prefs = PreferenceStore.getInstance();
            // The session start fetches both images; the flag is set once both are in.
            manager.preparePushNotification();
            MainLooper.waitFor(() -> prefs.getBoolean("is_cache_push_theme_info", false));
            assertEquals("com.example.theme.moon", prefs.getString("cache_push_theme_package_name", ""));

            assertTrue(manager.tryShowNotification());
            Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("moon".hashCode());
            assertNotNull(notification);
            Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals("com.example.theme.moon", tap.getStringExtra("theme_package"));
            assertEquals(1, tap.getIntExtra("theme_landing_page", -1));
            // The prefetch is used once.
            assertFalse(prefs.getBoolean("is_cache_push_theme_info", true));

            // A day later the limit of one pushed theme is reached.
            prefs.remove("theme_last_notification");
            assertFalse(manager.tryShowNotification());
        } finally {
            restore(state);
        }
    }
}
