package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipManagerTest {

    /**
     * A tip that stays current until dismissed and answers a fixed show state.
     */
    private static class HeldTip extends BaseTipGuide {
        private final TipManager.TipType type;
        private final TipManager.ShowState state;
        TipManager.TipInfo asked;
        int shows;
        int hides;

        HeldTip(TipManager.TipType type, TipManager.ShowState state) {
            this.type = type;
            this.state = state;
        }

        @Override
        public TipManager.TipType getTipType() {
            return type;
        }

        @Override
        public TipManager.ShowState getShowState(TipManager.TipInfo info) {
            asked = info;
            return state;
        }

        @Override
        public void show(TipManager.TipInfo info) {
            shows++;
        }

        @Override
        public void hide() {
            hides++;
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();
    private TipManager manager;

    @Before
    public void setUp() throws Exception {
        manager = newManager();
    }

    private static TipManager newManager() throws Exception {
        Field instance = TipManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        return TipManager.getInstance();
    }

    @SuppressWarnings("unchecked")
    private HeldTip register(TipManager tipManager, TipManager.TipType key, HeldTip tip) throws Exception {
        Field providers = TipManager.class.getDeclaredField("providers");
        providers.setAccessible(true);
        ((Map<TipManager.TipType, GuideTipProvider>) providers.get(tipManager)).put(key, tip);
        return tip;
    }

    private HeldTip register(TipManager tipManager, TipManager.TipType type, TipManager.ShowState state) throws Exception {
        return register(tipManager, type, new HeldTip(type, state));
    }

    @Test
    public void notificationTipWaitsBehindFocusTipAndIsHandledAfterDismiss() throws Exception {
        HeldTip folder = register(manager, TipManager.TipType.REMOVE_FOLDER_TIP, TipManager.ShowState.FOCUS_SHOW);
        manager.showTip(context, TipManager.TipType.REMOVE_FOLDER_TIP);
        // The real NotificationTip asks to wait while another tip shows.
        manager.showTip(context, TipManager.TipType.NOTIFICATION_TIP);
        assertSame(TipManager.TipType.REMOVE_FOLDER_TIP, manager.getCurrentTip().type);

        manager.dismiss();
        assertEquals(1, folder.hides);
        // Its default show reports the tip handled, so nothing stays current.
        assertNull(manager.getCurrentTip());
        assertTrue(PreferenceStore.getInstance().getBoolean("tip_manager_shown_NOTIFICATION_TIP", false));
    }

    @Test
    public void showReplacesOrdinaryTipButWaitsBehindFocusTip() throws Exception {
        HeldTip weather = register(manager, TipManager.TipType.WEATHER_GUIDE, TipManager.ShowState.SHOW_AFTER_CURRENT);
        HeldTip drawer = register(manager, TipManager.TipType.APP_DRAWER_GUIDE, TipManager.ShowState.SHOW);
        HeldTip folder = register(manager, TipManager.TipType.REMOVE_FOLDER_TIP, TipManager.ShowState.FOCUS_SHOW);

        manager.showTip(context, TipManager.TipType.WEATHER_GUIDE);
        manager.showTip(context, TipManager.TipType.APP_DRAWER_GUIDE);
        assertEquals(1, weather.hides);
        assertTrue(drawer.asked.hasCurrentTip());

        manager.showTip(context, TipManager.TipType.REMOVE_FOLDER_TIP);
        manager.showTip(context, TipManager.TipType.APP_DRAWER_GUIDE);
        assertEquals(1, drawer.shows);
        assertSame(TipManager.TipType.REMOVE_FOLDER_TIP, manager.getCurrentTip().type);

        manager.dismiss();
        assertEquals(2, drawer.shows);
        assertEquals(1, folder.hides);
    }

    @Test
    public void shownStateHoldsWhileTheTipIsCurrentAndUnavailableTipsAreNotAsked() throws Exception {
        HeldTip moment = register(manager, TipManager.TipType.REMOVE_MOMENT_TIP, TipManager.ShowState.SHOW);
        manager.showTip(context, TipManager.TipType.REMOVE_MOMENT_TIP);
        assertFalse(moment.asked.wasShown());
        manager.showTip(context, TipManager.TipType.REMOVE_MOMENT_TIP);
        assertTrue(moment.asked.wasShown());

        TipManager next = newManager();

        // A provider whose type does not match the request is not available and is never asked.
        HeldTip mismatched = register(next, TipManager.TipType.UNPACK_FOLDER_TIP,
                new HeldTip(TipManager.TipType.REMOVE_FOLDER_TIP, TipManager.ShowState.FOCUS_SHOW));
        next.showTip(context, TipManager.TipType.UNPACK_FOLDER_TIP);
        assertNull(mismatched.asked);
        assertEquals(0, mismatched.shows);
    }

    @Test
    public void themeSellingPointOpensTheThemeAppNamedInItsContent() {
        ComponentName main = new ComponentName("com.example.theme", "com.example.theme.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(main, filter);
        // the promo picture counts as downloaded, so making the tip starts no download
        PreferenceStore.getInstance().putInt("download_state", 2);
        ThemeSellingPoint tip = new ThemeSellingPoint();
        Activity activity = Robolectric.setupActivity(Activity.class);

        tip.content = "com.example.theme";
        tip.onFeatureClick(activity);
        assertEquals(main, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent());

        tip.content = "com.example.missing";
        tip.onFeatureClick(activity);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
