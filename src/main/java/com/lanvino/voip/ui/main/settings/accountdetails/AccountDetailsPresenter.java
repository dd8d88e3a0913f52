/*
 * Presents one account's settings on a preference screen, either creating a new account from a
 * named template or editing an existing one. A mode setter must run first: it loads the
 * AccountData and its Transaction, and every preference read, write, validation and visibility
 * decision goes through that transaction. Visibility is computed per element from the transaction,
 * global settings, the license and whether a call is active. prepareData attaches account
 * observers that rebind the data or request a refresh. saveData or discardChanges detach them and
 * either apply the edits or drop them. While subscribed, a calls listener keeps the cached
 * call-in-progress flag current.
 */
package com.lanvino.voip.ui.main.settings.accountdetails;

import android.text.TextUtils;
import android.util.Pair;

import com.lanvino.common.analytics.FirebaseAnalyticsModule;
import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.accounts.core.AccountsChangeInfo;
import com.lanvino.common.controller.accounts.core.IAccounts;
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver;
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver;
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState;
import com.lanvino.common.controller.license.LicenseController;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.PhoneController;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.CallsApiAdapter;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.branding.ENatTravStrategy;
import com.lanvino.common.controller.settings.branding.ENetworkInterfaceType;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.controller.settings.branding.ESipTransportType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkData;
import com.lanvino.common.network.NetworkInterfaceHelper;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.AbstractPreferencePresenter;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * Most methods dereference mTransaction without a null check, so one of the mode setters must have
 * found its template or account before the preference callbacks run.
 */
public class AccountDetailsPresenter extends AbstractPreferencePresenter {

	/**
	 * A null mode means nothing is loaded: the lookup failed, saveData ended editing, or
	 * discardChanges ran.
	 */
	public enum EMode {
		CreateAccount, EditAccount
	}

	/**
	 * MANDATORY_FIELD_MISSING is fired with a Pair of the empty element and a localized message
	 * naming it.
	 */
	public enum Events implements IPresenterEventTypeEnum {
		PUSH_TEST,
		MANDATORY_FIELD_MISSING
	}

	private EMode mMode;
	private AccountTemplate mAccTemplate;
	/**
	 * In create mode this is a fresh AccountData built from the template; in edit mode it is the
	 * existing account's data object.
	 */
	private AccountData mAccountData;
	/**
	 * Collects the pending edits for mAccountData; these are folded in by applyUpdates, handed to
	 * updateAccount, or dropped by discardUpdates.
	 */
	private AccountData.Transaction mTransaction;
	/**
	 * In create mode this holds the template's add-specific visibility map; in edit mode it holds
	 * the regular map of the account's template.
	 */
	private Map<EGuiElement, EGuiVisibility> mAccVisibilities;
	/**
	 * Account settings whose value changes the visibility of other elements, handed to the base
	 * class through getSettingsThatInfluenceVisibilities.
	 */
	private final Set<Object> mSettingsThatInfluenceVisibilities = new HashSet<>();
	/**
	 * When updateBoolValue writes a setting in this set, applyTraversalLogic runs so that
	 * conflicting NAT traversal options get switched off.
	 */
	private final EnumSet<EAccountSetting> mTraversalSettings = EnumSet.noneOf(EAccountSetting.class);

	/**
	 * Cached so visibility checks need not query the calls API; it is only changed in
	 * updateCallInProgress, which fires REFRESH on each change.
	 */
	private boolean mCallInProgress;
	/**
	 * Both callbacks ignore their arguments and re-count the active calls, so the flag reflects
	 * the whole call list, not the single call.
	 */
	private final CallsApiAdapter mCallsApiListener = new CallsApiAdapter(){
		@Override
		public void onNewCall(CallInfo ci, boolean wasOnCall){
			updateCallInProgress();
		}

		@Override
		public void onCallEnded(CallInfo ci, boolean withCalls){
			updateCallInProgress();
		}
	};
	/**
	 * Matches updated accounts to the edited one by id, then rebinds both data and transaction to
	 * the updated data and refreshes; the loop stops at the first match.
	 */
	private final IAccountsChangeObserver mAccountsChangeObserver = new IAccountsChangeObserver(){

		@Override
		public void onAccountsChanged(AccountsChangeInfo changeInfo){
			// mAccountData is nulled by saveData and discardChanges, so a late notification must
			// not touch it.
			if(mAccountData != null){
				for(Account ac : changeInfo.getUpdatedAccounts()){
					if(ac.getId() == mAccountData.getId()){
						mAccountData = ac.getData();
						mTransaction = mAccountData.getTransaction();
						firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
						break;
					}
				}
			}
		}
	};
	/**
	 * Only per-channel changes matter here, because the PublicPushTest element is made read-only
	 * based on the SIP channel's registration state.
	 */
	private final IAccountsStateObserver mAccountsStateObserver = new IAccountsStateObserver(){

		@Override
		public void onStateChanged(Account account, ERegistrationState state){
		}

		@Override
		public void onChannelStateChanged(Account account, AbstractRegistrationManager.RegistrationChannelId channelId, IRegistrationChannelState state){
			// Notifications for other accounts are ignored, so only the edited account triggers a
			// refresh.
			if(mAccountData != null && account.getId() == mAccountData.getId()){
				firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
			}
		}
	};

	private Settings getSettings(){
		return BriaGraph.INSTANCE.getSettings();
	}

	private LicenseController getLicenseController(){
		return BriaGraph.INSTANCE.getLicenseController();
	}

	private PhoneController getPhoneCtrl(){
		return BriaGraph.INSTANCE.getPhoneCtrl();
	}

