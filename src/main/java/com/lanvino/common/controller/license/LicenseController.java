/*
 * Decides whether the app is licensed and runs the SDK license-key validation, passing the results
 * to registered observers. Free and trial builds always count as licensed. Market builds ask the
 * lazily created AML sub-controller and, when subscription licensing is on, the billing controller
 * as well. SDK validation can start from several triggers: stack initialisation, start, a storage
 * switch, a channel entering Registering, or a changed production key. All of them go through
 * validateSdkLicense, where two flags stop a second concurrent check and stop a finished check
 * from repeating until a flag is cleared. The licensing callbacks record the new verification
 * state, notify observers, and on failure may retry with the branded default key.
 */
package com.lanvino.common.controller.license;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.os.UserManagerCompat;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver;
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver;
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.billing.BillingUtils;
import com.lanvino.common.controller.billing.IBillingCtrlActions;
import com.lanvino.common.controller.license.aml.AmlLicenseContoller;
import com.lanvino.common.controller.license.aml.IAmlLicenceObserver;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.license.features.FeatureManager;
import com.lanvino.common.controller.provisioning.core.EProvisioningState;
import com.lanvino.common.controller.provisioning.core.IProvisioningObserver;
import com.lanvino.common.controller.provisioning.core.Provisioning;
import com.lanvino.common.controller.provisioning.core.ProvisioningError;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.sdkwrapper.SipStackManager;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.IObservable;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SyncObservableDelegate;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.device.Device;
import com.rendator.sdk.CpLicensing;
import com.rendator.sdk.CpLicensingApi;
import com.rendator.sdk.handler.CpLicensingHandler;
import com.rendator.sdk.pb.Licensing;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

/**
 * One object receives the account, provisioning, AML, settings and SDK licensing callbacks, so all
 * of them share the check flags declared below. onStartCtrl must run before destroy, because
 * destroy detaches from controllers that onStartCtrl fetches.
 */
public class LicenseController implements ILicenseCtrlActions, CpLicensingHandler, IAccountsChangeObserver, IAccountsStateObserver, IProvisioningObserver, IAmlLicenceObserver, ISettingsObserver {

	// controllers to interact with
	private IBillingCtrlActions mBillingController;
	/**
	 * Created on first use by getAmlLicenseCtrl; destroy reads it directly, so null there just
	 * means nothing ever asked for it.
	 */
	private AmlLicenseContoller mAilLicenseController;
	private IAccounts mAccountsCtrl;
	private Settings mSettingsCtrl;
    /**
     * Built in onStartCtrl. checkFeature tolerates null before that, but isFeatureAvailable
     * dereferences it, so call isFeatureAvailable only after start.
     */
    private FeatureManager mFeatureManager;
	
	// app vars
    private NetworkStateReceiver.ENetworkType mConnType;
    private final Context mContext;
    private final Device mDevice;
    private NetworkStateReceiver mNetworkStateReceiver;
    /**
     * The network subscription made in onStartCtrl; destroy disposes it.
     */
    private Disposable networkDisposable;
    /**
     * Last provisioning username seen while logged in; when a different one appears,
     * mSdkLicenseChecked is cleared so the next trigger validates again.
     */
    private String mUser;
    
    private SyncObservableDelegate<ILicenseCtrlObserver> mObservers = new SyncObservableDelegate<>();
    
    // CpLicensingApi vars
    private CpLicensingApi mLicensingApi;
    /**
     * Held weakly so this controller does not keep the stack manager alive; a missing or collected
     * reference makes getStackManager log and return null.
     */
    private WeakReference<SipStackManager> mStackManagerRef;
    /**
     * Set by the success and failure callbacks, after which validateSdkLicense returns early. It
     * is cleared by a username change, a guest logout, a key change or a fallback; onError leaves
     * it as it is.
     */
    private boolean mSdkLicenseChecked;
    /**
     * True while a request is outstanding; every SDK callback clears it, and validateSdkLicense
     * clears it itself when the key is empty.
     */
    private boolean mSdkLicenseCheckInProgress;
    /**
     * Last reported state; each new event takes it as the previous state before it is overwritten.
     */
    private SdkLicenseStatusChangeEvent.ELicenseVerificationState mLicenseVerificationState
            = SdkLicenseStatusChangeEvent.ELicenseVerificationState.Unknown;

