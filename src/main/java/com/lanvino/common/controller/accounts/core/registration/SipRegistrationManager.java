/*
 * Turns an account's life-cycle events (create, enable, disable, delete, shutdown and push
 * messages) into actions on its Sip and PublicPush registration channels. Each method starts from
 * the request context returned by the base class and passes that context to every channel action
 * it queues. The push channel is created and registered only while isPushEnabled holds, and later
 * steps check channelExists before touching it. Every channel state change goes to the base class
 * first, then to MwiHandler and CallMonitor. mShutdownInProgress makes shutdown run only once and
 * is passed to each channel's destroy.
 */
package com.lanvino.common.controller.accounts.core.registration;

import android.content.Context;
import android.os.Bundle;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts.core.registration.channels.public_push.EPublicPushRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.public_push.PublicPushRegistrationChannelImpl;
import com.lanvino.common.controller.accounts.core.registration.modules.calls.CallMonitor;
import com.lanvino.common.controller.accounts.core.registration.modules.calls.ICallMonitorObserver;
import com.lanvino.common.controller.accounts.core.registration.modules.mwi.MwiHandler;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.push.IPushTestListener;
import com.lanvino.common.util.Log;
import com.rendator.sdk.android.SipPhoneAndroid;

/**
 * Drives a SIP account: the Sip channel holds the registration and, when push is on for the
 * account, the PublicPush channel keeps it reachable by push. Voicemail counts (MwiHandler) and
 * the account's calls (CallMonitor) follow the Sip channel. While a call is up, settings changes
 * wait until the calls end.
 */
public class SipRegistrationManager extends AbstractRegistrationManager {

	/**
	 * The push event value that marks a voicemail notification; a push with any other event goes
	 * to the push channel instead.
	 */
	private static final String PUSH_EVENT_MWI = "mwi";

	private final ISettingsReader<ESetting> mSettings;
	private final MwiHandler mMwiHandler;
	private final CallMonitor mCallMonitor;
	/**
	 * Set by the first onShutdown and never cleared, so later onShutdown calls do nothing beyond
	 * the base class. It is also passed to destroy for every channel this manager tears down.
	 */
	private boolean mShutdownInProgress;

	/**
	 * Forwards the call monitor's two callbacks to this manager's methods of the same names.
	 */
	private final ICallMonitorObserver mCallMonitorObserver = new ICallMonitorObserver() {
		@Override
		public void onAllCallsEndedForChannel(RegistrationChannelId channelId) {
			SipRegistrationManager.this.onAllCallsEndedForChannel(channelId);
		}

		@Override
		public void onAllCallsEnded() {
			SipRegistrationManager.this.onAllCallsEnded();
		}
	};

	public SipRegistrationManager(
			Context context,
			SipPhoneAndroid sipPhoneAndroid,
			IRegistrationManagerObserver observer,
			AccountData accountData,
			boolean isInBackground,
			ISettingsReader<ESetting> settings) {
		super(context, sipPhoneAndroid, observer, accountData, isInBackground);
		mSettings = settings;
		// Both helpers get the account data at construction, and the MwiHandler is also given the
		// manager's own observer.
		mMwiHandler = new MwiHandler(accountData, observer);
		mCallMonitor = new CallMonitor(accountData, mCallMonitorObserver);
	}

	private AccountData getAccountData() {
		return mAccountDataRef.get();
	}

	private boolean isEnabled() {
		return getAccountData().getBool(EAccountSetting.Enabled);
	}

	/**
	 * Push is used only when the feature, the global switch and the account's own setting are on.
	 */
	private boolean isPushEnabled() {
		return mSettings.getBool(ESetting.FeaturePush)
				&& mSettings.getBool(ESetting.EnablePublicPush)
				&& getAccountData().getBool(EAccountSetting.UsePushNotifications);
	}

	@Override
	public boolean haveCall() {
		return mCallMonitor.haveCall();
	}

	/**
	 * Ready once the Sip channel is down (or never came up) and the push channel, if any, has
	 * settled.
	 */
	@Override
	public boolean isReadyToShutdown() {
		IRegistrationChannelState sipState = getChannelState(ERegistrationChannel.Sip);
		boolean sipReady = sipState == null
				|| sipState.getState() == ERegistrationState.Unregistered
				|| sipState.getState() == ERegistrationState.RegistrationFailed;

		IRegistrationChannelState pushState = getChannelState(ERegistrationChannel.PublicPush);
		// Registered counts as settled for push, so a push channel left up through shutdown does
		// not block it. Registering, by contrast, keeps the manager waiting.
		boolean pushReady = pushState == null
				|| pushState.getState() == ERegistrationState.Registered
				|| pushState.getState() == ERegistrationState.RegistrationFailed
				|| pushState == EPublicPushRegistrationState.Deleted
				|| pushState == EPublicPushRegistrationState.Unregistered;
		return sipReady && pushReady;
	}

	@Override
	protected void onChannelStateChanged(AbstractRegistrationChannel channel, RegistrationRequestContext requestContext) {
		Log.i("onChannelStateChanged"
				+ " - account: " + getAccountData().getStr(EAccountSetting.AccountName)
				+ " - channel: " + channel.getChannel().name()
				+ " - state: " + channel.getState().getName()
				+ " - origin: " + requestContext.getOrigin().getName());
		// The base class handles the change first, and only then do the voicemail and call modules
		// see the new channel state, in that order.
		super.onChannelStateChanged(channel, requestContext);
		mMwiHandler.onChannelStateChanged(channel);
		mCallMonitor.onChannelStateChanged(channel);
	}

