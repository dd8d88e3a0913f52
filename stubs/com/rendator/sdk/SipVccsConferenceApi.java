// Stand-in for the SDK's conference (VCCS) API: requests to the conference server of a VCCS account; the loopback server holds no conferences.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipVccsConferenceHandler;
import com.rendator.sdk.pb.VccsConference;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every request is answered by an event to the handlers added for its account. The loopback
 * conference server has no conferences: the conference list is empty and requests about a
 * conference or participant fail with ConferenceNotFound / ParticipantNotFound; an account that
 * is not connected fails them with LocallyGenerated. Calls return SDK_ERROR for an unknown
 * account, else 0.
 */
public class SipVccsConferenceApi {
	public static final int SDK_ERROR = SipVccsAccountApi.SDK_ERROR;

	/** Removes the handler it was returned for. */
	public static class HandlerRegistration {
		private final List<Entry> mList;
		private final Entry mEntry;

		HandlerRegistration(List<Entry> list, Entry entry) {
			mList = list;
			mEntry = entry;
		}

		public void removeHandler() {
			mList.remove(mEntry);
		}
	}

	static final class Entry {
		final int account;
		final SipVccsConferenceHandler handler;

		Entry(int account, SipVccsConferenceHandler handler) {
			this.account = account;
			this.handler = handler;
		}
	}

	private interface Dispatch {
		void to(SipVccsConferenceHandler h);
	}

	private final SipPhone mPhone;
	private final List<Entry> mHandlers = new CopyOnWriteArrayList<Entry>();

	private SipVccsConferenceApi(SipPhone phone) {
		mPhone = phone;
	}

	public static SipVccsConferenceApi get(final SipPhone phone) {
		if (phone == null) {
			return null;
		}
		return phone.module(SipVccsConferenceApi.class, new SipPhone.ModuleFactory<SipVccsConferenceApi>() {
			@Override
			public SipVccsConferenceApi create() {
				return new SipVccsConferenceApi(phone);
			}
		});
	}

	public HandlerRegistration addHandler(int account, SipVccsConferenceHandler handler) {
		Entry e = new Entry(account, handler);
		mHandlers.add(e);
		return new HandlerRegistration(mHandlers, e);
	}