    /**
     * Only stores the context and device. Controllers arrive in onStartCtrl and the licensing API
     * in onStackManagerInitialized, which may happen in either order.
     */
    public LicenseController(final Context context, Device device) {
        mContext = context;
        mDevice = device;
    }

    private Provisioning getProvisioning() {
        return BriaGraph.INSTANCE.getProvisioning();
    }

	private SipStackManager getStackManager() {
        if (mStackManagerRef != null) {
            return mStackManagerRef.get();
        }
        Log.e("getStackManager: method invocation after the app is destroyed, check your callbacks on " + Thread.currentThread().getName());
        return null;
    }

    private Context getContext() {
        return mContext;
    }

	//////////////////////////////////////////////////////////////////////////
	// Lifecycle
	//////////////////////////////////////////////////////////////////////////

	public void onStartCtrl() {
        Log.d("onStartCtrl");
		// The feature manager built below needs settings and billing, and the observer attachments
		// need the accounts controller, so these fetches come first.
		mSettingsCtrl = BriaGraph.INSTANCE.getSettings();
		mAccountsCtrl = BriaGraph.INSTANCE.getAccounts();
		mBillingController = BriaGraph.INSTANCE.getBillingCtrl();
        mFeatureManager = new FeatureManager(mSettingsCtrl, mBillingController, getContext());


        mAccountsCtrl.attachStateObserver(this);
        mAccountsCtrl.attachChangeObserver(this);
        getProvisioning().attachObserver(this);
		// Only production-key changes reach onSettingsChanged, which relies on this filter.
		mSettingsCtrl.attachWeakObserver(this, EnumSet.of(ESetting.LtsProductionKey));

        mNetworkStateReceiver = BriaGraph.INSTANCE.getNetworkStateReceiver();
        // Results are observed on the main thread. mConnType holds the previous type, so only a
        // move from NONE to any other type refreshes an unlicensed market build; a change between
        // two connected types does nothing.
        networkDisposable = mNetworkStateReceiver.getNetworkEventFlowable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(newState -> {
                    // refresh the market license once connectivity comes back
			        if (
                            (LicenseUtil.getAppBaseLicenseType(getContext()) == EBaseLicenseType.eAndroidMarket)
					        && mConnType == NetworkStateReceiver.ENetworkType.NONE
					        && newState.getNetworkType() != NetworkStateReceiver.ENetworkType.NONE) {
				
				        if (!getAmlLicenseCtrl().isLicensed()) {
					        getAmlLicenseCtrl().Refresh();   
				        }
			        }
			        mConnType = newState.getNetworkType();   
		        });
		
		// Seeds the previous type with the current network, so the first event is compared against
		// it.
		mConnType = mNetworkStateReceiver.getActiveNetworkEvent().getNetworkType();

		// If the stack initialised first, validation starts here; otherwise
		// onStackManagerInitialized starts it. With no accounts nothing runs until a channel
		// starts Registering or the key changes.
		if (mLicensingApi != null  && !mAccountsCtrl.getAccounts().isEmpty()) {
            validateSdkLicense(getLtsKey());
        }

	}

	/**
	 * synchronized so that concurrent first calls share one instance. It passes mSettingsCtrl,
	 * which stays null until onStartCtrl has run.
	 */
	private synchronized AmlLicenseContoller getAmlLicenseCtrl() {
		if (mAilLicenseController == null) {
			mAilLicenseController = new AmlLicenseContoller(getContext(), this, mSettingsCtrl);

		}
		return mAilLicenseController;
	}
    
    public void onStackManagerInitialized(final SipStackManager stackManager) {
        Log.d("onStackManagerInitialized");
        // An existing live reference is kept; a new one is stored only when none is set or the old
        // manager has been collected.
        if (mStackManagerRef == null || mStackManagerRef.get() == null) {
            mStackManagerRef = new WeakReference<>(stackManager);
        }
        // The handler is registered before any validation, so the success and failure callbacks
        // reach this object.
        mLicensingApi = CpLicensingApi.get(stackManager.getSipPhone());
        mLicensingApi.addHandler(this);
        // mAccountsCtrl is null before onStartCtrl; in that case onStartCtrl starts the validation
        // instead.
        if (mAccountsCtrl != null && !mAccountsCtrl.getAccounts().isEmpty()) {
            validateSdkLicense(getLtsKey());
        }
    }

