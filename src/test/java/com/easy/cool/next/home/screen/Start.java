package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): boots the app as the phone would (the Application from the manifest,
 * then the activity that answers HOME, or the activity class or intent action given as -Dstart=…,
 * with string extras from -Dextra.NAME=VALUE), prints the visible views and writes a screenshot.
 * For HOME the phone first gets a few apps, with their icons on the first desktop page and in the
 * dock, as a phone in use has them. Surefire leaves it out of the test run; -Dtest=Start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String target = System.getProperty("start", "");
        Intent intent = new Intent(Intent.ACTION_MAIN);
        if (target.isEmpty()) {
            intent.addCategory(Intent.CATEGORY_HOME);
            installSampleApps();
        } else if (target.contains(".") && Character.isUpperCase(target.charAt(target.lastIndexOf('.') + 1))) {
            intent.setClassName(RuntimeEnvironment.getApplication(), target);
        } else {
            intent.setAction(target);
        }
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("extra.")) {
                intent.putExtra(name.substring("extra.".length()), System.getProperty(name));
            }
        }
        Activity activity = null;
        for (int hop = 0; intent != null && hop < 5; hop++) {
            if (intent.getComponent() == null) {
                intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
                ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                if (info == null) {
                    throw new IllegalArgumentException("no activity answers " + intent);
                }
                intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            }
            System.out.println("start: " + intent);
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            // An activity that routes and finishes hands on to the one it started, as on the phone.
            intent = activity.isFinishing() ? shadowOf(activity).getNextStartedActivity() : null;
        }
        View root = activity.getWindow().getDecorView();
        print(root, 0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(System.getProperty("screenshot", "target/screens/"
                + activity.getClass().getSimpleName() + ".png")).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file);
    }

    private static final String[] SAMPLE_APPS = {
            "Mail", "Maps", "Calendar", "Gallery", "Clock", "Music", "Weather", "Notes",
            "Phone", "Messages", "Browser", "Camera"};

    /**
     * Installs the sample apps (MAIN/LAUNCHER activities) on the Robolectric phone and puts the
     * first eight on the first desktop page (4 columns), the last four in the dock.
     */
    private static void installSampleApps() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        for (int i = 0; i < SAMPLE_APPS.length; i++) {
            String pkg = "com.example." + SAMPLE_APPS[i].toLowerCase();
            ComponentName component = new ComponentName(pkg, pkg + ".Main");
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(component);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(component, filter);
            ShortcutInfo icon = new ShortcutInfo();
            icon.title = SAMPLE_APPS[i];
            icon.intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(component);
            if (i < 8) {
                LauncherModel.addItemToDatabase(app, icon, LauncherModel.CONTAINER_DESKTOP, 0, i % 4, i / 4);
            } else {
                LauncherModel.addItemToDatabase(app, icon, LauncherModel.CONTAINER_HOTSEAT, i - 8, i - 8, 0);
            }
        }
    }

    private static void print(View view, int depth) {
        if (!view.isShown()) {
            return;
        }
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            line.append("  ");
        }
        line.append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID) {
            try {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException e) {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        System.out.println(line);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), depth + 1);
            }
        }
    }
}
