/*
 * Combines build switches that return fixed answers with the privacy-policy acceptance flag. The
 * flag is a boolean in the private "oem_conf" preferences file and reads false until
 * updatePrivacyAccepted stores true.
 */
package com.talririo.smartcall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.talririo.smartcall.base.MyApp;
import com.talririo.smartcall.widget.dialog.PrivacyPolicyDialog;

/**
 * Build-specific switches of this app build, and the privacy acceptance it keeps.
 */
public class OEMConf {
    private static SharedPreferences prefs() {
        return MyApp.getContext().getSharedPreferences("oem_conf", Context.MODE_PRIVATE);
    }

    public static boolean checkPrivacyAccepted() {
        return prefs().getBoolean("privacy_accepted", false);
    }

    public static void updatePrivacyAccepted(boolean accepted) {
        // apply writes to disk in the background, but a read in this process right afterwards
        // already sees the new value.
        prefs().edit().putBoolean("privacy_accepted", accepted).apply();
    }

    /** firstRun: the dialog must be answered (agree or disagree) and cannot be cancelled. */
    public static PrivacyPolicyDialog openPrivacy(Activity activity, boolean firstRun) {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog();
        dialog.setCancelable(!firstRun);
        // Shown through the platform fragment manager, so PrivacyPolicyDialog has to be a
        // framework DialogFragment.
        dialog.show(activity.getFragmentManager(), "privacy");
        return dialog;
    }

    public static PrivacyPolicyDialog openPrivacy(Activity activity) {
        // The one-argument form opens a dialog the user can cancel.
        return openPrivacy(activity, false);
    }

    public static boolean showCopyright() {
        return true;
    }

    public static boolean showWeb() {
        return true;
    }

    public static boolean showServelTel() {
        return true;
    }
}
