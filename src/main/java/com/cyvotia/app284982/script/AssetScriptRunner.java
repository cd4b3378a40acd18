package com.cyvotia.app284982.script;

import android.content.Context;

import com.cyvotia.app284982.error.DetailedException;
import com.cyvotia.app284982.error.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;

/** This class runs external scripts according to script XML found in assets. */
public abstract class AssetScriptRunner extends StatementRunner
{
	private String assetName;
	
	public AssetScriptRunner(final String assetName)
	{
		this.assetName = assetName;
	}
  
  /**
   * Run the script from within the application assets.
   * 
   * @param ctx The context to find the script.
   * 
   * @return The number of statements run, or -1 on errors.
   */
  public final int runFromAssets(final Context ctx)
    throws DetailedException
  {
    int result = -1;
  
    ScriptConfig scriptConfig = null;
    InputStream in = null;
    try
    {
      in = ctx.getAssets().open(assetName);
      // Parse and open failures are thrown as DetailedException rather than returned as -1.
      scriptConfig = ScriptConfig.parse(in);
    }
    catch (final Exception e)
    {
      throw new DetailedException(e);
    }
    finally
    {
      // The stream is closed whether or not parsing succeeded. A close failure is only logged, so
      // it cannot replace the parse outcome.
      if (in != null)
      {
        try
        {
          in.close();
        }
        catch (final IOException e)
        {
          ErrorReporter.logException(e);
        }
      }
    }
    
    if (scriptConfig != null)
    {
      result = runStatements(scriptConfig.getStatements());
    }
    
    return result;
  }
}
