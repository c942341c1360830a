package com.easy.cool.next.home.screen;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ThemeApplierTest {

    private static void describeTheme(String packageName) {
        Map<String, Object> description = new HashMap<>();
        description.put("PackageName", packageName);
        Map<String, Object> themes = new HashMap<>();
        themes.put("OnlineDescriptions", Collections.singletonList(description));
        Map<String, Object> config = new HashMap<>();
        config.put("Themes", themes);
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", config);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", true);
    }

    @After
    public void forgetConfig() {
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", false);
        AppIconManager.getInstance().release();
    }

    @Test
    public void theRecordedThemeIsAppliedWhenTheConfigListsIt() {
        describeTheme("com.example.theme");
        ThemeBadgeState.setCurrentTheme("com.example.theme");

        AppIconManager.getInstance().applyCurrentTheme();

        assertEquals("com.example.theme", AppIconManager.getInstance().getCurrentTheme().packageName);
        assertEquals("com.example.theme", ThemeBadgeState.getCurrentTheme());
    }

    @Test
    public void aThemeTheConfigDoesNotListFallsBackToTheBuiltInTheme() {
        describeTheme("com.example.theme");
        ThemeBadgeState.setCurrentTheme("com.example.unknown");

        AppIconManager.getInstance().applyCurrentTheme();

        String own = RuntimeEnvironment.getApplication().getPackageName();
        assertEquals(own, AppIconManager.getInstance().getCurrentTheme().packageName);
        assertEquals(own, ThemeBadgeState.getCurrentTheme());
    }
}
