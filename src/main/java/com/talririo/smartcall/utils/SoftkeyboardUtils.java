/*
 * Hides the soft keyboard of the given activity by passing its decor view's window token, so no
 * reference to the focused view is needed; flag 0 adds no hide conditions.
 */
package com.talririo.smartcall.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class SoftkeyboardUtils {
    public static void closeInoutDecorView(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }
}