	public void destroy() {
        Log.d("destroy");
		if (mAilLicenseController != null) {
            mAilLicenseController.shutDown();
        }
        if (networkDisposable != null) {
            networkDisposable.dispose();
        }
		mAccountsCtrl.detachStateObserver(this);
        mAccountsCtrl.detachChangeObserver(this);
        getProvisioning().detachObserver(this);
		mSettingsCtrl.detachObserver(this);
        mFeatureManager.destroy();
        // Handler removal is skipped when the stack manager reference is missing or has been
        // collected.
        if (getStackManager() != null) {
            mLicensingApi.removeHandler(this);
        }
	}

	/**
	 * The unlocked flag is not read here, because validateSdkLicense checks the unlock state
	 * itself to choose the cache directory. The mSdkLicenseChecked gate still applies.
	 */
	public void switchStorage(final boolean unlocked) {
        Log.d("switchStorage");
        if (mLicensingApi != null) {
            validateSdkLicense(getLtsKey());
        }
	}
	
	
	//////////////////////////////////////////////////////////////////////////
	// Features
	//////////////////////////////////////////////////////////////////////////

	@Override
	public boolean isLicensed() {
        EBaseLicenseType appBaseLicenseType = LicenseUtil.getAppBaseLicenseType(getContext());
		// Free and trial builds pass outright. Market builds need the AML check and, with
		// subscription licensing on, an active subscription too. Any other type falls through to
		// false.
		switch (appBaseLicenseType) {
			case eFree:
			case eTrial:
				return true;
			case eAndroidMarket:
				Log.i(appBaseLicenseType.getLicenseTypeString() + " version, licensed = " + getAmlLicenseCtrl().isLicensed());
				if (isSubscriptionLicensingEnabled()) {
                    return getAmlLicenseCtrl().isLicensed() && BriaGraph.INSTANCE.getBillingCtrl().isSubscribed();
				} else {
                    return getAmlLicenseCtrl().isLicensed();
				}
		} 
		
		Log.e("Invalid base license type!");
		return false;
	}

	@Override
	public boolean checkFeature(EFeature p_feature) {
        // Returns false until onStartCtrl creates the feature manager.
        return mFeatureManager != null && mFeatureManager.check(p_feature);
	}

	@Override
	public boolean isFeatureAvailable(EFeature p_feature) {
        return mFeatureManager.isAvailable(p_feature);
	}

	/**
	 * Both conditions must hold: billing must be available and the feature setting must be on.
	 */
	public boolean isSubscriptionLicensingEnabled() {
        return BillingUtils.isBillingAvailable()
				&& Settings.get(getContext()).getBool(ESetting.FeatureSubscriptionLicensing);
	}
	
	
	//////////////////////////////////////////////////////////////////////////
	// Helper Methods
	//////////////////////////////////////////////////////////////////////////
	
	// Methods for notifying all observers
	
	void fireOnRequestedLicenseNotAllowed() {
		// Package-private; onDontAllow calls it when the AML check refuses the license.
		notifyObserver(ILicenseCtrlObserver::onLicenseNotAllowed);
	}

    private void fireOnSdkLicenseValidateFailure(final String p_title, final String p_msg) {
        notifyObserver(observer -> observer.onSdkLicenseValidateFailure(p_title, p_msg));
    }

    private void fireOnSdkLicenseStatusChanged(final SdkLicenseStatusChangeEvent evt) {
        notifyObserver(observer -> observer.onSdkLicenseStatusChange(evt));
    }

	//////////////////////////////////////////////////////////////////////////
	// Implements IAmlLicenceObserver
	//////////////////////////////////////////////////////////////////////////
	
	@Override
	public void onDontAllow() {
		fireOnRequestedLicenseNotAllowed();
	}

