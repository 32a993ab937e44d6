package com.talririo.smartcall.idletask;

import android.content.Context;

import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.entity.msg.req.AppVersionReq;

/** Asks the server for the newest app version; HomeFragment keeps the answer for About's red dot. */
public class CheckApkVersion implements Runnable {
    public CheckApkVersion(Context context) {
    }

    @Override
    public void run() {
        MyApp.wsRequest(new AppVersionReq().toBytes());
    }
}
