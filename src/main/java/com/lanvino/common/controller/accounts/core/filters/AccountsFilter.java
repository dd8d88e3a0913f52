package com.lanvino.common.controller.accounts.core.filters;

import com.lanvino.common.controller.accounts.core.Account;
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel;
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.EAccountType;

import java.util.Map;
import java.util.Objects;

/**
 * This utility class provides several simple filters already made for usage.
 * Custom filters are supported and can be created by implementing the IAccountsFilter interface and overriding pass().
 * Temporary account support is only via the 'WithTemporaryAccounts' versions of filters
 */
public class AccountsFilter
{
	public static IAccountsFilter ALL = (Account a) -> { return true; };

	public static IAccountsFilter SIP = (Account a) -> { return a.getType() == EAccountType.Sip; };

	public static IAccountsFilter XMPP = (Account a) -> { return a.getType() == EAccountType.Xmpp; };

	public static IAccountsFilter SMSAPI = (Account a) -> { return a.getType() == EAccountType.SmsApi; };

	public static IAccountsFilter ENABLED =  (Account a) -> { return a.getBool(EAccountSetting.Enabled); };

	public static IAccountsFilter ENABLED_SIP = AndFilter.get(SIP, ENABLED);

	public static IAccountsFilter ENABLED_XMPP = AndFilter.get(XMPP, ENABLED);
	
	/**
	 * Net effect: Xmpp, enabled, and UsePushNotifications set.
	 */
	public static IAccountsFilter ENABLED_XMPP_PUSH = AndFilter.get(XMPP, ENABLED, 
			AndFilter.get(XMPP, (Account a) -> { return a.getBool(EAccountSetting.UsePushNotifications); }));

	public static IAccountsFilter ENABLED_SMSAPI = AndFilter.get(SMSAPI, ENABLED);
	
	/**
	 * Accepts accounts that are currently active.
	 */
	public static IAccountsFilter ACTIVE = (Account a) -> { return a.isActive(); };

	public static IAccountsFilter ACTIVE_SMSAPI = AndFilter.get(SMSAPI, ACTIVE);
	
	/**
	 * Returns accounts capable of presence (or receiving chat) over both Xmpp and SIP
 	 */
	public static IAccountsFilter ACTIVE_IM = AndFilter.get(ACTIVE, 
			OrFilter.get(XMPP, (Account a) -> { return a.getBool(EAccountSetting.IsIMPresence); } ));

	public static IAccountsFilter ACTIVE_SIP_IM = AndFilter.get(ACTIVE, SIP, 
			(Account a) -> { return a.getBool(EAccountSetting.IsIMPresence); });
	
	public static IAccountsFilter HARDWIRED = (Account a) -> { return a.getBool(EAccountSetting.Hardwired); };
	
	public static IAccountsFilter ACTIVE_IM_NO_HARDWIRED = AndFilter.get(ACTIVE_IM, NotFilter.get(HARDWIRED));
	
	public static IAccountsFilter ACTIVE_SMS = AndFilter.get(ACTIVE, 
			OrFilter.get((Account a) -> { return a.getBool(EAccountSetting.IsSMS); }, SMSAPI));
	
	public static IAccountsFilter ACTIVE_XMPP_PUSH = (Account a) -> { return a.getChannelState(ERegistrationChannel.XmppPush).getState() == ERegistrationState.Registered; }; //active == registered
	
	public static IAccountsFilter ACTIVE_SIP = (Account a) -> { return a.getChannelState(ERegistrationChannel.Sip).getState() == ERegistrationState.Registered; };
	
	public static IAccountsFilter SIP_ACTIVE_PUSH = (Account a) -> { return a.getChannelState(ERegistrationChannel.PublicPush).getState() == ERegistrationState.Registered; }; //active == registered;
	
	/**
	 * Disabled accounts are excluded, so a failed push channel on them is not reported.
	 */
	public static IAccountsFilter SIP_FAILED_PUSH = (Account a) -> {return a.isEnabled() && a.getChannelState(ERegistrationChannel.PublicPush).getState() == ERegistrationState.RegistrationFailed; }; //RegistrationFailed means failed to push (this is push only channel)