    /**
     * Nothing to do on allow, since isLicensed queries the AML controller directly.
     */
    @Override
    public void onAllow() {
    }
	
	//////////////////////////////////////////////////////////////////////////
	// Implements IAccountsStateObserver
	//////////////////////////////////////////////////////////////////////////

    @Override
    public void onStateChanged(final Account account, final ERegistrationState state) {
    }

    @Override
	public void onChannelStateChanged(Account p_data, AbstractRegistrationManager.RegistrationChannelId p_channel, IRegistrationChannelState p_state) {
        // Covers accounts added after start: the first channel that moves to Registering starts
        // validation, unless a check has already completed.
        if (!mSdkLicenseChecked && p_state.getState() == ERegistrationState.Registering) {
            validateSdkLicense(getLtsKey());
        }
	}

    //////////////////////////////////////////////////////////////////////////
    // Implements IProvisioningObserver
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void onProvisioningStateChanged() {
        // Only records the user and resets the flag; the key and user are read again when
        // validation next runs.
        if (getProvisioning().getLoginState() == EProvisioningState.LoggedIn) {
            String username = mSettingsCtrl.getStr(ESetting.ProvisioningUsername);
            if (!TextUtils.equals(username, mUser)) {
                mUser = username;
                mSdkLicenseChecked = false; // forcing sdk licensing check for new username
            }
        } else if (getProvisioning().getLoginState() == EProvisioningState.LoggedOut && BriaGraph.INSTANCE.getSettings().getBool(ESetting.FeatureCollabGuestAccess)){
            mUser = null;
            mSdkLicenseChecked = false;
        }
	}

    @Override
    public void onProvisioningError(ProvisioningError error) {
    }

    //////////////////////////////////////////////////////////////////////////
    // Implements CpLicensingHandler
    //////////////////////////////////////////////////////////////////////////

    @Override
    public void onValidateLicensesSuccess(CpLicensing licensing, Licensing.LicensingEvents.ValidateLicensesSuccessEvent successEvt) {
        Log.d("CpLicensingHandler.onValidateLicensesSuccess");
        // Both flags change before observers run, so any revalidation an observer starts sees the
        // check as finished and not in progress.
        mSdkLicenseChecked = true;
        mSdkLicenseCheckInProgress = false;
        // With zero verified and zero invalid licenses, neither the state nor the observers
        // change.
        if (successEvt.getLicensesCount() > 0) { // Everything OK
            SdkLicenseStatusChangeEvent evt = new SdkLicenseStatusChangeEvent(
                    SdkLicenseStatusChangeEvent.ELicenseVerificationState.Success,
                    mLicenseVerificationState);
            // The event has already captured the old state, so assigning afterwards keeps its
            // previous and current values distinct.
            mLicenseVerificationState = SdkLicenseStatusChangeEvent.ELicenseVerificationState.Success;
            fireOnSdkLicenseStatusChanged(evt);
        } else { // No verified licenses
            Log.d("CpLicensingHandler.onValidateLicensesSuccess - no licenses verified successfully");
            // only the first invalid license's info is reported
            if (successEvt.getInvalidLicensesCount() > 0) {
                Licensing.LicensingEvents.LicenseInfo ltsLicense = successEvt.getInvalidLicenses(0);
                Log.w("CpLicensingHandler.onValidateLicensesSuccess - invalid license: " + ltsLicense.getMessage());
                String title = getContext().getString(R.string.tLicenseErrorTitle);
                String msg = getContext().getString(R.string.tLicenseNoLongerValid) + ": " + ltsLicense.getMessage() + "\n"
                        + getContext().getString(R.string.tContactServiceProvider);
                fireOnSdkLicenseValidateFailure(title, msg);
                SdkLicenseStatusChangeEvent evt = new SdkLicenseStatusChangeEvent(
                        SdkLicenseStatusChangeEvent.ELicenseVerificationState.Failure,
                        mLicenseVerificationState,
                        ltsLicense.getMessage());
                mLicenseVerificationState = SdkLicenseStatusChangeEvent.ELicenseVerificationState.Failure;
                fireOnSdkLicenseStatusChanged(evt);
                // On the success path, only this invalid-license branch falls back.
                fallbackToBrandedLtsKey();
            }
        }
    }

