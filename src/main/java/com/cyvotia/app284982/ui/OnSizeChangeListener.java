/*
 * An abstract class with no members beyond a no-argument constructor.
 */
package com.cyvotia.app284982.ui;

public abstract class OnSizeChangeListener {
	public OnSizeChangeListener() { }
}
