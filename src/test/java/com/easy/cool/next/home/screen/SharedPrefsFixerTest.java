package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SharedPrefsFixerTest {

    @Test
    public void installFailsQuietlyWhereQueuedWorkCannotBePatchedAndWritesStillLand() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPrefsFixer.install(true);

        SharedPreferences prefs = context.getSharedPreferences("fixer", Context.MODE_PRIVATE);
        prefs.edit().putInt("k", 4).apply();

        assertEquals(4, context.getSharedPreferences("fixer", Context.MODE_PRIVATE).getInt("k", 0));
    }
}