	public static IAccountsFilter ACTIVE_XMPP = (Account a) -> { return a.getChannelState(ERegistrationChannel.Xmpp).getState() == ERegistrationState.Registered; }; //active == registered;
	
	public static IAccountsFilter XMPP_ACTIVE_PUSH = (Account a) -> { return a.getChannelState(ERegistrationChannel.XmppPush).getState() == ERegistrationState.Registered; }; //active == registered;
	
	public static IAccountsFilter XMPP_FAILED_PUSH = (Account a) -> {
		return a.isEnabled() && a.getChannelState(ERegistrationChannel.XmppPush).getState() == ERegistrationState.RegistrationFailed; }; //RegistrationFailed means failed to push (this is push only channel)

	/**
	 * Accepts enabled accounts with a registration error. SIP accounts are checked against all their errors,
	 * other accounts against their overall state and last error.
	 */
	public static IAccountsFilter ANY_REGISTRATION_ERROR = (Account a) -> {
		if (!a.isEnabled()) {
			return false;
		}
		if (a.getType() == EAccountType.Sip) {
			// SIP accounts report every error, so any error at all counts regardless of the
			// overall state.
			return !a.getAllErrors().isEmpty();
		}
		ERegistrationState state = a.getState();
		// Other types count only when the account has failed or is unregistered and still carries
		// an error.
		return (state == ERegistrationState.RegistrationFailed || state == ERegistrationState.Unregistered) && a.getError() != null;
	};

	public static IAccountsFilter DOMAIN(final String domain) 
	{ 
		return (Account a) -> 
		{ 
			String domainPart = domain;
			if (domain.contains(":"))
			{
				domainPart = domain.substring(0, domain.lastIndexOf(":"));
			}
			
			// Prefix match after dropping everything from the last colon: "example.com:5060"
			// becomes "example.com", which also matches an account domain of "example.com.au". A
			// null account domain throws NullPointerException rather than failing the match.
			return Objects.requireNonNull(a.getStr(EAccountSetting.Domain)).startsWith(domainPart);
		};
	}

	/**
	 * Please note that the port part of the domain will always be ignored, if it exists!
	 *
	 * @param username The username that we are trying to match against.
	 * @param domain The domain we are trying to match against.
	 * @param accountType The account type to be considered.  Only one account type may be supplied at a time.
	 * @return A filter accepting enabled accounts that match the supplied parameters.
	 */
	public static IAccountsFilter USER_AND_DOMAIN(final String username, final String domain, EAccountType accountType) {
		return (Account a) -> {
			if(a.getType() != accountType) {
				return false;
			}

			// Objects.equals lets a null username match an account whose UserName setting is also
			// null.
			if(a.getBool(EAccountSetting.Enabled) && Objects.equals(a.getStr(EAccountSetting.UserName), username)
					&& Objects.requireNonNull(a.getStr(EAccountSetting.Domain)).startsWith(domain.contains(":") ? domain.substring(0, domain.lastIndexOf(":")) : domain)) {
				return true;
			}

			return false;
		};
	}

	/**
	 * Please note that the port part of the domain will always be ignored, if it exists!
	 *
	 * @param userAtDomain Both the username and domain in the form of username@domain
	 * @param accountType The account type to be considered.  Only one account type may be supplied at a time.
	 * @return A filter accepting enabled accounts that match the supplied parameters.
	 */
	public static IAccountsFilter USER_AT_DOMAIN(final String userAtDomain, final EAccountType accountType) {
		return (Account a) -> {
			// The split runs on every pass. "alice@host" gives ["alice", "host"]; "alice@" gives
			// only ["alice"] because trailing empty strings are dropped, so it fails; "@host"
			// passes an empty username on; anything after a second "@" is ignored.
			String[] split = userAtDomain.split("@");
			if(split.length > 1) {
				// A new USER_AND_DOMAIN filter is built for each account tested, so its rules
				// (type, enabled, exact username, port-stripped domain prefix) apply unchanged.
				return AccountsFilter.USER_AND_DOMAIN(split[0], split[1], accountType).pass(a);
			}
			
			return false;
		};
	}

