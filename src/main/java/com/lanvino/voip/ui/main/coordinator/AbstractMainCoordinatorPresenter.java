package com.lanvino.voip.ui.main.coordinator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.lanvino.common.BriaApplication;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.calllog.repository.CallLogRepository;
import com.lanvino.common.controller.license.LicenseController;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.provisioning.core.Provisioning;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EPushNagState;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.customelements.internal.views.tabs.BadgeInfo;
import com.lanvino.common.debugging.StrictMode;
import com.lanvino.common.mdm.MdmUtils;
import com.lanvino.common.controller.collaboration.CollaborationController;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkStateReceiver;
import com.lanvino.common.rx.Optional;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.Log;
import com.lanvino.common.wizard.WizardManager;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.misc.BadgeInfoFactoryKt;

import java.io.File;
import java.util.EnumSet;
import java.util.Set;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Presenter of the main coordinators: the tab badges, whether chat is shown, the start-up checks
 * (wizard, licence, device restrictions), and the drawer and menu actions (log out, exit, clear
 * data). Its events become the coordinator's dialogs and navigation.
 */
public abstract class AbstractMainCoordinatorPresenter extends AbstractPresenter {

	/** The number (and account) of an intent's call while the user chooses how to place it. */
	private String mIntentNumber;
	private String mIntentAccount;

	public enum Events implements IPresenterEventTypeEnum {
		COORDINATED_EVENT,
		SHOW_EMERGENCY_MESSAGE,
		CLOSE_ACTIVITY,
		CALL_DROP_DIALOG_REQUIRED,
		WARNING_DIALOG_AND_WIPE_ON_LOGOUT,
		PUSH_DIALOG_REQUIRED,
		PUSH_REGISTERING_DIALOG_REQUIRED,
		PROGRESS_DIALOG_REQUIRED,
		CALLS_DROPPED,
		LOGGED_OUT,
		CALL_PROMPT_REQUIRED,
		EMERGENCY_PHONE_PERMISSION,
		GO_TO_DIALER,
		GO_TO_SETTINGS,
		REQUEST_VCCS_PROMPT,
		NO_AUDIO_FIX,
		CHAT_VISIBILITY_CHANGED,
		SHOW_GOOD_REVIEW_PROMPT,
		START_WIZARD_ACTIVITY,
		NO_VOIP_CONNECTION,
		SHOW_PUSH_NAG_DIALOG,
		SHOW_TELECOM_NATIVE_INTEGRATION_DIALOG,
		SHOW_TOAST,
		INVALIDATE_MENU,
		ACCOUNT_INFO_UPDATED,
		ACTIVE_CALL_CHANGED,
		MUTE_BUTTON_UPDATED,
		OUTPUT_BUTTON_UPDATED
	}

	private static final Set<ESetting> CHAT_SETTINGS = EnumSet.of(ESetting.FeatureImps, ESetting.ImPresence, ESetting.Sms);

	/** Runs once the dialog that asked for it (dropping calls, a permission) is done. */
	private Runnable mPendingTask;
	private boolean mChatAllowed;
	private boolean mAlreadyOpenedPushDialog;
	private boolean mWizardChecked;
	private final CompositeDisposable mDisposables = new CompositeDisposable();

	private final ISettingsObserver mChatSettingsObserver = changed -> {
		boolean allowed = readChatAllowed();
		if (allowed != mChatAllowed) {
			mChatAllowed = allowed;
			firePresenterEvent(Events.CHAT_VISIBILITY_CHANGED);
		}
	};

	@Override
	protected void onCreate() {
		super.onCreate();
		mChatAllowed = readChatAllowed();
		getSettings().attachWeakObserver(mChatSettingsObserver, CHAT_SETTINGS);
		// the store review prompt, when the good calls have added up
		mDisposables.add(BriaGraph.INSTANCE.getGoodReviewDriver().getPromptObservable()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(due -> firePresenterEvent(Events.SHOW_GOOD_REVIEW_PROMPT),
				error -> Log.e("good review prompt", error)));
	}

