/*
 * Identified subclass whose isActive always returns true, where the base class always returns
 * false; isEnabled still returns the flag given to the constructor.
 */
package com.ralvovo.model;

public class AlwaysActiveItem extends Identified {

	public AlwaysActiveItem(boolean b) {
		super(b);
	}

	@Override
	public boolean isActive() {
		// we're never inactive
		return true;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}
	
}
