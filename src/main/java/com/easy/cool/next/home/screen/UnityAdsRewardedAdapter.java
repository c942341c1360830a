/*
 * Serves as a process-wide singleton that bridges Unity Ads rewarded video events into the vendor
 * adapter manager. initialize hands SDK startup to UnityAdsInitializer and registers the listener
 * only if that succeeded. The listener's callbacks map Unity events, keyed by placement id, to the
 * manager's loaded, shown, completed, closed and error notifications. loadWithFactory checks the
 * ad type, prepares the factory, then reports a load at once if Unity already has the placement
 * ready, or an error otherwise. A placement that becomes ready later is loaded through
 * onUnityAdsReady.
 */
package com.easy.cool.next.home.screen;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

/**
 * This is an wrapper class of the UnityAds RewardedVideo Ad
 */
public class UnityAdsRewardedAdapter extends VendorAdapterManager{

	private static UnityAdsRewardedAdapter instance = null;
	protected Context context;

	/**
	 * One listener serves every placement, and each callback tells placements apart only by the
	 * placement id it receives.
	 */
	private IUnityAdsExtendedListener listener = new IUnityAdsExtendedListener() {

		@Override
		public void onUnityAdsClick(String placementId) {
			Logger.log("UnityAd", "onAdClicked");
			notifyClosed(placementId);
		}

		@Override
		public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState placementState, UnityAds.PlacementState placementState1) {
			Logger.log("UnityAd", "onUnityAdsPlacementStateChanged");
		}

		@Override
		public void onUnityAdsReady(String placementId) {
			Logger.log("UnityAd", "onUnityAdsReady");
			loadAdapter(placementId);
		}

		@Override
		public void onUnityAdsStart(String placementId) {
			Logger.log("UnityAd", "onAdDisplayed");
			notifyShown(placementId);
		}

		@Override
		public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
			Logger.log(getClass().getSimpleName(), "onUnityAdsFinish");
			Logger.log("UnityAd", "onAdClosed");
			// Only COMPLETED leads to a completion notice. Every finish state, skipped and error
			// included, then ends with notifyLoaded for that placement.
			switch (finishState) {
				case COMPLETED:
					Logger.log(getClass().getSimpleName(), "onUnityAdsReward");
					Logger.log("UnityAd", "onAdRewarded");
					notifyCompleted(placementId);
					break;
				case SKIPPED:
				case ERROR:
			}
			Logger.log(getClass().getSimpleName(), "onUnityAdsClosed");
			notifyLoaded(placementId);
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
			Logger.log("UnityAd", "onUnityAdsError");
			Logger.log(getClass().getSimpleName(), "onUnityAdsError");
			// The second argument is passed on as the placement id, and the error carries the
			// Unity error enum's name.
			onAdapterError(s, AdErrors.create(getClass().getSimpleName(), unityAdsError.name()));
		}
	};

    public static UnityAdsRewardedAdapter getInstance()
    {
        return getInstance(null);
    }

	/**
	 * The first call creates the instance with whatever context it gets, even null. Later calls
	 * only fill in a context that is still null and never replace one. For example, getInstance()
	 * followed by getInstance(ctx) leaves ctx set.
	 */
	public static UnityAdsRewardedAdapter getInstance(Context context)
	{
		synchronized (UnityAdsRewardedAdapter.class) {
			if(instance == null){
                if (instance == null) {
                    instance = new UnityAdsRewardedAdapter(context);
                }
            }

			else if(instance.context == null)
			{
				instance.context = context;
			}
		}

		return instance;
	}

    protected UnityAdsRewardedAdapter(Context context)
    {
        if (context != null) {
            this.context = context;
        }
    }

	@Override
	protected void initialize(Application app, Handler handler,
							  final Runnable callback) {
		UnityAdsInitializer.initialize(app, new Runnable() {
			@Override
			public void run() {
				// The initializer runs this callback even when startup failed or was skipped, so
				// the flag decides between the success and failure paths.
				if (UnityAdsInitializer.isInitialized()) {
					UnityAds.setListener(listener);
					onInitialized(handler, callback);
				} else {
					onInitializeFailed(handler, callback);
				}
			}
		}, handler);
	}

	@Override
	public boolean isInitialized() {
		// Both must hold, so this returns false whenever the SDK itself reports that it is not
		// running.
		return super.isInitialized() && UnityAds.isInitialized();
	}

	@Override
	protected void onFactoryCancel(String placementId, AdapterFactory factory) {}

	@Override
	protected void onAdapterClose(String placementId, AdAdapter unitAd) {}

	@Override
	protected void onAdapterDestroy(String placementId, AdAdapter unitAd) {}

	@Override
	protected void loadWithFactory(final String placementId,
								   AdapterFactory factory) {

		final VendorConfig config = ((VendorAdapterFactory) factory).getConfig();
		// An unsupported ad type fails with error code 14 before the factory or SDK is touched.
		if(!AdapterUtils.isSupported(HomeApplication.getAppContext(), config.getAdType()))
		{
			onAdapterError(placementId, AdErrors.create(14));
			return;
		}
		// A failure in prepare goes to the crash reporter and loading still continues.
		try {
			((VendorAdapterFactory) factory).prepare();
		} catch(Throwable e) {
			try {
				CrashReporter.getInstance().logException(e);
			} catch(Throwable cre) {}
		}

		String unityRequestTrace = AdTrace.start("adapter_request", "vendor", "UNITY");
		try {
			// No request is sent to Unity here. Only a placement that is already ready loads, and
			// any other placement gets an immediate error.
			if (UnityAds.isReady(placementId)) {
				Logger.log(getClass().getSimpleName(), "Unity Ad is ready, just load");
				loadAdapter(placementId);
			} else {
				onAdapterError(placementId, AdErrors.create(getClass().getSimpleName(), "Unity Ad is not ready"));
			}
		} finally {
			AdTrace.end(unityRequestTrace);
		}
	}
}
