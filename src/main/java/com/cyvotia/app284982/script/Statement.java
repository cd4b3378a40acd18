/*
 * Holds one parsed script statement: its SQL text plus the attributes that decide whether it runs
 * and how it is tested as a dependency. Equality and hash use only the id, so two statements with
 * the same id but different SQL compare equal.
 */
package com.cyvotia.app284982.script;

public final class Statement
{
  private String id;
  private String sqlText;
  /**
   * Id of the statement whose evaluated condition decides whether this one runs.
   */
  private String dependsOn;
  /**
   * Expected value that the dependency query's result is compared with, parsed according to the
   * type.
   */
  private String result;
  /**
   * Names a ValueType constant; a null or unknown name fails the dependency.
   */
  private String type;
  /**
   * Names a ConditionType constant, which is checked against the type before evaluation.
   */
  private String condition;
  /**
   * Names a StatementMode constant; for a dependency, a null or unknown name falls back to select.
   */
  private String mode;
  private String runAt;
	/**
	 * Column tested by the column_exists condition.
	 */
	private String columnName;
  
  /** If true, this statement is used only for dependency evaluation  */
  private boolean dependent = false;
  
  public final String getDependsOn()
  {
    return dependsOn;
  }
  
  public final void setDependsOn(final String dependsOn)
  {
    this.dependsOn = dependsOn;
  }
  
  public final String getCondition()
  {
    return condition;
  }
  
  public final void setCondition(String condition)
  {
    this.condition = condition;
  }
  
  public final String getResult()
  {
    return result;
  }
  
  public final void setResult(final String result)
  {
    this.result = result;
  }
  
  public final String getType()
  {
    return type;
  }
  
  public final void setType(final String type)
  {
    this.type = type;
  }
  
  public final String getId()
  {
    return id;
  }
  
  public final void setId(final String id)
  {
    this.id = id;
  }

  public final String getMode()
  {
    return mode;
  }

  public final void setMode(final String mode)
  {
    this.mode = mode;
  }

  public final String getSqlText()
  {
    return sqlText;
  }

  public final void setSqlText(final String sqlText)
  {
    this.sqlText = sqlText;
  }

  public final boolean isDependent()
  {
    return dependent;
  }

  public final void setDependent(final boolean dependent)
  {
    this.dependent = dependent;
  }
  
  public final void setRunAt(final String runAt)
  {
    this.runAt = runAt;
  }

  @Override
  public final int hashCode()
  {
    final int prime = 31;
    int result = 1;
    result = prime * result + ((id == null) ? 0 : id.hashCode());
    return result;
  }

  @Override
  public final boolean equals(final Object obj) {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    if (getClass() != obj.getClass())
      return false;
    final Statement other = (Statement) obj;
    if (id == null) {
      if (other.id != null)
        return false;
    } else if (!id.equals(other.id))
      return false;
    return true;
  }

	/**
	 * @return the columnName
	 */
	public final String getColumnName() {
		return columnName;
	}

	/**
	 * @param columnName the columnName to set
	 */
	public final void setColumnName(final String columnName) {
		this.columnName = columnName;
	}
}
