/*
 * Keeps one boolean flag per FeatrueEvent in a private preferences file. addNewFeature turns a dot
 * on, hideFeatureInApp turns it off, and hasFeatureForType reads it.
 */
package com.talririo.smartcall.activity.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.talririo.smartcall.base.MyApp;

/**
 * Red dots for new features: one is added per feature and stays until the feature is visited.
 */
public class FeatureReddotManger {
    public enum FeatrueEvent {
        FACE_MANAGER_ITEM, ACCESS_MANAGER_ITEM, SETING_ITEM, FEED_BACK, MORE_SERVICE_ITEM, OSS_ACTIVITY
    }

    /**
     * Keys are the enum constant names, so renaming a constant loses its stored flag.
     */
    private static SharedPreferences prefs() {
        return MyApp.getContext().getSharedPreferences("feature_reddot", Context.MODE_PRIVATE);
    }

    public static void addNewFeature(FeatrueEvent event) {
        prefs().edit().putBoolean(event.name(), true).apply();
    }

    public static void hideFeatureInApp(FeatrueEvent event) {
        prefs().edit().putBoolean(event.name(), false).apply();
    }

    public static boolean hasFeatureForType(FeatrueEvent event) {
        // An event never added reads false, so no dot shows.
        return prefs().getBoolean(event.name(), false);
    }
}
