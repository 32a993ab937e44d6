package com.talririo.smartcall.oss;

import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.utils.Utils;

/** Cloud storage (OSS) state. The AI cloud sign-in is a stand-in that is never signed in. */
public class Oss {
    private static final Oss INSTANCE = new Oss();

    public static Oss getInstance() {
        return INSTANCE;
    }

    public boolean isAiLogin() {
        return false;
    }

    public boolean hasNetWord() {
        return Utils.isNetworkConnected(MyApp.getContext());
    }
}