	@Override
	public RegistrationRequestContext onCreate() {
		RegistrationRequestContext requestContext = super.onCreate();

		// Channels are created before any of them registers. The Sip channel is created even for a
		// disabled account, so a later onEnable only needs to register it.
		getChannel(ERegistrationChannel.Sip).create(requestContext);
		if (isPushEnabled()) {
			getChannel(ERegistrationChannel.PublicPush).create(requestContext);
		}

		if (isEnabled()) {
			getChannel(ERegistrationChannel.Sip).register(requestContext);
			if (isPushEnabled()) {
				getChannel(ERegistrationChannel.PublicPush).register(requestContext);
			}
		}
		return requestContext;
	}

	@Override
	public RegistrationRequestContext onEnable() {
		RegistrationRequestContext requestContext = super.onEnable();

		if (isEnabled()) {
			mCallMonitor.enable(getAccountData());
			getChannel(ERegistrationChannel.Sip).register(requestContext);
			if (isPushEnabled()) {
				getChannel(ERegistrationChannel.PublicPush).register(requestContext);
			}
		}
		return requestContext;
	}

	@Override
	public RegistrationRequestContext onDisable() {
		RegistrationRequestContext requestContext = super.onDisable();

		// Calls stop being monitored before the channels go down. Unlike onEnable, the push
		// channel is unregistered whenever it exists, even if push has been turned off since it
		// was created.
		mCallMonitor.disable();
		getChannel(ERegistrationChannel.Sip).unregister(requestContext);
		if (channelExists(ERegistrationChannel.PublicPush)) {
			getChannel(ERegistrationChannel.PublicPush).unregister(requestContext);
		}
		return requestContext;
	}

	@Override
	public RegistrationRequestContext onDelete() {
		RegistrationRequestContext requestContext = super.onDelete();

		mCallMonitor.disable();
		// The push channel is torn down first, through unregister, delete and destroy, and the Sip
		// channel then goes through the same three steps.
		if (channelExists(ERegistrationChannel.PublicPush)) {
			AbstractRegistrationChannel push = getChannel(ERegistrationChannel.PublicPush);
			push.unregister(requestContext);
			push.delete(requestContext);
			push.destroy(requestContext, mShutdownInProgress);
		}
		deleteSipChannel(requestContext);
		return requestContext;
	}

	/**
	 * With push registered, only the Sip channel is taken down, so calls can still reach the
	 * account by push; otherwise everything is.
	 */
	@Override
	public RegistrationRequestContext onShutdown() {
		Log.d("onShutdown");
		RegistrationRequestContext requestContext = super.onShutdown();

		if (!mShutdownInProgress) {
			mShutdownInProgress = true;
			// Example: with the push feature, the global switch and the account setting all on,
			// the account enabled and a push channel present, Sip is only unregistered and kept.
			// If any one of these fails, the Sip channel is unregistered, deleted and destroyed.
			if (isPushEnabled() && isEnabled() && channelExists(ERegistrationChannel.PublicPush)) {
				getChannel(ERegistrationChannel.Sip).unregister(requestContext);
			} else {
				deleteSipChannel(requestContext);
			}
		}
		return requestContext;
	}

	private void deleteSipChannel(RegistrationRequestContext requestContext) {
		// Skipped entirely when no Sip channel exists.
		if (channelExists(ERegistrationChannel.Sip)) {
			AbstractRegistrationChannel sip = getChannel(ERegistrationChannel.Sip);
			sip.unregister(requestContext);
			sip.delete(requestContext);
			sip.destroy(requestContext, mShutdownInProgress);
		}
	}

	/**
	 * Voicemail pushes update the counts; the push server's own events go to the push channel.
	 */
	@Override
	public RegistrationRequestContext onPushMessage(Bundle data) {
		RegistrationRequestContext requestContext = super.onPushMessage(data);

		// A bundle without the event key yields null, which never matches the MWI event, so such a
		// push goes to the push channel if there is one.
		String event = data.getString(PublicPushRegistrationChannelImpl.PUSH_EVENT_KEY);
		if (PUSH_EVENT_MWI.equals(event)) {
			mMwiHandler.onPushMessage(data);
		} else if (channelExists(ERegistrationChannel.PublicPush)) {
			getChannel(ERegistrationChannel.PublicPush).handleExternalEvent(requestContext, data);
		}
		return requestContext;
	}

	@Override
	public void initiatePushTest(IPushTestListener pushTestListener) {
		// Without a push channel the listener is still called, with null, so it always gets an
		// answer.
		if (!channelExists(ERegistrationChannel.PublicPush)) {
			pushTestListener.onPushTestStarted(null);
			return;
		}
		PublicPushRegistrationChannelImpl push = (PublicPushRegistrationChannelImpl) getChannel(ERegistrationChannel.PublicPush);
		// The test runs under its own request context, with a free-form PushTest origin rather
		// than one of the EOrigin events.
		pushTestListener.onPushTestStarted(push.initiatePushTest(getAccountData(),
				new RegistrationRequestContext(new RegistrationRequestContext.Origin("PushTest"))));
	}

	/** Feeds the MWI handler a message waiting event without counts. */
	public void simulateMwiWithoutVoiceItem() {
		mMwiHandler.simulateMwiWithoutVoiceItem();
	}
}
