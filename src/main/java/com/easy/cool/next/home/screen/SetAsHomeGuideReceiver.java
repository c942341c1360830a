/*
 * Handles broadcasts that guide the user toward making this launcher the default home. It hands
 * two runnables to the shared HomeKeyReceiver, which decides which one runs. The first releases
 * the float window. If no real default home is set, it shows a throttled guide toast and later
 * checks whether the guide worked. If another home is default, it opens SetAsDefaultActivity with
 * source 2 after a short delay. The handler, throttle time and pending check are static, so all
 * instances share them.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.easy.cool.next.home.screen.dialog.LauncherFloatWindowManager;
import com.easy.cool.next.home.screen.wizard.SetAsDefaultActivity;

public class SetAsHomeGuideReceiver implements ActionListener  {

    private static Handler handler = new Handler(Looper.getMainLooper());
    
    private static long lastShowTime ;
    
    private static Runnable pendingGuide;
    
    private static HomeKeyReceiver helper = new HomeKeyReceiver();
    
	@Override
	public void onReceive(final Context context, Intent intent) {
		// The launcher's stored default state is cleared first, whichever runnable runs later.
		if (!DefaultLauncherChecker.isDefaultLauncher()) {
			LauncherActivity.updateDefaultState(false);
		}
		helper.handle(intent, new Runnable() {

			public void run() {
				LauncherFloatWindowManager.getInstance().release();
				String selectedHome = DefaultLauncherChecker.getDefaultPackage();
				if (isNullOrAndroid(selectedHome)) {
					// The guide is skipped while the keyguard is locked or a call is active.
					if (!DeviceUtils.isKeyguardLocked(context, false) && !DeviceInfo.isInCall(context)) {
						long currentTime = System.currentTimeMillis();
						// Throttle: a guide shown at 10000 ms blocks another at 12000 ms (gap 2000
						// < 3200) but allows one at 13200 ms.
						if (currentTime - lastShowTime >= 3200) {
							lastShowTime = currentTime;
							if (SetAsDefaultManager.isFeatureEnabled()) {
								Toast toast = new Toast(HomeApplication.getAppContext());
								ResolverWizardView view = new ResolverWizardView(HomeApplication.getAppContext(), null);
								toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
								// The toast sits at the top and fills the width, or at the bottom
								// when DeviceInfo.isBottomGravity is set.
								if (DeviceInfo.isBottomGravity) {
									toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
								}
								toast.setDuration(Toast.LENGTH_LONG);
								toast.setView(view);
								toast.show();
							}
							final String wizardType = ResolverWizardView.getWizardTypeString();
							final String from = LauncherActivity.isHomeEnabled() ? "Launcher" : "System";
							Analytics.logEvent("SetAsHome_Guide_User_Viewed", true, "type", wizardType,
									"from", from);

							// later checks whether the guide made this launcher the default home
							Runnable task = new Runnable() {
								public void run() {
									DefaultLauncherChecker.checkDefault(new DefaultLauncherChecker.Callback() {

										@Override
										public void onResult(boolean isDefault) {
											if (isDefault) {
												Analytics.logEvent("SetAsHome_Guide_User_Succeed", true, "type", wizardType,
														"from", from);
											}
										}
									});
								}
							};
							// Only the latest guide's success check stays queued, and it runs 20
							// seconds after that guide.
							if (pendingGuide != null) {
								handler.removeCallbacks(pendingGuide);
							}
							pendingGuide = task;
							handler.postDelayed(task, 20 * 1000);
						}
					}
				} else if (!DefaultLauncherChecker.isDefaultLauncher()) {
					// Delayed by 500 ms, then shown only if SetAsDefaultHelper.canShow(2) allows
					// it. The showing is recorded with the same source 2.
					handler.postDelayed(new Runnable() {

						public void run() {
							if (SetAsDefaultHelper.canShow(2)) {
								SetAsDefaultActivity.start(context, 2);
								SetAsDefaultHelper.recordShown(2);
							}
						}
					}, 500);
				}
			}
		}, new Runnable() {

			public void run() {
				LauncherFloatWindowManager.getInstance().release();
			}
		});
	}

    /**
     * True for an empty package or the literal package name "android".
     */
    private boolean isNullOrAndroid(String selectedHome) {
        return TextUtils.isEmpty(selectedHome) || "android".equals(selectedHome);
    }
	
}
