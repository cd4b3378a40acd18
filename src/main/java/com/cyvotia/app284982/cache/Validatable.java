/*
 * Lets an object report whether it can be used now.
 */
package com.cyvotia.app284982.cache;

public interface Validatable
{
	public boolean isUsable();
}
