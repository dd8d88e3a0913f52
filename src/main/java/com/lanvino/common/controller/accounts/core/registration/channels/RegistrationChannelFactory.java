/*
 * Builds one registration channel per ERegistrationChannel kind and gathers the global settings
 * the channel classes declare. createInstance switches on the kind and passes the same context,
 * SDK phone, account data, observer and id to every constructor. The XmppPush and RemoteSync
 * channels also get collaborators read from BriaGraph.INSTANCE at call time. getGlobalSettings
 * joins the settings sets of the same six channel classes into one new set.
 */
package com.lanvino.common.controller.accounts.core.registration.channels;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.channels.legacy_push.LegacyPushRegistrationChannelImpl;
import com.lanvino.common.controller.accounts.core.registration.channels.public_push.PublicPushRegistrationChannelImpl;
import com.lanvino.common.controller.accounts.core.registration.channels.sip.SipRegistrationChannelImpl;
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp.XmppRegistrationChannelImpl;
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp_push.XmppPushRegistrationChannelImpl;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.accounts.core.registration.channels.remote_sync.RemoteSyncRegistrationChannelImpl;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.util.Log;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.util.EnumSet;
import java.util.Set;

/**
 * Makes the registration channels of the registration managers.
 */
public class RegistrationChannelFactory {

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private RegistrationChannelFactory() {
	}

	/**
	 * A new channel of the given kind, or null for a kind no channel is made of.
	 */
	public static AbstractRegistrationChannel createInstance(ERegistrationChannel channel, Context context,
			SipPhoneAndroid sipPhoneAndroid, AccountData accountData, IRegistrationChannelObserver observer, String id) {
		switch (channel) {
			case Sip:
				return new SipRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, id);
			case Xmpp:
				return new XmppRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, id);
			case XmppPush:
				return new XmppPushRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, id,
						BriaGraph.INSTANCE.getSettings());
			case PublicPush:
				return new PublicPushRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, id);
			case LegacyPush:
				return new LegacyPushRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, id);
			case RemoteSync:
				return new RemoteSyncRegistrationChannelImpl(context, sipPhoneAndroid, accountData, observer, id,
						BriaGraph.INSTANCE.getSettings(), BriaGraph.INSTANCE.getNetworkStateReceiver(), BriaGraph.INSTANCE.getImData());
			// Kinds without a case here, StrettoTunnel among them, are logged as errors and yield
			// null, so callers must handle a null channel.
			default:
				Log.e("createInstance - no channel is made of " + channel);
				return null;
		}
	}

	/** The global settings any channel depends on. */
	public static Set<ESetting> getGlobalSettings() {
		// A new EnumSet on each call, so callers can change it without touching the channels' own
		// sets; a setting declared by several channels appears once.
		Set<ESetting> settings = EnumSet.noneOf(ESetting.class);
		settings.addAll(SipRegistrationChannelImpl.GlobalSettings);
		settings.addAll(XmppRegistrationChannelImpl.GlobalSettings);
		// XmppPush and RemoteSync expose their sets through Companion getters rather than static
		// fields; a new channel kind needs an entry both here and in createInstance.
		settings.addAll(XmppPushRegistrationChannelImpl.Companion.getGlobalSettings());
		settings.addAll(PublicPushRegistrationChannelImpl.GlobalSettings);
		settings.addAll(LegacyPushRegistrationChannelImpl.GlobalSettings);
		settings.addAll(RemoteSyncRegistrationChannelImpl.Companion.getGlobalSettings());
		return settings;
	}
}
