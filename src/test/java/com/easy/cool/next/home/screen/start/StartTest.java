package com.easy.cool.next.home.screen.start;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.daltator.color.phone.activity.ContactsEditActivity;
import com.daltator.color.phone.activity.ContactsSelectActivity;
import com.easy.cool.next.home.screen.CustomizeConfig;
import com.easy.cool.next.home.screen.EventBus;
import com.easy.cool.next.home.screen.ScreenStateRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Two phone contacts, one of them with the same number twice. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann", "555-0101"});
            cursor.addRow(new Object[]{"Bob", "555-0202"});
            cursor.addRow(new Object[]{"Bob", "555-0202"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String[] pressOk(Activity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.button1));
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        return shadow.getResultIntent().getStringArrayExtra(ContactsSelectActivity.EXTRA_NUMBERS);
    }

    @Test
    public void contactsAreTickedAndTheirNumbersReturned() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);

        ContactsSelectActivity select = Robolectric.setupActivity(ContactsSelectActivity.class);
        ListView contacts = findList(select);
        // one row per number: Bob's repeated number is listed once
        assertEquals(2, contacts.getAdapter().getCount());
        contacts.setItemChecked(1, true);
        assertArrayEquals(new String[]{"555-0202"}, pressOk(select));

        // the edit screen lists only the chosen numbers, ticked; unticking drops one
        Intent edit = new Intent(app, ContactsEditActivity.class)
                .putExtra(ContactsSelectActivity.EXTRA_NUMBERS, new String[]{"555-0101", "555-0202"});
        ContactsEditActivity editor = Robolectric.buildActivity(ContactsEditActivity.class, edit).setup().get();
        ListView chosen = findList(editor);
        assertEquals(2, chosen.getCheckedItemCount());
        chosen.setItemChecked(0, false);
        assertArrayEquals(new String[]{"555-0202"}, pressOk(editor));
    }

    @Test
    public void contactsScreenClosesWhenAccessIsRefused() {
        ActivityController<ContactsSelectActivity> controller = Robolectric.buildActivity(ContactsSelectActivity.class).setup();
        controller.get().onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_CONTACTS},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void configChangesReachTheThemeStoreOnce() {
        List<String> events = new ArrayList<>();
        EventBus.register("customize_config_changed", (key, data) -> events.add(key));
        CustomizeConfig.init();
        CustomizeConfig.init();
        EventBus.post("hs.commons.config.CONFIG_CHANGED");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("customize_config_changed"), events);
    }

    @Test
    public void screenOnIsRoutedToTheAppsOwnBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        ScreenStateRouter.registerRouter();
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON));
        BroadcastReceiver router = receivers.get(receivers.size() - 1);
        router.onReceive(app, new Intent(Intent.ACTION_SCREEN_ON));
        router.onReceive(app, new Intent(Intent.ACTION_SCREEN_OFF));
        List<String> actions = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            actions.add(sent.getAction());
        }
        assertTrue(actions.toString(), actions.containsAll(Arrays.asList("unordered_screen_on", "unordered_screen_off")));
    }

    private static ListView findList(Activity activity) {
        return (ListView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }
}
