/*
 * Drives one SDK SipAccount through create, register, unregister and delete for an account, and
 * turns the SDK's status events into channel states. The SDK handler packs status, code and text
 * into a map and queues a StateChangeRegistrationAction through putOnThread. stateChangeAction
 * reads that map back by the same keys and calls setState. mSipAccount is the shared state: it is
 * non-null from create until delete, and it filters out events from other accounts. register
 * creates the account first when needed, and destroy deletes it before the base class cleanup.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.sip;

import android.content.Context;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.RegistrationRequestContext;
import com.lanvino.common.controller.accounts.core.registration.actions.RegistrationAction;
import com.lanvino.common.controller.accounts.core.registration.actions.StateChangeRegistrationAction;
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts.core.registration.channels.RegistrationChannelError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.util.Log;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.SipAccountApi;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.SipAccountHandler;
import com.rendator.sdk.pb.Account;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers the account's SIP identity through an SDK SipAccount: create makes the SDK account
 * from the account settings, register enables it, unregister disables it and delete destroys it.
 * The SDK's account status events come back as state change actions on the channel's thread.
 */
public class SipRegistrationChannelImpl extends AbstractRegistrationChannel {

	/**
	 * These keys are shared by the handler that fills the event map and by stateChangeAction that
	 * reads it, so both sides must use the same keys.
	 */
	private static final String EVENT_STATUS = "status";
	private static final String EVENT_CODE = "code";
	private static final String EVENT_TEXT = "text";

	/** SIP response code reported when the SDK does not answer a register in time. */
	private static final int TIMEOUT_CODE = 408;

	/**
	 * Empty, because the SIP channel needs no global settings; it adds nothing to the factory's
	 * union.
	 */
	public static final Set<ESetting> GlobalSettings = EnumSet.noneOf(ESetting.class);

	/**
	 * Volatile because the SDK handler reads it to filter events while the channel's actions set
	 * and clear it.
	 */
	private volatile SipAccount mSipAccount;

