package com.lanvino.common.controller.accounts.core.registration.channels;

/**
 * Keys of the running data a channel hands out (see AbstractRegistrationChannel.getData()).
 */
public enum ERegistrationChannelData {
	/** The SDK account object (SipAccount or XmppAccount) of the channel. */
	SdkAccount,
	/** The XmppAccountSdkObjects of an XMPP channel. */
	XmppSdkObjects,
	/** Boolean: the XMPP push channel has its push service configured. */
	XmppPushConfigured
}
