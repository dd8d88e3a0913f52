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

	/** The permissions requested so far and not yet taken. */
	public static synchronized List<String> takePendingRequests() {
		List<String> result = new ArrayList<String>(sPending);
		sPending.clear();
		return result;
	}

}
