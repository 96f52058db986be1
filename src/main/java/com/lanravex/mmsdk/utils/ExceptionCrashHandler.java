/*
 * A process-wide uncaught exception handler. init installs the single instance in place of the
 * current default handler, and on a crash the stack trace text goes to MMAnomalyInfoCheck before
 * the previous handler runs.
 */
package com.lanravex.mmsdk.utils;

import android.app.Activity;

import com.lanravex.mmsdk.logic.MMAnomalyInfoCheck;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stores the stack text of an uncaught exception for upload, then hands it to the previous handler.
 */
public class ExceptionCrashHandler implements Thread.UncaughtExceptionHandler {

    private static ExceptionCrashHandler instance;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static synchronized ExceptionCrashHandler getInstance() {
        if (instance == null) {
            instance = new ExceptionCrashHandler();
        }
        return instance;
    }

    public void init(Activity activity) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // Skipped when already installed, so a second init cannot make the handler its own
        // successor and loop.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            StringWriter writer = new StringWriter();
            ex.printStackTrace(new PrintWriter(writer));
            // Any Exception here is logged, so the previous handler below still runs.
            new MMAnomalyInfoCheck().exceptionArrive(writer.toString(), mDefaultHandler, thread, ex);
        } catch (Exception e) {
            MMLog.isExceptionInfo(e);
        }
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