	@Override
	protected void onDestroy() {
		getSettings().detachObserver(mChatSettingsObserver);
		mDisposables.dispose();
		super.onDestroy();
	}

	// ============================================================================================
	// Tabs

	public boolean isChatAllowed() {
		return mChatAllowed;
	}

	private boolean readChatAllowed() {
		Settings settings = getSettings();
		return (settings.getBool(ESetting.FeatureImps) && settings.getBool(ESetting.ImPresence)) || settings.getBool(ESetting.Sms);
	}

	/** The dialer tab badge: the new voicemail messages of all accounts. */
	public Observable<Optional<BadgeInfo>> getBadgeForDialerObservableWithInitialValue() {
		return BriaGraph.INSTANCE.getMwi().getTotalCountOfNewMessagesObservableWithInitialValue()
			.map(count -> Optional.fromNullable(BadgeInfoFactoryKt.createBadgeInfo(count.getCount(), getContext())));
	}

	/** The history tab badge: the missed calls not seen yet. */
	public Observable<Optional<BadgeInfo>> getBadgeForHistoryTabObservableWithInitialValue() {
		return getCallLogRepo().getCountOfUnreadMissedCalls().toObservable()
			.startWith(0)
			.map(count -> Optional.fromNullable(BadgeInfoFactoryKt.createBadgeInfo(count, getContext())));
	}

	/** The chat tab badge: the conversations with messages not read yet. */
	public Observable<Optional<BadgeInfo>> getBadgeForChatObservableWithInitialValue() {
		return BriaGraph.INSTANCE.getImData().getNumberOfUnreadThreadsFlowable().toObservable()
			.startWith(0)
			.map(count -> Optional.fromNullable(BadgeInfoFactoryKt.createBadgeInfo(count, getContext())));
	}

	/** The missed calls count as seen. */
	public void clearMissedCalls() {
		mDisposables.add(getCallLogRepo().markAllRead()
			.subscribeOn(Schedulers.io())
			.subscribe(() -> { }, e -> Log.e("clearMissedCalls failed", e)));
	}

	// ============================================================================================
	// Start-up checks

	/**
	 * The first screen to show from the candidates [dialer, account list, send log, premium
	 * features]: the account list when there is no account, the premium features when the
	 * subscription is not paid, the dialer otherwise.
	 */
	public IScreenEnum verifyComponents(Activity activity, IScreenEnum... candidates) {
		LicenseController license = BriaGraph.INSTANCE.getLicenseController();
		if (license.isSubscriptionLicensingEnabled() && !license.isLicensed()) {
			return candidates[3];
		}
		if (getAccounts().getAccounts().isEmpty() && !getProvisioning().isProvisionedBuild()) {
			return candidates[1];
		}
		return candidates[0];
	}

	/** Starts the first-run wizard when it has pages left to show, unless the intent avoids it. */
	public void startWizardIfNeeded(boolean avoidWizard) {
		if (mWizardChecked || avoidWizard) {
			mWizardChecked = true;
			return;
		}
		mWizardChecked = true;
		WizardManager wizardManager = BriaGraph.INSTANCE.getWizardManager();
		if (!wizardManager.isWizardCompleted() && !wizardManager.getScreens().isEmpty()) {
			firePresenterEvent(Events.START_WIZARD_ACTIVITY);
		}
	}

	/** A trial or subscription licence that is no longer valid. */
	public boolean isLicenseExpired(Activity activity) {
		LicenseController license = BriaGraph.INSTANCE.getLicenseController();
		return license.isSubscriptionLicensingEnabled() && !license.isLicensed();
	}

	/** A device the branding does not allow to run the app on. */
	public boolean isDeviceRestricted() {
		Settings settings = getSettings();
		return settings.getBool(ESetting.FeatureDeviceRestriction)
			&& (isListed(Build.MANUFACTURER, ESetting.DeviceVendorAllowList, ESetting.DeviceVendorForbidList)
			|| isListed(Build.MODEL, ESetting.DeviceModelAllowList, ESetting.DeviceModelForbidList));
	}

