/*
 * Drives one SDK XmppAccount, together with the XmppPush object made from it, through create,
 * register, unregister and delete, and turns the SDK's status events into channel states. The
 * handler packs status, error code and text into a map and queues a StateChangeRegistrationAction
 * through putOnThread. stateChangeAction reads the map back and calls setState. mXmppAccount and
 * mSdkObjects are set together in createAction and cleared together in deleteAction, and getData
 * hands both out while they exist.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.xmpp;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.registration.RegistrationRequestContext;
import com.lanvino.common.controller.accounts.core.registration.actions.RegistrationAction;
import com.lanvino.common.controller.accounts.core.registration.actions.StateChangeRegistrationAction;
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelObserver;
import com.lanvino.common.controller.accounts.core.registration.channels.RegistrationChannelError;
import com.lanvino.common.controller.accounts.core.registration.channels.XmppCommon;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;
import com.lanvino.common.xmpp.XmppAccountSdkObjects;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppPush;
import com.rendator.sdk.android.SipPhoneAndroid;
import com.rendator.sdk.handler.XmppAccountHandler;
import com.rendator.sdk.pb.Xmpp;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Connects the account to its XMPP server through an SDK XmppAccount: create makes the SDK account
 * (and its push object), register connects it, unregister disconnects it, delete destroys it. The
 * SDK's status events come back as state change actions on the channel's thread.
 */
public class XmppRegistrationChannelImpl extends AbstractRegistrationChannel {

	/**
	 * These keys are shared between the handler that fills the map and stateChangeAction that
	 * reads it.
	 */
	private static final String EVENT_STATUS = "status";
	private static final String EVENT_CODE = "code";
	private static final String EVENT_TEXT = "text";

	/**
	 * ImPresence is this channel's only global setting and goes into the factory's union.
	 */
	public static final Set<ESetting> GlobalSettings = EnumSet.of(ESetting.ImPresence);

	/**
	 * Volatile because the SDK handler compares event accounts against it while the actions set
	 * and clear it.
	 */
	private volatile XmppAccount mXmppAccount;
	/**
	 * Holds the account together with its XmppPush. It is set right after mXmppAccount in
	 * createAction and cleared right after it in deleteAction.
	 */
	private XmppAccountSdkObjects mSdkObjects;

	private final XmppAccountHandler mXmppAccountHandler = new XmppAccountHandler() {
		@Override
		public void onAccountStatusChanged(XmppAccount account, Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent event) {
			// Drops events from other accounts, as well as events that arrive after deleteAction
			// cleared the field.
			if (account != mXmppAccount) {
				return;
			}
			Map<String, Object> data = new HashMap<>();
			data.put(EVENT_STATUS, event.getAccountStatus());
			data.put(EVENT_CODE, event.getErrorCode());
			data.put(EVENT_TEXT, event.getErrorText());
			putOnThread(new StateChangeRegistrationAction(data,
					new RegistrationRequestContext(new RegistrationRequestContext.Origin("XmppAccountStatusChangedEvent"))));
		}

		@Override
		public void onError(XmppAccount account, Xmpp.XmppAccountEvents.ErrorEvent event) {
			if (account == mXmppAccount) {
				Log.e("onError - " + mAccountDataRef.get().getStr(EAccountSetting.AccountName) + ": " + event.getErrorText());
			}
		}
	};

	public XmppRegistrationChannelImpl(Context context, SipPhoneAndroid sipPhoneAndroid, AccountData accountData,
			IRegistrationChannelObserver observer, String id) {
		super(context, sipPhoneAndroid, accountData, observer, id);
		// There is no SDK account until createAction, so the channel starts as Deleted.
		mState = EXmppRegistrationState.Deleted;
	}

	@Override
	public ERegistrationChannel getChannel() {
		return ERegistrationChannel.Xmpp;
	}

	@Override
	public Set<ESetting> getGlobalSettings() {
		return GlobalSettings;
	}

	@Override
	public Set<EAccountSetting> getAccountSettings() {
		// Matches the six settings that buildSdkSettings reads.
		return EnumSet.of(EAccountSetting.UserName,
				EAccountSetting.Domain,
				EAccountSetting.Password,
				EAccountSetting.OutProxy,
				EAccountSetting.XmppResource,
				EAccountSetting.XmppPriority);
	}

	@Override
	public Map<ERegistrationChannelData, Object> getData() {
		Map<ERegistrationChannelData, Object> data = new EnumMap<>(ERegistrationChannelData.class);
		if (mXmppAccount != null) {
			data.put(ERegistrationChannelData.SdkAccount, mXmppAccount);
			// XmppSdkObjects is only ever present together with SdkAccount.
			data.put(ERegistrationChannelData.XmppSdkObjects, mSdkObjects);
		}
		return data;
	}

	private Xmpp.XmppAccountSettings buildSdkSettings(AccountData accountData) {
		return new Xmpp.XmppAccountSettings()
				.setUsername(accountData.getStr(EAccountSetting.UserName))
				.setDomain(accountData.getStr(EAccountSetting.Domain))
				.setPassword(accountData.getStr(EAccountSetting.Password))
				.setProxy(accountData.getStr(EAccountSetting.OutProxy))
				.setResource(accountData.getStr(EAccountSetting.XmppResource))
				.setPriority(accountData.getInt(EAccountSetting.XmppPriority));
	}

	private boolean isConnectedOrConnecting() {
		// Unregistering counts as neither, so a register during a disconnect enables the account
		// again at once.
		return mState == EXmppRegistrationState.Registered || mState == EXmppRegistrationState.Registering;
	}

