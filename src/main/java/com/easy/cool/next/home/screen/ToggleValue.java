/*
 * Pairs a name with an on/off flag and reports the flag as a ToggleState.
 */
package com.easy.cool.next.home.screen;

class ToggleValue {

	private final String name;
	private final boolean enabled;

	public ToggleValue(String name, boolean enabled) {
		this.name = name;
		this.enabled = enabled;
	}

	public String getName() {
		return name;
	}

	/**
	 * Maps true to ENABLED and false to DISABLED.
	 */
	public ToggleState getEnabled() {
		return enabled ? ToggleState.ENABLED : ToggleState.DISABLED;
	}
}
