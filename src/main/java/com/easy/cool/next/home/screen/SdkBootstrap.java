/*
 * Creates an SdkLauncher from an SdkOptions' key, debug and test flags, and starts it.
 */
package com.easy.cool.next.home.screen;

import android.content.Context;

public class SdkBootstrap {

	static SdkLauncher launcher = null;

	/**
	 * Each call replaces the shared launcher with a new one.
	 */
	public static void init(Context context, SdkOptions options) {
		launcher = new SdkLauncher(context, options.getKey(), options.getDebug(), options.getTestMode());
		launcher.start();
	}

}
