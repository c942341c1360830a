package com.easy.cool.next.home.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class IconCallbackTest {

    private static AppInfo app(ComponentName cn) {
        AppInfo app = new AppInfo();
        app.componentName = cn;
        return app;
    }

    @Test
    public void labelsAreCachedUntilTheComponentIsRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        ComponentName cn = new ComponentName("com.example.mail", "com.example.mail.Main");
        ActivityInfo info = shadowOf(context.getPackageManager()).addActivityIfNotPresent(cn);
        info.nonLocalizedLabel = "Mail";
        shadowOf(context.getPackageManager()).addOrUpdateActivity(info);
        IconCallback cache = new IconCallback(context);

        assertEquals("Mail", cache.getLabel(app(cn)).toString());

        info.nonLocalizedLabel = "Mail Pro";
        shadowOf(context.getPackageManager()).addOrUpdateActivity(info);
        assertEquals("Mail", cache.getLabel(app(cn)).toString());

        cache.removeIcon(cn, UserHandle.myUserHandle());
        assertEquals("Mail Pro", cache.getLabel(app(cn)).toString());

        // A component the package manager does not know has no label and no icon.
        ComponentName gone = new ComponentName("com.example.gone", "com.example.gone.Main");
        assertNull(cache.getLabel(app(gone)));
        assertNull(cache.getIcon(app(gone)));
    }
}
