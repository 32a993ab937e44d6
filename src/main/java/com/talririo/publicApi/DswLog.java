package com.talririo.publicApi;

import android.util.Log;

public class DswLog {
    private static final String TAG = "DswLog";

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