    @Override
    public void onValidateLicensesFailure(CpLicensing licensing, Licensing.LicensingEvents.ValidateLicensesFailureEvent failureEvt) {
        // A negative code means none was given; for example -1 logs "no error code" and 7 logs
        // "7".
        String errCode = failureEvt.getErrorCode() > -1 ? failureEvt.getErrorCode() + "" : "no error code";
        Log.d("CpLicensingHandler.onValidateLicensesFailure " + errCode);
        mSdkLicenseChecked = true;
        mSdkLicenseCheckInProgress = false;
        // statuses 0..5 and 12 (TrialMode) are shown to the user
        if (failureEvt.getStatus() > -1 && (failureEvt.getStatus() < 6 || failureEvt.getStatus() == 12)) {
            fireOnSdkLicenseValidateFailure(getContext().getString(R.string.tLicenseErrorTitle),
                getContext().getString(R.string.tLicenseNoLongerValid) + ": " + errCode + "\n"
                        + getContext().getString(R.string.tContactServiceProvider));
        }
        // Failure events carry the status and error code so getErrorText can name the status.
        SdkLicenseStatusChangeEvent evt = new SdkLicenseStatusChangeEvent(
                SdkLicenseStatusChangeEvent.ELicenseVerificationState.Failure,
                mLicenseVerificationState,
                failureEvt.getStatus(),
                failureEvt.getErrorCode());
        mLicenseVerificationState = SdkLicenseStatusChangeEvent.ELicenseVerificationState.Failure;
        fireOnSdkLicenseStatusChanged(evt);
        fallbackToBrandedLtsKey();
    }

    @Override
    public void onError(CpLicensing licensing, Licensing.LicensingEvents.ErrorEvent errorEvt) {
        // mSdkLicenseChecked is left alone and no fallback happens, so the next trigger retries
        // the same key.
        String errTxt = errorEvt.getErrorText() != null ? errorEvt.getErrorText() : "no error text";
        mSdkLicenseCheckInProgress = false;
        Log.e("CpLicensingHandler.onError: " + errTxt);
        SdkLicenseStatusChangeEvent evt = new SdkLicenseStatusChangeEvent(
                SdkLicenseStatusChangeEvent.ELicenseVerificationState.Error,
                mLicenseVerificationState,
                errorEvt.getErrorText());
        mLicenseVerificationState = SdkLicenseStatusChangeEvent.ELicenseVerificationState.Error;
        fireOnSdkLicenseStatusChanged(evt);
    }

    /**
     * Compares the configured key with the branded default; when they differ it clears the checked
     * flag and validates the branded key. A null configured key, or one equal to the branded key,
     * does nothing.
     */
    private void fallbackToBrandedLtsKey() {
        String key = getLtsKey();
        String brandedKey = getBrandedLtsKey();
        if (key != null && !key.equals(brandedKey)) {
            Log.i("fallbackToBrandedLtsKey - trying with branded key...");
            mSdkLicenseChecked = false;
            validateSdkLicense(brandedKey);
        }

    }

	//////////////////////////////////////////////////////////////////////////
	// PRIVATE Methods
	//////////////////////////////////////////////////////////////////////////