	/**
	 * @param pushTypeEnabled Whether or not a push notification type (Xmpp or SIP) has been enabled.
	 * @return A filter accepting enabled SIP or Xmpp accounts that use push notifications
	 * (SIP accounts must also allow incoming calls); nothing passes if pushTypeEnabled is false.
	 */
	public static IAccountsFilter PUSH_ENABLED(final boolean pushTypeEnabled) {
		return (Account a) -> {
			boolean pushEnabled = pushTypeEnabled && a.isEnabled() && a.getBool(EAccountSetting.UsePushNotifications);
			if(a.getType() == EAccountType.Sip) {
				// SIP push also requires incoming calls to be allowed; Xmpp needs only the shared
				// push conditions.
				return pushEnabled && a.getBool(EAccountSetting.AllowIncomingCalls);
			}
			else if(a.getType() == EAccountType.Xmpp) {
				return pushEnabled;
			}
			else{
				// Any other account type never passes, even when push is enabled.
				return false;
			}
		};
	}
	
	public static IAccountsFilterWithTemporaryAccounts FROM_SDK_SIP_ACCOUNT(final com.rendator.sdk.SipAccount sdkSipAccount) { return (Account account) -> {
		ERegistrationChannel channel = ERegistrationChannel.Sip;
    	// With no Stretto tunnel, the SDK account is looked up on the plain Sip channel under an
    	// empty qualifier.
    	String qualifier = ""; 
    	com.rendator.sdk.pb.Account.TunnelConfig tunCfg = sdkSipAccount.getSettings().getTunnelConfig();
    	// tunnel type 1 is the Stretto tunnel
    	if(tunCfg != null && tunCfg.getTunnelType() == com.rendator.sdk.pb.Account.TunnelType_Stretto) {
    		// A tunnelled account keeps its SDK data on the StrettoTunnel channel, keyed by the
    		// tunnel session ID, not on the Sip channel.
    		channel = ERegistrationChannel.StrettoTunnel;
    		qualifier = tunCfg.getStrettoTunnelSessionID();
    	} 
		
		Map<ERegistrationChannelData, Object> In_lChannelData = account.getChannelData(channel, qualifier);
		if (In_lChannelData != null)
		{
			Object data = In_lChannelData.get(ERegistrationChannelData.SdkAccount);
			if (data != null)
			{
				// Matches only when the SDK account stored on that channel has the same handle as
				// the one given.
				if (((com.rendator.sdk.SipAccount)data).handle() == sdkSipAccount.handle())
				{
					return true; 
				}
			}
		}
		return false;
	};}
	
	public static IAccountsFilterWithTemporaryAccounts FROM_SDK_XMPP_ACCOUNT(final com.rendator.sdk.XmppAccount sdkXmppAccount) {
		// Unwraps the handle so both overloads compare plain int values.
		return FROM_SDK_XMPP_ACCOUNT(sdkXmppAccount.handle().get());
	}
	public static IAccountsFilterWithTemporaryAccounts FROM_SDK_XMPP_ACCOUNT(final int sdkXmppAccountHandle) {
		return (Account account) -> 
	{ 
		Map<ERegistrationChannelData, Object> In_lChannelData = account.getChannelData(ERegistrationChannel.Xmpp, "");
		if (In_lChannelData != null)
		{
			Object data = In_lChannelData.get(ERegistrationChannelData.SdkAccount);
			if (data != null)
			{
				if (((com.rendator.sdk.XmppAccount)data).handle().get() == sdkXmppAccountHandle)
				{
					return true; 
				}
			}
		}
		return false;
	};}
	
	public static IAccountsFilterWithTemporaryAccounts ALL_USER_AT_DOMAIN(final String userAtDomain, final EAccountType accountType) {
		return (Account a) -> {
			if(a.getType() != accountType) {
				return false;
			}

			// Same split and match rules as USER_AT_DOMAIN, but the type check runs first so
			// accounts of other types never reach the split.
			String[] split = userAtDomain.split("@");
			if(split.length > 1) {
				String username = split[0];
				String domain = split[1];
				if(a.getBool(EAccountSetting.Enabled) && Objects.equals(a.getStr(EAccountSetting.UserName), username)
						&& Objects.requireNonNull(a.getStr(EAccountSetting.Domain)).startsWith(domain.contains(":") ? domain.substring(0, domain.lastIndexOf(":")) : domain)) {
					return true;
				}
			}
			return false;
		};
	}
}