	private final SipAccountHandler mSipAccountHandler = new SipAccountHandler() {
		@Override
		public void onAccountStatusChangedEvent(SipAccount account, Account.AccountEvents.AccountStatusChangedEvent event) {
			// Events from other SDK accounts, and events that arrive after deleteAction cleared
			// the field, are dropped.
			if (account != mSipAccount) {
				return;
			}
			Map<String, Object> data = new HashMap<>();
			data.put(EVENT_STATUS, event.getAccountStatus());
			data.put(EVENT_CODE, event.getSignalingStatusCode());
			data.put(EVENT_TEXT, event.getSignalingResponseText());
			// Queued rather than handled here, so every state change runs on the channel's thread,
			// in order with the other actions.
			putOnThread(new StateChangeRegistrationAction(data,
					new RegistrationRequestContext(new RegistrationRequestContext.Origin("SipAccountStatusChangedEvent"))));
		}

		@Override
		public void onErrorEvent(SipAccount account, Account.AccountEvents.ErrorEvent event) {
			if (account == mSipAccount) {
				Log.e("onErrorEvent - " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) + ": " + event.getErrorText());
			}
		}
	};

	public SipRegistrationChannelImpl(Context context, SipPhoneAndroid sipPhoneAndroid, AccountData accountData,
			IRegistrationChannelObserver observer, String id) {
		super(context, sipPhoneAndroid, accountData, observer, id);
		// There is no SDK account until the channel is created.
		mState = ESipRegistrationState.Deleted;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.Sip;
	}

	@Override
	public Set<ESetting> getGlobalSettings() {
		return GlobalSettings;
	}

	@Override
	public Set<EAccountSetting> getAccountSettings() {
		// Matches the ten settings that buildSdkSettings reads.
		return EnumSet.of(EAccountSetting.UserName,
				EAccountSetting.Domain,
				EAccountSetting.Password,
				EAccountSetting.DisplayName,
				EAccountSetting.AuthName,
				EAccountSetting.OutProxy,
				EAccountSetting.SipTransport,
				EAccountSetting.RegInterval,
				EAccountSetting.AllowIncomingCalls,
				EAccountSetting.CertPublicKeysRequired);
	}

	@Override
	public Map<ERegistrationChannelData, Object> getData() {
		// A new map on each call; it is empty while no SDK account exists, so the presence of
		// SdkAccount shows that one is live.
		Map<ERegistrationChannelData, Object> data = new EnumMap<>(ERegistrationChannelData.class);
		if (mSipAccount != null) {
			data.put(ERegistrationChannelData.SdkAccount, mSipAccount);
		}
		return data;
	}

	/** The SDK settings of the account: its identity, transport and registration interval. */
	private Account.AccountSettings buildSdkSettings(AccountData accountData) {
		Account.AccountSettings settings = new Account.AccountSettings()
				.setUsername(accountData.getStr(EAccountSetting.UserName))
				.setDomain(accountData.getStr(EAccountSetting.Domain))
				.setPassword(accountData.getStr(EAccountSetting.Password))
				.setDisplayName(accountData.getStr(EAccountSetting.DisplayName))
				.setOutboundProxy(accountData.getStr(EAccountSetting.OutProxy))
				.setRegistrationIntervalSeconds(accountData.getInt(EAccountSetting.RegInterval))
				// Without incoming calls the account registers for outgoing calls only.
				.setUseRegistrar(accountData.getBool(EAccountSetting.AllowIncomingCalls));
		String authName = accountData.getStr(EAccountSetting.AuthName);
		// An empty AuthName falls back to UserName; for example, user 1001 with no auth name
		// authenticates as 1001.
		settings.setAuthUsername(TextUtils.isEmpty(authName) ? accountData.getStr(EAccountSetting.UserName) : authName);
		ESipTransportType transport = accountData.getEnum(EAccountSetting.SipTransport, ESipTransportType.class);
		// A missing transport setting means AUTO.
		settings.setSipTransportType((transport == null ? ESipTransportType.AUTO : transport).mapToSdkValue());
		List<String> requiredKeys = accountData.getList(EAccountSetting.CertPublicKeysRequired, String.class);
		// Required certificate keys are set only when the list exists; otherwise the SDK's default
		// is kept.
		if (requiredKeys != null) {
			settings.setRequiredCertPublicKeys(requiredKeys);
		}
		return settings;
	}

	@Override
	protected void createAction(RegistrationAction action) {
		Log.d("createAction - current state: " + mState.getName() + " origin: " + action.getRequestContext().getOrigin().getName());
		// A create while an SDK account already exists is ignored, so there is at most one account
		// per channel.
		if (mSipAccount != null) {
			return;
		}
		SipPhoneAndroid phone = mSipPhoneAndroidRef.get();
		AccountData accountData = mAccountDataRef.get();
		// If either reference has been cleared, nothing is created and the state stays as it was.
		// registerAction detects this because mSipAccount is still null.
		if (phone == null || accountData == null) {
			Log.e("createAction - SDK or account data is gone");
			return;
		}
		SipAccountApi api = SipAccountApi.get(phone);
		// The handler is added on every create and removed again in deleteAction.
		api.addHandler(mSipAccountHandler);
		mSipAccount = api.newAccount(buildSdkSettings(accountData));
		setState(ESipRegistrationState.Created, null, action.getRequestContext());
	}

	@Override
	protected void registerAction(RegistrationAction action) {
		Log.d("registerAction - current state: " + mState.getName() + " origin: " + action.getRequestContext().getOrigin().getName());
		// A register on a channel with no SDK account creates one first; if that creation failed,
		// nothing more happens.
		if (mSipAccount == null) {
			createAction(action);
			if (mSipAccount == null) {
				return;
			}
		}
		// A register while already registering or registered (either kind) does nothing, so
		// repeated requests do not enable the account again.
		if (mState == ESipRegistrationState.Registering || mState == ESipRegistrationState.Registered
				|| mState == ESipRegistrationState.RegisteredOutboundOnly) {
			return;
		}
		// Registering is set before enable, so the SDK's status events that follow move on from
		// it, and stateChangeTimeout can catch a register that stalls.
		setState(ESipRegistrationState.Registering, null, action.getRequestContext());
		mSipAccount.enable();
	}

	@Override
	protected void unregisterAction(RegistrationAction action) {
		Log.d("unregisterAction - current state: " + mState.getName() + " origin: " + action.getRequestContext().getOrigin().getName());
		// There is nothing to undo without an account, or while it is Created, Unregistered or
		// Deleted.
		if (mSipAccount == null || mState == ESipRegistrationState.Created || mState == ESipRegistrationState.Unregistered
				|| mState == ESipRegistrationState.Deleted) {
			return;
		}
		if (mState == ESipRegistrationState.RegistrationFailed) {
			// nothing is registered; the SDK stops its retries
			mSipAccount.disable();
			setState(ESipRegistrationState.Unregistered, null, action.getRequestContext());
			return;
		}
		// From Registering, either Registered state or Unregistering, the state moves to
		// Unregistering, and the SDK's Unregistered event or the timeout completes it.
		setState(ESipRegistrationState.Unregistering, null, action.getRequestContext());
		mSipAccount.disable();
	}

	@Override
	protected void deleteAction(RegistrationAction action) {
		Log.d("deleteAction - current state: " + mState.getName() + " origin: " + action.getRequestContext().getOrigin().getName());
		if (mSipAccount == null) {
			return;
		}
		SipAccount sipAccount = mSipAccount;
		sipAccount.destroy();
		SipPhoneAndroid phone = mSipPhoneAndroidRef.get();
		if (phone != null) {
			SipAccountApi.get(phone).removeHandler(mSipAccountHandler);
		}
		// The state change is reported while getData() still hands out the account, so observers
		// can let go of it.
		setState(ESipRegistrationState.Deleted, null, action.getRequestContext());
		mSipAccount = null;
	}

	@Override
	protected void destroyAction(RegistrationAction action) {
		// Deletes any live SDK account before the base class tears the channel down.
		if (mSipAccount != null) {
			deleteAction(action);
		}
		super.destroyAction(action);
	}

	@Override
	protected void stateChangeAction(RegistrationAction action) {
		Map<String, Object> data = ((StateChangeRegistrationAction) action).getData();
		int status = (Integer) data.get(EVENT_STATUS);
		int code = (Integer) data.get(EVENT_CODE);
		String text = (String) data.get(EVENT_TEXT);
		Log.d("stateChangeAction - status: " + status + " code: " + code + " " + text + " current state: " + mState.getName());

		// Registered becomes RegisteredOutboundOnly when AllowIncomingCalls is off, which matches
		// the setUseRegistrar choice made in buildSdkSettings. That setting is read at event time.
		// Statuses not listed below leave the state unchanged.
		if (status == Account.AccountStatus_Registered) {
			boolean outboundOnly = !mAccountDataRef.get().getBool(EAccountSetting.AllowIncomingCalls);
			setState(outboundOnly ? ESipRegistrationState.RegisteredOutboundOnly : ESipRegistrationState.Registered, null, action.getRequestContext());
		} else if (status == Account.AccountStatus_Registering || status == Account.AccountStatus_WaitingToRegister) {
			// Registering and WaitingToRegister keep mError, so a retry after a failure still
			// shows why the last attempt failed.
			setState(ESipRegistrationState.Registering, mError, action.getRequestContext());
		} else if (status == Account.AccountStatus_Failure) {
			// A failure carries the SIP code, and empty text falls back to the code; for example,
			// code 403 with no text gives the error text "403".
			setState(ESipRegistrationState.RegistrationFailed, new RegistrationChannelError(getChannel(), code,
					TextUtils.isEmpty(text) ? String.valueOf(code) : text), action.getRequestContext());
		} else if (status == Account.AccountStatus_Unregistering) {
			setState(ESipRegistrationState.Unregistering, null, action.getRequestContext());
		} else if (status == Account.AccountStatus_Unregistered) {
			setState(ESipRegistrationState.Unregistered, null, action.getRequestContext());
		}
	}

	@Override
	protected void stateChangeTimeout() {
		// A register that stalls becomes RegistrationFailed with code 408, and an unregister that
		// stalls is treated as complete; the timeout leaves every other state alone.
		if (mState == ESipRegistrationState.Registering) {
			setState(ESipRegistrationState.RegistrationFailed, new RegistrationChannelError(getChannel(), TIMEOUT_CODE,
					"Internal timeout, register is taking too long."), new RegistrationRequestContext(new RegistrationRequestContext.Origin("StateChangeTimeout")));
		} else if (mState == ESipRegistrationState.Unregistering) {
			setState(ESipRegistrationState.Unregistered, null, new RegistrationRequestContext(new RegistrationRequestContext.Origin("StateChangeTimeout")));
		}
	}
}
