/*
 * Tracks live activities through the Application's lifecycle callbacks: each created activity is
 * added to the list and each destroyed one is removed. finishAllActivity finishes every activity
 * in the list.
 */
package com.talririo.smartcall.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.talririo.smartcall.base.MyApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities so all can be finished at once. It follows the Application from
 * its first getAppManager() call, which MyApp makes at start.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    private static AppManager instance;
    private static Application registeredApp;
    private final List<Activity> activities = new ArrayList<>();

    public static synchronized AppManager getAppManager() {
        if (instance == null) instance = new AppManager();
        Application app = (Application) MyApp.getContext().getApplicationContext();
        // The callback is registered only when the application object differs from the one last
        // registered, so repeated calls do not register the same callback twice.
        if (app != registeredApp) {
            registeredApp = app;
            app.registerActivityLifecycleCallbacks(instance);
        }
        return instance;
    }

    public void finishAllActivity() {
        // The loop walks a copy, so a removal from activities while it runs cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // The list is emptied at once. The later onActivityDestroyed calls then find nothing to
        // remove, and List.remove accepts that without error.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