	/**
	 * Fills the two lookup sets once; they are never modified afterwards.
	 */
	public AccountDetailsPresenter(){
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.IsIMPresence);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.IsSMS);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.VideoEnabled);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.ShowPassword);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.NatTraversalStrategy);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.Disable3gCallAcc);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.RemoteSyncEnabled);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.UsePushNotifications);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.ForwardCallAlways);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.ForwardCallBusy);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.ForwardCallNoAnswer);
		mSettingsThatInfluenceVisibilities.add(EAccountSetting.PublicPushMode);

		mTraversalSettings.add(EAccountSetting.RPortWifi);
		mTraversalSettings.add(EAccountSetting.RPortMobile);
		mTraversalSettings.add(EAccountSetting.ConnectionReuseWifi);
		mTraversalSettings.add(EAccountSetting.ConnectionReuseMobile);
		mTraversalSettings.add(EAccountSetting.UseStunSipWifi);
		mTraversalSettings.add(EAccountSetting.UseStunSipMobile);
		mTraversalSettings.add(EAccountSetting.UseDnsSrv);
		mTraversalSettings.add(EAccountSetting.StunTurnSrv);
		mTraversalSettings.add(EAccountSetting.TurnSrvUsername);
		mTraversalSettings.add(EAccountSetting.TurnSrvPassword);
		mTraversalSettings.add(EAccountSetting.UseStunWifi);
		mTraversalSettings.add(EAccountSetting.UseStunMobile);
		mTraversalSettings.add(EAccountSetting.UseIceWifi);
		mTraversalSettings.add(EAccountSetting.UseIceMobile);
		mTraversalSettings.add(EAccountSetting.UseTurnWifi);
		mTraversalSettings.add(EAccountSetting.UseTurnMobile);

		// Initial snapshot; onSubscribe re-reads it because calls may start or end before the
		// screen subscribes.
		mCallInProgress = !BriaGraph.INSTANCE.getPhoneCtrl().getCallsApi().getCalls().isEmpty();
	}

	@Override
	public void onCreate(){
		super.onCreate();
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected Set<Object> getSettingsThatInfluenceVisibilities(){
		return mSettingsThatInfluenceVisibilities;
	}

	/**
	 * Reloads only when the template name or the mode differs, so calling again with the same name
	 * keeps the in-progress data and pending edits. An unknown name leaves the mode, data,
	 * transaction, visibilities and mAccTemplate all null.
	 */
	void setCreateAccountMode(String accTemplateName){
		if(mAccTemplate == null || !mAccTemplate.getName().equals(accTemplateName) || mMode != EMode.CreateAccount){
			mAccTemplate = getSettings().getAccountTemplatesProvider().getAccountTemplateByName(accTemplateName);
			if(mAccTemplate != null){
				mMode = EMode.CreateAccount;
				mAccountData = new AccountData(mAccTemplate);
				mTransaction = mAccountData.getTransaction();
				mAccVisibilities = mAccTemplate.getVisibilitiesForAdd();
			}else{
				mMode = null;
				mAccountData = null;
				mTransaction = null;
				mAccVisibilities = null;
				Log.e("setCreateAccountMode - account template not found, name: " + accTemplateName);
			}
		}
	}

	/**
	 * Same reuse rule as create mode: asking again for the account already being edited keeps the
	 * current data and transaction. An unknown id clears all state and logs it.
	 */
	void setEditAccountMode(int accountId){
		if(mAccountData == null || mAccountData.getId() != accountId || mMode != EMode.EditAccount){
			Account account = BriaGraph.INSTANCE.getAccounts().getAccount(accountId);
			if(account != null){
				mMode = EMode.EditAccount;
				mAccountData = account.getData();
				mTransaction = mAccountData.getTransaction();
				// The template is resolved from the account's own data rather than from a template
				// name.
				mAccVisibilities = getAccountTemplate(account.getData()).getVisibilities();
			}else{
				mMode = null;
				mAccountData = null;
				mTransaction = null;
				mAccVisibilities = null;
				Log.e("setEditAccountMode - account not found, id: " + accountId);
			}
		}
	}

	/**
	 * In edit mode the account is looked up again by id and its template re-resolved, so the
	 * visibility map follows the account's current template. Create mode keeps its add-specific
	 * map.
	 */
	@Override
	public void resetPreferenceVisibilities(){
		super.resetPreferenceVisibilities();
		if(mAccountData != null){
			if(mMode != null && mMode == EMode.EditAccount){
				Account account = BriaGraph.INSTANCE.getAccounts().getAccount(mAccountData.getId());
				mAccVisibilities = getAccountTemplate(account.getData()).getVisibilities();
			}
		}
	}

	public EMode getMode(){
		return mMode;
	}

	/**
	 * Fires REFRESH only on a transition. Going from zero calls to one call refreshes, but going
	 * from one call to two does not.
	 */
	private void updateCallInProgress(){
		final boolean isCallInProgress = !getPhoneCtrl().getCallsApi().getCalls().isEmpty();
		if(isCallInProgress != mCallInProgress){
			mCallInProgress = isCallInProgress;
			firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
		}
	}

	/**
	 * Returns the account id; it needs loaded account data.
	 */
	public Object getTestPushData(){
		return mAccountData.getId();
	}

	/**
	 * Reads the call state before adding the listener so calls that changed while unsubscribed are
	 * reflected immediately.
	 */
	@Override
	protected void onSubscribe(){
		super.onSubscribe();
		updateCallInProgress();
		getPhoneCtrl().getCallsApi().addListener(mCallsApiListener);
	}

	@Override
	protected void onUnsubscribe(){
		// The listener is removed before the base unsubscribes, which mirrors the order in
		// onSubscribe.
		getPhoneCtrl().getCallsApi().removeListener(mCallsApiListener);
		super.onUnsubscribe();
	}

	@Override
	protected Map<EGuiElement, EGuiVisibility> getVisibilities(){
		return mAccVisibilities;
	}

	/**
	 * Starts from the base class's visibility. A branch either returns early, overriding that
	 * result, or adjusts res and falls through to the final return. Elements matched by no branch
	 * keep the base value unchanged.
	 */
	@Override
	protected EGuiVisibility getPreferenceVisibility(IGuiElement element, CpcPreferenceFragment.EPrefType eprefType){
		EGuiVisibility res = super.getPreferenceVisibility(element, eprefType);

		if(element == EGuiElement.ImAndPresenceCateg || element == EGuiElement.AccountIMPres){
			// Both the license feature and the global setting must be on; the per-account presence
			// toggle only controls the sub-settings handled in the next branch.
			if(!getLicenseController().checkFeature(EFeature.IMPS) || !getSettings().getBool(ESetting.ImPresence)){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.PresAgent || element == EGuiElement.PublishRefresh || element == EGuiElement.SubscribeRefresh){
			if(!mTransaction.getBool(EAccountSetting.IsIMPresence)){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.SmsMessagingCateg || element == EGuiElement.AccountSMS){
			// SMS is gated by the same IMPS license feature as IM and presence, plus its own
			// global switch.
			if(!getLicenseController().checkFeature(EFeature.IMPS) || !getSettings().getBool(ESetting.Sms)){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.SplitSMS){
			if(!mTransaction.getBool(EAccountSetting.IsSMS)){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.VideoCallsCateg || element == EGuiElement.AccVideoEnabled){
			// Read-only is only provisional: the license and global video check below can still
			// replace it with Hidden or Readonly.
			if(element == EGuiElement.AccVideoEnabled && mCallInProgress){ // Can't change state during active call
				res = EGuiVisibility.Readonly;
			}
			if(!getLicenseController().checkFeature(EFeature.Video) || !getSettings().getBool(ESetting.VideoEnabled)){
				// FeatureDontHideRelatedSettings turns the hidden state into read-only, so the
				// setting stays visible but cannot be changed.
				if(getSettings().getBool(ESetting.FeatureDontHideRelatedSettings)){
					return EGuiVisibility.Readonly;
				}else{
					return EGuiVisibility.Hidden;
				}
			}
		}else if(element == EGuiElement.AlwaysOfferVideo || element == EGuiElement.AutoSendVideo || element == EGuiElement.AutoSpeakerOn){
			// Any one of the three conditions disables these: account video off, no video license,
			// or global video off.
			if(!mTransaction.getBool(EAccountSetting.VideoEnabled) || !getLicenseController().checkFeature(EFeature.Video) || !getSettings().getBool(ESetting.VideoEnabled)){
				if(getSettings().getBool(ESetting.FeatureDontHideRelatedSettings)){
					return EGuiVisibility.Readonly;
				}else{
					return EGuiVisibility.Hidden;
				}
			}
			// Shown only when an earpiece output exists, for example not on a device without a
			// handset earpiece. When one is found the base visibility is kept.
			if(element == EGuiElement.AutoSpeakerOn){
				for(EPhoneAudioOutput audioOutput : getPhoneCtrl().getAvailableOutputDevices()){
					if(audioOutput == EPhoneAudioOutput.eHandsetEarpiece){
						return res;
					}
				}
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.Disable3gCallsAcc){
			// When 3G calls are globally disallowed, XMPP accounts still see the option read-only,
			// while every other type has it hidden.
			if(!getSettings().getBool(ESetting.Allow3gCall)){
				if(mTransaction.getEnum(EAccountSetting.Type, EAccountType.class) == EAccountType.Xmpp){
					return EGuiVisibility.Readonly;
				}else{
					return EGuiVisibility.Hidden;
				}
			}
		}else if(element == EGuiElement.DisableVoipCallsAcc){
			// Hidden whenever the account already disables 3G calls, or when either global switch
			// is off.
			if(!getSettings().getBool(ESetting.Allow3gCall) || !getSettings().getBool(ESetting.AllowVoipCalls) || mTransaction.getBool(EAccountSetting.Disable3gCallAcc)){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.ShowPassword){
			if(!getSettings().getBool(ESetting.FeatureShowPassword)){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.UsePushNotifications || element == EGuiElement.ReachabilityCateg){
			// XMPP accounts need all three XMPP push flags. Other account types need the push
			// feature and a non-empty push server URL instead.
			if(mTransaction.getEnum(EAccountSetting.Type, EAccountType.class) == EAccountType.Xmpp){
				if(!getSettings().getBool(ESetting.FeaturePush) || !getSettings().getBool(ESetting.FeatureXmppPush) || !getSettings().getBool(ESetting.EnableXmppPush)){
					return EGuiVisibility.Hidden;
				}
			}else if(!getSettings().getBool(ESetting.FeaturePush) || TextUtils.isEmpty(getSettings().getStr(ESetting.PushServerUrl))){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.AccountIMAPSyncEnabled || element == EGuiElement.AccountIMAPSyncCateg){
			if(!getSettings().getBool(ESetting.FeatureIMAPSync)){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.RemoteSyncCateg || element == EGuiElement.RemoteSyncEnabled || element == EGuiElement.RemoteSyncServer
				|| element == EGuiElement.RemoteSyncPassword){
			// Assigns res instead of returning, so the following check can still hide the server
			// and password fields when sync is off. Example: feature on and account supported, but
			// sync disabled, leaves the category visible and hides the server.
			if(getSettings().getBool(ESetting.FeatureRemoteSync) && mTransaction.getBool(EAccountSetting.RemoteSyncSupported)){
				// do nothing
			}else{
				res = EGuiVisibility.Hidden;
			}
			if(!mTransaction.getBool(EAccountSetting.RemoteSyncEnabled)){
				if(element == EGuiElement.RemoteSyncServer || element == EGuiElement.RemoteSyncPassword){
					res = EGuiVisibility.Hidden;
				}
			}
		}else if(element == EGuiElement.RPortWifi || element == EGuiElement.RPortMobile || element == EGuiElement.ConnReuseWifi || element == EGuiElement.ConnReuseMobile
				|| element == EGuiElement.UseStunSipWifi || element == EGuiElement.UseStunSipMobile || element == EGuiElement.UseDns
				|| element == EGuiElement.UseStunWifi || element == EGuiElement.UseStunMobile
				|| element == EGuiElement.UseIceWifi || element == EGuiElement.UseIceMobile
				|| element == EGuiElement.UseTurnWifi || element == EGuiElement.UseTurnMobile
				|| element == EGuiElement.StunTurnServ || element == EGuiElement.StunTurnUsername || element == EGuiElement.StunTurnPassword){

			ENatTravStrategy ntt = mTransaction.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
			// The TSM tunnel replaces all of these options, so they are hidden outright.
			if(ntt == ENatTravStrategy.Tsm){
				return EGuiVisibility.Hidden;
			}
			// The && operators bind before the ||. Any non-Custom strategy makes an Enabled
			// element read-only, and the three STUN/TURN server fields are also read-only under
			// Custom when DNS SRV is used. Example: Custom with UseDnsSrv on makes StunTurnServ
			// read-only while UseIceWifi stays Enabled.
			if(ntt != ENatTravStrategy.Custom && res == EGuiVisibility.Enabled ||
					(element == EGuiElement.StunTurnServ || element == EGuiElement.StunTurnUsername || element == EGuiElement.StunTurnPassword) && mTransaction.getBool(EAccountSetting.UseDnsSrv)
							&& res == EGuiVisibility.Enabled){
				res = EGuiVisibility.Readonly;
			}
		}else if(element == EGuiElement.TsmSrvAcc || element == EGuiElement.TsmTransportAcc
				|| element == EGuiElement.TscfMedTranAcc || element == EGuiElement.TscfMedRedunFactAcc
				|| element == EGuiElement.TscfMedUseLdBalanAcc || element == EGuiElement.TscfUseNagleAcc){
			ENatTravStrategy ntt = mTransaction.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
			// The TSM-specific fields are the reverse case: they are visible only under the Tsm
			// strategy.
			if(ntt != ENatTravStrategy.Tsm){
				return EGuiVisibility.Hidden;
			}
		}else if((element == EGuiElement.SelectPublicPushMode)
				|| element == EGuiElement.NatEmulation
				|| element == EGuiElement.SipProxy
				|| element == EGuiElement.PublicPushAutoSend180
				|| element == EGuiElement.PublicPushDisableHashToken
				|| element == EGuiElement.PublicPushDisableOverrideDomain
				|| element == EGuiElement.PublicPushInsertRInstance
				|| element == EGuiElement.PublicPushTest
				|| element == EGuiElement.PushAdvancedSettings
				|| element == EGuiElement.PublicPushRegistrationRefresh
				|| element == EGuiElement.PublicPushEnableSingleSubscription
				|| element == EGuiElement.XmppPushIgnoreUnknownSender
				|| element == EGuiElement.XmppPushSendNotificationsWhileAway){
			EAccountType accountType = mTransaction.getEnum(EAccountSetting.Type, EAccountType.class);
			// Inside the parentheses the ternary picks the global gate by type. SIP needs
			// EnablePublicPush; any other type needs both XMPP push flags. The per-account push
			// toggle is required in every case.
			if(!mTransaction.getBool(EAccountSetting.UsePushNotifications)
					|| (accountType == EAccountType.Sip ? !getSettings().getBool(ESetting.EnablePublicPush)
					: !getSettings().getBool(ESetting.FeatureXmppPush) || !getSettings().getBool(ESetting.EnableXmppPush))){
				res = EGuiVisibility.Hidden;
			}
			// The push test stays visible but read-only unless the SIP channel reports Registered,
			// including when there is no SIP channel state at all.
			if(element == EGuiElement.PublicPushTest && res != EGuiVisibility.Hidden){
				IRegistrationChannelState sipState = null;
				if(mAccountData != null){
					sipState = mAccountData.getRegistrationState().get(ERegistrationChannel.Sip);
				}
				if(sipState == null || sipState.getState() != ERegistrationState.Registered){
					res = EGuiVisibility.Readonly;
				}
			}
			if(element == EGuiElement.PublicPushEnableSingleSubscription){
				// Single subscription only applies to the two single-registration push modes; any
				// other mode hides it, even if the branch above left it visible.
				if(!EnumSet.of(EPublicPushType.SingleAlternate, EPublicPushType.SingleTakeover).contains(mTransaction.getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class))){
					return EGuiVisibility.Hidden;
				}
			}
		}else if(element == EGuiElement.ForwardNumberAlwaysAcc){
			// Each forward number is shown only with its own toggle, and enabling forward-always
			// hides the busy and no-answer options along with their numbers.
			if(!mTransaction.getBool(EAccountSetting.ForwardCallAlways)){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.ForwardNumberBusyAcc){
			if(!mTransaction.getBool(EAccountSetting.ForwardCallBusy) || mTransaction.getBool(EAccountSetting.ForwardCallAlways)){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.ForwardNumberNoAnswerAcc || element == EGuiElement.ForwardDelayAcc){
			if(!mTransaction.getBool(EAccountSetting.ForwardCallNoAnswer) || mTransaction.getBool(EAccountSetting.ForwardCallAlways)){
				return EGuiVisibility.Hidden;
			}
		}else if(element == EGuiElement.ForwardCallBusyAcc || element == EGuiElement.ForwardCallNoAnswerAcc){
			if(mTransaction.getBool(EAccountSetting.ForwardCallAlways)){
				return EGuiVisibility.Hidden;
			}
		}

		return res;
	}

	@Override
	protected ValidateResult validate(IGuiElement element, Object value){
		ValidateResult vr = super.validate(element, value);

		if(!(element instanceof EGuiElement)){
			return vr;
		}

		if(element == EGuiElement.AccVideoEnabled){
			// Overwrites valid with the live call check, so an earlier base failure for this
			// element is replaced by the call state.
			vr.valid = hasNoCalls();
			if(!vr.valid){
				vr.message = getString(R.string.tPreferenceCannotSwitchDuringCall);
				return vr;
			}
		}

		// The vr.valid guard keeps an invalid base result. The value is cast to String and parsed,
		// so a non-numeric string throws NumberFormatException.
		if(vr.valid && element == EGuiElement.RTPPortAudioStartAcc && mTransaction.getInt(EAccountSetting.RTPPortAudioEnd) > 0){
			if(Integer.parseInt((String)value) > 0){
				if(Integer.parseInt((String)value) > mTransaction.getInt(EAccountSetting.RTPPortAudioEnd)){
					vr.valid = false;
					vr.message = getString(R.string.tPortStartEndNumberIncorrect);
					return vr;
				}
			}
		}

		// End checks mirror the start checks: the new end may equal the saved start but not fall
		// below it.
		if(vr.valid && element == EGuiElement.RTPPortAudioEndAcc && mTransaction.getInt(EAccountSetting.RTPPortAudioStart) > 0){

			if(Integer.parseInt((String)value) > 0){
				int start = mTransaction.getInt(EAccountSetting.RTPPortAudioStart);
				if(Integer.parseInt((String)value) < start){
					vr.valid = false;
					vr.message = getString(R.string.tPortStartEndNumberIncorrect);
					return vr;
				}
			}
		}

		if(vr.valid && element == EGuiElement.RTPPortVideoStartAcc && mTransaction.getInt(EAccountSetting.RTPPortVideoEnd) > 0){

			if(Integer.parseInt((String)value) > 0){
				if(Integer.parseInt((String)value) > mTransaction.getInt(EAccountSetting.RTPPortVideoEnd)){
					vr.valid = false;
					vr.message = getString(R.string.tPortStartEndNumberIncorrect);
					return vr;
				}
			}
		}

		if(vr.valid && element == EGuiElement.RTPPortVideoEndAcc && mTransaction.getInt(EAccountSetting.RTPPortVideoStart) > 0){
			if(Integer.parseInt((String)value) > 0){
				int start = mTransaction.getInt(EAccountSetting.RTPPortVideoStart);
				if(Integer.parseInt((String)value) < start){
					vr.valid = false;
					vr.message = getString(R.string.tPortStartEndNumberIncorrect);
					return vr;
				}
			}
		}

		if(vr.valid && element == EGuiElement.SIPPortStartAcc && mTransaction.getInt(EAccountSetting.SIPPortEnd) > 0){

			if(Integer.parseInt((String)value) > 0){
				if(Integer.parseInt((String)value) > mTransaction.getInt(EAccountSetting.SIPPortEnd)){
					vr.valid = false;
					vr.message = getString(R.string.tPortStartEndNumberIncorrect);
					return vr;
				}
			}
		}

		if(vr.valid && element == EGuiElement.SIPPortEndAcc && mTransaction.getInt(EAccountSetting.SIPPortStart) > 0){

			if(Integer.parseInt((String)value) > 0){
				int start = mTransaction.getInt(EAccountSetting.SIPPortStart);
				if(Integer.parseInt((String)value) < start){
					vr.valid = false;
					vr.message = getString(R.string.tPortStartEndNumberIncorrect);
					return vr;
				}
			}
		}

		return vr;
	}

	@Override
	protected boolean shouldUpdateListPreferenceEntries(IGuiElement element){
		// Only these three list elements are rewritten here; anything else is decided by the base
		// class.
		return element == EGuiElement.PreferredNetworkInterface
				|| element == EGuiElement.NatTravStrategy
				|| element == EGuiElement.SipTransport
				|| super.shouldUpdateListPreferenceEntries(element);
	}

	@Override
	protected void updateListPreferenceEntries(IGuiElement element, AbstractList<String> entries, AbstractList<String> values){
		if(element == EGuiElement.PreferredNetworkInterface){
			updatePreferredNetworkInterfaceEntries(entries, values);
		}
		if(element == EGuiElement.NatTravStrategy){
			updateTraversalStrategyEntries(entries, values);
		}
		if(element == EGuiElement.SipTransport){
			updateSipTransportEntries(entries, values);
		}
	}

	@Override
	protected int getDynamicCount(IGuiElement element){
		if(element == EGuiElement.DialPlanRules){
			List<DialPlan> t = mTransaction.getList((EAccountSetting)element.getSetting(), DialPlan.class);
			if(t == null){
				return 0;
			}else{
				return t.size();
			}
		}

		return super.getDynamicCount(element);
	}

	@Override
	protected void addDynamicElement(IGuiElement element){
		if(element == EGuiElement.DialPlanRules){
			List<DialPlan> t = mTransaction.getList((EAccountSetting)element.getSetting(), DialPlan.class);
			if(t == null){
				t = new ArrayList<>();
			}
			t.add(new DialPlan());
			mTransaction.set((EAccountSetting)element.getSetting(), t);
		}
	}

	@Override
	protected void removeDynamicElement(IGuiElement element, int itemNum){
		if(element == EGuiElement.DialPlanRules){
			List<DialPlan> t = mTransaction.getList((EAccountSetting)element.getSetting(), DialPlan.class);
			if(t != null){
				t.remove(itemNum);
			}
			mTransaction.set((EAccountSetting)element.getSetting(), t);
		}
	}

	@Override
	protected void prepareData(){
		// Without a transaction there is nothing to observe. The observers attached here are
		// detached in saveData and discardChanges.
		if(mTransaction == null){
			Log.e("prepareData - account does not exists");
			return;
		}

		BriaGraph.INSTANCE.getAccounts().attachChangeObserver(mAccountsChangeObserver);
		BriaGraph.INSTANCE.getAccounts().attachStateObserver(mAccountsStateObserver);
	}

	@Override
	protected String getStringValue(IGuiElement element){
		try{
			EAccountSetting setting = (EAccountSetting)element.getSetting();
			if(setting == EAccountSetting.Points){
				// Objects.equals tolerates null, but a null Points value does not equal "" and so
				// goes to the formatted balance branch.
				if(Objects.equals(mTransaction.getStr(EAccountSetting.Points), "")){
					return getString(R.string.tBalanceNotAvailable);
				}else{
					return getString(R.string.tBalanceFormat, mTransaction.getStr(EAccountSetting.Points));
				}
			}else{
				return mTransaction.getStr(setting);
			}
		}catch(Exception e){
			Log.e("getStringValue - preference \"" + element.getName() + "\" setting \"" + element.getSetting(), e);
			throw e;
		}
	}

	@Override
	protected boolean getBoolValue(IGuiElement element){
		try{
			EAccountSetting setting = (EAccountSetting)element.getSetting();
			return mTransaction.getBool(setting);
		}catch(Exception e){
			Log.e("getBoolValue - preference \"" + element.getName() + "\" setting \"" + element.getSetting(), e);
			throw e;
		}
	}

	@Override
	protected Object getObjectValue(IGuiElement element, int index){
		Object ret = null;
		EAccountSetting accSetting = (EAccountSetting)element.getSetting();

		if(accSetting == null){
			throw new RuntimeException("Invalid acc setting object: " + element.getName());
		}

		if(element == EGuiElement.DialPlanRules){
			List<DialPlan> t = mTransaction.getList(accSetting, DialPlan.class);
			if(t != null){
				ret = t.get(index);
			}
		}

		return ret;
	}

	@Override
	protected void updateStringValue(IGuiElement element, String value){
		try{
			EAccountSetting setting = (EAccountSetting)element.getSetting();
			mTransaction.set(setting, value);

			if(setting == EAccountSetting.NatTraversalStrategy){
				ENatTravStrategy strategy = mTransaction.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
				strategy.applyStrategy(mTransaction, getSettings());
			}
		}catch(Exception e){
			Log.e("updateStringValue - preference \"" + element.getName() + "\" setting \"" + element.getSetting(), e);
			throw e;
		}
		super.updateStringValue(element, value);
	}

	@Override
	protected void updateBoolValue(IGuiElement element, boolean value){
		try{
			EAccountSetting setting = (EAccountSetting)element.getSetting();
			mTransaction.set(setting, value);
			if(mTraversalSettings.contains(setting)){
				applyTraversalLogic(setting);
			}
		}catch(Exception e){
			Log.e("updateBoolValue - preference \"" + element.getName() + "\" setting \"" + element.getSetting(), e);
			throw e;
		}
		super.updateBoolValue(element, value);
	}

	@Override
	protected void updateObjectValue(IGuiElement element, int index, Object value){
		EAccountSetting accSetting = (EAccountSetting)element.getSetting();

		if(accSetting == null){
			throw new RuntimeException("Invalid acc setting object: " + element.getName());
		}

		if(element == EGuiElement.DialPlanRules){
			List<DialPlan> t = mTransaction.getList(accSetting, DialPlan.class);
			if(t != null){
				t.remove(index);
				t.add(index, (DialPlan)value);
			}
			mTransaction.set(accSetting, t);
		}
	}

	@Override
	protected void saveData(){
		saveData(false);
	}

	private boolean checkMandatoryFields(){
		// Reports only the first missing field and stops there. Nickname is required for every
		// type, SIP and XMPP also need user name, password and domain, and SmsApi needs the remote
		// sync server and password. Example: a SIP account with empty password and domain reports
		// only Password.
		if(TextUtils.isEmpty(getStringValue(EGuiElement.Nickname))){
			fireMandatoryFieldMissingEvent(EGuiElement.Nickname);
			return false;
		}else if(mAccountData.getType() == EAccountType.Sip || mAccountData.getType() == EAccountType.Xmpp){
			if(TextUtils.isEmpty(getStringValue(EGuiElement.UserName))){
				fireMandatoryFieldMissingEvent(EGuiElement.UserName);
				return false;
			}else if(TextUtils.isEmpty(getStringValue(EGuiElement.Password))){
				fireMandatoryFieldMissingEvent(EGuiElement.Password);
				return false;
			}else if(TextUtils.isEmpty(getStringValue(EGuiElement.Domain))){
				fireMandatoryFieldMissingEvent(EGuiElement.Domain);
				return false;
			}
		}

		if(mAccountData.getType() == EAccountType.SmsApi){
			if(TextUtils.isEmpty(getStringValue(EGuiElement.RemoteSyncServer))){
				fireMandatoryFieldMissingEvent(EGuiElement.RemoteSyncServer);
				return false;
			}
			if(TextUtils.isEmpty(getStringValue(EGuiElement.RemoteSyncPassword))){
				fireMandatoryFieldMissingEvent(EGuiElement.RemoteSyncPassword);
				return false;
			}
		}

		return true;
	}

	private void fireMandatoryFieldMissingEvent(EGuiElement emptyField){
		// The message embeds the localized field name, which is empty for elements without a case
		// in getFieldName.
		String message = getString(R.string.tMandatoryFieldMissing, getFieldName(emptyField));
		firePresenterEvent(Events.MANDATORY_FIELD_MISSING, new Pair<>(emptyField, message));
	}

	private String getFieldName(EGuiElement emptyField){
		switch(emptyField){
		case Nickname:
			return getString(R.string.tNickname);
		case UserName:
			return getString(R.string.tUserName);
		case Domain:
			return getString(R.string.tSipDomain);
		case Password:
			return getString(R.string.tPassword);
		case RemoteSyncServer:
			return getString(R.string.tRemoteSyncServer);
		case RemoteSyncPassword:
			return getString(R.string.tRemoteSyncPassword);
		default:
			break;
		}
		return "";
	}

	/**
	 * Not a pure query: a missing field also fires MANDATORY_FIELD_MISSING.
	 */
	public boolean isDataValid(){
		return checkMandatoryFields();
	}

	/**
	 * When clearModel is true the presenter keeps editing, and create mode switches to edit mode
	 * on the new account. When it is false all state is cleared. If validation fails nothing is
	 * saved and the observers stay attached.
	 */
	public void saveData(boolean clearModel){
		if(checkMandatoryFields()){
			BriaGraph.INSTANCE.getAccounts().detachStateObserver(mAccountsStateObserver);
			BriaGraph.INSTANCE.getAccounts().detachChangeObserver(mAccountsChangeObserver);

			Log.d("saveData - mode: " + mMode + " keepEditing: " + clearModel);

			if(mMode == EMode.EditAccount){
				// An account deleted in the meantime is skipped silently.
				Account account = BriaGraph.INSTANCE.getAccounts().getAccount(mAccountData.getId());
				if(account != null){
					BriaGraph.INSTANCE.getAccounts().updateAccount(account, mTransaction);
				}
			}else if(mMode == EMode.CreateAccount){
				// Copies the template, folds the pending edits into mAccountData, then copies
				// every resulting setting onto the copy so the new account is created from the
				// template plus the user's edits.
				AccountTemplate newTemplate = new AccountTemplate(mAccTemplate.getId(), mAccTemplate);
				mTransaction.applyUpdates();
				for(Map.Entry<EAccountSetting, AbstractSettingValue> entry : mAccountData.getAccountSettings().entrySet()){
					newTemplate.set(entry.getKey(), entry.getValue());
				}

				IAccounts.CreateAccountResult res = BriaGraph.INSTANCE.getAccounts().createAccount(newTemplate);

				// Switching to edit mode needs a created account; when creation returns none, the
				// create-mode state is left as it was.
				if(clearModel && res.account != null){
					mMode = EMode.EditAccount;
					mAccountData = res.account.getData();
					mTransaction = mAccountData.getTransaction();
					mAccVisibilities = getAccountTemplate(res.account.getData()).getVisibilities();
				}
			}
			// mTransaction is not nulled here, so any edits still pending are discarded
			// explicitly.
			if(!clearModel){
				mMode = null;
				mAccTemplate = null;
				mAccountData = null;
				if(hasChanges()){
					mTransaction.discardUpdates();
				}
			}
		}
	}

	public boolean hasChanges(){
		// False when nothing is loaded.
		return mTransaction != null && mTransaction.hasUpdates();
	}

	public void discardChanges(){
		// Unlike saveData, this always detaches the observers and clears state, with no
		// validation.
		Log.d("discardChanges");
		BriaGraph.INSTANCE.getAccounts().detachStateObserver(mAccountsStateObserver);
		BriaGraph.INSTANCE.getAccounts().detachChangeObserver(mAccountsChangeObserver);
		mMode = null;
		mAccTemplate = null;
		mAccountData = null;
		if(hasChanges()){
			mTransaction.discardUpdates();
		}
	}

	boolean showPassword(){
		return mTransaction.getBool(EAccountSetting.ShowPassword);
	}

	String getTraversalStrategy(){
		ENatTravStrategy ntt = mTransaction.getEnum(EAccountSetting.NatTraversalStrategy, ENatTravStrategy.class);
		return getTraversalStrategyName(ntt);
	}

	/**
	 * Both remote sync toggles refresh because RemoteSyncEnabled controls whether the server and
	 * password fields are visible.
	 */
	void enableRemoteSync(){
		mTransaction.set(EAccountSetting.RemoteSyncEnabled, true);
		firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
	}

	void disableRemoteSync(){
		mTransaction.set(EAccountSetting.RemoteSyncEnabled, false);
		firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
	}

	void enableUsePushNotifications(boolean enable){
		// Acceptance is recorded only when enabling. Declining sends its analytics event but
		// leaves any earlier acceptance flag as it is.
		if(enable){
			mTransaction.set(EAccountSetting.BriaPushServiceAccepted, true);
			FirebaseAnalyticsModule.send("accept_public_push_service");
		}else{
			FirebaseAnalyticsModule.send("decline_public_push_service");
		}
		mTransaction.set(EAccountSetting.UsePushNotifications, enable);

		firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
	}

	boolean showBriaPushServiceNotification(){
		// True only when the push feature is on, the account wants push, the push service has not
		// yet been accepted, and provisioning is off; a missing transaction gives false.
		return getSettings().getBool(ESetting.FeaturePush) && mTransaction != null
				&& mTransaction.getBool(EAccountSetting.UsePushNotifications)
				&& !mTransaction.getBool(EAccountSetting.BriaPushServiceAccepted)
				&& !getSettings().getBool(ESetting.FeatureProvisioning);
	}

	private String getTraversalStrategyName(ENatTravStrategy value){
		// A null strategy gives an empty name; a constant not listed in the switch falls through
		// to the thrown error.
		if(value == null){
			return "";
		}
		switch(value){
		case Custom:
			return getString(R.string.tTraversalEntriesUserSpecified);
		case Server:
			return getString(R.string.tTraversalEntriesServerManaged);
		case Application:
			return getString(R.string.tTraversalEntriesApplicationManaged);
		case Tsm:
			return getString(R.string.tTraversalEntriesTsmTunnel);
		}
		throw new IncompatibleClassChangeError();
	}

	private void updatePreferredNetworkInterfaceEntries(AbstractList<String> entries, AbstractList<String> values){
		// Appends the VPN interface name and IP in parentheses to the VPN entry's label when such
		// an interface is currently found; the stored value is left unchanged.
		for(int idx = 0; idx < values.size(); ++idx){
			if(ENetworkInterfaceType.Vpn.name().equals(values.get(idx))){
				NetworkData nd = NetworkInterfaceHelper.getVpnNetworkInterface(false);
				if(nd != null){
					entries.set(idx, entries.get(idx) + " (" + nd.name + ":" + nd.getIp() + ")");
				}
			}
		}
	}

	private void updateTraversalStrategyEntries(AbstractList<String> entries, AbstractList<String> values){
		// When the TSM tunnel feature is off, the Tsm option is removed from both lists at the
		// same index, keeping labels and values paired.
		if(!getSettings().getBool(ESetting.FeatureTsmTunnel)){
			for(int idx = 0; idx < values.size(); ++idx){
				if(ENatTravStrategy.Tsm.name().equals(values.get(idx))){
					entries.remove(idx);
					values.remove(idx);
				}
			}
		}
	}

	/**
	 * Keeps conflicting options exclusive per network. STUN for SIP clears rport and connection
	 * reuse and vice versa, and STUN, TURN and ICE clear each other. Only switching an option on
	 * clears others, so switching one off changes nothing else. Example: UseTurnWifi on clears
	 * UseStunWifi and UseIceWifi.
	 */
	private void applyTraversalLogic(EAccountSetting setting){
		if(setting == EAccountSetting.UseStunSipWifi && mTransaction.getBool(setting)){
			mTransaction.set(EAccountSetting.RPortWifi, false);
			mTransaction.set(EAccountSetting.ConnectionReuseWifi, false);
		}
		if(setting == EAccountSetting.UseStunSipMobile && mTransaction.getBool(setting)){
			mTransaction.set(EAccountSetting.RPortMobile, false);
			mTransaction.set(EAccountSetting.ConnectionReuseMobile, false);
		}
		if((setting == EAccountSetting.RPortWifi || setting == EAccountSetting.ConnectionReuseWifi) && mTransaction.getBool(setting)){
			mTransaction.set(EAccountSetting.UseStunSipWifi, false);
		}
		if((setting == EAccountSetting.RPortMobile || setting == EAccountSetting.ConnectionReuseMobile) && mTransaction.getBool(setting)){
			mTransaction.set(EAccountSetting.UseStunSipMobile, false);
		}
		if(setting == EAccountSetting.UseStunWifi && mTransaction.getBool(setting)){
			mTransaction.set(EAccountSetting.UseTurnWifi, false);
			mTransaction.set(EAccountSetting.UseIceWifi, false);
		}
		if(setting == EAccountSetting.UseStunMobile && mTransaction.getBool(setting)){
			mTransaction.set(EAccountSetting.UseTurnMobile, false);
			mTransaction.set(EAccountSetting.UseIceMobile, false);
		}
		if(setting == EAccountSetting.UseTurnWifi && mTransaction.getBool(setting)){
			mTransaction.set(EAccountSetting.UseStunWifi, false);
			mTransaction.set(EAccountSetting.UseIceWifi, false);
		}
		if(setting == EAccountSetting.UseTurnMobile && mTransaction.getBool(setting)){
			mTransaction.set(EAccountSetting.UseStunMobile, false);
			mTransaction.set(EAccountSetting.UseIceMobile, false);
		}
		if(setting == EAccountSetting.UseIceWifi && mTransaction.getBool(setting)){
			mTransaction.set(EAccountSetting.UseStunWifi, false);
			mTransaction.set(EAccountSetting.UseTurnWifi, false);
		}
		if(setting == EAccountSetting.UseIceMobile && mTransaction.getBool(setting)){
			mTransaction.set(EAccountSetting.UseStunMobile, false);
			mTransaction.set(EAccountSetting.UseTurnMobile, false);
		}

		// Called after every traversal change, including an off switch that cleared nothing, and
		// followed by a refresh so the cleared toggles show.
		mTransaction.ensureNatTraversalStrategyIsConsistent(getSettings());
		firePresenterEvent(AbstractPreferencePresenter.Events.REFRESH);
	}

	private void updateSipTransportEntries(AbstractList<String> entries, AbstractList<String> values){
		// Only the first TLS entry is removed, and the method returns immediately after.
		if(getSettings().getBool(ESetting.FeatureHideSipTransportTLS)){
			for(int idx = 0; idx < values.size(); ++idx){
				if(ESipTransportType.TLS.name().equals(values.get(idx))){
					entries.remove(idx);
					values.remove(idx);
					return;
				}
			}
		}
	}

	/**
	 * Resolves the template through Settings.get on the presenter's context, not through the
	 * graph's settings getter used elsewhere.
	 */
	private AccountTemplate getAccountTemplate(AccountData acc){
		return Settings.get(getContext()).getAccountTemplatesProvider().getAccountTemplate(acc);
	}

	@Override
	public String getPreferenceTitle(IGuiElement element){
		// SmsApi accounts relabel the user name as a phone number.
		if(element == EGuiElement.UserName && mAccountData != null && mAccountData.getType() == EAccountType.SmsApi){
			return getContext().getString(R.string.tPhoneNumber);
		}else{
			return super.getPreferenceTitle(element);
		}
	}

	protected boolean getProvisionDialPlan(){
		// False when no account data is loaded or the provisioning dial plan string is empty.
		return mAccountData != null && !TextUtils.isEmpty(mAccountData.getStr(EAccountSetting.ProvisioningDialPlan));
	}
}
