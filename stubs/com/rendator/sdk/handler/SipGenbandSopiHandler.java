// Stand-in for the SDK's Genband SOPI (address book service) event handler; every event has a default.
package com.rendator.sdk.handler;

import com.rendator.sdk.SipGenbandSopiApi;
import com.rendator.sdk.pb.Genbandsopi;

public abstract class SipGenbandSopiHandler {
	public int onError(SipGenbandSopiApi api, Genbandsopi.GenbandSopiEvents.onErrorEvent event) {
		return 0;
	}

	public int onGetAuthorizedUsers(SipGenbandSopiApi api, Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers event) {
		return 0;
	}

	public int onGetBannedUsers(SipGenbandSopiApi api, Genbandsopi.GenbandSopiEvents.GetBannedUsers event) {
		return 0;
	}

	public int onGetPoliteBlockedUsers(SipGenbandSopiApi api, Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers event) {
		return 0;
	}

	public int onGlobalAddressBookSearchResult(SipGenbandSopiApi api, Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult event) {
		return 0;
	}

	public int onPersonalAddressBookGroupsUpdated(SipGenbandSopiApi api, Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated event) {
		return 0;
	}

	public int onPersonalAddressBookUpdated(SipGenbandSopiApi api, Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated event) {
		return 0;
	}
}
