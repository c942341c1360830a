package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import uk.co.senab.photoview.PhotoView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pagerShowsOneZoomablePhotoPerItem() {
        List<String> items = new ArrayList<>(Arrays.asList("", "file:///nonexistent/b.png"));
        Activity activity = Robolectric.setupActivity(Activity.class);
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PhotoPagerAdapter(activity, items, ImageView.ScaleType.CENTER_CROP));
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, pager.getChildCount());
        PhotoView page = (PhotoView) pager.getChildAt(0);
        assertEquals(ImageView.ScaleType.CENTER_CROP, page.getScaleType());
    }

    @Test
    public void outOfRangePositionAddsNothingAndRemovalRebuildsPages() {
        List<String> items = new ArrayList<>(Arrays.asList("", ""));
        PhotoPagerAdapter adapter = new PhotoPagerAdapter(context, items, null);
        FrameLayout container = new FrameLayout(context);

        assertNull(adapter.instantiateItem(container, 2));
        assertEquals(0, container.getChildCount());

        adapter.removeAt(0);
        assertEquals(1, items.size());
        assertEquals(android.support.v4.view.PagerAdapter.POSITION_NONE, adapter.getItemPosition(new Object()));
        assertTrue(adapter.instantiateItem(container, 0) instanceof PhotoView);
    }
}
