package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LibraryConfigTest {

    private static void writePlist(File file, String value) throws Exception {
        try (FileWriter out = new FileWriter(file)) {
            out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><plist version=\"1.0\"><dict><key>Data</key><dict>"
                    + "<key>Color</key><string>" + value + "</string></dict></dict></plist>");
        }
    }

    @Test
    public void launchVersionsAreRecordedPerLibrary() {
        LibraryConfigManager manager = LibraryConfigManager.getInstance();
        LibraryConfig.Entry v3 = new LibraryConfig.Entry("Versions", 3, 0);
        manager.recordLaunch(v3);
        assertTrue(manager.isFirstLaunch(v3));
        manager.recordLaunch(v3);
        assertFalse(manager.isFirstLaunch(v3));
        assertFalse(manager.isUpgrade(v3));
        LibraryConfig.Entry v4 = new LibraryConfig.Entry("Versions", 4, 0);
        manager.recordLaunch(v4);
        assertTrue(manager.isUpgrade(v4));
        // a downgrade is no upgrade
        manager.recordLaunch(v3);
        assertFalse(manager.isUpgrade(v3));
    }

    @Test
    public void theStoredFileIsWatchedAndDroppedOnAnUpgrade() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File stored = new File(app.getFilesDir(), ".Library_Colors_RemoteConifg.plist");
        Map<String, ?> defaults = Collections.singletonMap("Data", Collections.singletonMap("Color", "grey"));
        LibraryConfig.Entry v1 = new LibraryConfig.Entry("Colors", 1, 60);
        LibraryConfigManager.getInstance().recordLaunch(v1);
        LibraryConfigManager.getInstance().recordLaunch(v1);

        writePlist(stored, "blue");
        AtomicInteger updates = new AtomicInteger();
        RemoteConfigStore store = new RemoteConfigStore(app);
        store.load("colors.plist", defaults, v1, updates::incrementAndGet);
        assertEquals("blue", store.getData(v1).get("Color"));

        // a new file is found on the next check, a minute later
        writePlist(stored, "red");
        stored.setLastModified(stored.lastModified() + 5000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("red", store.getData(v1).get("Color"));
        assertEquals(1, updates.get());

        // after an upgrade the old file goes and the defaults count
        LibraryConfig.Entry v2 = new LibraryConfig.Entry("Colors", 2, 60);
        LibraryConfigManager.getInstance().recordLaunch(v2);
        store.load("colors.plist", defaults, v2, updates::incrementAndGet);
        assertFalse(stored.exists());
        assertEquals("grey", store.getData(v2).get("Color"));
    }
}