    private void validateSdkLicense(String licenseKey) {
        Log.d("validateSdkLicense");
        // Guards run in this order: SDK missing, already checked, already running.
        if (mLicensingApi == null) {
            Log.w("validateSdkLicense - SDK not initialized");
            return;
        }
        if (mSdkLicenseChecked) {
            Log.d("validateSdkLicense - license checked already");
            return;
        }
        if (mSdkLicenseCheckInProgress) {
            Log.d("validateSdkLicense - license check in progress...");
            return;
        }
        // Set before the empty-key check and cleared again there, so an empty key leaves both
        // flags false and a later trigger tries again.
        mSdkLicenseCheckInProgress = true;

        Log.d("validateSdkLicense - in progress");
        if (TextUtils.isEmpty(licenseKey)) {
            Log.w("validateSdkLicense - license key not defined, skipping");
            mSdkLicenseCheckInProgress = false;
            return;
        }

        // Each call creates a new licensing instance; its results come back through the handler
        // registered in onStackManagerInitialized.
        CpLicensing licensing = mLicensingApi.CreateLicensing();

        Licensing.LicensingApi.LicensingClientSettings settings = new Licensing.LicensingApi.LicensingClientSettings();
        settings.setClientVersion(Utils.Build.getFullVersion(getContext()));
        settings.setLicenseUrl(mSettingsCtrl.getStr(ESetting.CpLicenseServerUrl));
        settings.addLicenseKeys(licenseKey);
        for (Account account : mAccountsCtrl.getAccounts()) {
            Licensing.LicensingApi.AccountInfo acct = new Licensing.LicensingApi.AccountInfo();
            acct.setDefaultAccount(mAccountsCtrl.isPrimaryAccount(account));
            acct.setEnabled(account.isEnabled());
            acct.setType(account.getType().toString().toUpperCase(Locale.CANADA));
            acct.setUser("sip:" + account.getStr(EAccountSetting.UserName) + "@" +
                    account.getStr(EAccountSetting.Domain));
            settings.addAccounts(acct);
        }

        File ltsCacheDir = null;
        // Before the first unlock only device-protected storage is readable, so the cache goes
        // there; after unlock it uses regular app storage, which is why switchStorage validates
        // again.
        if (!UserManagerCompat.isUserUnlocked(getContext())) {
            // use device protected storage
            Context deviceProtectedStorageContext = getContext().createDeviceProtectedStorageContext();
            ltsCacheDir = Factories.getIOFactory().newFile(deviceProtectedStorageContext.getFilesDir(), "LtsCache");
        } else {
            ltsCacheDir = Factories.getIOFactory().newFile(getContext().getFilesDir(), "LtsCache");
        }
        // A failed mkdirs is only logged; the path is still passed on.
        if (!ltsCacheDir.exists() && !ltsCacheDir.mkdirs()) {
            Log.e("validateSdkLicense - Unable to create directory: " + ltsCacheDir.getAbsolutePath());
        }
        settings.setLicenseDocumentLocation(ltsCacheDir.getAbsolutePath());

        settings.setBrand(mSettingsCtrl.getStr(ESetting.BaseLicenseBrand));
        String user = mSettingsCtrl.getStr(ESetting.ProvisioningUsername);
        // A null or empty username is sent as an empty string.
        settings.setUser(TextUtils.isEmpty(user) ? "" : user);
        settings.setOsVersion("Android " + mDevice.getFirmwareVersion() + " (API Level " + Build.VERSION.SDK_INT + ")");

        // The settings are applied before validation is requested on the same instance.
        licensing.ApplySettings(settings);
        licensing.ValidateLicenses();
    }

    private String getLtsKey() {
        // A logged-out state selects the guest-access key; any other login state uses the
        // production key.
        return BriaGraph.INSTANCE.getProvisioning().getLoginState() == EProvisioningState.LoggedOut
                ? mSettingsCtrl.getStr(ESetting.LtsGuestAccessKey)
                : mSettingsCtrl.getStr(ESetting.LtsProductionKey);
    }

    private String getBrandedLtsKey() {
        // Reads the built-in default rather than the current setting, so a provisioned override is
        // not used.
        return SettingDefaults.get(mContext).getStr(ESetting.LtsProductionKey);
    }

    private void notifyObserver(INotificationAction<ILicenseCtrlObserver> p_action) {
		mObservers.notifyObservers(p_action);
	}
	
	public IObservable<ILicenseCtrlObserver> getObservable() {
		return mObservers;
	}

    @Override
    public void onSettingsChanged(Set<ESetting> settings) {
        // Requires accounts, like the start-up triggers. Clearing the flag forces a new check even
        // after one has completed, but a check already in progress still blocks it.
        if (settings.contains(ESetting.LtsProductionKey) && mAccountsCtrl != null && !mAccountsCtrl.getAccounts().isEmpty()) {
            Log.i("onSettingsChanged - License key have changed, starting validation");
            mSdkLicenseChecked = false;
            validateSdkLicense(getLtsKey());
        }
    }

    @Override
    public void onAccountsChanged(AccountsChangeInfo changeInfo) {
    }
}
