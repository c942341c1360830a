package com.easy.cool.next.home.screen.safebox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.SafeBoxManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The safe-box jobs no other test runs, reached as the user reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class SafeBoxJobsTest {

    @Test
    public void helpFromTheHomeMenuNamesTheAppAndTheFeedbackAddressFromConfig() {
        SafeBoxHomeActivity home = Robolectric.buildActivity(SafeBoxHomeActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.bbz);
        Intent helpIntent = shadowOf(home).getNextStartedActivity();
        SafeBoxHelpActivity help = Robolectric.buildActivity(SafeBoxHelpActivity.class, helpIntent).setup().get();

        String appName = help.getString(R.string.byp);
        assertTrue(((TextView) help.findViewById(R.id.yv)).getText().toString().contains(appName));
        String email = LocalConfig.getString("", "Application", "FeedbackEmailAddress");
        assertEquals(help.getString(R.string.c5d, email), ((TextView) help.findViewById(R.id.yx)).getText().toString());
        shadowOf(help).clickMenuItem(android.R.id.home);
        assertTrue(help.isFinishing());
    }

    @Test
    public void homeOpensAHiddenFolderInItsGridAndAFileInTheViewer() throws Exception {
        File camera = new File(RuntimeEnvironment.getApplication().getCacheDir(), "DCIM/Camera");
        camera.mkdirs();
        File beach = new File(camera, "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(beach)) {
            out.write(1);
        }
        SafeBoxManager.getInstance().hideFiles(Collections.singletonList(new FileInfo(beach.getPath(), "beach.jpg", 100000L)));

        SafeBoxHomeActivity home = Robolectric.buildActivity(SafeBoxHomeActivity.class,
                SafeBoxHomeActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView folders = home.findViewById(R.id.safebox_type_list);
        folders.measure(0, 0);
        folders.layout(0, 0, 1080, 1920);
        folders.getChildAt(0).findViewById(R.id.safebox_group_header).performClick();
        Intent grid = shadowOf(home).getNextStartedActivity();
        assertEquals(SafeBoxMoreFromHomeActivity.class.getName(), grid.getComponent().getClassName());
        Bundle folder = grid.getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        assertEquals("Camera", folder.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME"));
        ArrayList<FileInfo> files = folder.getParcelableArrayList("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST");
        assertEquals("beach.jpg", files.get(0).name);

        ((ViewGroup) folders.getChildAt(0).findViewById(R.id.safebox_group_files)).getChildAt(0)
                .findViewById(R.id.o0).performClick();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(SafeBoxCompleteShowActivity.class.getName(), viewer.getComponent().getClassName());
        FileInfo shown = viewer.getBundleExtra("INTENT_EXTRA_KEY_BUNDLE").getParcelable("BUNDLE_EXTRA_KEY_A_FILE_INFO");
        assertEquals(files.get(0).path, shown.path);
    }
}
