/*
 * Shows short toasts; a null context falls back to the application context stored by
 * ToastUtils.init, and the success and fail variants show the same plain toast.
 */
package com.talririo.smartcall.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void showToast(Context context, String msg) {
        Toast.makeText(context != null ? context : ToastUtils.sContext, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showSuccessToast(Context context, String msg) {
        showToast(context, msg);
    }

    public static void showFailToast(Context context, String msg) {
        showToast(context, msg);
    }
}
