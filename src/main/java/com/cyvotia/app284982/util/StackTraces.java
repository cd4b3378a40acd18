package com.cyvotia.app284982.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Utilities for dealing with Java stack traces
 */
public final class StackTraces {

	/**
	 * Convert exception stack trace to a String
	 * @param t the exception
	 * @return the stack trace
	 */
    public static final String stackTraceToString(final Throwable t) {

        String errorText = t.getMessage();
        Writer writer = new StringWriter();
        PrintWriter pWriter = new PrintWriter(writer, true);
        t.printStackTrace(pWriter);

        // Writer.flush is declared to throw IOException; if it does, the bare exception message,
        // which may be null, is returned instead of the trace.
        try {
            pWriter.flush();
            writer.flush();
            errorText = writer.toString();
        } catch (IOException ex) {
        }

        return errorText;
    }
}
