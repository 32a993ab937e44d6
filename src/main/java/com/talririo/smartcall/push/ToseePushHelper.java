// Stand-in for the push service: registration is only logged; pushes come over the message channel.
package com.talririo.smartcall.push;

import android.content.Context;
import android.util.Log;

public class ToseePushHelper {
    private static final ToseePushHelper INSTANCE = new ToseePushHelper();

    public static ToseePushHelper getInstance() {
        return INSTANCE;
    }

    public void initDPSPush(Context context) {
        Log.d("ToseePushHelper", "push registered for " + context.getPackageName());
    }
}
