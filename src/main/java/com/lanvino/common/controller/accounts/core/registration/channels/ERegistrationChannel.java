package com.lanvino.common.controller.accounts.core.registration.channels;

import com.lanvino.common.controller.accounts.core.registration.channels.legacy_push.ELegacyPushRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.public_push.EPublicPushRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.remote_sync.ERemoteSyncRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.stretto_tunnel.EStrettoTunnelRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp.EXmppRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp_jsonproxy.EXmppProxyRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp_push.EXmppPushRegistrationState;

/**
 * The kinds of registration channel an account can have. Each names its state enum and the state
 * a channel of that kind has before it reports one.
 */
public enum ERegistrationChannel {
	Sip(ESipRegistrationState.class, "Unregistered"),
	Xmpp(EXmppRegistrationState.class, "Unregistered"),
	XmppPush(EXmppPushRegistrationState.class, "Unregistered"),
	PublicPush(EPublicPushRegistrationState.class, "Deleted"),
	LegacyPush(ELegacyPushRegistrationState.class, "Unregistered"),
	RemoteSync(ERemoteSyncRegistrationState.class, "Disconnected"),
	StrettoTunnel(EStrettoTunnelRegistrationState.class, "Unregistered"),
	XmppProxy(EXmppProxyRegistrationState.class, "Unregistered");

	private final Class<? extends Enum<?>> mStateClass;
	private final String mDefaultStateName;

	ERegistrationChannel(Class<? extends Enum<?>> stateClass, String defaultStateName) {
		mStateClass = stateClass;
		mDefaultStateName = defaultStateName;
	}

	public IRegistrationChannelState getDefaultState() {
		return getState(mDefaultStateName);
	}

	/**
	 * The state of this channel with the given name (as stored in the account's RegistrationState),
	 * or null when there is none.
	 */
	public IRegistrationChannelState getState(String name) {
		if (name == null) {
			return null;
		}
		for (Enum<?> state : mStateClass.getEnumConstants()) {
			if (state.name().equals(name)) {
				return (IRegistrationChannelState) state;
			}
		}
		return null;
	}
}
