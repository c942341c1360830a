package com.easy.cool.next.home.screen.tips;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.easy.cool.next.home.screen.FiveStarHelper;
import com.easy.cool.next.home.screen.FolderInfo;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.TipManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TipsTest {

    private Activity activity;
    private final List<String> ran = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Field instance = TipManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Runnable record(String name) {
        return () -> ran.add(name);
    }

    private static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    private static TextView text(Dialog dialog, int id) {
        return (TextView) dialog.findViewById(id);
    }

    @Test
    public void removeFolderTipConfirmsOnceAndCancelKeepsTheDialog() {
        TipManager.getInstance().showTip(activity, TipManager.TipType.REMOVE_FOLDER_TIP,
                new FolderInfo(), record("delete"), record("undelete"));
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.mv), text(dialog, R.id.base_dialog_title).getText().toString());

        text(dialog, R.id.base_dialog_negative).performClick();
        assertEquals("[undelete]", ran.toString());
        assertTrue(dialog.isShowing());
        // Asked again while it is on screen: no second dialog.
        TipManager.getInstance().showTip(activity, TipManager.TipType.REMOVE_FOLDER_TIP,
                new FolderInfo(), record("delete"), record("undelete"));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        text(dialog, R.id.qd).performClick();
        assertEquals("[undelete, delete]", ran.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void removeFolderTipNeedsAFolderAndBothCallbacks() {
        TipManager.getInstance().showTip(activity, TipManager.TipType.REMOVE_FOLDER_TIP, "folder", record("delete"), record("undelete"));
        TipManager.getInstance().showTip(activity, TipManager.TipType.REMOVE_FOLDER_TIP, new FolderInfo(), record("delete"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void removeSearchBarTipSetsTheBoldPartFromTheOneAndRunsTheAction() {
        TipManager.getInstance().showTip(activity, TipManager.TipType.REMOVE_SEARCH_BAR_TIP, record("remove"));
        Dialog dialog = shownDialog();
        CharSequence message = text(dialog, R.id.v9).getText();
        assertEquals(activity.getString(R.string.yh), message.toString());

        text(dialog, R.id.qd).performClick();
        assertEquals("[remove]", ran.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void removeMomentTipShowsTheHtmlMessageAndRunsTheActionAfterClosing() {
        TipManager.getInstance().showTip(activity, TipManager.TipType.REMOVE_MOMENT_TIP, record("remove"));
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.a42), text(dialog, R.id.base_dialog_title).getText().toString());
        assertTrue(text(dialog, R.id.v9).getText().toString().contains("Settings"));
        assertFalse(text(dialog, R.id.v9).getText().toString().contains("<b>"));

        text(dialog, R.id.qd).performClick();
        assertEquals("[remove]", ran.toString());
        assertFalse(dialog.isShowing());
        shadowOf(Looper.getMainLooper()).idle();

        // A second request shows the dialog again, with its own action.
        TipManager.getInstance().showTip(activity, TipManager.TipType.REMOVE_MOMENT_TIP, record("again"));
        text(shownDialog(), R.id.qd).performClick();
        assertEquals("[remove, again]", ran.toString());
    }

    @Test
    public void fiveStarPromptWaitsForVisitsShowsOnceAndRateOpensTheStorePage() {
        PreferenceStore.getInstance().putInt("default.screen.visit.count", 4);
        assertFalse(FiveStarHelper.show(activity));

        PreferenceStore.getInstance().putInt("default.screen.visit.count", 5);
        assertTrue(FiveStarHelper.show(activity));
        Dialog dialog = shownDialog();
        assertEquals(activity.getString(R.string.five_star_title), text(dialog, R.id.base_dialog_title).getText().toString());
        text(dialog, R.id.qd).performClick();
        Intent store = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + activity.getPackageName(), store.getDataString());

        // Rated: never again, even with more visits.
        PreferenceStore.getInstance().putInt("default.screen.visit.count", 50);
        assertFalse(FiveStarHelper.show(activity));
    }

    @Test
    public void fiveStarPromptShowsAtMostOnceWithoutRating() {
        PreferenceStore.getInstance().putInt("default.screen.visit.count", 6);
        assertTrue(FiveStarHelper.show(activity));
        shownDialog().dismiss();
        assertFalse(FiveStarHelper.show(activity));
    }
}
