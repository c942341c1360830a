package com.easy.cool.next.home.screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LocalConfigTest {

    @Test
    public void readsTheShippedAssetsDataSectionWithFallbacksForMissingKeys() {
        assertEquals(5, LocalConfig.getInt(0, "Application", "AppLock", "UnlockToastOnOtherAppAmount"));
        assertFalse(LocalConfig.getBoolean(true, "Application", "AllowNewWelcome"));
        assertEquals("theme", LocalConfig.getString("unknown", "Application", "SellingPointAlert", "theme", "Feature"));
        assertEquals("unknown", LocalConfig.getString("unknown", "Application", "SellingPointAlert", null, "Feature"));
        assertEquals(1.5f, LocalConfig.getFloat(1.5f, "Application", "AppLock"), 0f);
        assertTrue(LocalConfig.getList("Application", "Missing").isEmpty());
        assertTrue(LocalConfig.getMap("Data").isEmpty());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void localizedTextPicksTheChineseEntryInChina() {
        assertEquals("为桌面换一个新主题",
                LocaleStringResolver.resolve("Application", "SellingPointAlert", "theme", "AlertDescription"));
    }

    @Test
    @Config(qualifiers = "fr")
    public void localizedTextFallsBackToDefaultOrToAPlainString() {
        assertEquals("Try it", LocaleStringResolver.resolve("Application", "SellingPointAlert", "theme", "AlertButton"));
        assertEquals("theme", LocaleStringResolver.resolve("Application", "SellingPointAlert", "theme", "SellingPoint"));
    }

    @Test
    public void aConfigFileThatDoesNotParseGivesNull() throws IOException {
        File file = File.createTempFile("config", ".plist");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("<plist><dict><key>a</key><integer>x</integer></dict></plist>");
        }
        assertNull(AssetConfigLoader.load(file));
        assertNull(AssetConfigLoader.load(new File(file.getParent(), "missing.plist")));
        Map<String, ?> map = AssetConfigLoader.load(HomeApplication.getAppContext().getAssets(), "config-local.la");
        assertTrue(map.containsKey("Data"));
    }
}
