/*
 * Gates the hotline call in About on the CALL_PHONE runtime permission. callPhoneWithCheck calls
 * straight through when the permission is held, hands About a request object when a rationale is
 * due, and otherwise asks the system. onRequestPermissionsResult then chooses between calling and
 * noAskPhone.
 */
package com.talririo.smartcall.activity.main;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class AboutPermissionsDispatcher {
    private static final String[] PERMISSION_CALLPHONE = new String[]{"android.permission.CALL_PHONE"};
    /**
     * Both the request and the result check use the literal 5, so that value must keep matching on
     * both sides.
     */
    private static final int REQUEST_CALLPHONE = 5;

    private AboutPermissionsDispatcher() {
    }

    static void callPhoneWithCheck(About target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_CALLPHONE)) {
            target.callPhone();
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
            target.showRationalePhone(new AboutPermissionsDispatcher.CallPhonePermissionRequest(target));
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_CALLPHONE, 5);
        }

    }

    static void onRequestPermissionsResult(About target, int requestCode, int[] grantResults) {
        if (requestCode == 5) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                target.callPhone();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_CALLPHONE)) {
                target.noAskPhone();
            }
        }

    }

    /**
     * Lets About's rationale dialog bring up the system prompt again; through the weak reference,
     * a proceed after the activity is gone does nothing, and cancel takes no action.
     */
    private static final class CallPhonePermissionRequest implements PermissionRequest {
        private final WeakReference<About> weakTarget;

        private CallPhonePermissionRequest(About target) {
            this.weakTarget = new WeakReference(target);
        }

        public void proceed() {
            About target = (About) this.weakTarget.get();
            if (target != null) {
                ActivityCompat.requestPermissions(target, AboutPermissionsDispatcher.PERMISSION_CALLPHONE, 5);
            }

        }

        public void cancel() {
        }
    }
}
