/*
 * Handles uncaught throwables by writing the full stack trace to standard error and then ending
 * the process with exit status -1.
 */
package com.bramerel.validation2;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public class UncaughtExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler
{
    private final Context myContext;

    public UncaughtExceptionHandler(Context context)
    {
        myContext = context;
    }

    public void uncaughtException(Thread thread, Throwable exception)
    {
        // The trace is collected in a StringWriter so it is printed in one call.
        StringWriter stackTrace = new StringWriter();
        exception.printStackTrace(new PrintWriter(stackTrace));
        System.err.println(stackTrace);
        System.exit(-1);
    }
}
