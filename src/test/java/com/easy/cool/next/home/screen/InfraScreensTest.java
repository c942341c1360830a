package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.easy.cool.next.home.screen.dialog.FakeHomeActivity;
import com.tormerio.chargingreport.views.TypefacedTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfraScreensTest {

    public static class Host extends BaseActivity {
    }

    public static class HomePressDialog extends ConfigDialogFragment {
        int updates;

        @Override
        protected void onUpdate() {
            updates++;
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Host host() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class);
        controller.get().setTheme(R.style.el);
        return controller.setup().get();
    }

    @Test
    public void aBaseActivityBlacksItsNavigationBarAndStartsOneSessionPerForegroundStretch() {
        ActivityController<FakeHomeActivity> controller = Robolectric.buildActivity(FakeHomeActivity.class).setup();
        assertEquals(Color.BLACK, controller.get().getWindow().getNavigationBarColor());
        int session = SecurityWrapper.getCurrentUserId();
        // Each hook runs once per start and stop: a double start would keep the session open.
        controller.pause().stop().restart().start();
        assertEquals(session + 1, SecurityWrapper.getCurrentUserId());
        controller.stop();
    }

    @Test
    public void confirmDialogShowsItsTextsAndRunsTheCallbacks() throws Exception {
        Activity activity = host();
        final int[] runs = new int[2];
        ConfirmDialog confirm = new ConfirmDialog(activity, () -> runs[0]++, () -> runs[1]++);
        assertTrue(confirm.show());
        Dialog dialog = ShadowDialog.getLatestDialog();
        idle();
        View root = dialog.getWindow().getDecorView();
        assertEquals("Are you sure?", ((TextView) root.findViewById(R.id.base_dialog_title)).getText().toString());
        assertEquals("Do you want to continue?", ((TextView) root.findViewById(R.id.v9)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.qe).getVisibility());
        screenshot(root, "ConfirmDialog");

        // Cancel only runs its callback; OK runs its own and closes the dialog.
        root.findViewById(R.id.base_dialog_negative).performClick();
        assertTrue(dialog.isShowing());
        root.findViewById(R.id.qd).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, runs[0]);
        assertEquals(1, runs[1]);
        assertEquals(Color.BLACK, dialog.getWindow().getNavigationBarColor());

        activity.finish();
        assertFalse(new ConfirmDialog(activity, null, null).show());
    }

    @Test
    public void configDialogFragmentHearsTheHomeKeyOnlyWhileStarted() {
        Activity activity = host();
        HomePressDialog fragment = new HomePressDialog();
        fragment.show(activity.getFragmentManager().beginTransaction(), "config");
        activity.getFragmentManager().executePendingTransactions();
        assertEquals(Color.BLACK, fragment.getDialog().getWindow().getNavigationBarColor());

        Intent home = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey");
        activity.sendBroadcast(home);
        idle();
        fragment.dismiss();
        activity.getFragmentManager().executePendingTransactions();
        activity.sendBroadcast(home);
        idle();
        assertEquals(1, fragment.updates);
    }

    @Test
    public void toolbarHelperPutsAStyledTitleIntoTheToolbarAndMakesItTheActionBar() {
        Host activity = host();
        Toolbar toolbar = new Toolbar(activity);
        toolbar.setId(R.id.hh);
        FrameLayout content = new FrameLayout(activity);
        content.addView(toolbar);
        activity.setContentView(content);

        ToolbarHelper.setupToolbar(activity, "Settings", Color.YELLOW, Color.BLUE, false);

        TextView title = (TextView) toolbar.getChildAt(toolbar.getChildCount() - 1);
        assertEquals("Settings", title.getText().toString());
        assertEquals(Color.YELLOW, title.getCurrentTextColor());
        assertEquals(20f * activity.getResources().getDisplayMetrics().scaledDensity, title.getTextSize(), 0.01f);
        // Without the home icon the title sits 20dp from the start and no up button shows.
        assertEquals(DisplayUtils.dpToPx(20), ((Toolbar.LayoutParams) title.getLayoutParams()).leftMargin);
        assertSame(toolbar, activity.findViewById(R.id.hh));
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue(toolbar.getElevation() > 0);

        WindowStyler.setLightStatusBar(activity);
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertEquals(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void typefacedTextViewAppliesTheFontAndStyleOfItsAttributes() {
        TextView view = new TypefacedTextView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet()
                .addAttribute(R.attr.typeface, "@font/custom_font_bold")
                .addAttribute(R.attr.font_style, "italic")
                .build());
        Typeface bold = FontManager.getTypeface(FontManager.FontType.CUSTOM_FONT_BOLD);
        assertNotNull(bold);
        assertNotEquals(Typeface.DEFAULT, bold);
        assertTrue(view.getTypeface().isItalic());
        assertNull(FontManager.getTypeface(FontManager.FontType.fromResource(0), Typeface.BOLD));
    }

    private static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void screenshot(View root, String name) throws Exception {
        File file = new File("target/screens/" + name + ".png").getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            draw(root).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
