/*
 * Starts the Unity Ads SDK on a handler supplied by the caller and keeps the outcome in a static
 * flag. initialize reads a game id from ad configuration, preferring the interstitial entry and
 * falling back to the rewarded video entry. It starts the SDK only when an id exists, the SDK is
 * not yet running and a top activity is available, then passes the user's consent through
 * setGdprConsent. Once the task is posted, its finally block always hands the callback to a
 * handler of the calling thread, whether startup succeeded, was skipped or threw, so callbacks
 * read isInitialized to tell these apart.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.metadata.MetaData;

/**
 * This is an wrapper class of the UnityAds SDK initializer
 */
public class UnityAdsInitializer {

	/**
	 * Set to true only after the SDK initialize call returns normally. It stays false when the
	 * game id is empty or no top activity exists, so a later initialize call tries again.
	 */
	private static volatile boolean initialized;

	public static synchronized boolean isInitialized() {
		return initialized;
	}

	public static synchronized void setGdprConsent(final boolean consent) {

		//set gdpr consent info
		ThreadPools2.getInstance().getHandler().post(new Runnable() {
			@Override
			public void run() {

				final MetaData gdpr = new MetaData(HomeApplication.getAppContext());
				String unityGdrpTrace = AdTrace.start("adapter_init_gdpr", "vendor", "UNITY");
				try {
					gdpr.set("gdpr.consent", consent);
				} finally {
					AdTrace.end(unityGdrpTrace);
				}

				// A failed commit goes to the crash reporter and is swallowed, so consent problems
				// never reach the caller.
				try {
					gdpr.commit();
				} catch(Throwable e) {
					try {
						CrashReporter.getInstance().logException(e);
					} catch (Throwable cre) {}
				}
			}
		});
	}

	public static synchronized void initialize(final Application app, final Runnable callback, final Handler handler) {

		// When already initialized, the callback runs right away on the caller's thread instead of
		// through a handler.
		if (initialized) {
			if (callback != null) {
				callback.run();
			}
			return;
		}
		// The no-argument Handler binds to the calling thread's Looper, so the callback later
		// returns to that thread.
		final Handler mainHandler = new Handler();

		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					// Checked again inside the task because several calls made before the first
					// task finishes each post their own task.
					if (!initialized)
					{
						Logger.log("UnityAdCommon", "initialize");
						String gameID = AdManager.getString("", "adAdapter", "unityinterstitial", "gameid");
						if (TextUtils.isEmpty(gameID))
						{
							gameID = AdManager.getString("", "adAdapter", "unityrewardedvideo", "gameid");
						}
						if (!TextUtils.isEmpty(gameID) && !UnityAds.isInitialized() && LauncherHolder.getInstance().getTopActivity() != null) {
							// The four-argument form with true starts Unity Ads in test mode for
							// debug builds.
							if(Logger.isDebug()) {
                                String unityInitTrace = AdTrace.start("adapter_init", "vendor", "UNITY");
								try {
									UnityAds.initialize(LauncherHolder.getInstance().getTopActivity(), gameID, null, true);
								} finally {
									AdTrace.end(unityInitTrace);
								}
							} else {
							    String unityInitTrace = AdTrace.start("adapter_init", "vendor", "UNITY");
                                try {
                                    UnityAds.initialize(LauncherHolder.getInstance().getTopActivity(), gameID, null);
                                } finally {
                                    AdTrace.end(unityInitTrace);
                                }
							}

							//set gdpr consent info
							UnityAdsInitializer.setGdprConsent(AdSdkManager.getInstance().hasUserConsent());

							initialized = true;
						}
					}
				} catch (Throwable th) {
					//in case of unity-ads's common error
					Logger.logError("UnityAdCommon", "init exception:  " + Log.getStackTraceString(th));
					try {
						CrashReporter.getInstance().logException(th);
					} catch(Throwable e) {}
				} finally {
					if (callback != null) {
						mainHandler.post(callback);
					}
				}
			}
		});
		return;
	}
}
