package com.cyvotia.app284982.script;

/** Valid value return class types. */
public enum ValueType
{
  /**
   * Must exactly match the type attribute, case included.
   */
  string,
	integer,
	bool
}
