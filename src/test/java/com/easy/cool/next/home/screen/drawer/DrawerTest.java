package com.easy.cool.next.home.screen.drawer;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.easy.cool.next.home.screen.CacheUtils;
import com.easy.cool.next.home.screen.HideAppsPrefs;
import com.easy.cool.next.home.screen.desktop.hideapps.UnlockPatternView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /** Records what the pattern view reports. */
    private static class Results implements UnlockPatternView.PatternResultListener {
        final List<String> completed = new ArrayList<>();
        final List<String> verified = new ArrayList<>();

        @Override
        public void onPatternVerified(boolean ok, int reason) {
            verified.add(ok + "/" + reason);
        }

        @Override
        public void onPatternComplete(String passwordHash) {
            completed.add(passwordHash);
        }
    }

    private static UnlockPatternView newPatternView(Results results) {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        UnlockPatternView view = new UnlockPatternView(activity);
        // Attached, so the view's delayed clears run.
        activity.setContentView(view, new android.view.ViewGroup.LayoutParams(900, 900));
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 900);
        view.setResultListener(results);
        return view;
    }

    /** Draws through the given cells (0-8, row by row) and lifts the finger. */
    private static void draw(UnlockPatternView view, int... cells) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length; i++) {
            View cell = view.getChildAt(cells[i]);
            float x = cell.getLeft() + cell.getWidth() / 2f;
            float y = cell.getTop() + cell.getHeight() / 2f;
            view.onTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    @Test
    public void hiddenAppsPatternNeedsFourDotsAndVerifiesAgainstTheSaltedHash() {
        Results results = new Results();
        UnlockPatternView view = newPatternView(results);

        // Set-up: three dots are refused, four give the salted hash of the cell digits.
        draw(view, 0, 1, 2);
        assertNull(results.completed.get(0));
        draw(view, 0, 1, 2, 5);
        String hash = results.completed.get(1);
        assertEquals(CacheUtils.md5(HideAppsPrefs.SALT + "0125"), hash);

        // Verify: another pattern fails, the same one passes, a short one fails with reason 1.
        view.setPasswordToVerify(hash);
        draw(view, 0, 3, 6, 7);
        draw(view, 0, 1, 2, 5);
        draw(view, 4, 5);
        assertEquals("false/0", results.verified.get(0));
        assertEquals("true/0", results.verified.get(1));
        assertEquals("false/1", results.verified.get(2));
    }

    @Test
    public void uninstalledAppLeavesTheHiddenList() {
        HideAppsPrefs.setHidden("com.example.chat/.Main", true);
        HideAppsPrefs.setHidden("com.example.mail/.Main", true);
        HideAppsPrefs.setHidden("com.example.chat/.Main", true);
        assertEquals(2, HideAppsPrefs.getHiddenComponents().size());
        HideAppsPrefs.markUninstalled("com.example.chat/.Main");
        assertEquals(1, HideAppsPrefs.getHiddenComponents().size());
        assertEquals("com.example.mail/.Main", HideAppsPrefs.getHiddenComponents().get(0));
    }

    private static void installApp(String pkg, String label) {
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static android.appwidget.AppWidgetProviderInfo provider(String pkg, String cls) {
        android.appwidget.AppWidgetProviderInfo info = new android.appwidget.AppWidgetProviderInfo();
        info.provider = new android.content.ComponentName(pkg, cls);
        return info;
    }

    @Test
    public void widgetListGroupsProvidersByAppSortedByAppName() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        installApp("com.example.zeta", "Alarm");
        installApp("com.example.alpha", "Weather");
        android.appwidget.AppWidgetManager manager = android.appwidget.AppWidgetManager.getInstance(app);
        shadowOf(manager).addInstalledProvider(provider("com.example.alpha", "Small"));
        shadowOf(manager).addInstalledProvider(provider("com.example.zeta", "Clock"));
        shadowOf(manager).addInstalledProvider(provider("com.example.alpha", "Large"));

        com.easy.cool.next.home.screen.WidgetsModel model = new com.easy.cool.next.home.screen.WidgetsModel(app, manager.getInstalledProviders());
        assertEquals(2, model.getCount());
        assertEquals("Alarm", model.getWidget(0).name);
        assertEquals(1, model.getWidget(0).providers.size());
        assertEquals("Weather", model.getWidget(1).name);
        assertEquals(2, model.getWidget(1).providers.size());
    }

    private static android.content.pm.ResolveInfo activity(String pkg, String label) {
        android.content.pm.ResolveInfo info = new android.content.pm.ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        info.nonLocalizedLabel = label;
        return info;
    }

    @Test
    public void labelsSortByLanguageRulesAndThisUsersAppsComeFirst() {
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        android.content.pm.ResolveInfo gamma = activity("com.example.gamma", "Gamma");
        android.content.pm.ResolveInfo beta = activity("com.example.beta", "beta");
        android.content.pm.ResolveInfo alpha = activity("com.example.alpha", "Alpha");
        List<Object> list = new ArrayList<>(java.util.Arrays.asList(gamma, beta, alpha));
        java.util.Collections.sort(list, new com.easy.cool.next.home.screen.AppLabelComparator(app));
        assertEquals(java.util.Arrays.<Object>asList(alpha, beta, gamma), list);

        com.easy.cool.next.home.screen.AppInfoComparator<com.easy.cool.next.home.screen.AppInfo> byUser =
                new com.easy.cool.next.home.screen.AppInfoComparator<com.easy.cool.next.home.screen.AppInfo>(app) {
                };
        com.easy.cool.next.home.screen.AppInfo mine = new com.easy.cool.next.home.screen.AppInfo();
        mine.user = com.easy.cool.next.home.screen.UserHandle.myUserHandle();
        com.easy.cool.next.home.screen.AppInfo work = new com.easy.cool.next.home.screen.AppInfo();
        work.user = com.easy.cool.next.home.screen.UserHandle.fromUser(android.os.UserHandle.of(10));
        assertEquals(-1, byUser.compare(mine, work));
    }
}
