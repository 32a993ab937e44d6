package com.talririo.publicApi;

import android.content.Context;
import android.util.Log;

/** Logs an uncaught exception, then hands it to the next handler (the one given, else the previous default). */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance;
    private Thread.UncaughtExceptionHandler next;

    public static synchronized CrashHandler getInstance(Thread.UncaughtExceptionHandler next) {
        if (instance == null) instance = new CrashHandler();
        if (next != null) instance.next = next;
        return instance;
    }

    public void init(Context context) {
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        if (current == this) return;
        if (next == null) next = current;
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e("CrashHandler", "uncaught in " + t.getName(), e);
        if (next != null) next.uncaughtException(t, e);
    }
}
