/*
 * Reads and writes single keys in the private "config" SharedPreferences file, one getter and one
 * setter per setting. Every setter uses apply, so readers in this process see the change at once
 * and it reaches disk later. Getters fall back to defaults when a key was never stored: an empty
 * string, false or 0, except the guide flag, which defaults to true.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.talririo.smartcall.base.MyApp;

/** The app's stored settings: session, account, ad cache, upgrade flag and version. */
public class PreferenceUtil {
    private static SharedPreferences sp(Context context) {
        // Looked up on every call; the platform caches the file for each name, so repeated lookups
        // are cheap.
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getSessionId(Context context) {
        // Empty when no session has been stored. OssPresenter sends this value as sessid when
        // asking for the cloud token.
        return sp(context).getString("session_id", "");
    }

    public static void setSessionId(Context context, String sessionId) {
        sp(context).edit().putString("session_id", sessionId).apply();
    }

    public static boolean getIsLogout(Context context) {
        return sp(context).getBoolean("is_logout", false);
    }

    /** The signed-in account. */
    public static String getBindingPhone(Context context) {
        return sp(context).getString("binding_phone", "");
    }

    public static void setBindingPhone(Context context, String account) {
        sp(context).edit().putString("binding_phone", account).apply();
    }

    public static boolean getIsOtherLoginType(Context context) {
        return sp(context).getBoolean("other_login_type", false);
    }

    public static boolean getIsLoginType(Context context) {
        return sp(context).getBoolean("login_type", false);
    }

    public static String getThirDswLoginPicUrl(Context context) {
        return sp(context).getString("third_login_pic_url", "");
    }

    public static boolean needShowGuide(Context context) {
        // Defaults to true, so a fresh install shows the guide until setNeedShowGuide(false) is
        // stored.
        return sp(context).getBoolean("need_show_guide", true);
    }

    public static void setNeedShowGuide(Context context, boolean show) {
        sp(context).edit().putBoolean("need_show_guide", show).apply();
    }

    public static String getVersionName(Context context) {
        return sp(context).getString("version_name", "");
    }

    public static void setVersionName(Context context, String versionName) {
        sp(context).edit().putString("version_name", versionName).apply();
    }

    public static String getAdUrl(Context context) {
        return sp(context).getString("ad_url", "");
    }

    public static void setAdUrl(Context context, String url) {
        sp(context).edit().putString("ad_url", url).apply();
    }

    public static String getAdHrefUrl(Context context) {
        return sp(context).getString("ad_href_url", "");
    }

    public static void setAdHrefUrl(Context context, String url) {
        sp(context).edit().putString("ad_href_url", url).apply();
    }

    public static int getAdtimes(Context context) {
        // The getter and setAdShowTimes use the same key, ad_times, even though their names
        // differ.
        return sp(context).getInt("ad_times", 0);
    }

    public static void setAdShowTimes(Context context, int times) {
        sp(context).edit().putInt("ad_times", times).apply();
    }

    /** End of the cached ad, in seconds. */
    public static long getAdEndtime(Context context) {
        // Returns 0 when no ad has been cached, which is earlier than any current time counted in
        // seconds.
        return sp(context).getLong("ad_end_time", 0);
    }

    public static void setAdEndtime(Context context, long endTime) {
        sp(context).edit().putLong("ad_end_time", endTime).apply();
    }

    public static boolean getIsNeedUpgrade(Context context) {
        return sp(context).getBoolean("need_upgrade", false);
    }

    public static void setIsNeedUpgrade(Context context, boolean need) {
        sp(context).edit().putBoolean("need_upgrade", need).apply();
    }

    /** Records when the upgrade dialog was last offered. */
    public static void showUpgrade(Context context) {
        // Stores milliseconds, unlike the ad end time, which is kept in seconds.
        sp(context).edit().putLong("upgrade_shown_time", System.currentTimeMillis()).apply();
    }

    /** True when temperatures are shown in Fahrenheit. */
    public static boolean getTempeartureUnit() {
        // Uses the application context, so callers need no Context of their own. The default is
        // false.
        return sp(MyApp.getContext()).getBoolean("temperature_fahrenheit", false);
    }
}
