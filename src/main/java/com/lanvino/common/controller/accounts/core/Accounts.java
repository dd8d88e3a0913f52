/*
 * Manages the app's accounts as a process-wide singleton. Stored accounts come from
 * AccountsStorage, which is backed by Settings, while temporary accounts live only in an in-memory
 * list and are merged in by the private getAllAccounts helpers. The public create, update, enable,
 * disable and delete calls change storage or the temporary list, then drive each account's
 * registration manager and post change notifications to observers on the main thread. Settings,
 * license, push-message and app background/foreground events are passed to each account's
 * registration manager. Accounts get registration managers only once initRegistration has supplied
 * the SIP phone, and prepareShutdown waits for every manager to report ready before destroy
 * removes the subscriptions.
 */
package com.lanvino.common.controller.accounts.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.filters.AccountsFilter;
import com.lanvino.common.controller.accounts.core.filters.IAccountsFilter;
import com.lanvino.common.controller.accounts.core.filters.IAccountsFilterWithTemporaryAccounts;
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.accounts.core.registration.channels.RegistrationChannelFactory;
import com.lanvino.common.controller.license.ILicenseCtrlObserver;
import com.lanvino.common.controller.license.SdkLicenseStatusChangeEvent;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingEncryptedString;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.PushMessageDispatcher;
import com.lanvino.common.modules.android.BackgroundOrForegroundState;
import com.lanvino.common.push.PushMessageHelper;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.internal.SetUtils;
import com.rendator.sdk.android.SipPhoneAndroid;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class Accounts implements IAccounts {
	
	//===============================================//
	// Singleton.
	//===============================================//
	
	private final static Object InitializerLock = new Object();
	/**
	 * Created lazily on the first get and cleared by destroy, so a later get builds a fresh
	 * instance.
	 */
	private static Accounts Instance;
	
	/**
	 * Double-checked lazy creation under InitializerLock: the context given by the first caller is
	 * the one used, and later calls ignore their argument.
	 */
	public static IAccounts get( Context ctx ) {
		if( Instance == null ) {
			synchronized( InitializerLock ) {
				if( Instance == null ) {
					Instance = new Accounts( ctx );
				}
			}
		}
		return Instance;
	}
	
	
	//===============================================//
	// Members.
	//===============================================//
	
	private final WeakReference<Context> mContextRef;
	/**
	 * Stays null until initRegistration runs, which is why the account creation paths check it
	 * before giving an account a registration manager.
	 */
	private WeakReference<SipPhoneAndroid> mSipPhoneAndroidRef;
	/**
	 * Set in initRegistration; until then storage works with mTempLicenseChecker instead.
	 */
	private WeakReference<ILicenseChecker> mLicenseCheckerRef;
	private final AccountsStorage mStorage;
	/**
	 * Temporary accounts get IDs counting down from Integer.MAX_VALUE (see createTemporaryAccount)
	 * and are merged with stored accounts by getAllAccounts.
	 */
	private final List<Account> mTemporaryAccounts; // There is no storage for temporary accounts as they are temporary
	private final AccountsStateObservers mStateObservers;
	private final AccountsChangeObservers mChangeObservers;
	/**
	 * Stamped when prepareShutdown starts a shutdown; used only to log how long the shutdown took.
	 */
	private long mShutdownStartTimestamp = 0;
	/**
	 * Delivers state and change notifications on the main thread, whatever thread the triggering
	 * call came from.
	 */
	private final Handler mMainThreadHandler = new Handler( Looper.getMainLooper() );
	/**
	 * Cached background flag, handed to accounts that are initialized later so they start in the
	 * current mode.
	 */
	private boolean mIsAppInBackground;
	/**
	 * Remembers the last backgrounding value sent to the SDK, so onChannelStateChanged only calls
	 * enable or disable when the wanted value differs.
	 */
	private boolean mSDKBackgroundManagerEnabled = true;
	private final Disposable mBackgroundOrForegroundObservableDisposable;

	
	private Disposable mTokenFetchDisposable;
	/**
	 * Non-null while a shutdown started by prepareShutdown is pending; onChannelStateChanged calls
	 * it once every manager is ready and then clears it.
	 */
	private IAccountsShutdownReadyListener mShutdownReadyListener;
	private Disposable mPushMessageDisposable;

	/*-[ Constructor, Initialization and Destruction ]----------------------------------------------------------------*/
	
	private final ILicenseChecker mTempLicenseChecker = new ILicenseChecker() {
		@Override
		public boolean isLicensed() {
			return true;
		}
	};
	
	
	/**
	 * Builds storage and the observer lists, subscribes to the settings that affect accounts or
	 * registration channels, starts a push token fetch and subscribes to app background/foreground
	 * changes delivered on the main thread.
	 */
	private Accounts( Context context ) {
		Log.v( "ctor [start]" );
		// Only the application context is kept, and only weakly, so the singleton does not hold on
		// to an activity.
		mContextRef = new WeakReference<Context>( context.getApplicationContext() );
		mStorage = new AccountsStorage( Settings.get( context ), context, mTempLicenseChecker );
		mTemporaryAccounts = new ArrayList<Account>();
		mStateObservers = new AccountsStateObservers();
		mChangeObservers = new AccountsChangeObservers();
		// The watched set is the union of per-account settings and global registration channel
		// settings, so mSettingsObserver hears changes to either kind.
		Settings.get( context ).attachWeakObserver( mSettingsObserver, SetUtils.union( mStorage.getAccountSettings(), RegistrationChannelFactory.getGlobalSettings()));

		// Runs before initRegistration; fetchPushToken returns at once unless the FeaturePush
		// setting is on.
		fetchPushToken();
		mBackgroundOrForegroundObservableDisposable = BriaGraph.INSTANCE.getBackgroundOrForegroundObservable()
				.getObservable()
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe((state)->{
					if (state == BackgroundOrForegroundState.Background) {
						onAppInBackground();
					} else {
						onAppInForeground();
					}
				}, (e) ->{throw new RuntimeException(e); });

		Log.v( "ctor [end]" );
	}
	
	
	/**
	 * Second step of initialization: stores the SIP phone and license checker, gives each stored
	 * and temporary account a registration manager and calls its onCreate. It then subscribes to
	 * push messages and license status changes, both of which are routed to the accounts'
	 * registration managers.
	 */
	public void initRegistration( SipPhoneAndroid sipPhoneAndroid, ILicenseChecker licenseChecker, boolean isAppInBackground ) {
		Log.d( "initRegistration [start]" );
		mSipPhoneAndroidRef = new WeakReference<SipPhoneAndroid>( sipPhoneAndroid );
		mLicenseCheckerRef = new WeakReference<ILicenseChecker>( licenseChecker );
		mStorage.setLicenseChecker( licenseChecker );
		
		mIsAppInBackground = isAppInBackground;

		// When the real checker reports unlicensed, accounts are re-read from storage and any
		// differences are broadcast before the loop below creates managers.
		if(!mLicenseCheckerRef.get().isLicensed()) {
			AccountsChangeInfo accountChanges = mStorage.readAccounts();
			if( accountChanges.hasChanges() ) {
				fireOnAccountsChanged( accountChanges );
			}
		}
		// call onCreate() for all accounts
		for( Account acc : getAllAccounts() ) {
			// Passing mAccountObserver routes each account's persistence requests and state
			// callbacks back into this class.
			acc.initRegistration( sipPhoneAndroid, mAccountObserver, isAppInBackground );
			acc.getRegistrationManager().onCreate();
		}

		// Push payloads are handled on a new thread, so processPushMessage and the manager's
		// onPushMessage run off the main thread.
		mPushMessageDisposable = PushMessageDispatcher.INSTANCE.getObservable()
				.observeOn( Schedulers.newThread())
				.subscribe(this::processPushMessage);

		// register as a license observer
		BriaGraph.INSTANCE.getLicenseController().getObservable().attachWeakObserver( mLicenseObserver );
		
		Log.d( "initRegistration [end]" );
	}


	/**
	 * Clears the singleton, disposes the push and lifecycle subscriptions and detaches the license
	 * and settings observers. It is also called from onChannelStateChanged once a pending shutdown
	 * is ready.
	 */
	public void destroy() {
		Log.d( "destroy [start]" );
		
		synchronized( InitializerLock ) {
			// The singleton is cleared only if it still points at this object, so a newer instance
			// created afterwards is left in place.
			if(Instance == this)
				Instance = null;
		}

		if( mPushMessageDisposable != null && !mPushMessageDisposable.isDisposed() ) {
			mPushMessageDisposable.dispose();
		}
		// unregister as a license observer
		BriaGraph.INSTANCE.getLicenseController().getObservable().detachObserver( mLicenseObserver );
		
		// unregister settings observer
		Settings.get( mContextRef.get() ).detachObserver( mSettingsObserver );

		// Perform any remaining cleanup, but be advised only if prepareShutdown
		// was never called. Otherwise, we would be notifying subs of a shutdown
		// twice.
		if( !isReadyToShutdown() ) {
			for( Account acc : getAllAccounts() ) {
				if(acc.getRegistrationManager() != null)
					acc.getRegistrationManager().onShutdown();
			}
		}

		if (mBackgroundOrForegroundObservableDisposable != null) {
			mBackgroundOrForegroundObservableDisposable.dispose();
		}
		Log.d("destroy [end]");
	}

	/**
	 * Records the background state for accounts initialized later, then tells every account that
	 * has a registration manager.
	 */
	private void onAppInBackground() {
		mIsAppInBackground = true;
		for( Account acc : getAllAccounts() ) {
			if(acc.getRegistrationManager() != null)
				acc.getRegistrationManager().onAppInBackground();
		}
	}

	private void onAppInForeground() {
		mIsAppInBackground = false;
		for( Account acc : getAllAccounts() ) {
			if(acc.getRegistrationManager() != null)
				acc.getRegistrationManager().onAppInForeground();
		}
	}

	/**
	 * Routes a push payload to the enabled SIP account whose PushAccountUUID equals the payload's
	 * accountUUID; the first match handles it and the search stops. Payloads are dropped when
	 * public push is off or the UUID is missing or empty.
	 */
	private void processPushMessage( final Bundle data ) {
		Log.v( "processPushMessage - contents: " + data.toString() );
		if( !Settings.get(mContextRef.get()).getBool(ESetting.EnablePublicPush))
			return;

		final String accountUUID = data.getString( "accountUUID" );
		if( TextUtils.isEmpty( accountUUID )) {
			Log.w( "processPushMessage - account UUID not present in push message data" );
			return;
		}

		final String event = data.getString( "event" );

		// iterate through all enabled SIP accounts
		for( Account account : getAllAccounts( AccountsFilter.ENABLED_SIP )) {
			final String pushAccountUUID = account.getStr(EAccountSetting.PushAccountUUID);
			// The payload UUID is known non-empty here, so an account whose PushAccountUUID is
			// null simply does not match.
			if( accountUUID.equals( pushAccountUUID )) {
				account.getRegistrationManager().onPushMessage( data );
				return;
			}
		}

		Log.w( "processPushMessage - account not found for UUID: " + accountUUID );
	}

	/*-[ Getters ]----------------------------------------------------------------------------------------------------*/

	private List<Account> getAllAccounts() {
		// Stored accounts come first and temporary accounts are appended after them, in the list
		// storage returned.
		List<Account> allAccounts = mStorage.getAccounts();
		allAccounts.addAll( mTemporaryAccounts );
		return allAccounts;
	}
	

	/**
	 * Same merge as above, but temporary accounts must also pass the filter; storage applies the
	 * filter to stored accounts itself.
	 */
	private List<Account> getAllAccounts( IAccountsFilter accountsFilter ) {
		List<Account> allAccounts = mStorage.getAccounts( accountsFilter );
		for( final Account acc : mTemporaryAccounts ) {
			if( accountsFilter.pass( acc ) ) {
				allAccounts.add( acc );
			}
		}
		return allAccounts;
	}

	/*-[ Firers ]-----------------------------------------------------------------------------------------------------*/

	private void fireOnStateChanged( final Account account, final ERegistrationState state ) {
		// State observers are called later on the main thread through mMainThreadHandler; the
		// catch logs the account dump and rethrows.
		try {
			mMainThreadHandler.post( new Runnable() {
				@Override
				public void run() {
					mStateObservers.onStateChanged( account, state );
				}
			} );
		} catch( Exception e ) {
			Log.i( getAccountInfo( account ) );
			Log.e( "Fatal exception in onStateChanged observer - account: " + account.getStr(EAccountSetting.AccountName) + ", state: " + state.name(), e );
			throw e;
		}
	}

	private void fireOnChannelStateChanged( final Account account,
	                                        final AbstractRegistrationManager.RegistrationChannelId channelId,
	                                        final IRegistrationChannelState state ) {
		// Unlike the other two firers, this calls observers at once on the calling thread, so an
		// observer exception is logged with the account dump and rethrown to the caller.
		try {
			mStateObservers.onChannelStateChanged( account, channelId, state );
		} catch( Exception e ) {
			Log.i( getAccountInfo( account ) );
			Log.e( "Fatal exception in onChannelStateChanged observer - account: " + account.getStr(EAccountSetting.AccountName) + ", channel: " + channelId.toString() + ", state: " + state.getName(), e );
			throw e;
		}
	}

	private void fireOnAccountsChanged( final AccountsChangeInfo changes ) {
		// The change summary is logged on the calling thread before the notification is posted.
		Log.i( getAccountChangesLogString( changes ) );
		try {
			mMainThreadHandler.post( new Runnable() {
				@Override
				public void run() {
					mChangeObservers.onAccountsChanged( changes );
				}
			} );
		} catch( Exception e ) {
			Log.e( "Fatal exception in onAccountsChanged observer", e );
			for( Account acc : getAccounts() ) {
				Log.i( getAccountInfo( acc ) );
			}
			throw e;
		}
	}

	/*-[ Observers ]--------------------------------------------------------------------------------------------------*/

	private final IAccountObserver mAccountObserver = new IAccountObserver() {
		// Lets an account persist itself; a change event is fired only when the set of changed
		// settings is non-empty, so a null or empty set just saves the account.
		@Override
		public void onUpdateRequested( final Account account, final Set<EAccountSetting> changedSettings ) {
			mStorage.updateAccountInternal( account );
			if( changedSettings != null && !changedSettings.isEmpty() ) {
				AccountsChangeInfo out = new AccountsChangeInfo();
				out.updatedAccounts.put( account, changedSettings );
				fireOnAccountsChanged( out );
			}
		}

		@Override
		public void onStateChanged( final Account account, final ERegistrationState state ) {
			fireOnStateChanged( account, state );
		}

		// Persists the account and notifies observers, then checks whether a pending shutdown can
		// finish and, when PushDisableBackgroundManager is on, switches the SDK backgrounding
		// support to match the accounts.
		@Override
		public void onChannelStateChanged( final Account account,
		                                   final AbstractRegistrationManager.RegistrationChannelId channelId,
		                                   final IRegistrationChannelState state ) {
			
			// Updates the stored account.
			mStorage.updateAccountInternal( account );
			// Notifies observers.
			fireOnChannelStateChanged( account, channelId, state );
			
			// Once every manager reports ready, the listener is called once, cleared so it is not
			// called again, and destroy detaches everything.
			synchronized( this ) {
				// Check if channel state change is part of the shutdown process. Move if forward.
				if( mShutdownReadyListener != null && isReadyToShutdown() ) {
					Log.d( "onChannelStateChanged - Ready for shutdown" );
					mShutdownReadyListener.onReadyToShutdown();
					Log.d( "onChannelStateChanged - shutdown took " + ( System.currentTimeMillis() - mShutdownStartTimestamp ) + "ms" );
					mShutdownReadyListener = null;
					destroy();
				}
			}

			// This block runs only while a shutdown listener is pending, registration has been
			// initialized and PushDisableBackgroundManager is set; if the shutdown above just
			// finished, the listener is null and it is skipped.
			if(mShutdownReadyListener != null && mSipPhoneAndroidRef != null && Settings.get(mContextRef.get()).getBool(ESetting.PushDisableBackgroundManager)) {
				// Backgrounding is wanted if any enabled XMPP account exists or any enabled SIP
				// account already has an SDK account. For example, no XMPP accounts and one
				// enabled SIP account whose SDK account is null gives false, which disables
				// backgrounding.
				boolean anyAccountEnabled = !getAccounts(AccountsFilter.ENABLED_XMPP).isEmpty();
				if(!anyAccountEnabled) {
					for(Account sipAccount : getAccounts(AccountsFilter.ENABLED_SIP))
						if(sipAccount.getSdkSipAccount() != null)
							anyAccountEnabled = true;
				}

				if(mSDKBackgroundManagerEnabled != anyAccountEnabled) {
					// If the SIP phone has been collected, nothing is switched and
					// mSDKBackgroundManagerEnabled keeps its old value.
					if (mSipPhoneAndroidRef.get() == null)
						return;

					if (anyAccountEnabled) {
						Log.v("onChannelStateChanged - enabling background manager");
						mSipPhoneAndroidRef.get().enableBackgroundingSupport(mSipPhoneAndroidRef.get().handle());
						mSDKBackgroundManagerEnabled = true;
					} else {
						Log.v("onChannelStateChanged - disabling background manager");
						mSipPhoneAndroidRef.get().disableBackgroundingSupport(mSipPhoneAndroidRef.get().handle());
						mSDKBackgroundManagerEnabled = false;
					}
				}
			}
		}
	};

	private final ISettingsObserver mSettingsObserver = new ISettingsObserver() {
		// Refetches the push token when EnablePublicPush changes, reloads accounts when an account
		// setting changed and applies added, removed and updated accounts to their managers, then
		// forwards the raw setting change to the affected managers.
		@Override
		public void onSettingsChanged( final Set<ESetting> changedSettings ) {
			if( changedSettings.contains(ESetting.EnablePublicPush ) )
				fetchPushToken();

			// A lone provisioning state change is ignored unless the user is logged out
			if( changedSettings.size() == 1
					&& changedSettings.contains( ESetting.ProvisioningState )
					&& Settings.get(mContextRef.get()).getEnum(ESetting.ProvisioningState, EProvisioningState.class) != EProvisioningState.LoggedOut ) {
				// For example, a set holding only ProvisioningState stops here for any state other
				// than LoggedOut, while the same change together with any other setting falls
				// through.
				return;
			}

			AccountsChangeInfo accountChanges = null;
			// Accounts are re-read only when one of the changed settings is an account setting;
			// otherwise accountChanges stays null.
			if( mStorage.isAccountSettingChanged( changedSettings ) ) {
				accountChanges = mStorage.readAccounts();
				
				if( accountChanges.hasChanges() ) {
					
					if( accountChanges.hasAddedAccounts() ) {
						// init added accounts first
						for( Account acc : accountChanges.getAddedAccounts() ) {
							// Before initRegistration there is no SIP phone, so added accounts get
							// no manager here; initRegistration later creates managers for all
							// accounts it finds.
							if (mSipPhoneAndroidRef != null) {
								acc.initRegistration( mSipPhoneAndroidRef.get(), mAccountObserver, mIsAppInBackground );
								acc.getRegistrationManager().onCreate();
							}
						}
					}
					
					if( accountChanges.hasRemovedAccounts() ) {
						// delete removed accounts, then destroy them
						for( Account acc : accountChanges.getRemovedAccounts() ){
							if(acc.getRegistrationManager() != null)
								acc.getRegistrationManager().onDelete();
						}
						// Every removed account gets onDelete before any of them gets onDestroy.
						for( Account acc : accountChanges.getRemovedAccounts() ) {
							if(acc.getRegistrationManager() != null)
								acc.getRegistrationManager().onDestroy();
						}
					}
					
					if( accountChanges.hasUpdatedAccounts() ) {
						for( Account acc : accountChanges.getUpdatedAccounts() ) {
							if(acc.getRegistrationManager() != null) {
								acc.getRegistrationManager().onUpdate( accountChanges.getChangedSettings( acc ) );
								// The Enabled flag is handled after onUpdate, and its new value
								// picks onEnable or onDisable.
								if( accountChanges.getChangedSettings( acc ).contains( EAccountSetting.Enabled ) ) {
									if( acc.isEnabled() ) {
										acc.getRegistrationManager().onEnable();
									} else {
										acc.getRegistrationManager().onDisable();
									}
								}
							}
						}
					}
					// Observers hear about the change only after the managers have reacted to it.
					fireOnAccountsChanged( accountChanges );
				}
			}
			
			// if account changed we should take changed accounts, otherwise use all accounts
			List<Account> accounts = accountChanges != null
					? accountChanges.getUpdatedAccounts()
					: mStorage.getAccounts();
			
			// temporary accounts are always notified as well
			accounts.addAll( mTemporaryAccounts );
			
			// When accounts were re-read, only updated accounts plus temporary ones receive the
			// raw settings, so a re-read that found no changes reaches temporary accounts only;
			// without a re-read every stored account receives them.
			for( Account acc : accounts ) {
				if(acc.getRegistrationManager() != null)
					acc.getRegistrationManager().onSettingsChanged( changedSettings );
			}
		}
	};

	private final ILicenseCtrlObserver mLicenseObserver = new ILicenseCtrlObserver() {
		// License status changes are logged and passed to each account's manager; validation
		// failures and not-allowed events do nothing here.
		@Override
		public void onSdkLicenseStatusChange( SdkLicenseStatusChangeEvent event ) {
			Log.i( "onSdkLicenseStatusChange - " + event.getText( mContextRef.get() ) );
			for( Account acc : getAllAccounts() ) {
				if(acc.getRegistrationManager() != null)
					acc.getRegistrationManager().onSdkLicenseStatusChange( event );
			}
		}

		@Override
		public void onSdkLicenseValidateFailure( String title, String message ) {
			// ignore
		}

		@Override
		public void onLicenseNotAllowed() {

		}
	};

	/*-[ Interface Implementation - Getters ]-------------------------------------------------------------------------*/

	@Override
	public Account getAccount( final int accountId ) {
		// IDs below the storage maximum are looked up in storage; higher IDs are searched among
		// temporary accounts, whose IDs count down from Integer.MAX_VALUE. An ID found in neither
		// returns null.
		if( accountId < mStorage.getMaxAccounts() ) {
			return mStorage.getAccount( accountId );
			
		} else {
			for( Account acc : mTemporaryAccounts ) {
				if( acc.getId() == accountId ) {
					return acc;
				}
			}
		}
		
		return null;
	}

	@Override
	public Account getAccount( final String identifier ) {
		// A stored account wins over a temporary account with the same identifier.
		Account account = mStorage.getAccount( identifier );
		if( account == null ) {
			for( Account acc : mTemporaryAccounts ) {
				if( acc.getIdentifier().equals( identifier ) ) {
					return acc;
				}
			}
		}
		return account;
	}

	@Override
	public Account getAccountBestMatch(String identifier) {
		// Falls back to storage's best-match lookup only, so temporary accounts are never returned
		// by this method.
		Account account = mStorage.getAccount(identifier);
		if ( account == null ){
			return mStorage.getAccountBestMatch( identifier );
		} else return account;
	}

	@Override
	@Deprecated
	public Account getAccountByNickname( final String nickname ) {
		// Same lookup order as getAccount(String), matched by nickname.
		Account account = mStorage.getAccountByNickname( nickname );
		if( account == null ) {
			for( Account acc : mTemporaryAccounts ) {
				if( acc.getNickname().equals( nickname ) ) {
					return acc;    
				}
			}
		}
		return account;
	}

	@Override
	public Account getPrimaryAccount() {
		return mStorage.getPrimaryAccount();
	}

	@Override
	public boolean isPrimaryAccount(Account account) {
		// Compared by ID, not by reference; when there is no primary account the answer is false.
		return mStorage.getPrimaryAccount() != null &&
				account.getId() == mStorage.getPrimaryAccount().getId();
	}

	@Override
	public void setPrimaryAccount( final Account primaryAccount ) {
		// Temporary accounts and the FeatureDisableChangeDefaultAccount setting both block the
		// change with only a warning.
		if( primaryAccount.isTemporary() ) {
			Log.w( "setPrimaryAccount() - temporary account can't be set as primary." );
			return;
		}
		if(Settings.get(mContextRef.get()).getBool(ESetting.FeatureDisableChangeDefaultAccount)) {
			Log.w( "setPrimaryAccount() - changing of primary account is disabled." );
			return;
		}
		Account previousPrimaryAccount = mStorage.getPrimaryAccount();
		mStorage.setPrimaryAccount( primaryAccount );
		// A change event fires only when storage now returns a different object than before, so
		// setting the current primary account again fires nothing.
		if( mStorage.getPrimaryAccount() != previousPrimaryAccount ) {
			AccountsChangeInfo info = new AccountsChangeInfo();
			info.primaryAccountChanged = true;
			fireOnAccountsChanged( info );
		}
	}

	@Override
	public List<Account> getAccounts () {
		return mStorage.getAccounts();
	}

	@Override
	public List<Account> getAccounts( final IAccountsFilter accountsFilter ) {
		// Filters that implement IAccountsFilterWithTemporaryAccounts also see temporary accounts;
		// any other filter sees stored accounts only.
		if( accountsFilter instanceof IAccountsFilterWithTemporaryAccounts ) {
			return getAllAccounts( accountsFilter );
			
		} else {
			// include only persistent accounts
			return mStorage.getAccounts( accountsFilter );
		}
	}


	@Override
	public Account getAccount( final IAccountsFilter accountsFilter ) {
		// Returns the first match in list order, where stored accounts come before temporary ones.
		List<Account> accounts = getAccounts( accountsFilter );
		if( accounts.isEmpty() ) {
			return null;
		} else {
			// For now we just return the first linked account. Further filtering will be performed in the future to select the best match.
			return accounts.get( 0 );
		}
	}

	/*-[ Interface Implementation - Setters ]-------------------------------------------------------------------------*/

	@Override
	public CreateAccountResult createAccount( final AccountTemplate accountTemplate ) {
		// On success the new account gets a registration manager, if initRegistration has run,
		// before observers are told.
		AccountsChangeInfo changeInfo = mStorage.createAccount( accountTemplate );
		CreateAccountResult result = new CreateAccountResult( changeInfo.addedAccounts.get( 0 ), changeInfo.error );
		if( changeInfo.hasError() == false ) {
			Account account = changeInfo.addedAccounts.get( 0 );
			if( mSipPhoneAndroidRef != null ) {
				account.initRegistration( mSipPhoneAndroidRef.get(), mAccountObserver, mIsAppInBackground );
				account.getRegistrationManager().onCreate();
			}
			fireOnAccountsChanged( changeInfo );
		}
		return result;
	}

	@Override
	public CreateAccountResult createTemporaryAccount( final AccountTemplate accountTemplate ) {
		AccountsChangeInfo changeInfo = new AccountsChangeInfo();
		
		// For ID, count down from Integer.MAX_VALUE to avoid collisions with permanent accounts
		int maxId = Integer.MAX_VALUE;
		// The new ID is one less than the smallest temporary ID in use. For example, IDs MAX_VALUE
		// and MAX_VALUE-1 give MAX_VALUE-2 in either list order, and with no temporary accounts
		// the first one gets MAX_VALUE.
		for( Account acc : mTemporaryAccounts ) {
			if( maxId >= acc.getId() ) {
				maxId = acc.getId() - 1;
			}
		}
		
		Account account = new Account( mContextRef.get(), accountTemplate );
		account.getData().set( EAccountSetting.Id, maxId );
		// The account joins the list before its manager is created, so getAllAccounts already
		// includes it when onCreate runs.
		mTemporaryAccounts.add( account );

		if( changeInfo.hasError() == false ) {
			if( mSipPhoneAndroidRef != null ) {
				account.initRegistration( mSipPhoneAndroidRef.get(), mAccountObserver, mIsAppInBackground );
				account.getRegistrationManager().onCreate();
			}
			changeInfo.addedAccounts.add( account );
			fireOnAccountsChanged( changeInfo );
		}

		return new CreateAccountResult( account, changeInfo.error );
	}

	@Override
	public void updateAccount( final Account account, final AccountData.Transaction transaction ) {
		AccountsChangeInfo changeInfo;
		// Temporary accounts are updated in memory: the transaction must carry the same ID,
		// otherwise an AccountNotFound error is recorded and nothing is applied.
		if( account.isTemporary() ) {
			changeInfo = new AccountsChangeInfo();
			if( account.getId() != transaction.getInt(EAccountSetting.Id) ) {
				changeInfo.error = new AccountError( EAccountError.AccountNotFound, IAccountError.EAccountErrorSource.ActionUpdate );
				
			} else {
				Set<EAccountSetting> changes = transaction.applyUpdates();
				if( !changes.isEmpty() ) {
					changeInfo.updatedAccounts.put( account, changes );
				}
			}
			
		} else {
			changeInfo = mStorage.updateAccount( account, transaction, IAccountError.EAccountErrorSource.ActionUpdate );
		}

		// On error the message is logged, and no manager or observer is told.
		if( changeInfo.hasError() ) {
			Log.e( "updateAccount - error: " + changeInfo.error.getMessage( mContextRef.get(), account.getData() ) );

		} else if( changeInfo.hasUpdatedAccounts() ) {
			// In such weird error case let's disable it so user can enable and see the error.
			if( account.hasErrorInternal() && ! account.getBool(EAccountSetting.Enabled) ) {
				// An account that has an internal error and is disabled gets onDisable instead of
				// onUpdate.
				if(account.getRegistrationManager() != null)
					account.getRegistrationManager().onDisable();
			} else {
				Set<EAccountSetting> changedSettings = changeInfo.getChangedSettings( account );
				if(account.getRegistrationManager() != null) {
					account.getRegistrationManager().onUpdate(changedSettings);
				}
			}
			fireOnAccountsChanged( changeInfo );

		} else {
			Log.v( "updateAccount - no changes" );
		}
	}


	@Override
	public void deleteAccount( final Account account ) {
		AccountsChangeInfo changeInfo;
		if( account.isTemporary() ) {
			changeInfo = new AccountsChangeInfo();
			// Removes every temporary account with the same identifier; the --i undoes the loop
			// step after each remove, so the entry that shifted into slot i is not skipped.
			for( int i = 0; i < mTemporaryAccounts.size(); ++i ) {
				if( mTemporaryAccounts.get( i ).getIdentifier().equals( account.getIdentifier() ) ) {
					mTemporaryAccounts.remove( i );
					--i;
				}
			}
			// The removal is reported even if no list entry matched the identifier.
			changeInfo.removedAccounts.add( account );
			
		} else {
			changeInfo = mStorage.deleteAccount( account );
		}

		if( changeInfo.hasError() ) {
			Log.e( "deleteAccount - error: " + changeInfo.error.getMessage( mContextRef.get(), account.getData() ) );
			// On failure the error is attached to the account and sent to state observers as a
			// state event instead of a change event.
			account.setError( changeInfo.error );
			fireOnStateChanged( account, account.getState() );
		} else if( changeInfo.hasRemovedAccounts() ) {
			// The manager's onDelete runs before observers hear about the removal.
			if(account.getRegistrationManager() != null)
				account.getRegistrationManager().onDelete();
			fireOnAccountsChanged( changeInfo );
		}
	}
	

	@Override
	public void enableAccount( final Account account ) {
		// Builds a one-setting transaction; temporary accounts apply it in memory, and stored
		// accounts go through storage with ActionEnable as the error source.
		AccountData.Transaction transaction = account.getData().getTransaction();
		transaction.set( EAccountSetting.Enabled, true );

		AccountsChangeInfo changeInfo;
		if( account.isTemporary() ) {
			changeInfo = new AccountsChangeInfo();
			Set<EAccountSetting> changes = transaction.applyUpdates();
			if( !changes.isEmpty() ) {
				changeInfo.updatedAccounts.put( account, changes );
			}
			
		} else {
			changeInfo = mStorage.updateAccount( account, transaction, IAccountError.EAccountErrorSource.ActionEnable );
		}
		
		// Exactly one branch runs: an error is attached and reported, an existing internal error
		// is re-sent as a state change, or the enabled account's manager gets onEnable. The change
		// event below fires in every case, errors included.
		if( changeInfo.hasError() ) {
			Log.e( "enableAccount - error: " + changeInfo.error.getMessage( mContextRef.get(), account.getData() ) );
			account.setError( changeInfo.error );
			fireOnStateChanged( account, account.getState() );
		} else if( account.hasErrorInternal() ) {
			fireOnStateChanged( account, account.getState() );
		} else if( account.getBool( EAccountSetting.Enabled )
				&& account.getRegistrationManager() != null ) {
			account.getRegistrationManager().onEnable();
		}
		fireOnAccountsChanged( changeInfo );
	}


	@Override
	public void disableAccount( final Account account ) {
		AccountData.Transaction transaction = account.getData().getTransaction();
		transaction.set( EAccountSetting.Enabled, false );

		AccountsChangeInfo changeInfo;
		if( account.isTemporary() ) {
			changeInfo = new AccountsChangeInfo();
			Set<EAccountSetting> changes = transaction.applyUpdates();
			if( !changes.isEmpty() ) {
				changeInfo.updatedAccounts.put( account, changes );
			}
			
		} else {
			changeInfo = mStorage.updateAccount( account, transaction, IAccountError.EAccountErrorSource.ActionDisable );
		}
		
		// Same flow as enableAccount, except that a storage error is only logged and not attached
		// to the account.
		if( changeInfo.hasError() ) {
			Log.e( "disableAccount - error: " + changeInfo.error.getMessage( mContextRef.get(), account.getData() ) );
		} else if( account.hasErrorInternal() ) {
			fireOnStateChanged( account, account.getState() );
		} else if( ! account.getBool( EAccountSetting.Enabled )
				&& account.getRegistrationManager() != null ) {
			account.getRegistrationManager().onDisable();
		}
		fireOnAccountsChanged( changeInfo );
	}

	@Override
	public void enableAllAccounts() {
		// Each account goes through enableAccount, so each one fires its own change event.
		for( Account acc : getAllAccounts() ) {
			this.enableAccount( acc );
		}
	}


	@Override
	public void disableAllAccounts() {
		for( Account acc : getAllAccounts() ) {
			this.disableAccount( acc );
		}
	}

	/*-[ Interface Implementation - Observers ]-----------------------------------------------------------------------*/

	@Override
	public void attachStateObserver( IAccountsStateObserver observer ) {
		mStateObservers.attachObserver( observer );
	}

	@Override
	public void detachStateObserver( IAccountsStateObserver observer ) {
		mStateObservers.detachObserver( observer );
	}

	@Override
	public void attachChangeObserver( IAccountsChangeObserver observer ) {
		mChangeObservers.attachObserver( observer );
	}

	@Override
	public void detachChangeObserver( IAccountsChangeObserver observer ) {
		mChangeObservers.detachObserver( observer );
	}

	/*-[ Implemented Backgrounding Observer ]-------------------------------------------------------------------------*/

	@Override
	public boolean prepareShutdown( final IAccountsShutdownReadyListener listener, boolean notifyListenerRightAwayIfReady ) {
		// If we're ready to shutdown, call it right now. This is NOT an asymmetric
		// behavior if you think about it - we have a "ready to shutdown" check
		// every time a channel state changes. Some objects don't even have channels.

		boolean ready = isReadyToShutdown();
		Log.d( "prepareShutdown - ready: " + ready );
		// When already ready, the listener is called only if notifyListenerRightAwayIfReady is set
		// and is not stored; the return value tells the caller either way.
		if( ready) {
			if( notifyListenerRightAwayIfReady ){
				listener.onReadyToShutdown();
				Log.d( "prepareShutdown - Shutdown took 0ms" );
			}
		} else {
			// If a listener is already set, that means we've already been called and
			// that there is shutdown activity going on. Otherwise, we marked the
			// start of the shutdown process and dispatch shutdown `state needs
			// changed` events.

			if( mShutdownReadyListener != null ) {
				// A repeated call while a shutdown is pending only replaces the listener;
				// onShutdown is not sent again.
				mShutdownReadyListener = listener;
			} else {
				// First call: store the listener, note the start time and send onShutdown to every
				// manager; onChannelStateChanged finishes the shutdown later.
				mShutdownReadyListener = listener;
				mShutdownStartTimestamp = System.currentTimeMillis();

				// Notify all accounts about the shutdown.
				for( Account acc : getAllAccounts() ) {
					if(acc.getRegistrationManager() != null)
						acc.getRegistrationManager().onShutdown();
				}
			}
		}
		return ready;
	}

	/**
	 * Walks all accounts and stops at the first manager that is not ready; accounts without a
	 * manager are skipped, so with no managers at all the answer is true.
	 */
	private boolean isReadyToShutdown() {
		boolean ready = true;
		for( Account acc : getAllAccounts() ) {
			if(acc.getRegistrationManager() != null) {
				ready = acc.getRegistrationManager().isReadyToShutdown();
				Log.d( "isReadyToShutdown - " + acc.getStr(EAccountSetting.AccountName) + ": " + ready );
				if( !ready ) {
					break;
				}
			}
		}
		return ready;
	}

	/*-[ Utility functions ]-------------------------------------------------------------------------------------------*/

	private void fetchPushToken() {
		// Nothing happens unless FeaturePush is on, and a token that is already saved is not
		// fetched again.
		if( !Settings.get( mContextRef.get()).getBool( ESetting.FeaturePush ))
			return;

		if(TextUtils.isEmpty(PushMessageHelper.getPushToken( mContextRef.get()))) {
			// A fetch still in flight is disposed first, so only one fetch runs at a time.
			if(mTokenFetchDisposable != null && !mTokenFetchDisposable.isDisposed())
				mTokenFetchDisposable.dispose();

			// On the main thread the fetch is moved to the io scheduler, while from another thread
			// it runs on the caller's thread; in both cases the token is saved on the main thread.
			if(AndroidUtils.isThisMainThread()) {
				mTokenFetchDisposable = PushMessageHelper.fetchPushToken(mContextRef.get())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribeOn(Schedulers.io())
						.subscribe(token -> PushMessageHelper.savePushToken(mContextRef.get(), token),
								e -> Log.e("fetchPushToken - failed", e));

			} else {
				mTokenFetchDisposable = PushMessageHelper.fetchPushToken(mContextRef.get())
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(token -> PushMessageHelper.savePushToken(mContextRef.get(), token),
								e -> Log.e("fetchPushToken - failed", e));
			}
		}
	}

	@Override
	public String getAccountInfo( Account account ) {
		// Builds a multi-line dump for logs, each line prefixed with the account ID: name, ID and
		// identifier, registration state, every channel with its state and any error, then every
		// setting.
		StringBuilder info = new StringBuilder();
		String prefix = "\n[Account" + account.getId() + "] ";
		info.append( prefix ).append( account.getStr(EAccountSetting.AccountName) ).append( " (" )
				.append( " id: " ).append( account.getId() )
				.append( ", identifier: " ).append( account.getIdentifier() ) .append( " )" );
		info.append( prefix ).append( "Registration state: " ).append( account.getState().name() );
		for( AbstractRegistrationManager.RegistrationChannelId channelId : account.getChannels() ) {
			info.append( prefix )
					.append( "    " ).append( channelId.toString() ).append( ": " )
					.append( account.getChannelState( channelId.getChannel(), channelId.getId() ).getName() );
			IAccountError error = account.getError( channelId.getChannel(), channelId.getId() );
			if( error != null ) {
				info.append( " error: " ).append( error.getMessage( mContextRef.get(), account.getData() ) );
			}
		}
		info.append( prefix ).append( "Account settings:" );
		for( Map.Entry<EAccountSetting, AbstractSettingValue> e : account.getData().getAccountSettings().entrySet() ) {
			info.append( prefix ).append( "    " ).append( e.getKey().name() ).append( ": " );
			// Encrypted string settings are masked: null prints null, an empty value prints two
			// quote marks, and anything else prints asterisks; other types print their serialized
			// value.
			if( e.getKey().getType().getBaseType() == SettingType.EBaseType.ESTR ) {
				String val = ( (SettingEncryptedString) e.getValue() ).getValue();
				if( val == null ) {
					info.append( "null" );
				} else if( "".equals( val ) ) {
					info.append( "\"\"" );
				} else {
					info.append( "*****" );
				}
			} else {
				info.append( LogUtils.prettifyJsonValue( e.getValue().serialize() ) );
			}
		}
		return info.toString();
	}
	
	
	/**
	 * For logging purpose
	 */
	private String getAccountChangesLogString( AccountsChangeInfo changes ) {
		// Builds one section per kind of change in the fixed order primary, added, updated,
		// removed, separated by newlines; a change info with none of them gives an empty string.
		StringBuilder sb = new StringBuilder();
		
		// primaryAccountChanged
		if( changes.primaryAccountChanged ) {
			sb.append( "onAccountsChanged - primary account is changed: " );
			sb.append( getPrimaryAccount() == null
					? "null"
					: getPrimaryAccount().getStr( EAccountSetting.AccountName ) );
		}
		
		// addedAccounts
		if( changes.hasAddedAccounts() ) {
			if( sb.length() != 0 ) {
				sb.append( "\n" );
			}
			sb.append( "onAccountsChanged - added accounts: " );
			for( int i = 0; i < changes.addedAccounts.size(); ++i ) {
				if( i > 0 ) {
					sb.append( ", " );
				}
				sb.append( changes.addedAccounts.get( i ).getStr( EAccountSetting.AccountName ) );
			}
		}
		
		// updatedAccounts
		if( changes.hasUpdatedAccounts() ) {
			if( sb.length() != 0 ) {
				sb.append( "\n" );
			}
			sb.append( "onAccountsChanged" );

			// Several updated accounts are listed one per line with a tab, while a single one
			// stays on the same line.
			if( changes.updatedAccounts.size() > 1 ) {
				sb.append( " - updated accounts: \n" );
				for( Map.Entry<Account, Set<EAccountSetting>> entry : changes.updatedAccounts.entrySet() ) {
					sb.append( "\t" ).append( entry.getKey().getStr( EAccountSetting.AccountName ) ).append( " - " ).append( entry.getValue().toString() ).append( "\n" );
				}
			} else {
				for( Map.Entry<Account, Set<EAccountSetting>> entry : changes.updatedAccounts.entrySet() ) {
					sb.append( " - updated accounts: " ).append( entry.getKey().getStr( EAccountSetting.AccountName ) ).append( " - " ).append( entry.getValue().toString() );
				}
			}
		}
		
		// removedAccounts
		if( changes.hasRemovedAccounts() ) {
			if( sb.length() != 0 ) {
				sb.append( "\n" );
			}
			sb.append( "onAccountsChanged - removed accounts: " );
			for( int i = 0; i < changes.removedAccounts.size(); ++i ) {
				if( i > 0 ) {
					sb.append( ", " );
				}
				sb.append( changes.removedAccounts.get( i ).getStr( EAccountSetting.AccountName ) );
			}
		}
		
		return sb.toString();
	}

}
