package com.easy.cool.next.home.screen.safebox;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.easy.cool.next.home.screen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SafeBoxTest {

    @Test
    public void folderPickerSelectsAllAndReturnsTheSelection() {
        FileInfo beach = new FileInfo("/sdcard/DCIM/Camera/beach.jpg", "beach.jpg", 1000L);
        FileInfo hill = new FileInfo("/sdcard/DCIM/Camera/hill.jpg", "hill.jpg", 2000L);
        Bundle bundle = new Bundle();
        bundle.putString("BUNDLE_EXTRA_KEY_FOLDER_NAME", "Camera");
        bundle.putParcelableArrayList("BUNDLE_EXTRA_KEY_ALL_FILE_INFO_LIST", new ArrayList<>(Arrays.asList(beach, hill)));
        bundle.putParcelableArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST", new ArrayList<>(Arrays.asList(hill)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SafeBoxMoreFromAddActivity.class)
                .putExtra("INTENT_EXTRA_KEY_BUNDLE", bundle);

        SafeBoxMoreFromAddActivity activity = Robolectric.buildActivity(SafeBoxMoreFromAddActivity.class, intent).setup().get();
        TextView count = activity.findViewById(R.id.z0);
        assertEquals("Done (1)", count.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.bc0);
        assertEquals("Done (2)", count.getText().toString());
        count.performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bundle result = shadowOf(activity).getResultIntent().getBundleExtra("INTENT_EXTRA_KEY_BUNDLE");
        assertEquals("Camera", result.getString("BUNDLE_EXTRA_KEY_FOLDER_NAME"));
        ArrayList<FileInfo> selected = result.getParcelableArrayList("BUNDLE_EXTRA_KEY_SELECTED_FILE_INFO_LIST");
        // The selection keeps no order.
        assertEquals(new HashSet<>(Arrays.asList(beach, hill)), new HashSet<>(selected));
    }
}
