/*
 * Shows a NotifyDialog with OK and Cancel buttons for a permission explanation, and ties both
 * buttons to a PermissionsDispatcher request.
 */
package com.talririo.smartcall.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.talririo.jiafeigou.R;

import permissions.dispatcher.PermissionRequest;

/**
 * Explains a needed permission: confirm retries the request, or opens the app's settings when
 * there is no request left to make.
 */
public class AuthDialog {
    public static void show(final Activity activity, final PermissionRequest request, String msg) {
        final NotifyDialog dialog = new NotifyDialog(activity);
        dialog.setButtonText(R.string.WELL_OK, R.string.CANCEL);
        dialog.show(msg, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null request means there is nothing to retry. Confirm then sends the user to
                // this package's system details screen through the APPLICATION_DETAILS_SETTINGS
                // action.
                if (request != null) {
                    request.proceed();
                } else {
                    activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.fromParts("package", activity.getPackageName(), null)));
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Cancel makes the request take its cancel path. With no request, Cancel only
                // dismisses the dialog.
                if (request != null) request.cancel();
            }
        });
    }
}
