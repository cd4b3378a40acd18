package com.cyvotia.app284982.script;

/** Valid condition types for statement dependencies. */
public enum ConditionType
{
  /**
   * Must exactly match the condition attribute. Which conditions apply depends on the value type.
   */
  equal,
  greaterthan,
  greaterthanequal,
  lessthanequal,
  lessthan,
  notequal,
  exists, 
	column_exists 
}
