// Stand-in for the SDK's Android context holder: the phone's application context, set when a SipPhoneAndroid is made.
package com.rendator.sdk.android;

import android.content.Context;

public final class Utils {
	public static Context mContext;

	private Utils() {
	}
}
