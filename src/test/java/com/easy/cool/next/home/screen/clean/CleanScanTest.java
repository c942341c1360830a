package com.easy.cool.next.home.screen.clean;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;

import com.easy.cool.next.home.screen.BatteryMonitor;
import com.easy.cool.next.home.screen.BoostAppInfo;
import com.easy.cool.next.home.screen.BoostManager;
import com.easy.cool.next.home.screen.junkclean.JunkScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CleanScanTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static File write(File file, int bytes) throws IOException {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void junkScanFindsCachesResidualFoldersAndBrokenApksAndCleanDeletesThem() throws IOException {
        install("com.example.mail");
        File storage = Environment.getExternalStorageDirectory();
        File mailCache = write(new File(storage, "Android/data/com.example.mail/cache/img.bin"), 3000);
        File mailData = write(new File(storage, "Android/data/com.example.mail/files/keep.db"), 500);
        File residual = write(new File(storage, "Android/data/com.example.gone/files/left.bin"), 2000);
        File brokenApk = write(new File(storage, "Download/old.apk"), 1000);
        write(new File(app.getCacheDir(), "own.tmp"), 100);

        List<JunkScanner.JunkItem> items = JunkScanner.scan(app);
        List<Integer> types = new ArrayList<>();
        for (JunkScanner.JunkItem item : items) {
            types.add(item.type);
        }
        assertEquals(4, items.size());
        assertTrue(types.contains(JunkScanner.TYPE_CACHE));
        assertTrue(types.contains(JunkScanner.TYPE_RESIDUAL));
        assertTrue(types.contains(JunkScanner.TYPE_OBSOLETE_APK));
        assertEquals(3000 + 2000 + 1000 + 100, JunkScanner.totalSize(items));

        assertEquals(6100, JunkScanner.clean(items));
        assertFalse(mailCache.exists());
        assertTrue(new File(storage, "Android/data/com.example.mail/cache").isDirectory());
        assertTrue(mailData.exists());
        assertFalse(residual.exists());
        assertFalse(brokenApk.exists());
        assertTrue(JunkScanner.scan(app).isEmpty());
    }

    @Test
    public void boostTypeFollowsBatteryLevelAndTemperature() {
        final List<BoostAppInfo> changes = new ArrayList<>();
        BoostManager.BoostListener listener = new BoostManager.BoostListener() {
            @Override
            public void onBoostChanged(BoostAppInfo boostApp) {
                changes.add(boostApp);
            }

            @Override
            public void onBoostReset(BoostAppInfo boostApp) {
            }
        };
        BoostManager manager = BoostManager.getInstance();
        manager.addListener(listener);
        try {
            battery(15, 300);
            manager.refresh(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(BoostAppInfo.BATTERY, manager.getCurrentType());
            assertEquals(BoostAppInfo.BATTERY, manager.getPendingBoost());

            manager.setBoost(manager.getPendingBoost(), false);
            assertNull(manager.getPendingBoost());

            battery(80, 300);
            manager.refresh(0);
            shadowOf(Looper.getMainLooper()).idle();
            // 30 °C from the battery; a host with a readable thermal zone reports its own.
            BoostAppInfo expected = BatteryMonitor.getInstance().getCpuTemperature() >= 40
                    ? BoostAppInfo.CPU_TEMPERATURE : BoostAppInfo.RAM;
            assertEquals(expected, manager.getCurrentType());
            assertEquals(2, changes.size());

            // Same type again: nothing pending, nobody told.
            manager.refresh(0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(2, changes.size());
        } finally {
            manager.removeListener(listener);
        }
    }

    private void battery(int level, int tenthsOfDegree) {
        Intent intent = new Intent(Intent.ACTION_BATTERY_CHANGED);
        intent.putExtra(BatteryManager.EXTRA_LEVEL, level);
        intent.putExtra(BatteryManager.EXTRA_SCALE, 100);
        intent.putExtra(BatteryManager.EXTRA_TEMPERATURE, tenthsOfDegree);
        BatteryMonitor.getInstance().onBatteryChanged(intent);
    }
}