	/** Forbidden by the forbid list, or missing from a non-empty allow list (case ignored). */
	private boolean isListed(String name, ESetting allowList, ESetting forbidList) {
		String[] allowed = getSettings().getArray(allowList, new String[0]);
		String[] forbidden = getSettings().getArray(forbidList, new String[0]);
		for (String f : forbidden) {
			if (f.equalsIgnoreCase(name)) {
				return true;
			}
		}
		if (allowed.length == 0) {
			return false;
		}
		for (String a : allowed) {
			if (a.equalsIgnoreCase(name)) {
				return false;
			}
		}
		return true;
	}

	/** A rooted device, when the branding does not allow running on one. */
	public boolean isDeviceRestrictedRooted() {
		if (!getSettings().getBool(ESetting.FeaturePreventRunRooted)) {
			return false;
		}
		for (String dir : new String[]{"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/", "/data/local/bin/", "/data/local/xbin/"}) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}

	public boolean isDeviceRestrictionWarningOnly() {
		return getSettings().getBool(ESetting.DeviceRestrictionWarningOnly);
	}

	public void sendSomeAnalytics(Activity activity) {
		Log.d("Main coordinator started, accounts: " + getAccounts().getAccounts().size());
	}

	/** Detaches what the coordinator attached for its views; the presenter itself lives on. */
	public void detachComponents() {
		mPendingTask = null;
	}

	// ============================================================================================
	// Calls

	public boolean silenceRingtone() {
		PhoneController phone = getPhoneCtrl();
		if (phone.getCallsApi().getActiveCall() == null) {
			return false;
		}
		phone.getCallsApi().silenceRingtone();
		return true;
	}

	public boolean hasActiveCalls() {
		return getPhoneCtrl().getCallsApi().getActiveCall() != null;
	}

	/** Calls, and (with includeTransfers) file transfers, that shutting down would cut off. */
	public boolean hasActiveCallsOrFileTransfers(boolean includeTransfers) {
		return hasActiveCalls() || (includeTransfers && BriaGraph.INSTANCE.getFileTransfer().hasActiveTransfers());
	}

	/** Ends all calls and reports CALLS_DROPPED. */
	public void dropCalls() {
		getPhoneCtrl().hangupAll();
		firePresenterEvent(Events.CALLS_DROPPED);
	}

	public void executePendingTask() {
		Runnable task = mPendingTask;
		mPendingTask = null;
		if (task != null) {
			task.run();
		}
	}

	public void resetPendingTask() {
		mPendingTask = null;
	}

	/**
	 * Calls the number of an intent (tel:, sip:); with no account able to call, offers the
	 * phone's own dialer (NO_VOIP_CONNECTION).
	 */
	public void makeIntentCall(String number, String accountIdentifier) {
		mIntentNumber = number;
		mIntentAccount = accountIdentifier;
		// With the URL handler options on (and a native dialer to fall back to) the user chooses
		// first: the screen's dialog answers with makeIntentCall(boolean).
		if (getSettings().getBool(ESetting.ShowUrlHandlerOptions) && getSettings().getBool(ESetting.FeatureNativeDialerFallback)) {
			firePresenterEvent(Events.CALL_PROMPT_REQUIRED);
			return;
		}
		makeIntentCall(false);
	}

	/** Places the intent's call kept by makeIntentCall(number, account): with this app, or the phone's dialer. */
	public void makeIntentCall(boolean withNativeDialer) {
		String number = mIntentNumber;
		String accountIdentifier = mIntentAccount;
		mIntentNumber = null;
		mIntentAccount = null;
		if (number == null) {
			return;
		}
		if (withNativeDialer) {
			fallbackCallToNative(number);
			return;
		}
		IAccounts accounts = getAccounts();
		Account account = accountIdentifier != null ? accounts.getAccount(accountIdentifier) : accounts.getPrimaryAccount();
		if (account == null || account.getState() != ERegistrationState.Registered) {
			firePresenterEvent(Events.NO_VOIP_CONNECTION, number);
			return;
		}
		mPendingTask = () -> getPhoneCtrl().call(number, account, null, "intent call");
		if (hasActiveCalls()) {
			firePresenterEvent(Events.CALL_DROP_DIALOG_REQUIRED);
		} else {
			executePendingTask();
		}
	}

