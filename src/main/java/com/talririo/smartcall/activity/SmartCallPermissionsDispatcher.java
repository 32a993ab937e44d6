/*
 * Gates the SmartCall activity's storage action behind the write-external-storage permission.
 * storageWithCheck calls storage() at once when the permission is already held, and otherwise
 * requests it under code 2. The activity must forward its permission callback to
 * onRequestPermissionsResult, which finishes the flow by calling storage() on a grant or
 * noAskStorage() on a final denial.
 */
package com.talririo.smartcall.activity;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class SmartCallPermissionsDispatcher {
	private static final int REQUEST_STORAGE = 2;

	private static final String[] PERMISSION_STORAGE = {"android.permission.WRITE_EXTERNAL_STORAGE"};

	private SmartCallPermissionsDispatcher() {
	}

	static void storageWithCheck(@NonNull SmartCall target) {
		String[] PERMISSION_STORAGE = SmartCallPermissionsDispatcher.PERMISSION_STORAGE;
		if (PermissionUtils.hasSelfPermissions(target, PERMISSION_STORAGE)) {
			target.storage();
		} else {
			ActivityCompat.requestPermissions(target, PERMISSION_STORAGE, REQUEST_STORAGE);
		}
	}

	static void onRequestPermissionsResult(@NonNull SmartCall target, int requestCode, @NonNull int[] grantResults) {
		switch (requestCode) {
		case REQUEST_STORAGE:
			if (PermissionUtils.verifyPermissions(grantResults)) {
				target.storage();
			} else {
				// A denial while a rationale can still be shown does nothing; noAskStorage runs
				// only when the system reports no rationale, usually after the user chose not to
				// be asked again.
				if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_STORAGE)) {
					target.noAskStorage();
				}
			}
			break;
		// Results for any other request code are ignored here.
		default:
			break;
		}
	}
}
