package com.talririo.smartcall.idletask;

import android.os.Looper;

/** Runs start-up tasks once, when the main thread first has nothing else to do. */
public class IdleManager {
    public static void launchIdleHandler(final Runnable... tasks) {
        Looper.myQueue().addIdleHandler(() -> {
            for (Runnable task : tasks) task.run();
            return false;
        });
    }
}
