package com.easy.cool.next.home.screen.calls;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.bravoria.call.activity.AcceptCallActivity;
import com.bravoria.gamecenter.Game;
import com.bravoria.call.activity.RequestPermissionsActivity;
import com.daltator.color.phone.activity.ColorPhoneActivity;
import com.daltator.color.phone.activity.ThemePreviewActivity;
import com.easy.cool.next.home.screen.AppIconManager;
import com.easy.cool.next.home.screen.CallAnswerController;
import com.easy.cool.next.home.screen.LauncherActivity;
import com.easy.cool.next.home.screen.LocalConfig;
import com.easy.cool.next.home.screen.PreferenceStore;
import com.easy.cool.next.home.screen.R;
import com.easy.cool.next.home.screen.ScreenFlashManager2;
import com.easy.cool.next.home.screen.ScreenFlashSettingsItem;
import com.easy.cool.next.home.screen.desktop.LauncherExtension;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOneCallFlashView;
import com.easy.cool.next.home.screen.desktop.minusone.MinusOneCallPhoneItemView;
import com.easy.cool.next.home.screen.permission.FloatWindowPermissionGuide;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScreenFlashTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void forgetConfig() {
        // Other tests' game catalogs would fill the games card of the same page.
        Game.setGames(Collections.<Game>emptyList());
        ReflectionHelpers.setStaticField(LocalConfig.class, "config", null);
        ReflectionHelpers.setStaticField(LocalConfig.class, "loaded", false);
    }

    @Test
    public void minusOneCardOpensThePreviewOrTheListAndSkipsTheThemeInUse() throws Exception {
        // Theme 2 is in use: the card shows the other two, wrapping round.
        PreferenceStore.getInstance().putInt("PREFS_SCREEN_FLASH_SELECTOR_INDEX", 2);
        AppIconManager.getInstance().release();
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME).setPackage(app.getPackageName());
        LauncherActivity activity = Robolectric.buildActivity(LauncherExtension.class, home).setup().get();
        // The minus-one page is made once the desktop's model has loaded.
        long end = System.currentTimeMillis() + 5000;
        while (activity.findViewById(R.id.minus_one_card_call_flash) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // Screens the desktop opened by itself at start.
        }
        MinusOneCallFlashView card = activity.findViewById(R.id.minus_one_card_call_flash);
        MinusOneCallPhoneItemView top = card.findViewById(R.id.ai9);
        MinusOneCallPhoneItemView middle = card.findViewById(R.id.ai_);
        MinusOneCallPhoneItemView bottom = card.findViewById(R.id.aia);
        assertEquals(1, top.getCurrentTheme().getId());
        assertEquals(3, middle.getCurrentTheme().getId());
        assertEquals(1, bottom.getCurrentTheme().getId());

        top.performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ThemePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(top.getCurrentTheme(), preview.getSerializableExtra("theme"));
        assertEquals("minus_one", preview.getStringExtra("from"));
        assertTrue(PreferenceStore.getInstance().getBoolean("minus.one.page.click", false));

        card.findViewById(R.id.ai8).performClick();
        assertEquals(ColorPhoneActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The first refresh after inflating only counts; the next moves on by three.
        card.refresh(false);
        assertEquals(1, top.getCurrentTheme().getId());
        card.refresh(false);
        assertEquals(3, top.getCurrentTheme().getId());
        // A forced refresh with the same theme in use changes nothing.
        card.refresh(true);
        assertEquals(3, top.getCurrentTheme().getId());
    }

    @Test
    public void hostSettingsFallBackToDefaultsAndItsDialogOpensTheOverlayGuide() {
        ScreenFlashManager2.register(new ScreenFlashSettingsItem());
        ScreenFlashSettingsItem host = (ScreenFlashSettingsItem) ScreenFlashManager2.getInstance().getHost();
        app.getSharedPreferences("screen_flash_settings", Context.MODE_PRIVATE).edit()
                .putInt("RingTimes", 4).putInt("Unset", -1).commit();
        assertEquals(4, host.getSettings().getInt("RingTimes"));
        assertEquals(0, host.getSettings().getInt("Unset"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RequestPermissionsActivity.l dialog = host.getPermissionDialog();
        dialog.Code(activity);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        Intent guide = shadowOf(activity).getNextStartedActivity();
        assertEquals(FloatWindowPermissionGuide.class.getName(), guide.getComponent().getClassName());
        assertTrue((guide.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void answeringARingingCallUsesTheSystemWhenAllowedElseTheAcceptScreen() {
        // Without the answer permission or notification access, the accept screen answers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CallAnswerController.acceptCall(app);
        Intent fallback = shadowOf(app).getNextStartedActivity();
        assertEquals(AcceptCallActivity.class.getName(), fallback.getComponent().getClassName());
        assertTrue((fallback.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        CallAnswerController.acceptCall(app);
        assertEquals(CallAnswerController.CallOperation.O_NATIVE, CallAnswerController.getCurrentOp());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }
}
