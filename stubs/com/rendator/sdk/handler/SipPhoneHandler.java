// Stand-in for the SDK's phone event handler interface, with the members the app implements.
package com.rendator.sdk.handler;

import com.rendator.sdk.SipPhone;
import com.rendator.sdk.pb.Phone;

public interface SipPhoneHandler {
	void onErrorEvent(SipPhone phone, Phone.PhoneEvents.PhoneErrorEvent evt);

	void onLicensingErrorEvent(SipPhone phone, Phone.PhoneEvents.PhoneLicensingErrorEvent evt);

	void onLogEvent(SipPhone phone, Phone.PhoneEvents.PhoneLogEvent evt);

	class SipPhoneHandlerAdapter implements SipPhoneHandler {
		@Override
		public void onErrorEvent(SipPhone phone, Phone.PhoneEvents.PhoneErrorEvent evt) {
		}

		@Override
		public void onLicensingErrorEvent(SipPhone phone, Phone.PhoneEvents.PhoneLicensingErrorEvent evt) {
		}

		@Override
		public void onLogEvent(SipPhone phone, Phone.PhoneEvents.PhoneLogEvent evt) {
		}
	}
}
