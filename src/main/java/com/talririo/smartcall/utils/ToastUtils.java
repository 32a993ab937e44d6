package com.talririo.smartcall.utils;

import android.content.Context;

/** Keeps the application context for toasts asked for without one. */
public class ToastUtils {
    static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
}
