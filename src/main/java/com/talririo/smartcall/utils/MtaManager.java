// Stand-in for the analytics service: events are only logged.
package com.talririo.smartcall.utils;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class MtaManager {
    public static void trackCustomEvent(Context context, String event, String... args) {
        Log.d("MtaManager", event + " " + Arrays.toString(args));
    }
}
