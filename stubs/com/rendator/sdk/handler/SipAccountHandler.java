// Stand-in for the SDK's SIP account event handler interface.
package com.rendator.sdk.handler;

import com.rendator.sdk.SipAccount;
import com.rendator.sdk.pb.Account;

public interface SipAccountHandler {
	void onAccountStatusChangedEvent(SipAccount account, Account.AccountEvents.AccountStatusChangedEvent evt);

	void onErrorEvent(SipAccount account, Account.AccountEvents.ErrorEvent evt);
}
