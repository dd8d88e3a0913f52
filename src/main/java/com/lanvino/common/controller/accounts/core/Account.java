/*
 * Wraps one account's settings (AccountData) together with a registration manager that exists only
 * after initRegistration has run. Most queries ask the manager when it exists. Before that they
 * fall back to the registration states stored in AccountData, to a channel's default state, or to
 * null, false or empty results. The inner observer forwards the manager's events to the
 * IAccountObserver passed to initRegistration, and first copies every channel state into
 * AccountData. Setting reads are passed straight to AccountData. An account created without an
 * ESetting counts as temporary.
 */
package com.lanvino.common.controller.accounts.core;

import android.content.Context;

import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.IRegistrationManagerObserver;
import com.lanvino.common.controller.accounts.core.registration.RegistrationManagerFactory;
import com.lanvino.common.controller.accounts.core.registration.SipRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelError;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts.core.registration.channels.public_push.EPublicPushRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.remote_sync.ERemoteSyncRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp.EXmppRegistrationState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.Variant;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.push.IPushTestListener;
import com.lanvino.common.util.Log;
import com.lanvino.common.xmpp.XmppAccountSdkObjects;
import com.rendator.sdk.SipAccount;
import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.android.SipPhoneAndroid;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Account implements ISettingsReader<EAccountSetting> {

	/**
	 * Assigned in initRegistration just before the manager is created, so callbacks from that
	 * manager find it set.
	 */
	private IAccountObserver mObserver;

	/** Can be null for temporary accounts */
	private ESetting mSetting;
	/** Can be null for temporary accounts */
	private String mSettingOwner;

	/**
	 * Null until initRegistration runs; every registration query checks it and takes a fallback
	 * path while it is null.
	 */
	private AbstractRegistrationManager mRegistrationManager;
	/**
	 * Account-level error set through setError; getError prefers it over any error the
	 * registration manager reports.
	 */
	private IAccountError mError;
	private AccountData mAccountData;

	/**
	 * Held weakly, so mContextRef.get() can return null once the context is gone; that value goes
	 * unchecked to the registration factory.
	 */
	private final WeakReference<Context> mContextRef;


	/**
	 * Shared base for the two settings-backed constructors; it leaves mAccountData unset, so each
	 * caller must assign it.
	 */
	private Account(Context aContext, ESetting aSetting, String aSettingOwner) {
		mContextRef = new WeakReference<Context>(aContext);

		mSetting = aSetting;
		mSettingOwner = aSettingOwner;
	}

	/**
	 * Keeps the given AccountData reference itself rather than building a new one from a template.
	 */
	Account(Context aContext, ESetting aSetting, String aSettingOwner, AccountData aAccountData) {
		this(aContext, aSetting, aSettingOwner);
		mAccountData = aAccountData;
	}

	/**
	 * Builds fresh AccountData from the template, with no stored registration state yet.
	 */
	Account(Context aContext, ESetting aSetting, String aSettingOwner, AccountTemplate aAccountTemplate) {
		this(aContext, aSetting, aSettingOwner);
		mAccountData = new AccountData(aAccountTemplate);
	}

	/** Constructor for temporary accounts */
	Account(Context aContext, AccountTemplate aAccountTemplate) {
		// Does not chain to the base constructor, so mSetting and mSettingOwner stay null, which
		// is exactly what isTemporary tests.
		mContextRef = new WeakReference<Context>(aContext);
		mAccountData = new AccountData(aAccountTemplate);
	}

	public boolean isTemporary() {
		return mSetting == null;
	}

	ESetting getSetting() {
		return mSetting;
	}

	String getSettingOwner() {
		return mSettingOwner;
	}

	/**
	 * Must run before the registration queries return live data; the observer is stored first,
	 * then the manager is created with the inner observer and the shared mAccountData.
	 */
	void initRegistration(SipPhoneAndroid aSipSdk, IAccountObserver aAccMgr, boolean aIsAppInBackground) {
		mObserver = aAccMgr;
		mRegistrationManager = RegistrationManagerFactory.createInstance(mContextRef.get(), aSipSdk, mRegistrationManagerObserver, mAccountData, aIsAppInBackground);
	}

	AbstractRegistrationManager getRegistrationManager() {
		return mRegistrationManager;
	}

	/**
	 * Relays manager events to mObserver with this Account as the source.
	 */
	private final IRegistrationManagerObserver mRegistrationManagerObserver = new IRegistrationManagerObserver() {

		@Override
		public void onStateChanged(ERegistrationState aState) {
			mObserver.onStateChanged(Account.this, aState);
		}

		@Override
		public void onChannelStateChanged(AbstractRegistrationManager.RegistrationChannelId aChannelId, IRegistrationChannelState aState) {
			// Stores a snapshot of all channel states in AccountData before notifying, so the
			// stored copy is current and can serve as the fallback in getChannelState.
			mAccountData.setRegistrationState(mRegistrationManager.getChannelStates());
			mObserver.onChannelStateChanged(Account.this, aChannelId, aState);
		}

		@Override
		public void onUpdateRequested(final Set<EAccountSetting> aChangedSettings) {
			mObserver.onUpdateRequested(Account.this, aChangedSettings);
		}
	};

	/** Returns the overall registration state of this Account. */
	public ERegistrationState getState() {
		// Without a manager the overall state is reported as Unregistered, after a warning.
		if (mRegistrationManager != null) {
			return mRegistrationManager.getState();
		} else {
			Log.w("getState - registration not initialized");
			return ERegistrationState.Unregistered;
		}
	}

	/** Returns a string containing all registration channel states. */
	public String getStateString() {
		// Builds "key: value, " for each channel in the map's iteration order, keeping the
		// trailing separator; for example two channels give "Sip: Registered, Xmpp: Registered, ".
		if (mRegistrationManager != null) {
			Map<ERegistrationChannel, IRegistrationChannelState> map = mRegistrationManager.getChannelStates();
			StringBuilder sb = new StringBuilder();
			for (Map.Entry<ERegistrationChannel, IRegistrationChannelState> entry : map.entrySet()) {
				sb.append(entry.getKey());
				sb.append(": ");
				sb.append(entry.getValue());
				sb.append(", ");
			}
			return sb.toString();
		} else {
			return "getStateString - registration not initialized";
		}
	}

	/**
	 * Looks in three places in turn: the manager's state, then the state stored in AccountData,
	 * then the channel's default. The final null check also covers a manager that has no such
	 * channel.
	 */
	public IRegistrationChannelState getChannelState(ERegistrationChannel aChannel) {
		IRegistrationChannelState state = null;
		if (mRegistrationManager != null) {
			state = mRegistrationManager.getChannelState(aChannel);
		} else {
			state = mAccountData.getRegistrationState().get(aChannel);
			if (state != null) {
				Log.w("getChannelState - registration not initialized, returning stored state");
			} else {
				Log.w("getChannelState - registration not initialized, returning default state");
				state = aChannel.getDefaultState();
			}
		}

		if (state == null) {
			state = aChannel.getDefaultState();
		}
		return state;
	}

	/**
	 * Same lookup for one session; the stored fallback is kept per channel only, so aSessionId is
	 * ignored when there is no manager.
	 */
	public IRegistrationChannelState getChannelState(ERegistrationChannel aChannel, String aSessionId) {
		IRegistrationChannelState state = null;
		if (mRegistrationManager != null) {
			state = mRegistrationManager.getChannelState(aChannel, aSessionId);
		} else {
			state = mAccountData.getRegistrationState().get(aChannel);
			if (state != null) {
				Log.w("getChannelState - registration not initialized, returning stored state");
			} else {
				Log.w("getChannelState - registration not initialized, returning default state");
				state = aChannel.getDefaultState();
			}
		}

		if (state == null) {
			state = aChannel.getDefaultState();
		}
		return state;
	}

	/**
	 * Unlike getChannelState, no default is substituted, so only a non-null state from an existing
	 * manager counts as existing.
	 */
	public boolean channelExists(ERegistrationChannel aChannel) {
		IRegistrationChannelState state = null;
		if (mRegistrationManager != null) {
			state = mRegistrationManager.getChannelState(aChannel);
		}
		return state != null;
	}

	public boolean channelExists(ERegistrationChannel aChannel, String aSessionId) {
		IRegistrationChannelState state = null;
		if (mRegistrationManager != null) {
			state = mRegistrationManager.getChannelState(aChannel, aSessionId);
		}
		return state != null;
	}

	/**
	 * Without a manager, returns a new empty list rather than null, so callers such as
	 * getAllErrors can loop over it.
	 */
	public List<AbstractRegistrationManager.RegistrationChannelId> getChannels() {
		if (mRegistrationManager != null) {
			return mRegistrationManager.getChannelIds();
		} else {
			Log.w("getChannels - registration not initialized");
			return new ArrayList<AbstractRegistrationManager.RegistrationChannelId>();
		}
	}

	/**
	 * True when any Stretto Tunnel session of this account is Registered; always false before
	 * initRegistration.
	 */
	public boolean isStrettoTunnelAccountEnabled() {
		if (mRegistrationManager != null) {
			Set<ERegistrationState> states = mRegistrationManager.getChannelStates(ERegistrationChannel.StrettoTunnel);
			return states.contains(ERegistrationState.Registered);
		} else {
			Log.w("isStrettoTunnelAccountEnabled - registration not initialized");
			return false;
		}
	}

	/**
	 * Precedence: the account-level error, then the manager's overall error, then null.
	 */
	public IAccountError getError() {
		if (mError != null) {
			return mError;
		} else if (mRegistrationManager != null) {
			return mRegistrationManager.getError();
		} else {
			return null;
		}
	}

	/**
	 * Counts manager errors too, whereas hasErrorInternal looks only at the account-level error.
	 */
	public boolean hasError() {
		return getError() != null;
	}

	IAccountError getErrorInternal() {
		return mError;
	}

	boolean hasErrorInternal() {
		return getErrorInternal() != null;
	}

	/**
	 * Passing null clears the account-level error, so getError falls back to the manager again.
	 */
	public void setError(IAccountError aError) {
		mError = aError;
	}

	public IRegistrationChannelError getError(ERegistrationChannel aChannel) {
		if (mRegistrationManager != null) {
			return mRegistrationManager.getError(aChannel);
		} else {
			Log.w("getError - registration not initialized");
			return null;
		}
	}

	public IRegistrationChannelError getError(ERegistrationChannel aChannel, String aSessionId) {
		if (mRegistrationManager != null) {
			return mRegistrationManager.getError(aChannel, aSessionId);
		} else {
			Log.w("getError - registration not initialized");
			return null;
		}
	}

	/**
	 * Collects the account-level error first, then one error per channel session that reports one;
	 * the list is empty when there are no errors or no manager.
	 */
	public List<IAccountError> getAllErrors() {
		List<IAccountError> errors = new ArrayList<IAccountError>();

		if (getErrorInternal() != null) {
			errors.add(getErrorInternal());
		}
		for (AbstractRegistrationManager.RegistrationChannelId id : getChannels()) {
			IRegistrationChannelError error = getError(id.getChannel(), id.getId());
			if (error != null) {
				errors.add(error);
			}
		}
		return errors;
	}

	/** Get channel data specific for SDK.
	 * @return Channel data map or null if Account is not initialized
	 */
	public Map<ERegistrationChannelData, Object> getChannelData(ERegistrationChannel aChannel) {
		if (mRegistrationManager == null)  {
			return null;
		}
		return mRegistrationManager.getChannelData(aChannel);
	}

	/** Get channel data specific for SDK.
	 * @return Channel data map or null if Account is not initialized
	 */
	public Map<ERegistrationChannelData, Object> getChannelData(ERegistrationChannel aChannel, String aSessionId) {
		if (mRegistrationManager == null)  {
			return null;
		}
		return mRegistrationManager.getChannelData(aChannel, aSessionId);
	}

	/** Return main SDK SIP account.
	 * @return SDK SIP account
	 */
	public SipAccount getSdkSipAccount() {
		// Picks between the main SIP SDK account and a Stretto Tunnel SDK account; returns null
		// without a manager.
		if (mRegistrationManager != null) {
			IRegistrationChannelState mainSipState = getChannelState(ERegistrationChannel.Sip);
			SipAccount mainSip = (SipAccount) getSdkAccount(ERegistrationChannel.Sip, "");
			SipAccount strettoTunnel = null;

			List<String> keys = mRegistrationManager.getIdsForChannelType(ERegistrationChannel.StrettoTunnel);
			IRegistrationChannelState thState = null;
			// Skips sessions without an SDK account and stops at the first Registered one. If none
			// is Registered, strettoTunnel and thState end up holding the last session that had an
			// SDK account.
			for (String key : keys) {
				Object acc = getSdkAccount(ERegistrationChannel.StrettoTunnel, key);
				if (acc == null) {
					continue;
				}
				thState = getChannelState(ERegistrationChannel.StrettoTunnel, key);
				strettoTunnel = (SipAccount) getSdkAccount(ERegistrationChannel.StrettoTunnel, key);
				if (thState.getState() == ERegistrationState.Registered) {
					// use the first registered of potentially many Stretto Tunnel accounts
					break;
				}
			}

			// Prefer the main SIP account if it is registered or no registered Stretto Tunnel account exists
			if ((mainSip != null && mainSipState.getState() == ERegistrationState.Registered) ||
					((strettoTunnel == null || thState.getState() != ERegistrationState.Registered) && mainSip != null)) {
				// Trace: main SIP Registered gives main; main present but not Registered with a
				// Registered tunnel gives the tunnel; main present with no Registered tunnel gives
				// main; no main SDK account gives the tunnel, which may be null.
				return mainSip;
			} else {
				return strettoTunnel;
			}
		} else {
			return null;
		}
	}

	/** Return the XMPP SDK Account to use for XMPP related operations.
	 * @return XMPP SDK Account
	 */
	public XmppAccount getSdkXmppAccount() {
		if (mRegistrationManager != null)  {
			// Reads the SdkAccount entry from the main XMPP channel's data; returns null when
			// there is no manager or no entry.
			Map<ERegistrationChannelData, Object> aData = mRegistrationManager.getChannelData(ERegistrationChannel.Xmpp, "");
			Object acc = aData.get(ERegistrationChannelData.SdkAccount);
			if (acc != null) {
				return (XmppAccount) acc;
			}
		}
		return null;
	}

	/** Return collection of XMPP objects to use for XMPP related operations.
	 * @return XMPP SDK objects
	 */
	public XmppAccountSdkObjects getSdkXmppObjects() {
		if (mRegistrationManager != null)  {
			// Same lookup as getSdkXmppAccount, but reads the XmppSdkObjects entry.
			Map<ERegistrationChannelData, Object> aData = mRegistrationManager.getChannelData(ERegistrationChannel.Xmpp, "");
			Object objects = aData.get(ERegistrationChannelData.XmppSdkObjects);
			if (objects != null) {
				return (XmppAccountSdkObjects) objects;
			}
		}
		return null;
	}

	/** Returns true if the XMPP channel of this Account is Registered.
	 * @return true if account can perform XMPP operations
	 */
	public boolean canPerformXmppOperations() {
		if (mRegistrationManager == null) {
			return false;
		}

		IRegistrationChannelState mainWsState = mRegistrationManager.getChannelState(ERegistrationChannel.Xmpp);

		// Compares with the single Registered constant, so every other XMPP state, and a missing
		// channel (null), give false.
		return mainWsState == EXmppRegistrationState.Registered;
	}

	/** Returns {@code true} if this is an enabled SIP account that has a usable SIP channel, or a push channel while in background. */
	public boolean isCallCapable() {
		// Checked in order: account type, the Enabled setting, then whether a manager exists; any
		// failure gives false.
		if (getType() != EAccountType.Sip) return false;
		if (!isEnabled()) return false;
		if (mRegistrationManager == null) return false;

		IRegistrationChannelState sipState = mRegistrationManager.getChannelState(ERegistrationChannel.Sip);
		IRegistrationChannelState pushState = mRegistrationManager.getChannelState(ERegistrationChannel.PublicPush);

		// In background an existing push channel is enough, whatever the SIP state; in foreground
		// the SIP channel decides, and every state except RegistrationFailed counts.
		if (mRegistrationManager.getIsAppInBackground() && pushState != null) {
			// In background an existing push channel is enough
			return true;
		} else {
			// Otherwise the SIP channel must exist and not have failed
			return sipState != null && sipState != ESipRegistrationState.RegistrationFailed;
		}
	}

	/** Returns {@code true} if this is an active VoIP-capable SIP account. */
	public boolean isReadyToPlaceCall() {
		if (getType() != EAccountType.Sip) return false;
		if (!isEnabled()) return false;
		if (mRegistrationManager == null)  return false;
		// SIP Registered or RegisteredOutboundOnly, or any Stretto Tunnel session Registered,
		// makes the account ready.
		return mRegistrationManager.getChannelState(ERegistrationChannel.Sip) == ESipRegistrationState.Registered 
		|| mRegistrationManager.getChannelState(ERegistrationChannel.Sip) == ESipRegistrationState.RegisteredOutboundOnly
		|| mRegistrationManager.getChannelStates(ERegistrationChannel.StrettoTunnel).contains(ERegistrationState.Registered);
	}

	/** Force Registration flow to consider application to be turned to foreground. */
	public void forceForeground() {
		if (mRegistrationManager != null)  {
			// Does nothing before initRegistration.
			mRegistrationManager.onForceForeground();
		}
	}

	/**
	 * Reports foreground (false) when no manager exists yet.
	 */
	public boolean isInBackground() {
		if (mRegistrationManager != null)  {
			return mRegistrationManager.getIsAppInBackground();
		} else {
			return false;
		}
	}

	/**
	 * Returns null when the channel data map is absent, as before initRegistration, or has no
	 * SdkAccount entry.
	 */
	private Object getSdkAccount(ERegistrationChannel aChannel, String aSessionId) {
		Object acc = null;
		Map<ERegistrationChannelData, Object> aData = getChannelData(aChannel, aSessionId);
		if (aData != null) {
			acc = aData.get(ERegistrationChannelData.SdkAccount);
		}
		return acc;
	}

	public EAccountType getType() {
		return mAccountData.getType();
	}

	public int getId() {
		return mAccountData.getId();
	}

	public String getIdentifier() {
		return mAccountData.getIdentifier();
	}

	/** The account's address, user name@domain, without the domain's port. */
	public String getUserAtDomain() {
		// Strips only the part after the last colon, for example "sip.example.org:5060" becomes
		// "sip.example.org". A colon at index 0 is kept, and a null domain is concatenated as
		// "null".
		String domain = getStr(EAccountSetting.Domain);
		if (domain != null && domain.lastIndexOf(':') > 0) {
			domain = domain.substring(0, domain.lastIndexOf(':'));
		}
		return getStr(EAccountSetting.UserName) + "@" + domain;
	}
	
	/** For backward compatibility */
	@Deprecated
	public String getNickname() {
		// Built from the numeric id, for example id 7 gives "acc_7".
		return "acc_" + getId(); 
	}
	
	public AccountData getData() {
		return mAccountData;
	}

	void setData(AccountData aAccountData) {
		// Copies only the settings into the existing AccountData, so this account keeps its own
		// data object and its stored registration states.
		mAccountData.setAccountSettings(aAccountData.getAccountSettings());
	}

	public boolean haveCall() {
		if (mRegistrationManager != null)  {
			return mRegistrationManager.haveCall();
		} else {
			return false;
		}
	}

	public boolean isEnabled() {
		return getBool(EAccountSetting.Enabled);
	}

	/**
	 * True if account registration is successful.
	 * False otherwise (registering, registration failed, unregistered)
	 *
	 * @return true if Registered; false otherwise
	 */
	public boolean isActive() {
		// Each type is judged by one channel: SIP Registered, XMPP Registered, or RemoteSync
		// Connected for SmsApi. Through getChannelState, stored or default states apply before
		// initRegistration.
		if (getType() == EAccountType.Sip) {
			return getChannelState(ERegistrationChannel.Sip) == ESipRegistrationState.Registered;
		}
		else if (getType() == EAccountType.Xmpp) {
			return getChannelState(ERegistrationChannel.Xmpp) == EXmppRegistrationState.Registered;
		}
		else if (getType() == EAccountType.SmsApi) {
			return getChannelState(ERegistrationChannel.RemoteSync) == ERemoteSyncRegistrationState.Connected;
		}
		return false;
	}

	public boolean isPushRegistered() {
		if (getType() == EAccountType.Sip) {
			// Compares the push channel's overall state; SmsApi has no push, and other types are
			// logged and give false.
			return getChannelState(ERegistrationChannel.PublicPush).getState() == ERegistrationState.Registered;
		}
		else if (getType() == EAccountType.Xmpp) {
			return getChannelState(ERegistrationChannel.XmppPush).getState() == ERegistrationState.Registered;
		}
		else if (getType() == EAccountType.SmsApi) {
			return false; // no push
		}
		else {
			Log.w("isPushRegistered - account type " + getType() + " is not handled");
		}
		return false;
	}

	public boolean testPush(final IPushTestListener aTestListener) {
		EPublicPushRegistrationState pushState;
		// Polls up to 10 times, sleeping 200 ms before each read, so the calling thread can block
		// about 2 seconds. Polling stops early once the push state is none of Deleted,
		// CreationFailed or RegistrationFailed.
		int i = 10;
		do { // wait for push account creation
			try {
				// An interrupt is swallowed, and polling continues.
				Thread.sleep(200);
			} catch (InterruptedException e) {
			}
			// The cast assumes the PublicPush channel reports EPublicPushRegistrationState; any
			// other state type throws ClassCastException.
			pushState = (EPublicPushRegistrationState) getChannelState(ERegistrationChannel.PublicPush);
		} while (--i > 0 && 
				(pushState == EPublicPushRegistrationState.Deleted
				|| pushState == EPublicPushRegistrationState.CreationFailed
				|| pushState == EPublicPushRegistrationState.RegistrationFailed));

		// Still in one of the three failure states after polling means no test is run; a test also
		// needs a manager, and true is returned only when one was started.
		if (pushState == EPublicPushRegistrationState.Deleted
				|| pushState == EPublicPushRegistrationState.CreationFailed
				|| pushState == EPublicPushRegistrationState.RegistrationFailed) {
			Log.e("Push account not created");
		} else {
			if (mRegistrationManager != null) {
				mRegistrationManager.initiatePushTest(aTestListener);
				return true;
			}
		}
		return false;
	}

	/////////////////////////////
	// Delegation to mAccountData
	/////////////////////////////

	@Override
	public String getStr(final EAccountSetting aSetting) {
		// Every ISettingsReader method below passes the call unchanged to mAccountData.
		return mAccountData.getStr(aSetting);
	}

	@Override
	public int getInt(final EAccountSetting aSetting) {
		return mAccountData.getInt(aSetting);
	}

	@Override
	public long getLong(final EAccountSetting aSetting) {
		return mAccountData.getLong(aSetting);
	}

	@Override
	public float getFloat(final EAccountSetting aSetting) {
		return mAccountData.getFloat(aSetting);
	}

	@Override
	public boolean getBool(final EAccountSetting aSetting) {
		return mAccountData.getBool(aSetting);
	}

	@Override
	public Variant getVar(final EAccountSetting aSetting) {
		return mAccountData.getVar(aSetting);
	}

	@Override
	public Variant getVar(final EAccountSetting aSetting, final Variant aDefValue) {
		return mAccountData.getVar(aSetting, aDefValue);
	}

	@Override
	public <T extends Enum<?>> T getEnum(final EAccountSetting aSetting, final Type aType) {
		return mAccountData.getEnum(aSetting, aType);
	}

	@Override
	public <T> T[] getArray(final EAccountSetting aSetting, final Type aType) {
		return mAccountData.getArray(aSetting, aType);
	}

	@Override
	public <T> T[] getArray(final EAccountSetting aSetting, final T[] aDefValue) {
		return mAccountData.getArray(aSetting, aDefValue);
	}

	@Override
	public <T> List<T> getList(final EAccountSetting aSetting, final Type aType) {
		return mAccountData.getList(aSetting, aType);
	}

	@Override
	public <T> List<T> getList(final EAccountSetting aSetting, final List<T> aDefValue) {
		return mAccountData.getList(aSetting, aDefValue);
	}

	@Override
	public <K, V> Map<K, V> getMap(final EAccountSetting aSetting, final Type aKeyType, final Type aValueType) {
		return mAccountData.getMap(aSetting, aKeyType, aValueType);
	}

	@Override
	public <K, V> Map<K, V> getMap(final EAccountSetting aSetting, final Map<K, V> aDefValue) {
		return mAccountData.getMap(aSetting, aDefValue);
	}

	@Override
	public AbstractSettingValue getSettingValue(final EAccountSetting aSetting) {
		return mAccountData.getSettingValue(aSetting);
	}

    @Override
    public <T> T getObject(final EAccountSetting aSetting, final Class<T> aClass) {
	    return mAccountData.getObject(aSetting, aClass);
    }

    @Override
	public String toString() {
		// Logs and string concatenation show the account identifier.
		return getIdentifier();
	}
	
	/**
	 * Requires a manager created by initRegistration that is a SipRegistrationManager; otherwise
	 * the cast or the call throws.
	 */
	public void simulateMwiWithoutVoiceItem() {
		((SipRegistrationManager) mRegistrationManager).simulateMwiWithoutVoiceItem();
	}
}
