package com.easy.cool.next.home.screen;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ThemeInfoTest {

    @Test
    public void aThemeIsAvailableOnceItsPackageIsInstalled() {
        assertFalse(ThemeSupport.isAvailable("com.example.theme"));

        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.theme";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = "com.example.theme";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        assertTrue(ThemeSupport.isAvailable("com.example.theme"));
    }

    @Test
    public void theDescribedIconTypePicksTheProcessorAndTheDefaultThemeHasNone() {
        Map<String, Object> description = new HashMap<>();
        description.put("PackageName", "com.example.theme");
        description.put("IconType", 3);
        ThemeInfo theme = ThemeInfo.create("com.example.theme", Collections.singletonList(description));
        assertTrue(theme.supportsProcessing());
        assertTrue(IconProcessorFactory.create(theme) instanceof NoOpIconProcessor);

        ThemeInfo other = ThemeInfo.create("com.example.other", Collections.singletonList(description));
        assertFalse(other.supportsProcessing());
        assertNull(IconProcessorFactory.create(ThemeInfo.getDefault()));
        assertTrue(ThemeInfo.getDefault().equals(RuntimeEnvironment.getApplication().getPackageName()));
    }
}
