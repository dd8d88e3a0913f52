/*
 * Picks the registration manager class by the account's type. The Sip and Xmpp managers are handed
 * the app settings from BriaGraph, while the SmsApi manager is handed the network state receiver
 * instead. The caller gets null when the account has no type and also when the type is none of
 * these three, so the result must be checked before use.
 */
package com.lanvino.common.controller.accounts.core.registration;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Log;
import com.rendator.sdk.android.SipPhoneAndroid;

/**
 * Makes the registration manager for an account's type.
 */
public class RegistrationManagerFactory {

	private RegistrationManagerFactory() {
	}

	public static AbstractRegistrationManager createInstance(Context context, SipPhoneAndroid sipPhoneAndroid,
			IRegistrationManagerObserver observer, AccountData accountData, boolean isAppInBackground) {
		EAccountType type = accountData.getType();
		if (type == null) {
			Log.e("createInstance - account type not defined: " + accountData.getIdentifier());
			return null;
		}
		switch (type) {
			case Sip:
				return new SipRegistrationManager(context, sipPhoneAndroid, observer, accountData, isAppInBackground,
						BriaGraph.INSTANCE.getSettings());
			case Xmpp:
				return new XmppRegistrationManager(context, sipPhoneAndroid, observer, accountData, isAppInBackground,
						BriaGraph.INSTANCE.getSettings());
			case SmsApi:
				return new RemoteSyncRegistrationManager(context, sipPhoneAndroid, observer, accountData, isAppInBackground,
						BriaGraph.INSTANCE.getNetworkStateReceiver());
		}
		return null;
	}
}
