/*
 * Wraps one ProgressDialog per instance, made non-cancelable at construction, so back presses and
 * outside taps leave it showing until dismissDialog is called; showDialog loads its message from
 * the dialog's own context.
 */
package com.talririo.smartcall.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class ProgressDialogUtil {
    private final ProgressDialog dialog;

    public ProgressDialogUtil(Context context) {
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    public void showDialog(int msgRes) {
        dialog.setMessage(dialog.getContext().getString(msgRes));
        dialog.show();
    }

    public boolean isShow() {
        return dialog.isShowing();
    }

    public void dismissDialog() {
        dialog.dismiss();
    }
}
