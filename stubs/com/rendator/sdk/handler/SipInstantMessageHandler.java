// Stand-in for the SDK's SIP MESSAGE event handler interface, with the members the app implements.
package com.rendator.sdk.handler;

import com.rendator.sdk.SipInstantMessage;
import com.rendator.sdk.pb.Im;

public interface SipInstantMessageHandler {
	void onIncomingInstantMessageEvent(SipInstantMessage im, Im.ImEvents.IncomingInstantMessageEvent evt);

	void onOutgoingInstantMessageSuccessEvent(SipInstantMessage im, Im.ImEvents.OutgoingInstantMessageSuccessEvent evt);

	void onOutgoingInstantMessageFailureEvent(SipInstantMessage im, Im.ImEvents.OutgoingInstantMessageFailureEvent evt);

	void onIsComposingMessageEvent(SipInstantMessage im, Im.ImEvents.IsComposingMessageEvent evt);

	void onIsComposingMessageSuccessEvent(SipInstantMessage im, Im.ImEvents.IsComposingMessageSuccessEvent evt);

	void onIsComposingMessageFailureEvent(SipInstantMessage im, Im.ImEvents.IsComposingMessageFailureEvent evt);
}