	private void fire(final int account, final Dispatch dispatch) {
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (Entry e : mHandlers) {
					if (e.account == account) {
						dispatch.to(e.handler);
					}
				}
			}
		});
	}

	private SipVccsAccountApi accounts() {
		return SipVccsAccountApi.get(mPhone);
	}

	/** The error code a request of the account fails with. */
	private int failure(int account, int notFound) {
		return accounts().isRegistered(account) ? notFound : VccsConference.ConferenceErrorCode_LocallyGenerated;
	}

	private static String text(int code) {
		switch (code) {
			case VccsConference.ConferenceErrorCode_LocallyGenerated:
				return "not connected to the conference server";
			case VccsConference.ConferenceErrorCode_ParticipantNotFound:
				return "participant not found";
			default:
				return "conference not found";
		}
	}

	private com.rendator.sdk.pb.nano.Vccsconference.ConferenceFailureEvent conferenceFailure(int account) {
		com.rendator.sdk.pb.nano.Vccsconference.ConferenceFailureEvent f = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceFailureEvent();
		f.errorCode = failure(account, VccsConference.ConferenceErrorCode_ConferenceNotFound);
		f.reasonText = text(f.errorCode);
		return f;
	}

	private com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent participantFailure(int account) {
		com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent f = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent();
		f.errorCode = failure(account, VccsConference.ConferenceErrorCode_ParticipantNotFound);
		f.reasonText = text(f.errorCode);
		return f;
	}

	// ------------------------------------------------------------------ subscription

	public int subscribe(int account, String bridgeSip, String subscriptionCode, String pinCode, int participantType,
			int capabilities, String sipAddress, String appId, String lang) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure();
		nano.conferenceFailureEvent = conferenceFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onSubscribeFailure(SipVccsConferenceApi.this, new VccsConference.OnSubscribeFailure(nano));
			}
		});
		return 0;
	}

	public int unsubscribe(int account, String bridgeNumber) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure();
		nano.conferenceFailureEvent = conferenceFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onUnsubscribeFailure(SipVccsConferenceApi.this, new VccsConference.OnUnsubscribeFailure(nano));
			}
		});
		return 0;
	}

	// ------------------------------------------------------------------ queries

	/** The conferences of the account: none on the loopback server. */
	public int queryConferenceList(final int account) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		if (!accounts().isRegistered(account)) {
			final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure();
			nano.conferenceFailureEvent = conferenceFailure(account);
			fire(account, new Dispatch() {
				@Override
				public void to(SipVccsConferenceHandler h) {
					h.onQueryConferenceListFailure(SipVccsConferenceApi.this, new VccsConference.OnQueryConferenceListFailure(nano));
				}
			});
			return 0;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated();
		nano.vccsAccountHandle = account;
		nano.conferenceListUpdatedEvent = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceListUpdatedEvent();
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onConferenceListUpdated(SipVccsConferenceApi.this, new VccsConference.OnConferenceListUpdated(nano));
			}
		});
		return 0;
	}

	public int queryConferenceDetails(int account, int conference) {
		return listFailure(account);
	}

	private int listFailure(int account) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure();
		nano.conferenceFailureEvent = conferenceFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onQueryConferenceListFailure(SipVccsConferenceApi.this, new VccsConference.OnQueryConferenceListFailure(nano));
			}
		});
		return 0;
	}

	public int queryConferenceConnectionInfo(int account, String subscriptionCode) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure();
		nano.vccsAccountHandle = account;
		nano.conferenceFailureEvent = conferenceFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onConferenceConnectionInfoFailure(SipVccsConferenceApi.this, new VccsConference.OnConferenceConnectionInfoFailure(nano));
			}
		});
		return 0;
	}

	public int queryConferenceInvite(int account, int conference) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure();
		nano.conferenceFailureEvent = conferenceFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onQueryConferenceInviteFailure(SipVccsConferenceApi.this, new VccsConference.OnQueryConferenceInviteFailure(nano));
			}
		});
		return 0;
	}

	public int queryConferenceConfig(int account, int conference) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure();
		nano.vccsConferenceHandle = conference;
		nano.conferenceFailureEvent = conferenceFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onQueryConferenceConfigFailure(SipVccsConferenceApi.this, new VccsConference.OnQueryConferenceConfigFailure(nano));
			}
		});
		return 0;
	}

	public int setConferenceConfig(int account, int conference, com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent.Config config, int flags) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure();
		nano.vccsConferenceHandle = conference;
		nano.conferenceFailureEvent = conferenceFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onSetConferenceConfigFailure(SipVccsConferenceApi.this, new VccsConference.OnSetConferenceConfigFailure(nano));
			}
		});
		return 0;
	}

	public int queryXMPPAccountInfo(int account, int conference, boolean guestMode) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure();
		nano.conferenceFailureEvent = conferenceFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onXMPPAccountInfoFailure(SipVccsConferenceApi.this, new VccsConference.OnXMPPAccountInfoFailure(nano));
			}
		});
		return 0;
	}

	// ------------------------------------------------------------------ conference mode

	private int modeFailure(int account) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure();
		nano.conferenceFailureEvent = conferenceFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onSetConferenceModeFailure(SipVccsConferenceApi.this, new VccsConference.OnSetConferenceModeFailure(nano));
			}
		});
		return 0;
	}

	public int setMuteLock(int account, int conference, boolean lock) {
		return modeFailure(account);
	}

	public int setParticipantLock(int account, int conference, boolean lock) {
		return modeFailure(account);
	}

	public int setMuteOthers(int account, int conference, boolean mute) {
		return modeFailure(account);
	}

	public int setEntryExitTonesEnabled(int account, int conference, boolean enabled) {
		return modeFailure(account);
	}

	public int setIsRecording(int account, int conference, boolean record) {
		return modeFailure(account);
	}

	// ------------------------------------------------------------------ participants

	public int muteParticipant(int account, int conference, int participant, boolean mute) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure();
		nano.participantFailureEvent = participantFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onMuteParticipantFailure(SipVccsConferenceApi.this, new VccsConference.OnMuteParticipantFailure(nano));
			}
		});
		return 0;
	}

	public int kickParticipant(int account, int conference, int participant) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure();
		nano.participantFailureEvent = participantFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onKickParticipantFailure(SipVccsConferenceApi.this, new VccsConference.OnKickParticipantFailure(nano));
			}
		});
		return 0;
	}

	public int setParticipantRecording(int account, int conference, int participant, boolean record) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure();
		nano.participantFailureEvent = participantFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onSetIsRecordingFailure(SipVccsConferenceApi.this, new VccsConference.OnSetIsRecordingFailure(nano));
			}
		});
		return 0;
	}

	public int setScreenSharePresenter(int account, final int conference, int participant) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure();
		nano.vccsConferenceHandle = conference;
		nano.participantFailureEvent = participantFailure(account);
		nano.participantFailureEvent.vccsConferenceParticipantHandle = participant;
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onScreenShareCommandFailure(SipVccsConferenceApi.this, new VccsConference.OnScreenShareCommandFailure(nano));
			}
		});
		return 0;
	}

	// ------------------------------------------------------------------ mixer

	private int mixerFailure(int account) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure();
		nano.vccsAccountHandle = account;
		nano.conferenceFailureEvent = conferenceFailure(account);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onMixerOptionsCommandFailure(SipVccsConferenceApi.this, new VccsConference.OnMixerOptionsCommandFailure(nano));
			}
		});
		return 0;
	}

	public int setVideoFloorParticipant(int account, int conference, int participant) {
		return mixerFailure(account);
	}

	public int setVideoLayout(int account, int conference, int layout) {
		return mixerFailure(account);
	}

	public int setVideoResolution(int account, int conference, int resolution) {
		return mixerFailure(account);
	}
}
