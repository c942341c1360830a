/*
 * Holds the key, debug and test-mode settings read by SdkBootstrap.init; setters return this so
 * calls can be chained.
 */
package com.easy.cool.next.home.screen;

public class SdkOptions {

	/**
	 * Starts as an empty string until setKey is called.
	 */
	private String key = "";

	private boolean debug = false;

	private boolean testMode = false;

	public String getKey() {
		return key;
	}

	public SdkOptions setKey(String key) {
		this.key = key;
		return this;
	}

	public boolean getDebug() {
		return debug;
	}

	public SdkOptions setDebug(boolean debug) {
		this.debug = debug;
		return this;
	}

	public boolean getTestMode() {
		return testMode;
	}

}
