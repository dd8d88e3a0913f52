// Stand-in for the SDK's push-to-talk event handler interface; every event has a default, so a handler overrides those it waits for.
package com.rendator.sdk.handler;

import com.rendator.sdk.CpPushToTalk;
import com.rendator.sdk.pb.PushToTalk.PushToTalkEvents;

public interface CpPushToTalkHandler {
	default void onPttServiceStartedEvent(int service, PushToTalkEvents.PttServiceStartedEvent event) {
	}

	default void onPttServiceStatusChangedEvent(int service, PushToTalkEvents.PttServiceStatusChangedEvent event) {
	}

	default void onPttEndpointListEvent(int service, PushToTalkEvents.PttEndpointListEvent event) {
	}

	default void onPttSessionStateChangedEvent(CpPushToTalk session, PushToTalkEvents.PttSessionStateChangedEvent event) {
	}

	default void onPttIncomingCallEvent(CpPushToTalk session, PushToTalkEvents.PttIncomingCallEvent event) {
	}

	default void onPttSessionErrorEvent(CpPushToTalk session, PushToTalkEvents.PttSessionErrorEvent event) {
	}

	default void onPttReceiverDisconnectedEvent(CpPushToTalk session, PushToTalkEvents.PttReceiverDisconnectedEvent event) {
	}
}
