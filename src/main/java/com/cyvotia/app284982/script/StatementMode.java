package com.cyvotia.app284982.script;

/** Valid modes that statement dependencies can run in. */
public enum StatementMode
{
	/**
	 * Must exactly match the mode attribute. Dependency checks default to select.
	 */
	select,
	update,
	insert
}
