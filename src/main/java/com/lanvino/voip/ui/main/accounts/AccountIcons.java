/*
 * Maps an account's registration state and the app settings to a status icon plus an accessibility
 * content-description string, returned together as IconIdAndContentDescription. getAccountIcon
 * picks the main status icon by account type, reading the SIP channel, the XMPP channel or the
 * account's own state. getPushIcon combines feature flags, per-account push settings and the push
 * channel state from getPushState. getSyncIcon reflects the call-history remote sync connection.
 * The only state held is mSettings, and each method builds a new result on every call, so the
 * methods can be called in any order.
 */
package com.lanvino.voip.ui.main.accounts;

import android.text.TextUtils;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState;
import com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage;
import com.lanvino.common.controller.remotesync.ERemoteSyncState;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsReader;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

public class AccountIcons {

    private static final String TAG = "AccountIcons";

    /**
     * Global settings reader that getPushIcon uses for the push feature flags and the push server
     * URL; getSyncIcon reads the Settings passed to it instead.
     */
    private final ISettingsReader<ESetting> mSettings;

    public AccountIcons(ISettingsReader<ESetting> aSettings) {
        mSettings = aSettings;
    }
    
    /**
     * Returns the main status icon, chosen first by account type and then by registration state.
     * The result starts as (-1, 0) and keeps that value when the type or state matches no case, so
     * callers get -1 instead of a drawable id.
     */
    public IconIdAndContentDescription getAccountIcon(Account aAccount) {
        // No icon by default
        IconIdAndContentDescription ret = new IconIdAndContentDescription(-1, 0); 
        
        EAccountType type = aAccount.getType();
        switch (type) {
            case Sip:
                // The SIP state comes from getSipState, so an account with the tunnel enabled
                // lands in Registered here even when its SIP channel is not registered.
                switch (getSipState(aAccount)) {
                    case RegistrationFailed:
                        ret = new IconIdAndContentDescription(R.drawable.account_status_registration_failed,
                                R.string.tPrimaryAccountRegistrationFailed);
                        break;
                    case Registering:
                        ret = new IconIdAndContentDescription(R.drawable.account_status_trying_to_register,
                                R.string.tPrimaryAccountTryingToRegister);
                        break;
                    case Unregistered:
                    case Unregistering:
                        ret = new IconIdAndContentDescription(R.drawable.account_status_disabled,
                                R.string.tPrimarySipAccountDisabled);
                        break;
                    case Registered:
                        // Registered for outbound calls only
                        if (aAccount.getChannelState(ERegistrationChannel.Sip) == ESipRegistrationState.RegisteredOutboundOnly) {
                            ret = new IconIdAndContentDescription(R.drawable.account_status_registred_outgoing,
                                    R.string.tPrimaryAccountRegisteredOutbound);
                        }
                        else {
                            ret = new IconIdAndContentDescription(R.drawable.account_status_registred,
                                    R.string.tPrimaryAccountRegistered);
                        }
                        break;
                    default:
                        break;
                }
                break;
            case Xmpp:
                // XMPP accounts are judged by their XMPP channel state, not by the account-level
                // state that SmsApi uses below.
                switch (aAccount.getChannelState(ERegistrationChannel.Xmpp).getState()) {
                    case RegistrationFailed:
                        ret = new IconIdAndContentDescription(R.drawable.im_account_status_registration_failed, 
                                R.string.tContentDescriptionSmsAccountStatusRegistrationFailed);
                        break;
                    case Registering:
                        ret = new IconIdAndContentDescription(R.drawable.im_account_status_trying_to_register,
                                R.string.tContentDescriptionSmsAccountStatusRegistering);
                        break;
                    case Unregistered:
                    case Unregistering:
                        ret = new IconIdAndContentDescription(R.drawable.im_account_status_disabled,
                                R.string.tContentDescriptionSmsAccountStatusDisabled);
                        break;
                    case Registered:
                        ret = new IconIdAndContentDescription(R.drawable.im_account_status_registred,
                                R.string.tContentDescriptionSmsAccountStatusRegistered);
                        break;
                    default:
                        break;
                }
                break;
            case SmsApi:
                // SmsApi does no channel lookup; it uses the account's overall state with the same
                // IM icons and descriptions as XMPP.
                switch (aAccount.getState()) {
                    case RegistrationFailed:
                        ret = new IconIdAndContentDescription(R.drawable.im_account_status_registration_failed,
                                R.string.tContentDescriptionSmsAccountStatusRegistrationFailed);
                        break;
                    case Registering:
                        ret = new IconIdAndContentDescription(R.drawable.im_account_status_trying_to_register,
                                R.string.tContentDescriptionSmsAccountStatusRegistering);
                        break;
                    case Unregistered:
                    case Unregistering:
                        ret = new IconIdAndContentDescription(R.drawable.im_account_status_disabled,
                                R.string.tContentDescriptionSmsAccountStatusDisabled);
                        break;
                    case Registered:
                        ret = new IconIdAndContentDescription(R.drawable.im_account_status_registred,
                                R.string.tContentDescriptionSmsAccountStatusRegistered);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        return ret;
    }
    
    /**
     * When the Stretto tunnel is enabled for the account, it is shown as registered.
     */
    private ERegistrationState getSipState(Account aAccount) {
        // The tunnel check comes first, so the SIP channel is never consulted for tunnel accounts.
        boolean isStunService = aAccount.isStrettoTunnelAccountEnabled();
        
        if (isStunService) {
            return ERegistrationState.Registered;
        }
        return aAccount.getChannelState(ERegistrationChannel.Sip).getState();
    }

    /**
     * Returns the push status icon. aIsPushForPublic selects the public-push rules, which follow
     * each channel state, or the private-push rules, which show only registered, failed or
     * disabled. Every path that hides the icon returns the transparent drawable with description
     * 0.
     */
    public IconIdAndContentDescription getPushIcon(Account aAccount, boolean aIsPushForPublic) {
        IconIdAndContentDescription iconIdAndContentDescription;
        // only show icons when push feature is enabled
        if (!mSettings.getBool(ESetting.FeaturePush)) {
            iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.transparent, 0);
        } else {
            switch (aAccount.getType()) {
                case Sip:
                    if (aIsPushForPublic) {
                        // Public push needs both the per-account push setting and a non-empty
                        // global push server URL. If either is missing, the icon is hidden instead
                        // of being shown as disabled.
                        if (!aAccount.getBool(EAccountSetting.UsePushNotifications) || TextUtils.isEmpty(mSettings.getStr(ESetting.PushServerUrl))) {
                            iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.transparent, 0);

                        } else {
                            if (!aAccount.isEnabled()) {
                                iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_disabled_push, R.string.tContentDescriptionPushIconDisabled); // when account is disabled also show push as disabled
                                // This break leaves the account-type switch before the state
                                // lookup, so the method returns the disabled icon.
                                break;
                            }
                            // getPushState reads the PublicPush channel. If that channel does not
                            // exist, the state is Unregistered and the disabled icon is shown.
                            ERegistrationState regDataState = getPushState(aAccount);
                            switch (regDataState) {
                                case Unregistered:
                                case Unregistering:
                                    iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_disabled_push, R.string.tContentDescriptionPushIconDisabled);
                                    break;
                                case Registering:
                                    iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_registering_push, R.string.tContentDescriptionPushIconRegistering);
                                    break;
                                case Registered:
                                    iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_registred_push, R.string.tContentDescriptionPushIconRegistered);
                                    break;
                                case RegistrationFailed:
                                    iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_error_push, R.string.tContentDescriptionPushIconFailedRegistering);
                                    break;
                                default:
                                    // Reached only for a state value not listed above; the state
                                    // is logged and the icon is hidden.
                                    Log.bug(TAG, "Unexpected state.");
                                    iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.transparent, 0);
                                    break;
                            }
                        }
                    } else {
                        // Private push hides the icon only when the push server URL is empty; the
                        // per-account setting does not hide it.
                        if (TextUtils.isEmpty(mSettings.getStr(ESetting.PushServerUrl))) {
                            iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.transparent, 0);
                        } else {
                            // always showing private push
                            if (aAccount.isEnabled() && aAccount.getBool(EAccountSetting.UsePushNotifications)) {
                                ERegistrationState regData = getPushState(aAccount);
                                // Only RegistrationFailed counts as an error here. Registering,
                                // Unregistered and a missing PublicPush channel all show as
                                // registered. For example, an enabled account with push on and no
                                // PublicPush channel gets Unregistered from getPushState and still
                                // receives the registered icon.
                                if (regData == ERegistrationState.RegistrationFailed) {
                                    iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_error_push, R.string.tContentDescriptionPushIconFailedRegistering);
                                } else {
                                    iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_registred_push, R.string.tContentDescriptionPushIconRegistered);
                                }

                            } else {
                                // A disabled account, or one with push turned off, shows the
                                // disabled push icon rather than a hidden one.
                                iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_disabled_push, R.string.tContentDescriptionPushIconDisabled);
                            }
                        }
                    }
                    break;
                case Xmpp:
                    // XMPP push needs both the feature flag and the enable setting; without both,
                    // the icon is hidden.
                    if (mSettings.getBool(ESetting.FeatureXmppPush) && mSettings.getBool(ESetting.EnableXmppPush)) {
                        if (aAccount.isEnabled() && aAccount.getBool(EAccountSetting.UsePushNotifications)) {
                            // When the channel has not failed, the XmppPushConfigured entry in the
                            // XmppPush channel data decides between the registered and registering
                            // icons.
                            Boolean pushConfigured = (Boolean)aAccount.getChannelData(ERegistrationChannel.XmppPush).get(ERegistrationChannelData.XmppPushConfigured);
                            ERegistrationState regData = getPushState(aAccount);
                            // Failure takes priority over the configured flag: a failed channel
                            // shows the error icon even when pushConfigured is true.
                            if (regData == ERegistrationState.RegistrationFailed) {
                                iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_error_push, R.string.tContentDescriptionPushIconFailedRegistering);
                            } else if (pushConfigured) {
                                iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_registred_push, R.string.tContentDescriptionPushIconRegistered);
                            } else {
                                iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_registering_push, R.string.tContentDescriptionPushIconRegistering);
                            }
                        } else {
                            iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.account_status_disabled_push, R.string.tContentDescriptionPushIconDisabled);
                        }
                    } else {
                        iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.transparent, 0);
                    }
                    break;
                case SmsApi:
                default:
                    iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.transparent, 0); // no push icon for other account types
                    break;
            }
        }

        return iconIdAndContentDescription;
    }


    /**
     * Returns the call-history sync icon, using the given settings and storage rather than
     * mSettings. If the remote sync feature or call-history sync is off, it returns (0, 0). That
     * differs from the -1 of getAccountIcon and the transparent drawable of getPushIcon.
     */
    public IconIdAndContentDescription getSyncIcon(Settings aSettings,  CallLogRemoteStorage aRemoteItemsStorage) {
        boolean isFeatureEnabled = aSettings.getBool(ESetting.FeatureRemoteSync);
        boolean isCallHistSyncEnabled = aSettings.getBool(ESetting.UseCallHistoryStrettoSync);
        IconIdAndContentDescription iconIdAndContentDescription;
        if(!isFeatureEnabled||!isCallHistSyncEnabled){
            iconIdAndContentDescription = new IconIdAndContentDescription(0, 0);
        }else{
            ERemoteSyncState regData = aRemoteItemsStorage.getCurrentState();
            // Only Connected counts as connected; every other sync state shows the not-registered
            // sync icon.
            if (regData == ERemoteSyncState.Connected) {
                iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.im_sync_status_registred, R.string.tContentDescriptionSyncIconConnected);
            } else {
                iconIdAndContentDescription = new IconIdAndContentDescription(R.drawable.im_sync_status_notregistred, R.string.tContentDescriptionSyncIconDisconnected);
            }
        }
        return iconIdAndContentDescription;
    }


    /**
     * Returns the push channel state for the account's type: PublicPush for SIP and XmppPush for
     * XMPP. A missing channel, SmsApi or any other type yields Unregistered, so callers treat an
     * absent channel the same as an unregistered one.
     */
    private static ERegistrationState getPushState(Account aAccount) {
        switch (aAccount.getType()) {
            case Sip:
                // channelExists is checked first, so getChannelState is only asked for a channel
                // the account actually has.
                if (aAccount.channelExists(ERegistrationChannel.PublicPush)) {
                    return aAccount.getChannelState(ERegistrationChannel.PublicPush).getState();
                } else {
                    return ERegistrationState.Unregistered;
                }
            case Xmpp:
                if (aAccount.channelExists(ERegistrationChannel.XmppPush)) {
                    return aAccount.getChannelState(ERegistrationChannel.XmppPush).getState();
                } else {
                    return ERegistrationState.Unregistered;
                }
            case SmsApi:
                return ERegistrationState.Unregistered;
            default:
                return ERegistrationState.Unregistered;
        }
    }
}
