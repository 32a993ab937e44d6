package com.talririo.smartcall.idletask;

import android.content.Context;

/** Start-up device attribute check: the first commit gives it no work. */
public class AttributeCheckTask implements Runnable {
    public AttributeCheckTask(Context context) {
    }

    @Override
    public void run() {
    }
}
