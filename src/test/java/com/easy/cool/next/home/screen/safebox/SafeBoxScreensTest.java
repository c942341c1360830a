package com.easy.cool.next.home.screen.safebox;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.FileGroup;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SafeBoxAuthGate;
import com.easy.cool.next.home.screen.SafeBoxManager;
import com.easy.cool.next.home.screen.applock.AppLockProvider;
import com.easy.cool.next.home.screen.applock.view.PINKeyboardView;
import com.easy.cool.next.home.screen.safebox.lock.GuidePasswordSetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxScreensTest {

    /** The device's media library: rows of path, name, modified seconds; deleted paths are recorded. */
    public static class FakeMediaStore extends ContentProvider {
        static final List<String> photos = new ArrayList<>();
        static final List<String> deleted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getPath().contains("images")) {
                for (String path : photos) {
                    cursor.addRow(new Object[]{path, new File(path).getName(), 100L});
                }
            }
            return cursor;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            deleted.add(args[0]);
            return photos.remove(args[0]) ? 1 : 0;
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
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private File camera;

    @Before
    public void setUp() {
        FakeMediaStore.photos.clear();
        FakeMediaStore.deleted.clear();
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SafeBoxAuthGate.setAuthenticated(false);
        camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
    }

    @After
    public void tearDown() {
        ShadowPausedAsyncTask.reset();
    }

    private FileInfo devicePhoto(String name) throws IOException {
        File file = new File(camera, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        FakeMediaStore.photos.add(file.getPath());
        return new FileInfo(file.getPath(), name, 100000L);
    }

    private static FileInfo hiddenPhoto() {
        List<FileGroup> groups = SafeBoxManager.getInstance().getHiddenFileGroups("FILE_TYPE_PHOTO");
        return groups.get(0).files.get(0);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the PIN on the first keypad under root: keys 1..9 in three rows, 0 in the middle of the last. */
    private static void enterPin(View root, String pin) {
        ViewGroup keyboard = findKeyboard(root);
        for (char c : pin.toCharArray()) {
            int digit = c - '0';
            int index = digit == 0 ? 10 : digit - 1;
            ((ViewGroup) keyboard.getChildAt(index / 3)).getChildAt(index % 3).performClick();
        }
    }

    private static ViewGroup findKeyboard(View view) {
        if (view instanceof PINKeyboardView) {
            return (ViewGroup) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ViewGroup found = findKeyboard(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void entryOpensTheGuideUntilFilesAreHiddenThenTheHomeWithItsTabsAndMenu() throws Exception {
        assertEquals(SafeBoxGuideActivity.class.getName(),
                SafeBoxHomeActivity.createIntent(RuntimeEnvironment.getApplication()).getComponent().getClassName());

        SafeBoxGuideActivity guide = Robolectric.buildActivity(SafeBoxGuideActivity.class).setup().get();
        guide.findViewById(R.id.yu).performClick();
        assertEquals(SafeBoxAddPrivateActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());

        SafeBoxManager.getInstance().hideFiles(Collections.singletonList(devicePhoto("beach.jpg")));
        Intent entry = SafeBoxHomeActivity.createIntent(RuntimeEnvironment.getApplication());
        assertEquals(SafeBoxHomeActivity.class.getName(), entry.getComponent().getClassName());

        SafeBoxHomeActivity home = Robolectric.buildActivity(SafeBoxHomeActivity.class, entry).setup().get();
        idle();
        TabLayout tabs = home.findViewById(R.id.yy);
        assertEquals("Photos", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        RecyclerView photoFolders = home.findViewById(R.id.safebox_type_list);
        assertEquals(1, photoFolders.getAdapter().getItemCount());

        shadowOf(home).clickMenuItem(R.id.bbz);
        assertEquals(SafeBoxHelpActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        shadowOf(home).clickMenuItem(R.id.bby);
        TextView iconInfo = ShadowDialog.getLatestDialog().findViewById(R.id.ai3);
        assertEquals(home.getString(R.string.c59), iconInfo.getText().toString());
    }

    @Test
    public void pickedPhotosAreHiddenAtOnceWithAPasswordElseAfterThePasswordSetup() throws Exception {
        FileInfo beach = devicePhoto("beach.jpg");
        devicePhoto("hill.jpg");
        SafeBoxAddPrivateActivity add = Robolectric.buildActivity(SafeBoxAddPrivateActivity.class).setup().get();
        idle();
        RecyclerView folders = add.findViewById(R.id.yg);
        folders.measure(0, 0);
        folders.layout(0, 0, 1080, 1920);
        assertEquals(1, folders.getAdapter().getItemCount());
        ViewGroup cells = folders.getChildAt(0).findViewById(R.id.safebox_group_files);
        cells.getChildAt(0).findViewById(R.id.o0).performClick();

        // No password yet: the choice waits for the password setup.
        add.findViewById(R.id.yf).performClick();
        Intent setup = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals(GuidePasswordSetActivity.class.getName(), setup.getComponent().getClassName());
        assertTrue(new File(beach.path).exists());

        GuidePasswordSetActivity guide = Robolectric.buildActivity(GuidePasswordSetActivity.class, setup).setup().get();
        guide.findViewById(R.id.a5d).performClick();
        enterPin(guide.getWindow().getDecorView(), "1234");
        enterPin(guide.getWindow().getDecorView(), "1234");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        assertEquals("1234", AppLockProvider.getPinPassword());
        assertEquals(102, AppLockProvider.getPasswordType());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
        assertTrue(guide.isFinishing());
        assertFalse(new File(beach.path).exists());
        assertEquals(Collections.singletonList(beach.path), FakeMediaStore.deleted);

        // With the password set the hide button hides at once and closes the screen.
        SafeBoxAddPrivateActivity again = Robolectric.buildActivity(SafeBoxAddPrivateActivity.class).setup().get();
        idle();
        shadowOf(again).clickMenuItem(R.id.bbv);
        again.findViewById(R.id.yf).performClick();
        assertTrue(again.isFinishing());
        assertEquals(2, SafeBoxManager.getInstance().getHiddenFileGroups("FILE_TYPE_PHOTO").get(0).files.size());
    }

    @Test
    public void passwordSetupStartsOverAfterTwoWrongConfirmations() {
        GuidePasswordSetActivity guide = Robolectric.buildActivity(GuidePasswordSetActivity.class).setup().get();
        TextView title = guide.findViewById(R.id.a5b);
        guide.findViewById(R.id.a5d).performClick();
        enterPin(guide.getWindow().getDecorView(), "1234");
        assertEquals(guide.getString(R.string.hv), title.getText().toString());
        enterPin(guide.getWindow().getDecorView(), "4321");
        assertEquals(guide.getString(R.string.hv), title.getText().toString());
        enterPin(guide.getWindow().getDecorView(), "4321");
        assertEquals(guide.getString(R.string.ht), title.getText().toString());
        assertFalse(AppLockProvider.hasPassword());
    }

    @Test
    public void hiddenFolderUnhidesTheSelectedFilesBackToTheirFolder() throws Exception {
        FileInfo beach = devicePhoto("beach.jpg");
        SafeBoxManager.getInstance().hideFiles(Collections.singletonList(beach));
        FileInfo hidden = hiddenPhoto();
        assertEquals("Camera", SafeBoxManager.getInstance().getFolderTitle(SafeBoxAuthGate.getFolderKey(hidden.path)));

        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", "Camera");
        bundle.putParcelableArrayList("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST", new ArrayList<>(Arrays.asList(hidden)));
        SafeBoxMoreFromHomeActivity grid = Robolectric.buildActivity(SafeBoxMoreFromHomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SafeBoxMoreFromHomeActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)).setup().get();
        RecyclerView files = grid.findViewById(R.id.jg);
        files.measure(0, 0);
        files.layout(0, 0, 1080, 1920);
        View thumbnail = files.getChildAt(0).findViewById(R.id.o0);
        thumbnail.performLongClick();
        assertEquals(View.VISIBLE, grid.findViewById(R.id.z1).getVisibility());
        files.measure(0, 0);
        files.layout(0, 0, 1080, 1920);
        files.getChildAt(0).findViewById(R.id.o0).performClick();

        // No password: unhide needs no confirmation.
        grid.findViewById(R.id.yl).performClick();
        assertTrue(new File(beach.path).exists());
        assertFalse(new File(hidden.path).exists());
        assertEquals(0, files.getAdapter().getItemCount());
        assertTrue(SafeBoxManager.getInstance().getHiddenFileGroups("FILE_TYPE_PHOTO").isEmpty());
    }

    @Test
    public void viewerDeletesAHiddenFileOnlyAfterTheRightPin() throws Exception {
        SafeBoxManager.getInstance().hideFiles(Collections.singletonList(devicePhoto("beach.jpg")));
        FileInfo hidden = hiddenPhoto();
        AppLockProvider.savePasscode("2580");
        AppLockProvider.setLockType(102);
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_EXTRA_KEY_A_FILE_INFO", hidden);
        SafeBoxCompleteShowActivity viewer = Robolectric.buildActivity(SafeBoxCompleteShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SafeBoxCompleteShowActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)).setup().get();
        assertEquals("Camera", viewer.getSupportActionBar().getTitle().toString());

        viewer.findViewById(R.id.yi).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        enterPin(dialog.getWindow().getDecorView(), "1111");
        assertTrue(new File(hidden.path).exists());
        enterPin(dialog.getWindow().getDecorView(), "2580");
        assertFalse(new File(hidden.path).exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void viewerAsksForThePinAgainAfterACancelledUnhide() throws Exception {
        SafeBoxManager.getInstance().hideFiles(Collections.singletonList(devicePhoto("beach.jpg")));
        FileInfo hidden = hiddenPhoto();
        AppLockProvider.savePasscode("2580");
        AppLockProvider.setLockType(102);
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_EXTRA_KEY_A_FILE_INFO", hidden);
        SafeBoxCompleteShowActivity viewer = Robolectric.buildActivity(SafeBoxCompleteShowActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SafeBoxCompleteShowActivity.class)
                        .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle)).setup().get();

        viewer.findViewById(R.id.yl).performClick();
        AlertDialog cancelled = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        cancelled.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        viewer.findViewById(R.id.yl).performClick();
        assertTrue(new File(hidden.path).exists());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog != cancelled && dialog.isShowing());
        enterPin(dialog.getWindow().getDecorView(), "2580");
        assertFalse(new File(hidden.path).exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void hiddenFilesAreSortedIntoPhotosAndVideosByTheirExtension() throws Exception {
        FileInfo clip = devicePhoto("clip.MP4");
        FileInfo beach = devicePhoto("beach.jpg");
        SafeBoxManager.getInstance().hideFiles(Arrays.asList(clip, beach));
        assertEquals("beach.jpg", hiddenPhoto().name);
        assertEquals("clip.MP4", SafeBoxManager.getInstance().getHiddenFileGroups("FILE_TYPE_VIDEO").get(0).files.get(0).name);
        // A file that is gone from the device is skipped.
        SafeBoxManager.getInstance().hideFiles(Collections.singletonList(new FileInfo(beach.path, "beach.jpg", 0L)));
        assertEquals(1, SafeBoxManager.getInstance().getHiddenFileGroups("FILE_TYPE_PHOTO").get(0).files.size());
        assertFalse(new File(camera, "beach.jpg").exists());
    }
}
