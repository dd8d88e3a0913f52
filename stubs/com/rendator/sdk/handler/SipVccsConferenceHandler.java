// Stand-in for the SDK's conference (VCCS) event handler interface; each method has a default, so a handler overrides the events it waits for.
package com.rendator.sdk.handler;

import com.rendator.sdk.SipVccsConferenceApi;
import com.rendator.sdk.pb.VccsConference;

public interface SipVccsConferenceHandler {
	default int onConferenceConnectionInfo(SipVccsConferenceApi api, VccsConference.OnConferenceConnectionInfo event) {
		return 0;
	}

	default int onConferenceConnectionInfoFailure(SipVccsConferenceApi api, VccsConference.OnConferenceConnectionInfoFailure event) {
		return 0;
	}

	default int onConferenceListUpdated(SipVccsConferenceApi api, VccsConference.OnConferenceListUpdated event) {
		return 0;
	}

	default int onConferenceModeUpdated(SipVccsConferenceApi api, VccsConference.OnConferenceModeUpdated event) {
		return 0;
	}

	default int onKickParticipantFailure(SipVccsConferenceApi api, VccsConference.OnKickParticipantFailure event) {
		return 0;
	}

	default int onMixerOptionsCommandFailure(SipVccsConferenceApi api, VccsConference.OnMixerOptionsCommandFailure event) {
		return 0;
	}

	default int onMuteParticipantFailure(SipVccsConferenceApi api, VccsConference.OnMuteParticipantFailure event) {
		return 0;
	}

	default int onParticipantListUpdated(SipVccsConferenceApi api, VccsConference.OnParticipantListUpdated event) {
		return 0;
	}

	default int onQueryConferenceConfig(SipVccsConferenceApi api, VccsConference.OnQueryConferenceConfig event) {
		return 0;
	}

	default int onQueryConferenceConfigFailure(SipVccsConferenceApi api, VccsConference.OnQueryConferenceConfigFailure event) {
		return 0;
	}

	default int onQueryConferenceInvite(SipVccsConferenceApi api, VccsConference.OnQueryConferenceInvite event) {
		return 0;
	}

	default int onQueryConferenceInviteFailure(SipVccsConferenceApi api, VccsConference.OnQueryConferenceInviteFailure event) {
		return 0;
	}

	default int onQueryConferenceListFailure(SipVccsConferenceApi api, VccsConference.OnQueryConferenceListFailure event) {
		return 0;
	}

	default int onScreenShareCommandFailure(SipVccsConferenceApi api, VccsConference.OnScreenShareCommandFailure event) {
		return 0;
	}

	default int onScreenShareConfigChanged(SipVccsConferenceApi api, VccsConference.OnScreenShareConfigChanged event) {
		return 0;
	}

	default int onSetConferenceConfig(SipVccsConferenceApi api, VccsConference.OnSetConferenceConfig event) {
		return 0;
	}

	default int onSetConferenceConfigFailure(SipVccsConferenceApi api, VccsConference.OnSetConferenceConfigFailure event) {
		return 0;
	}

	default int onSetConferenceModeFailure(SipVccsConferenceApi api, VccsConference.OnSetConferenceModeFailure event) {
		return 0;
	}

	default int onSetIsRecordingFailure(SipVccsConferenceApi api, VccsConference.OnSetIsRecordingFailure event) {
		return 0;
	}

	default int onSetScreenSharePresenter(SipVccsConferenceApi api, VccsConference.OnSetScreenSharePresenter event) {
		return 0;
	}

	default int onSubscribe(SipVccsConferenceApi api, VccsConference.OnSubscribe event) {
		return 0;
	}

	default int onSubscribeFailure(SipVccsConferenceApi api, VccsConference.OnSubscribeFailure event) {
		return 0;
	}

	default int onUnsubscribe(SipVccsConferenceApi api, VccsConference.OnUnsubscribe event) {
		return 0;
	}

	default int onUnsubscribeFailure(SipVccsConferenceApi api, VccsConference.OnUnsubscribeFailure event) {
		return 0;
	}

	default int onVoiceActivityChanged(SipVccsConferenceApi api, VccsConference.OnVoiceActivityChanged event) {
		return 0;
	}

	default int onXMPPAccountInfo(SipVccsConferenceApi api, VccsConference.OnXMPPAccountInfo event) {
		return 0;
	}

	default int onXMPPAccountInfoFailure(SipVccsConferenceApi api, VccsConference.OnXMPPAccountInfoFailure event) {
		return 0;
	}
}