	@Override
	protected void createAction(RegistrationAction action) {
		Log.d("createAction - current state: " + mState.getName() + " origin: " + action.getRequestContext().getOrigin().getName());
		if (mXmppAccount != null) {
			return;
		}
		SipPhoneAndroid phone = mSipPhoneAndroidRef.get();
		AccountData accountData = mAccountDataRef.get();
		if (phone == null || accountData == null) {
			Log.e("createAction - SDK or account data is gone");
			return;
		}
		// The handler is added on this account itself, and deleteAction removes it again before
		// destroying the account.
		mXmppAccount = XmppAccount.create(phone, buildSdkSettings(accountData));
		mXmppAccount.addHandler(mXmppAccountHandler);
		// The push object is made from the account here, so its lifetime follows the account's,
		// and deleteAction destroys it first.
		mSdkObjects = new XmppAccountSdkObjects(mXmppAccount, XmppPush.create(mXmppAccount));
		setState(EXmppRegistrationState.Created, null, action.getRequestContext());
	}

	@Override
	protected void registerAction(RegistrationAction action) {
		Log.d("registerAction - current state: " + mState.getName() + " origin: " + action.getRequestContext().getOrigin().getName());
		// Creates the account first when needed; if creation is not possible, register stops here.
		if (mXmppAccount == null) {
			createAction(action);
			if (mXmppAccount == null) {
				return;
			}
		}
		if (isConnectedOrConnecting()) {
			return;
		}
		setState(EXmppRegistrationState.Registering, null, action.getRequestContext());
		mXmppAccount.enable();
	}

	@Override
	protected void unregisterAction(RegistrationAction action) {
		Log.d("unregisterAction - current state: " + mState.getName() + " origin: " + action.getRequestContext().getOrigin().getName());
		if (mXmppAccount == null) {
			return;
		}
		// A failed connection only needs the SDK stopped, so the state goes straight to
		// Unregistered without waiting for an event.
		if (mState == EXmppRegistrationState.RegistrationFailed) {
			mXmppAccount.disable();
			setState(EXmppRegistrationState.Unregistered, null, action.getRequestContext());
			return;
		}
		// Outside Registered and Registering there is nothing to disconnect, so for example a
		// repeated unregister is ignored.
		if (!isConnectedOrConnecting()) {
			return;
		}
		setState(EXmppRegistrationState.Unregistering, null, action.getRequestContext());
		mXmppAccount.disable();
	}

	@Override
	protected void deleteAction(RegistrationAction action) {
		Log.d("deleteAction - current state: " + mState.getName() + " origin: " + action.getRequestContext().getOrigin().getName());
		if (mXmppAccount == null) {
			return;
		}
		// Reported first, so the push channel lets go of the SDK objects before they are destroyed.
		setState(EXmppRegistrationState.Deleting, null, action.getRequestContext());
		mXmppAccount.removeHandler(mXmppAccountHandler);
		// The push object is destroyed before the account it was made from.
		if (mSdkObjects.getXmppPush() != null) {
			mSdkObjects.getXmppPush().destroy();
		}
		mXmppAccount.destroy();
		// Deleted is reported while getData still returns the objects; they are cleared right
		// after.
		setState(EXmppRegistrationState.Deleted, null, action.getRequestContext());
		mXmppAccount = null;
		mSdkObjects = null;
	}

	@Override
	protected void destroyAction(RegistrationAction action) {
		if (mXmppAccount != null) {
			deleteAction(action);
		}
		super.destroyAction(action);
	}

	@Override
	protected void stateChangeAction(RegistrationAction action) {
		Map<String, Object> data = ((StateChangeRegistrationAction) action).getData();
		int status = (Integer) data.get(EVENT_STATUS);
		int code = (Integer) data.get(EVENT_CODE);
		Log.d("stateChangeAction - status: " + status + " code: " + code + " current state: " + mState.getName());

		// Connected, Connecting, Disconnecting and Disconnected map directly to channel states;
		// any other status leaves the state unchanged.
		if (status == Xmpp.AccountStatus_Connected) {
			setState(EXmppRegistrationState.Registered, null, action.getRequestContext());
		} else if (status == Xmpp.AccountStatus_Connecting) {
			setState(EXmppRegistrationState.Registering, null, action.getRequestContext());
		} else if (status == Xmpp.AccountStatus_Failure) {
			Context context = mContextRef.get();
			// With a Context, the error text is XmppCommon's description of the code; without one,
			// the SDK's own text is used. A null description also falls back to the SDK text, and
			// String.valueOf turns a missing SDK text into "null".
			String text = context == null ? (String) data.get(EVENT_TEXT) : XmppCommon.INSTANCE.getXmppErrorDescription(context, code);
			setState(EXmppRegistrationState.RegistrationFailed,
					new RegistrationChannelError(getChannel(), code, text == null ? String.valueOf(data.get(EVENT_TEXT)) : text),
					action.getRequestContext());
		} else if (status == Xmpp.AccountStatus_Disconnecting) {
			setState(EXmppRegistrationState.Unregistering, null, action.getRequestContext());
		} else if (status == Xmpp.AccountStatus_Disconnected) {
			setState(EXmppRegistrationState.Unregistered, null, action.getRequestContext());
		}
	}

	@Override
	protected void stateChangeTimeout() {
		RegistrationRequestContext requestContext = new RegistrationRequestContext(new RegistrationRequestContext.Origin("StateChangeTimeout"));
		if (mState == EXmppRegistrationState.Registering) {
			// A connect that stalls fails with code 3 and the timeout message, and a disconnect
			// that stalls counts as complete.
			setState(EXmppRegistrationState.RegistrationFailed, new RegistrationChannelError(getChannel(), 3,
					"Internal timeout, register is taking too long."), requestContext);
		} else if (mState == EXmppRegistrationState.Unregistering) {
			setState(EXmppRegistrationState.Unregistered, null, requestContext);
		}
	}
}
