package com.lanvino.common.tapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lanvino.common.util.Log;

import java.util.List;

/**
 * Places a call with the device's own dialer instead of this app.
 */
public final class CallWithOtherThanBria {

	private CallWithOtherThanBria() {
	}

	/**
	 * Starts the call straight away in the first other app that handles ACTION_CALL, without
	 * asking the user to choose.
	 */
	public static void dialWithoutChooser(Context context, String number) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Uri.encode(number)));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		List<ResolveInfo> handlers = context.getPackageManager().queryIntentActivities(intent, 0);
		for (ResolveInfo info : handlers) {
			if (info.activityInfo != null && !context.getPackageName().equals(info.activityInfo.packageName)) {
				intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				break;
			}
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException | SecurityException e) {
			Log.e("dialWithoutChooser - cannot dial " + number, e);
		}
	}
}