	public void fallbackCallToNative(String number) {
		PhoneController.directCallToNativeDialer(getContext(), number, false);
	}

	public void microphonePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
		getPhoneCtrl().microphonePermissionResult(requestCode, permissions, grantResults);
	}

	/**
	 * A conference link of an intent (vccs:, or an http(s) link with a group and a code): joined,
	 * after asking (REQUEST_VCCS_PROMPT) when another conference is going on. False when the
	 * intent is no conference link or collaboration is not available.
	 */
	public boolean tryToJoinConference(Uri uri) {
		CollaborationController collaboration = BriaGraph.INSTANCE.getCollaborationController();
		if (!isConferenceLinkCandidate(uri) || !collaboration.isCollabAvailable()) {
			return false;
		}
		if (collaboration.getMonitoredConference() != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable(AbstractMainCoordinatorScreen.KEY_VCCS_INTENT_URI, uri);
			bundle.putString(AbstractMainCoordinatorScreen.KEY_VCCS_SOURCE_PATH, CONFERENCE_LINK_ORIGIN);
			firePresenterEvent(Events.REQUEST_VCCS_PROMPT, bundle);
		} else {
			tryToJoinConference(uri, CONFERENCE_LINK_ORIGIN);
		}
		return true;
	}

	/** Joins the conference of the link (leaving another one). */
	public void tryToJoinConference(Uri uri, String sourcePath) {
		BriaGraph.INSTANCE.getCollaborationController().tryToJoinCollabConference(uri, sourcePath);
	}

	private static final String CONFERENCE_LINK_ORIGIN = "intent";

	static boolean isConferenceLinkCandidate(Uri uri) {
		if (uri == null || uri.getScheme() == null) {
			return false;
		}
		String scheme = uri.getScheme().toLowerCase(java.util.Locale.ROOT);
		if (scheme.equals("vccs") || scheme.equals("vccss")) {
			return true;
		}
		return (scheme.equals("http") || scheme.equals("https")) && uri.getPathSegments().size() >= 2;
	}

	public Uri getAudioSupportPageUrl() {
		String url = getSettings().getStr(ESetting.AudioSupportPageUrl);
		return url == null || url.isEmpty() ? null : Uri.parse(url);
	}

	/** Tries the next audio setting of the account that had no audio; true when one was applied. */
	public boolean tryToFixAudio() {
		return getPhoneCtrl().tryToFixAudio();
	}

	/** No more fixing for the account on that network; the fix tried is reverted. */
	public void stopFixingAudio(String accountIdentifier, NetworkStateReceiver.ENetworkType networkType) {
		getPhoneCtrl().doNotFixAudio(networkType, accountIdentifier);
	}

	public void revertAudioFix() {
		getPhoneCtrl().revertFixAudio();
	}

	public void disableNativeDialerIntegration() {
		getSettings().set(ESetting.TelecomNativeDialerIntegration, false);
	}

	// ============================================================================================
	// Push

	public int getPushDialogStringId() {
		return R.string.tUsePushNotificationsMessage;
	}

	public void setAlreadyOpenedPushDialog(boolean opened) {
		mAlreadyOpenedPushDialog = opened;
	}

	public void setPushNagState(EPushNagState state) {
		getSettings().set(ESetting.PushNagState, state);
		if (state == EPushNagState.ResponseLater) {
			getSettings().set(ESetting.PushNagLaterTime, System.currentTimeMillis());
		}
	}

	/** The first enabled SIP account without push, whose details the push nag opens. */
	public Account getPushNagAccountCandidate() {
		for (Account account : getAccounts().getAccounts()) {
			if (account.isEnabled() && !account.getBool(EAccountSetting.UsePushNotifications)) {
				return account;
			}
		}
		return null;
	}

	// ============================================================================================
	// Drawer and menu actions

	/**
	 * Ends the provisioning login's grace period (the time a provisioned user stays logged in
	 * without reaching the server), so a logout is final.
	 */
	public void revokeGracePeriod() {
		getSettings().set(ESetting.ProvisioningLoginExpiration, 0L);
	}

	/**
	 * Logs out: provisioned builds log out of the provisioning server (the coordinator then shows
	 * the login), others disable their accounts.
	 */
	public void signOut(boolean byUser) {
		if (getSettings().getBool(ESetting.FeatureWarningDialogAndWipeOnLogout) && byUser) {
			firePresenterEvent(Events.WARNING_DIALOG_AND_WIPE_ON_LOGOUT);
			return;
		}
		Provisioning provisioning = getProvisioning();
		if (provisioning.isProvisionedBuild()) {
			if (getSettings().getBool(ESetting.FeatureClearPasswordOnProvLogout)) {
				getSettings().set(ESetting.ProvisioningPassword, "");
			}
			provisioning.logOut();
			Bundle bundle = new Bundle();
			bundle.putBoolean("AVOID_WIZARD", true);
			firePresenterEvent(Events.LOGGED_OUT, bundle);
		} else {
			getAccounts().disableAllAccounts();
		}
	}

	/** Exits the application. */
	public void shutDown() {
		shutDown(false, false);
	}

	/**
	 * Exits: with calls or transfers still going, asks first (unless force); with push in use,
	 * warns that calls will no longer ring (unless already warned).
	 */
	public void shutDown(boolean force, boolean immediately) {
		if (!force && !immediately && hasActiveCallsOrFileTransfers(true)) {
			mPendingTask = () -> shutDown(true, true);
			firePresenterEvent(Events.CALL_DROP_DIALOG_REQUIRED);
			return;
		}
		if (!immediately && !mAlreadyOpenedPushDialog && usesPush()) {
			firePresenterEvent(Events.PUSH_DIALOG_REQUIRED);
			return;
		}
		firePresenterEvent(Events.CLOSE_ACTIVITY);
		((BriaApplication) getContext()).die();
	}

	/** Unregisters the accounts, then exits once they are done. */
	public void prepareShutdown() {
		getAccounts().prepareShutdown(() -> post(() -> shutDown(true, true)), true);
	}

	private boolean usesPush() {
		for (Account account : getAccounts().getAccounts()) {
			if (account.isEnabled() && account.getBool(EAccountSetting.UsePushNotifications)) {
				return true;
			}
		}
		return false;
	}

	public void wipeAllData() {
		MdmUtils.wipeAllData(getContext());
	}

	public boolean isClearDataAllowed() {
		return BriaGraph.INSTANCE.getClientConfig().isDebugMode();
	}

	public void clearData() {
		MdmUtils.wipeAllData(getContext());
	}

	/** Ends the process: with killSignal by a kill signal, else by exiting the VM. */
	public void forceStop(boolean killSignal) {
		if (killSignal) {
			android.os.Process.killProcess(android.os.Process.myPid());
		} else {
			System.exit(0);
		}
	}

	public void toggleStrictMode() {
		if (StrictMode.INSTANCE.isStrictMode()) {
			StrictMode.INSTANCE.disableStrictMode();
		} else {
			StrictMode.INSTANCE.enableStrictMode(null);
		}
		firePresenterEvent(Events.INVALIDATE_MENU);
	}

	// ============================================================================================

	protected Settings getSettings() {
		return BriaGraph.INSTANCE.getSettings();
	}

	private IAccounts getAccounts() {
		return BriaGraph.INSTANCE.getAccounts();
	}

	private PhoneController getPhoneCtrl() {
		return BriaGraph.INSTANCE.getPhoneCtrl();
	}

	protected Provisioning getProvisioning() {
		return BriaGraph.INSTANCE.getProvisioning();
	}

	private CallLogRepository getCallLogRepo() {
		return BriaGraph.INSTANCE.getCallLogRepo();
	}
}
