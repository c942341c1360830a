package com.easy.cool.next.home.screen.launcher;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.easy.cool.next.home.screen.AnimatedCircle;
import com.easy.cool.next.home.screen.AutoCleanPrefs;
import com.easy.cool.next.home.screen.BoostAppInfo;
import com.easy.cool.next.home.screen.ChargingShowManager;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.SearchEngineRegistry;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.boost.animation.AnimatedBubbleTextView;
import com.easy.cool.next.home.screen.customize.WallpaperInfo;
import com.easy.cool.next.home.screen.customize.WallpaperProvider;
import com.easy.cool.next.home.screen.desktop.search.SearchLayoutContainer;
import com.easy.cool.next.home.screen.desktop.smalltip.GestureGuideTriggerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeKnotPartsTest {

    /** The boost icon layout gives an icon whose ring counts as animating while it sweeps. */
    @Test
    public void boostIconAnimatesWhileRingSweeps() {
        Context context = RuntimeEnvironment.getApplication();
        AnimatedBubbleTextView icon = (AnimatedBubbleTextView) LayoutInflater.from(context)
                .inflate(R.layout.en, new FrameLayout(context), false);
        AnimatedCircle circle = (AnimatedCircle) icon.getAnimatedIcon();
        assertFalse(icon.isAnimating());

        circle.startAnimation(BoostAppInfo.RAM);
        icon.startIconAnimation();
        assertTrue(icon.isAnimating());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(icon.isAnimating());
    }

    /** The gesture guide: shown, paused state kept, update() keeps it gone once dismissed. */
    @Test
    public void gestureGuideShowDismissUpdate() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        GestureGuideTriggerView guide = (GestureGuideTriggerView) LayoutInflater.from(context)
                .inflate(R.layout.g7, parent, true).findViewById(R.id.a7e);
        assertEquals(View.GONE, guide.getVisibility());

        guide.show();
        assertTrue(guide.isShowing() && guide.isGuideEnabled());
        guide.setVisibility(View.INVISIBLE);
        guide.update();
        assertEquals(View.VISIBLE, guide.getVisibility());

        guide.performClick();
        assertFalse(guide.shouldShow());
        guide.update();
        assertEquals(View.GONE, guide.getVisibility());
    }

    /** "applyWallpaper" on the provider records the wallpaper's name; other calls do nothing. */
    @Test
    public void wallpaperProviderRecordsAppliedWallpaper() {
        Robolectric.setupContentProvider(WallpaperProvider.class, WallpaperProvider.CONTENT_URI.getAuthority());
        Parcel parcel = Parcel.obtain();
        parcel.writeString("Aurora");
        parcel.writeInt(1);
        parcel.writeString("");
        parcel.writeString("");
        parcel.writeString("");
        parcel.setDataPosition(0);
        WallpaperInfo info = WallpaperInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Bundle extras = new Bundle();
        extras.putParcelable("wallpaper_info", info);
        Bundle result = RuntimeEnvironment.getApplication().getContentResolver()
                .call(WallpaperProvider.CONTENT_URI, "applyWallpaper", "", extras);
        assertEquals("Aurora", result.getString(WallpaperProvider.PREF_APPLIED_WALLPAPER));
        assertEquals("Aurora", PreferenceStore.getInstance().getString(WallpaperProvider.PREF_APPLIED_WALLPAPER, ""));

        assertEquals(null, RuntimeEnvironment.getApplication().getContentResolver()
                .call(WallpaperProvider.CONTENT_URI, "other", "", extras));
    }

    /** The search panel opens with the opener's text and the IME search opens the chosen engine's results. */
    @Test
    public void searchPanelSearchesTheWeb() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SearchLayoutContainer search = new SearchLayoutContainer(activity, null);
        search.open(Collections.singletonMap("searching.string", (Object) "weather"));
        assertEquals(View.VISIBLE, search.getVisibility());
        EditText field = (EditText) search.getChildAt(0);
        assertEquals("weather", field.getText().toString());

        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(SearchEngineRegistry.getSelected().getSearchUrl() + "weather", started.getDataString());

        search.hide(false);
        assertEquals(View.GONE, search.getVisibility());
    }

    /** The charging clean guide shows once, and not at all while auto clean is on. */
    @Test
    public void chargingCleanGuideShowsOnceWhileAutoCleanOff() {
        ChargingShowManager manager = ChargingShowManager.getInstance();
        AutoCleanPrefs.setEnabled(true);
        assertFalse(manager.shouldShowCleanGuide());
        AutoCleanPrefs.setEnabled(false);
        assertTrue(manager.shouldShowCleanGuide());
        manager.showCleanGuide();
        assertFalse(manager.shouldShowCleanGuide());
    }
}
