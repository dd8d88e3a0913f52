/*
 * Activity that hosts the MDM library's authorization UI and receives that library's state
 * callbacks. Once authorization succeeds it sends a local broadcast with the action "GdAuthIntent"
 * and finishes, and a wipe callback erases the app's data through MdmUtils. The lock, config,
 * policy and service callbacks only log, and the entitlements callback does nothing.
 */
package com.lanvino.voip.ui.shared.mdm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lanvino.common.mdm.MdmUtils;
import com.lanvino.common.mdm.gd.GoodLibraryWrapper;
import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodStateListenerWrapper;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

import java.util.Map;

public class GoodAuthActivity extends Activity implements IGoodStateListenerWrapper {
	private static final String LOG_TAG = "GoodAuthActivity";

	/**
	 * Broadcasts that GD authorization has completed and closes the activity.
	 */
	@Override
	public void onAuthorized() {
		Log.d(LOG_TAG, "GDAuthActivity.onAuthorized() called.");

		// Receivers must register with LocalBroadcastManager for this exact action string; the
		// broadcast stays inside this process.
		Intent intent = new Intent("GdAuthIntent");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		// The activity closes only after the broadcast has been sent, so listeners learn of the
		// authorization even though this screen is gone.
		finish();
	}

	/**
	 * Shows the Good Dynamics fragment and applies the Good branding.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(LOG_TAG, "GDAuthActivity.onCreate() called.");
		super.onCreate(savedInstanceState);

		//Display the Good Control user interface screen, checking if the application has been authorized to run.
		GoodLibraryWrapper.startGdFragment(this);

		// Branding is applied after the authorization fragment is started, using the app's
		// brand_logo drawable.
		MdmUtils.applyGoodBranding(this, AndroidUtils.getDrawable(this, R.drawable.brand_logo));
	}

	@Override
	public void onLocked() {
		Log.d(LOG_TAG, "GDAuthActivity.onLocked() called.");
	}
	@Override
	public void onUpdateConfig(Map<String, Object> config) {
		Log.d(LOG_TAG, "GDAuthActivity.onUpdateConfig() called. Paramater: " + config);
	}
	@Override
	public void onUpdateEntitlements() {
	}

	@Override
	public void onUpdatePolicy(Map<String, Object> permissions) {
		Log.d(LOG_TAG, "GDAuthActivity.onUpdatePolicy() called. Parameter: " + permissions);
	}

	@Override
	public void onUpdateServices() {
		Log.d(LOG_TAG, "GDAuthActivity.onUpdateServices() called.");
	}

	@Override
	public void onWiped() {
		Log.d(LOG_TAG, "GDAuthActivity.onWiped() called.");
		// Each wipe callback erases data right away, before the second log line is written.
		MdmUtils.wipeAllData(this);
		Log.d(LOG_TAG, "GDAuthActivity.onWiped() finished. The data wipe method has been executed.");
	}
}
