package com.talririo.smartcall.idletask;

import android.content.Context;

/** Start-up device attribute check, with no attributes to check. */
public class AttributeCheckTask implements Runnable {
    public AttributeCheckTask(Context context) {
    }

    @Override
    public void run() {
    }
}
