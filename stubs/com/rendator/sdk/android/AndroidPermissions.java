// Stand-in for the SDK's permission request relay: keeps the requests until the app asks for them.
package com.rendator.sdk.android;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class AndroidPermissions {
	private static final List<String> sPending = new ArrayList<String>();

	private AndroidPermissions() {
	}

	public static synchronized void requestPermissions(int requestCode, String[] permissions) {
		for (String p : permissions) {
			if (!sPending.contains(p)) {
				sPending.add(p);
			}
		}
	}

	private static final List<String> sGranted = new ArrayList<String>();

	/** The app passes on the answer to a permission request; granted ones leave the pending list. */
	public static synchronized void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (grantResults[i] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
				sPending.remove(permissions[i]);
				if (!sGranted.contains(permissions[i])) {
					sGranted.add(permissions[i]);
				}
			} else {
				sGranted.remove(permissions[i]);
			}
		}
	}

	public static synchronized boolean isGranted(String permission) {
		return sGranted.contains(permission);
	}

	/** The permissions requested so far and not yet taken. */
	public static synchronized List<String> takePendingRequests() {
		List<String> result = new ArrayList<String>(sPending);
		sPending.clear();
		return result;
	}

}
