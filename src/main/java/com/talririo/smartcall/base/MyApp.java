package com.talririo.smartcall.base;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talririo.smartcall.engine.MyService;
import com.talririo.smartcall.engine.SdkInitializerProvider;
import com.talririo.smartcall.utils.AppManager;
import com.talririo.smartcall.utils.PreferenceUtil;

public class MyApp extends Application {
    private static MyApp app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        SdkInitializerProvider.sAppStartedTimeInMillis = System.currentTimeMillis();
        ARouter.init(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        AppManager.getAppManager();
        MyService.start(this);
    }

    public static Context getContext() {
        return app;
    }

    /** Signed in while a session from the server is stored and the user has not logged out. */
    public static boolean getIsLogin() {
        return !PreferenceUtil.getIsLogout(app) && !TextUtils.isEmpty(PreferenceUtil.getSessionId(app));
    }

    /** Sends one encoded MsgpackMsg over the message channel; replies arrive through handleMsgpackMsg. */
    public static void wsRequest(byte[] bytes) {
        MyService.send(bytes);
    }

    public static void releaseMemory() {
        ImageLoader.getInstance().clearMemoryCache();
    }
}
