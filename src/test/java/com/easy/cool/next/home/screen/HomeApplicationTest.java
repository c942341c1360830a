package com.easy.cool.next.home.screen;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeApplicationTest {

    @Test
    public void theManifestsApplicationStartsItsJobsAndTracksTheFirstActivity() {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HomeApplication);
        assertSame(app, HomeApplication.getAppContext());
        assertTrue(HomeApplication.isMainProcess());

        // Launch records and the installation id are stored for the next start.
        assertEquals(1, AppEnvironment.currentLaunch().optInt("launchId"));
        assertEquals(AppEnvironment.currentLaunch().toString(),
                PreferenceStore.getInstance().getString("hs.app.application.current_launch_info", ""));
        assertEquals(HomeApplication.getInstallationUuid(),
                PreferenceStore.getInstance().getString("hs.app.application.installation_uuid", ""));
        // An en-US phone without a SIM is no GDPR user, so consent counts as given.
        assertFalse(GdprConsentManager.isGdprUser());
        assertEquals(GdprConsentManager.ConsentState.ACCEPTED, GdprConsentManager.getConsentState());

        // Ends a session that activities of earlier tests in this JVM left open.
        SessionTracker.getInstance().endSession();
        int sessions = SessionTracker.getInstance().getSessionId();
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals(sessions + 1, SessionTracker.getInstance().getSessionId());
        assertTrue(PreferenceStore.getInstance().contains("com.hs.should.send.flyer"));
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void anEeaLocaleWaitsForConsentUntilTheUserDecides() {
        assertTrue(GdprConsentManager.isGdprUser());
        assertEquals(GdprConsentManager.ConsentState.TO_BE_CONFIRMED, GdprConsentManager.getConsentState());

        GdprConsentManager.setGranted(false);
        assertEquals(GdprConsentManager.ConsentState.DECLINED, GdprConsentManager.getConsentState());

        // The consent alert's continue button grants consent and closes the alert.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GdprConsentManager.showConsentAlert(activity, GdprConsentManager.AlertStyle.AGREE_STYLE, "", null);
        Dialog alert = ShadowDialog.getLatestDialog();
        alert.findViewById(R.id.button_continue).performClick();
        assertFalse(alert.isShowing());
        assertEquals(GdprConsentManager.ConsentState.ACCEPTED, GdprConsentManager.getConsentState());
    }

    @Test
    public void aSimFromAnEeaCountryMakesAGdprUserWhateverTheLocale() {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setSimCountryIso("de");
        // init runs again as in a new process: the consent state starts afresh, so leaving
        // ACCEPTED does not end the process.
        ReflectionHelpers.setStaticField(GdprConsentManager.class, "consentState", GdprConsentManager.ConsentState.UNKNOWN);

        GdprConsentManager.init();

        assertTrue(GdprConsentManager.isGdprUser());
        assertEquals("DE", CountryDetector.getInstance().getCountryCode());
    }
}
