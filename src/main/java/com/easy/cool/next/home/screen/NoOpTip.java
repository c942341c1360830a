/*
 * Base Occasion that never shows and reports the FIVE_STAR occasion type, for subclasses to
 * override.
 */
package com.easy.cool.next.home.screen;

public abstract class NoOpTip implements Occasion {

	@Override
	public boolean show() {
		return false;
	}

	@Override
	public boolean canShow() {
		return false;
	}
	
	@Override
	public int getType() {
		return OccasionType.FIVE_STAR.getId();
	}
}
