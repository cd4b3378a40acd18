/*
 * Runs a script of statements in order, letting a statement run only when the statement it depends
 * on passes a test. runStatements keeps the statements not marked dependent and, for each one,
 * calls evaluateDependency on the target named by its depends id. That check validates the
 * target's type, condition, result and mode, runs its query through the subclass's query method
 * and compares the first value read. Subclasses supply query, executeUpdate and executeInsert,
 * which these two methods call in turn.
 */
package com.cyvotia.app284982.script;

import com.cyvotia.app284982.modules.LoggerModule;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class StatementRunner
{
  /**
   * Derived classes must override this to execute a query statement.
   */
  public abstract QueryResult query(final String sql);
  
  /**
   * Derived classes must override this to execute an update statement.
   */
  public abstract void executeUpdate(final String sql);
  
  /**
   * Derived classes must override this to execute an insert statement.
   */
  public abstract void executeInsert(final String sql);
  
  /**
   * Run the provided script statements.
   * 
   * @return The number of statements run without error.
   */
	public final int runStatements(final Map statements)
  {
    int count = 0;
    
    // Dependent statements are left out so they act only as tests, and keying by id keeps the
    // input map's iteration order.
    final Map nonDependentStatements = new LinkedHashMap();
    
    for (final Iterator iter = statements.values().iterator(); iter.hasNext();)
    {
      // Every value is cast to Statement, so any other object throws ClassCastException.
      final Statement s = (Statement)iter.next();
      if (!s.isDependent())
      {
        nonDependentStatements.put(s.getId(), s);
      }
    }
    
    runNonDependent:
    {
      // With no runnable statements the loop is skipped and 0 is returned.
      if (nonDependentStatements.size() <= 0)
      {
        break runNonDependent;
      }
      
      for (final Iterator iter = nonDependentStatements.values().iterator(); iter.hasNext();)
      {
        final Statement s = (Statement)iter.next();
        // Each statement runs unless its own dependency fails.
        boolean run = true;
        
        // If the dependency target is missing, run stays true and the statement runs.
        if (s.getDependsOn() != null)
        {
          // The target is looked up in the full map, so it can be a dependent statement that never
          // runs on its own.
          final Statement dependant = (Statement)statements.get(s.getDependsOn());
          if (dependant != null)
          {
            run = evaluateDependency(dependant);
          }
          else
          {
            LoggerModule.getLogger().warn("Statement [" + s.getSqlText() + "] " +
                "with ID [" + s.getId() + "] is said to depend on statement with " +
                "ID [" + s.getDependsOn() + "] but the latter could not be found.  " +
                "The dependency will be ignored.");
          }
        }
        
        if (run)
        {
          LoggerModule.getLogger().info("Executing script: [" + s.getSqlText() + "].");
          try
          {
            // A null mode throws NullPointerException and an unknown one throws
            // IllegalArgumentException; both are caught below and logged, and the statement is not
            // counted.
            final StatementMode mode = StatementMode.valueOf(s.getMode());
            // select mode matches neither branch, so nothing is executed, yet the statement is
            // still logged as OK and counted.
            if (mode.equals(StatementMode.update))
            {
              executeUpdate(s.getSqlText());
            }
            else if (mode.equals(StatementMode.insert))
            {
              executeInsert(s.getSqlText());
            }
            
            LoggerModule.getLogger().info("Script: [" + s.getSqlText() + "] " +
                "executed OK.");
            // Counts only statements that reached this point without an exception.
            ++count;
          }
          catch (final Exception e)
          {
            LoggerModule.getLogger().error("Script error occurred on: " + s.getSqlText() + ": " + e.getMessage());
          }
        }
        else
        {
          LoggerModule.getLogger().info("Script: [" + s.getSqlText() + "] " +
          		"will not be executed due to a failed dependency.");
        }
      }
    }
    
    return count;
  }
  
  /**
   * Evaluates a script dependency and returns true if its condition holds,
   * false if it does not or if the dependency is not valid.
   */
  private boolean evaluateDependency(final Statement dependentStatement)
  {
    // Starts as true, but every path that reaches the end overwrites it, and each early return
    // gives false.
    boolean result = true;

    // This is only a warning: a target not marked dependent is still evaluated.
    if (!dependentStatement.isDependent())
    {
      LoggerModule.getLogger().warn("Dependent script " +
          "[" + dependentStatement.getSqlText() + "] " +
          "with id [" + dependentStatement.getId() + "] " +
          "should designate dependent=\"true\" in configuration");
    }
    
    // The result attribute is the value the dependency query is compared with.
    final String expectedValue = dependentStatement.getResult();
    
    // A null or unknown type is logged and the dependency fails.
    if (dependentStatement.getType() == null || lookup(ValueType.class, dependentStatement.getType()) == null)
    {
    	LoggerModule.getLogger().error("Dependent script " +
          "[" + dependentStatement.getSqlText() + "] " +
          "with id [" + dependentStatement.getId() + "] " +
          "does not designate a valid return type " +
          "[" + joinNames(ValueType.values()) + "]. " +
          "Statement will be ignored.");
      result = false;
    }
    else
    {
      // valueOf cannot throw here, since lookup has just found the name.
      final ValueType valueType = ValueType.valueOf(dependentStatement.getType());
      
      // This uses the same null-first test as the type, so a condition such as "between" logs the
      // valid names and fails.
      if (dependentStatement.getCondition() == null || lookup(ConditionType.class, dependentStatement.getCondition()) == null)
      {
      	LoggerModule.getLogger().error("Dependent script " +
            "[" + dependentStatement.getSqlText() + "] " +
            "with id [" + dependentStatement.getId() + "] " +
            "does not designate a valid condition " +
            "[" + joinNames(ConditionType.values()) + "]. " +
            "Statement will be ignored.");
        result = false;
      }
      else
      {
        final ConditionType conditionType = ConditionType.valueOf(dependentStatement.getCondition());
        try
        {
          // This switch only validates; string has no case here, so any condition and any result
          // pass for it.
          switch (valueType)
          {
            // Long.parseLong throws on a null or non-numeric result such as "abc", and the catch
            // below turns that into false.
            case integer:
              
              // See if we get parse exception
              Long.parseLong(expectedValue);
              
              // Check for valid conditions
              switch (conditionType)
              {
                case equal:
                case greaterthan:
                case greaterthanequal:
                case lessthan:
                case lessthanequal:
                case notequal:
                  break;
                default:
                	LoggerModule.getLogger().error("Dependent script " +
                      "[" + dependentStatement.getSqlText() + "] " +
                      "with id [" + dependentStatement.getId() + "] " +
                      "does not describe a valid condition " +
                      "[" + conditionType.name() + "] " +
                      "according to the return type " +
                      "[" + valueType.name() + "]." +
                      "  Statement will be ignored.");
                  // Returns directly and skips the query, because exists and column_exists are not
                  // allowed for integer.
                  return false;
              }
              
              break;
              
            case bool:
              
              // parseBoolean never throws: null, or any word other than true in any case, gives
              // false, so every bool result passes.
              Boolean.parseBoolean(expectedValue);
              
              switch (conditionType)
              {
                case exists:
                case equal:
                case column_exists:
                  break;
                default:
                	LoggerModule.getLogger().error("Dependent script " +
                      "[" + dependentStatement.getSqlText() + "] " +
                      "with id [" + dependentStatement.getId() + "] " +
                      "does not describe a valid condition " +
                      "[" + conditionType.name() + "] " +
                      "according to the return type " +
                      "[" + valueType.name() + "]." +
                      "  Statement will be ignored.");
                  // For bool, only exists, equal and column_exists pass, so a condition such as
                  // greaterthan returns false here.
                  return false;
              }
              
              break;
          }
        }
        catch (final Exception e)
        {
        	LoggerModule.getLogger().error("Dependent script " +
              "[" + dependentStatement.getSqlText() + "] " +
              "with id [" + dependentStatement.getId() + "] " +
              "does not describe a valid return value " +
              "[" + expectedValue + "] " +
              "according to the return type " +
              "[" + valueType.name() + "].  " +
              "Statement will be ignored.");
          // Reached from the integer parse failure or from any other exception thrown during
          // validation.
          return false;
        }
        
        StatementMode mode = StatementMode.select;
        if (dependentStatement.getMode() == null)
        {
        	LoggerModule.getLogger().warn("Dependent script " +
              "[" + dependentStatement.getSqlText() + "] " +
              "with id [" + dependentStatement.getId() + "] " +
              "does not designate a valid mode " +
              "[" + joinNames(StatementMode.values()) + "].  " +
              "Default mode [" + mode.name() + "] will be used.");
        }
        else
        {
          mode = (StatementMode)lookup(StatementMode.class, dependentStatement.getMode());
          if (mode == null)
          {
          	LoggerModule.getLogger().warn("Invalid statement mode " +
                "[" + dependentStatement.getMode() + "] " +
                "for dependent statement [" + dependentStatement.getSqlText() + "] with " +
                "id [" + dependentStatement.getId() + "].   " +
                "Default mode [" + StatementMode.select.name() + "] will be used.");
            mode = StatementMode.select;
          }
        }
        
        // In update mode a string type returns false, while integer and bool continue.
        if (mode == StatementMode.update)
        {
          switch (valueType)
          {
            case integer:
              break;
              
            case bool:
              break;
              
            default:
            	LoggerModule.getLogger().error("Dependent script " +
                  "[" + dependentStatement.getSqlText() + "] " +
                  "with id [" + dependentStatement.getId() + "] " +
                  "does not designate a valid return type for mode " +
                  "[" + mode.name() + "]. " +
                  "Statement will be ignored.");
              return false;
          }
        }
        
        QueryResult queryResult = null;
        try
        {
          boolean evaluation = false;
          // Only select runs a query; update, and insert, which has no case, leave evaluation
          // false, so those dependencies never pass.
          switch (mode)
          {
            case update:
              break;
              
            case select:
            	LoggerModule.getLogger().info("Executing dependency script " +
                "[" + dependentStatement.getSqlText() + "]");

              // The result is closed in the finally below, but an exception from query is not
              // caught in this method and leaves through runStatements to its caller.
              queryResult = query(dependentStatement.getSqlText());
              
              switch (valueType)
              {
                case string:
                  // With CursorResult this is the second column of the first row; an empty result
                  // matches no value, so only notequal holds.
                  final String cmpString = queryResult.isValid() ? queryResult.nextString() : null;
                  
                  // Other conditions, which the check above lets through for string, set nothing
                  // and leave evaluation false, so greaterthan is always false.
                  switch (conditionType)
                  {
                    case equal:
                      // A null expected value never equals a read string, so equal fails and
                      // notequal passes.
                      evaluation = cmpString != null && cmpString.equals(expectedValue);
                      break;
                      
                    case notequal:
                      evaluation = cmpString == null || !cmpString.equals(expectedValue);
                      break;
                  }
                  
                  break;
                  
                case integer:
                  // Cannot throw, because the same value was already parsed during validation.
                  final long expectedLong = Long.parseLong(expectedValue);
                  
                  // No row reads as 0: with an expected value of 0 and equal, an empty result
                  // passes, but with greaterthan and 5 it fails.
                  long cmpValue = 0;
                  if (queryResult.isValid())
                  {
                    cmpValue = queryResult.nextLong();
                  }
                  
                  switch (conditionType)
                  {
                    case equal:
                      evaluation = cmpValue == expectedLong;
                      break;
                      
                    case greaterthan:
                      evaluation = cmpValue > expectedLong;
                      break;
                      
                    case greaterthanequal:
                      evaluation = cmpValue >= expectedLong;
                      break;
                      
                    case lessthan:
                      evaluation = cmpValue < expectedLong;
                      break;
                      
                    case lessthanequal:
                      evaluation = cmpValue <= expectedLong;
                      break;
                      
                    case notequal:
                      evaluation = cmpValue != expectedLong;
                      break;
                  }
                  
                  break;
                  
                case bool:
                  
                  final boolean expectedBool = Boolean.parseBoolean(expectedValue);
                  
                  switch (conditionType)
                  {
                    case exists:
                      // Tests whether any row came back, so a result of false with no rows gives
                      // true.
                      evaluation = queryResult.isValid() == expectedBool;
                      break;
                      
                    case equal:
                      
                      if (queryResult.isValid())
                      {
                        // For CursorResult this is true only when the second column is 1, so a
                        // value of 2 with an expected value of true fails.
                        evaluation = queryResult.nextBoolean() == expectedBool;
                      }
                      else
                      {
                        // A missing row counts as false, so an expected value of false passes and
                        // true fails.
                        evaluation = !expectedBool;
                      }
                      
                      break;

                    case column_exists:
                    	// Checks the result's column names rather than any row value, using the
                    	// statement's column_name attribute.
                    	evaluation = queryResult.hasColumn(dependentStatement.getColumnName()) == expectedBool;
                    	break;
                  }
                  
                  break;
              }
              
              break;
          }       
          
          result = evaluation;

        }
        finally
        {
          // Closed even when evaluation throws, so the result does not stay open.
          if (queryResult != null)
          {
            queryResult.close();
          }
        }

      }
    }
    
    return result;
  }
  
  /**
   * The constant of the enum type with the given name, or null when it has none.
   */
  private static Enum lookup(final Class type, final String name)
  {
    try
    {
      // Enum.valueOf throws NullPointerException for a null name, which is not caught here, so
      // callers test for null first.
      return Enum.valueOf(type, name);
    }
    catch (final IllegalArgumentException e)
    {
      return null;
    }
  }
  
  private static String joinNames(final Enum[] values)
  {
    // Names are joined with commas and no spaces, so ValueType gives "string,integer,bool".
    final StringBuffer out = new StringBuffer();
    for (int i = 0; i < values.length; ++i)
    {
      if (i > 0)
      {
        out.append(",");
      }
      out.append(values[i].name());
    }
    return out.toString();
  }
}
