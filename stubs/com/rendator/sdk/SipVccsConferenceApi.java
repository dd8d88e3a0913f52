// Stand-in for the SDK's conference (VCCS) API: requests of a VCCS account to the loopback conference server (LoopbackVccs).
package com.rendator.sdk;

import com.rendator.sdk.handler.SipVccsConferenceHandler;
import com.rendator.sdk.pb.VccsConference;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Every request is answered by events to the handlers added for the account; calls return
 * SDK_ERROR for an unknown account, else 0. Each registered VCCS user owns one conference
 * (subscription code = its user name). The owner subscribing is its moderator, as is anyone
 * giving the moderator PIN; others need the participant PIN once one is set (PinRequired without
 * one, Unauthenticated for a wrong one) and are refused while the conference is locked.
 * Participant and conference changes reach every subscriber of the conference. Moderator
 * requests from a non-moderator fail with ModeratorOnly; requests of an account that is not
 * connected fail with LocallyGenerated.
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

	interface Dispatch {
		void to(SipVccsConferenceHandler h);
	}

	/** Why a request can't be served; null when it can. */
	private static final class Refusal {
		final int code;
		final String text;

		Refusal(int code, String text) {
			this.code = code;
			this.text = text;
		}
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

	void fire(final int account, final Dispatch dispatch) {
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

	private static LoopbackNetwork net() {
		return LoopbackNetwork.get();
	}

	private String userOf(int account) {
		com.rendator.sdk.pb.VccsAccount.VccsAccountSettings s = accounts().settingsOf(account);
		return s == null || s.getUserName() == null ? "" : s.getUserName().trim().toLowerCase(Locale.US);
	}

	private static com.rendator.sdk.pb.nano.Vccsconference.ConferenceFailureEvent conferenceFailure(Refusal r) {
		com.rendator.sdk.pb.nano.Vccsconference.ConferenceFailureEvent f = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceFailureEvent();
		f.errorCode = r.code;
		f.reasonText = r.text;
		return f;
	}

	private static com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent participantFailure(Refusal r, int participant) {
		com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent f = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent();
		f.errorCode = r.code;
		f.reasonText = r.text;
		f.vccsConferenceParticipantHandle = participant;
		return f;
	}

	private Refusal notConnected(int account) {
		return accounts().isRegistered(account) ? null
				: new Refusal(VccsConference.ConferenceErrorCode_LocallyGenerated, "not connected to the conference server");
	}

	private static Refusal notFound() {
		return new Refusal(VccsConference.ConferenceErrorCode_ConferenceNotFound, "conference not found");
	}

	/** The subscriber of the account in the conference, or null. */
	private static LoopbackVccs.Subscriber subscriber(LoopbackVccs.Conference c, int account) {
		return c.subscribers.get(account);
	}

	/** True when the account may run the conference: its moderator, or its owner. */
	private boolean moderates(LoopbackVccs.Conference c, int account) {
		LoopbackVccs.Subscriber s = subscriber(c, account);
		if (s != null) {
			com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p = c.participants.get(s.participantNumber);
			return p != null && p.isModerator && LoopbackVccs.active(p);
		}
		return c.owner.equals(userOf(account));
	}

	/** Null when the account may act on the conference as moderator; else why not. */
	private Refusal moderatorRefusal(LoopbackVccs.Conference c, int account) {
		Refusal r = notConnected(account);
		if (r != null) {
			return r;
		}
		if (c == null) {
			return notFound();
		}
		if (!moderates(c, account)) {
			return new Refusal(VccsConference.ConferenceErrorCode_ModeratorOnly, "only a moderator may do this");
		}
		return null;
	}

	// ------------------------------------------------------------------ events to subscribers

	private static com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated listEvent(int account, int changeType, List<com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails> details) {
		com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated();
		nano.vccsAccountHandle = account;
		nano.conferenceListUpdatedEvent = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceListUpdatedEvent();
		List<com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange> changes = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange>();
		for (com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails d : details) {
			com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange ch = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange();
			ch.changeType = changeType;
			ch.conference = d;
			changes.add(ch);
		}
		nano.conferenceListUpdatedEvent.changes = changes.toArray(new com.rendator.sdk.pb.nano.Vccsconference.ConferenceListChange[0]);
		return nano;
	}

	private static void sendList(final SipVccsConferenceApi api, int account, int changeType, List<com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails> details) {
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceListUpdated nano = listEvent(account, changeType, details);
		api.fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onConferenceListUpdated(api, new VccsConference.OnConferenceListUpdated(nano));
			}
		});
	}

	/** Sends each subscriber (and the requester, when not one) the conference's new details. */
	private void broadcastDetails(LoopbackVccs.Conference c, int requester) {
		for (LoopbackVccs.Subscriber s : c.subscribers.values()) {
			List<com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails> one = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails>();
			one.add(c.detailsFor(s));
			sendList(s.api, s.account, VccsConference.ChangeType_Update, one);
		}
		if (!c.subscribers.containsKey(requester)) {
			List<com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails> one = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails>();
			one.add(c.detailsFor(null));
			sendList(this, requester, VccsConference.ChangeType_Update, one);
		}
	}

	private static void sendParticipants(final SipVccsConferenceApi api, int account, int conference, int changeType, List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> changed) {
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnParticipantListUpdated nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnParticipantListUpdated();
		nano.vccsConferenceHandle = conference;
		nano.participantListUpdatedEvent = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantListUpdatedEvent();
		List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange> changes = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange>();
		for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p : changed) {
			com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange ch = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange();
			ch.changeType = changeType;
			ch.participant = LoopbackVccs.copy(p, new com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus());
			changes.add(ch);
		}
		nano.participantListUpdatedEvent.changes = changes.toArray(new com.rendator.sdk.pb.nano.Vccsconference.ParticipantListChange[0]);
		api.fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onParticipantListUpdated(api, new VccsConference.OnParticipantListUpdated(nano));
			}
		});
	}

	/** Sends the changed participants to every subscriber (and to the requester when it moderates without being one). */
	private void broadcastParticipants(LoopbackVccs.Conference c, int requester, int changeType, List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> changed) {
		for (LoopbackVccs.Subscriber s : c.subscribers.values()) {
			sendParticipants(s.api, s.account, c.id, changeType, changed);
		}
		if (requester != 0 && !c.subscribers.containsKey(requester)) {
			sendParticipants(this, requester, c.id, changeType, changed);
		}
	}

	private void broadcastMode(LoopbackVccs.Conference c, int requester, String changed) {
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated();
		nano.vccsConferenceHandle = c.id;
		com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated.ConferenceModeEvent m = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceModeUpdated.ConferenceModeEvent();
		m.participantLock = c.details.participantLocked;
		m.participantLockChanged = "participantLock".equals(changed);
		m.muteLock = c.details.muteLocked;
		m.muteLockChanged = "muteLock".equals(changed);
		m.muteAll = c.muteOthers;
		m.muteAllChanged = "muteAll".equals(changed);
		m.entryExitTonesEnabled = c.details.entryTone && c.details.exitTone;
		m.entryExitTonesEnabledChanged = "tones".equals(changed);
		m.recording = c.details.isRecording;
		m.recordingChanged = "recording".equals(changed);
		m.audioOnlyRecording = c.config.recordAudioOnly;
		m.audioOnlyRecordingChanged = false;
		m.hosted = c.ownerIn();
		m.hostedChanged = "hosted".equals(changed);
		nano.conferenceModeEvent = m;
		List<LoopbackVccs.Subscriber> targets = new ArrayList<LoopbackVccs.Subscriber>(c.subscribers.values());
		if (requester != 0 && !c.subscribers.containsKey(requester)) {
			targets.add(new LoopbackVccs.Subscriber(this, requester, -1, ""));
		}
		for (final LoopbackVccs.Subscriber s : targets) {
			s.api.fire(s.account, new Dispatch() {
				@Override
				public void to(SipVccsConferenceHandler h) {
					h.onConferenceModeUpdated(s.api, new VccsConference.OnConferenceModeUpdated(nano));
				}
			});
		}
	}

	// ------------------------------------------------------------------ subscription

	public int queryConferenceConnectionInfo(final int account, String subscriptionCode) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			Refusal r = notConnected(account);
			LoopbackVccs.Conference c = LoopbackVccs.byCode(subscriptionCode);
			if (r == null && c == null) {
				r = notFound();
			}
			if (r != null) {
				final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfoFailure();
				nano.vccsAccountHandle = account;
				nano.conferenceFailureEvent = conferenceFailure(r);
				fire(account, new Dispatch() {
					@Override
					public void to(SipVccsConferenceHandler h) {
						h.onConferenceConnectionInfoFailure(SipVccsConferenceApi.this, new VccsConference.OnConferenceConnectionInfoFailure(nano));
					}
				});
				return 0;
			}
			final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfo nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnConferenceConnectionInfo();
			nano.vccsAccountHandle = account;
			nano.conferenceConnectionInfoEvent = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceConnectionInfoEvent();
			nano.conferenceConnectionInfoEvent.vccsConferenceHandle = c.id;
			nano.conferenceConnectionInfoEvent.group = c.group;
			nano.conferenceConnectionInfoEvent.lobby = c.details.lobbySipAddress;
			nano.conferenceConnectionInfoEvent.bridge = c.bridge();
			nano.conferenceConnectionInfoEvent.pinRequired = !c.owner.equals(userOf(account)) && !c.config.participantPin.isEmpty();
			fire(account, new Dispatch() {
				@Override
				public void to(SipVccsConferenceHandler h) {
					h.onConferenceConnectionInfo(SipVccsConferenceApi.this, new VccsConference.OnConferenceConnectionInfo(nano));
				}
			});
		}
		return 0;
	}

	/**
	 * Joins the conference of the subscription code (or, without one, of the bridge address).
	 * Answers OnSubscribe with the bridge to call, then the conference details and the whole
	 * participant list; the other subscribers see the new participant.
	 */
	public int subscribe(final int account, String bridgeSip, String subscriptionCode, String pinCode, int participantType,
			int capabilities, String sipAddress, String appId, String lang) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			Refusal r = notConnected(account);
			LoopbackVccs.Conference c = subscriptionCode != null && !subscriptionCode.trim().isEmpty()
					? LoopbackVccs.byCode(subscriptionCode) : LoopbackVccs.byBridge(bridgeSip);
			if (r == null && c == null) {
				r = notFound();
			}
			String pin = pinCode == null ? "" : pinCode.trim();
			boolean moderator = false;
			if (r == null) {
				moderator = c.owner.equals(userOf(account)) || (!c.config.moderatorPin.isEmpty() && pin.equals(c.config.moderatorPin));
				if (!moderator && !c.config.participantPin.isEmpty()) {
					if (pin.isEmpty()) {
						r = new Refusal(VccsConference.ConferenceErrorCode_PinRequired, "a PIN is required");
					} else if (!pin.equals(c.config.participantPin)) {
						r = new Refusal(VccsConference.ConferenceErrorCode_Unauthenticated, "wrong PIN");
					}
				}
				if (r == null && !moderator && c.details.participantLocked && !c.subscribers.containsKey(account)) {
					r = new Refusal(VccsConference.ConferenceErrorCode_ConferenceLocked, "the conference is locked");
				}
			}
			if (r != null) {
				final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribeFailure();
				nano.conferenceFailureEvent = conferenceFailure(r);
				fire(account, new Dispatch() {
					@Override
					public void to(SipVccsConferenceHandler h) {
						h.onSubscribeFailure(SipVccsConferenceApi.this, new VccsConference.OnSubscribeFailure(nano));
					}
				});
				return 0;
			}
			LoopbackVccs.Subscriber s = c.subscribers.get(account);
			boolean isNew = s == null;
			if (isNew) {
				boolean hostedBefore = c.ownerIn();
				com.rendator.sdk.pb.VccsAccount.VccsAccountSettings settings = accounts().settingsOf(account);
				com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p = new com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus();
				p.participantNumber = c.nextParticipant++;
				String display = settings == null ? "" : settings.getDisplayName();
				p.displayName = display == null || display.trim().isEmpty() ? userOf(account) : display.trim();
				p.sipAddress = sipAddress == null ? "" : sipAddress;
				String sipUser = LoopbackNetwork.userOf(p.sipAddress);
				p.sipUsername = sipUser == null ? "" : sipUser;
				p.xmppUsername = settings == null || settings.getXmppUserName() == null ? "" : settings.getXmppUserName();
				p.participantType = participantType;
				p.capabilites = capabilities;
				p.isModerator = moderator;
				p.isMuted = c.muteOthers && !moderator;
				p.callStatus = VccsConference.CallStatus_InConference;
				p.startTime = LoopbackVccs.seconds();
				p.userId = account;
				p.callSessionID = Integer.toHexString(c.id) + "-" + p.participantNumber;
				if (c.details.started == 0) {
					c.details.started = p.startTime;
				}
				c.participants.put(p.participantNumber, p);
				s = new LoopbackVccs.Subscriber(this, account, p.participantNumber, c.bridge());
				c.subscribers.put(account, s);
				mPhone.log(com.rendator.sdk.pb.Phone.LevelInfo, "VCCS", "account " + account + " joined conference " + c.code + " as participant " + p.participantNumber + (moderator ? " (moderator)" : ""));
				List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> added = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>();
				added.add(p);
				for (LoopbackVccs.Subscriber other : c.subscribers.values()) {
					if (other.account != account) {
						sendParticipants(other.api, other.account, c.id, VccsConference.ChangeType_Add, added);
					}
				}
				if (hostedBefore != c.ownerIn()) {
					broadcastMode(c, 0, "hosted");
				}
			}
			final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribe nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSubscribe();
			nano.vccsAccountHandle = account;
			nano.subscribeEvent = new com.rendator.sdk.pb.nano.Vccsconference.SubscribeEvent();
			nano.subscribeEvent.vccsConferenceHandle = c.id;
			nano.subscribeEvent.directSIPAddress = c.bridge();
			nano.subscribeEvent.directSIPProvisioning = "";
			fire(account, new Dispatch() {
				@Override
				public void to(SipVccsConferenceHandler h) {
					h.onSubscribe(SipVccsConferenceApi.this, new VccsConference.OnSubscribe(nano));
				}
			});
			broadcastDetails(c, account);
			sendParticipants(this, account, c.id, VccsConference.ChangeType_Add, new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>(c.participants.values()));
		}
		return 0;
	}

	/** Leaves the conference of the bridge (any one the account joined when the bridge is empty). */
	public int unsubscribe(final int account, String bridgeNumber) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			LoopbackVccs.Conference found = null;
			for (LoopbackVccs.Conference c : LoopbackVccs.subscribedBy(account)) {
				if (bridgeNumber == null || bridgeNumber.isEmpty() || c == LoopbackVccs.byBridge(bridgeNumber) || bridgeNumber.equals(c.bridge())) {
					found = c;
					break;
				}
			}
			Refusal r = notConnected(account);
			if (r == null && found == null) {
				r = notFound();
			}
			if (r != null) {
				final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribeFailure();
				nano.conferenceFailureEvent = conferenceFailure(r);
				fire(account, new Dispatch() {
					@Override
					public void to(SipVccsConferenceHandler h) {
						h.onUnsubscribeFailure(SipVccsConferenceApi.this, new VccsConference.OnUnsubscribeFailure(nano));
					}
				});
				return 0;
			}
			leave(found, account, VccsConference.CallStatus_Ended);
			final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribe nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnUnsubscribe();
			nano.vccsAccountHandle = account;
			fire(account, new Dispatch() {
				@Override
				public void to(SipVccsConferenceHandler h) {
					h.onUnsubscribe(SipVccsConferenceApi.this, new VccsConference.OnUnsubscribe(nano));
				}
			});
		}
		return 0;
	}

	/** Ends the account's participation; the others (and the account itself) see it. */
	private void leave(LoopbackVccs.Conference c, int account, int callStatus) {
		LoopbackVccs.Subscriber s = c.subscribers.get(account);
		if (s == null) {
			return;
		}
		boolean hostedBefore = c.ownerIn();
		com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p = c.participants.get(s.participantNumber);
		List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> changed = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>();
		if (p != null && LoopbackVccs.active(p)) {
			p.callStatus = callStatus;
			p.endTime = LoopbackVccs.seconds();
			p.hasVideoFloor = false;
			changed.add(p);
		}
		broadcastParticipants(c, 0, VccsConference.ChangeType_Update, changed);
		c.subscribers.remove(account);
		if (c.details.presenterNumber == s.participantNumber) {
			c.details.presenterNumber = -1;
		}
		if (hostedBefore != c.ownerIn()) {
			broadcastMode(c, 0, "hosted");
		}
		if (!c.subscribers.isEmpty()) {
			broadcastDetails(c, c.subscribers.keySet().iterator().next());
		}
	}

	/** The VCCS account went away (disabled or destroyed): it leaves every conference it joined. */
	void accountGone(int account) {
		synchronized (net()) {
			for (LoopbackVccs.Conference c : LoopbackVccs.subscribedBy(account)) {
				leave(c, account, VccsConference.CallStatus_Ended);
			}
		}
	}

	// ------------------------------------------------------------------ queries

	/** The conferences the account owns or joined (changeType Query). */
	public int queryConferenceList(final int account) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			Refusal r = notConnected(account);
			if (r != null) {
				listFailure(account, r);
				return 0;
			}
			List<com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails> list = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails>();
			for (LoopbackVccs.Conference c : LoopbackVccs.conferencesOf(userOf(account), account)) {
				list.add(c.detailsFor(c.subscribers.get(account)));
			}
			sendList(this, account, VccsConference.ChangeType_Query, list);
		}
		return 0;
	}

	public int queryConferenceDetails(final int account, int conference) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			Refusal r = notConnected(account);
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			if (r == null && c == null) {
				r = notFound();
			}
			if (r != null) {
				listFailure(account, r);
				return 0;
			}
			List<com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails> one = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails>();
			one.add(c.detailsFor(c.subscribers.get(account)));
			sendList(this, account, VccsConference.ChangeType_Query, one);
		}
		return 0;
	}

	private void listFailure(int account, Refusal r) {
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceListFailure();
		nano.conferenceFailureEvent = conferenceFailure(r);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onQueryConferenceListFailure(SipVccsConferenceApi.this, new VccsConference.OnQueryConferenceListFailure(nano));
			}
		});
	}

	/** An invitation text naming the join link, the bridge and the PIN. */
	public int queryConferenceInvite(final int account, int conference) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			Refusal r = notConnected(account);
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			if (r == null && c == null) {
				r = notFound();
			}
			if (r != null) {
				final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInviteFailure();
				nano.conferenceFailureEvent = conferenceFailure(r);
				fire(account, new Dispatch() {
					@Override
					public void to(SipVccsConferenceHandler h) {
						h.onQueryConferenceInviteFailure(SipVccsConferenceApi.this, new VccsConference.OnQueryConferenceInviteFailure(nano));
					}
				});
				return 0;
			}
			String joinUrl = "https://" + c.host + "/" + c.group + "/" + c.code;
			String pinLine = c.config.participantPin.isEmpty() ? "" : "PIN: " + c.config.participantPin;
			final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInvite nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInvite();
			nano.conferenceInviteEvent = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceInvite.ConferenceInviteEvent();
			nano.conferenceInviteEvent.joinUrl = joinUrl;
			nano.conferenceInviteEvent.textInvite = "Join " + c.details.title + ": " + joinUrl + "\nBy phone: " + c.bridge() + (pinLine.isEmpty() ? "" : "\n" + pinLine);
			nano.conferenceInviteEvent.htmlInvite = "<p>Join <a href=\"" + joinUrl + "\">" + c.details.title + "</a></p><p>By phone: " + c.bridge() + "</p>"
					+ (pinLine.isEmpty() ? "" : "<p>" + pinLine + "</p>");
			fire(account, new Dispatch() {
				@Override
				public void to(SipVccsConferenceHandler h) {
					h.onQueryConferenceInvite(SipVccsConferenceApi.this, new VccsConference.OnQueryConferenceInvite(nano));
				}
			});
		}
		return 0;
	}

	public int queryConferenceConfig(final int account, final int conference) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			Refusal r = moderatorRefusal(c, account);
			if (r != null) {
				final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfigFailure();
				nano.vccsConferenceHandle = conference;
				nano.conferenceFailureEvent = conferenceFailure(r);
				fire(account, new Dispatch() {
					@Override
					public void to(SipVccsConferenceHandler h) {
						h.onQueryConferenceConfigFailure(SipVccsConferenceApi.this, new VccsConference.OnQueryConferenceConfigFailure(nano));
					}
				});
				return 0;
			}
			final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfig nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnQueryConferenceConfig();
			nano.vccsConferenceHandle = conference;
			nano.conferenceConfigEvent = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent();
			nano.conferenceConfigEvent.config = LoopbackVccs.copy(c.config, new com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent.Config());
			fire(account, new Dispatch() {
				@Override
				public void to(SipVccsConferenceHandler h) {
					h.onQueryConferenceConfig(SipVccsConferenceApi.this, new VccsConference.OnQueryConferenceConfig(nano));
				}
			});
		}
		return 0;
	}

	/**
	 * Sets the fields of the mask (1 participantPin, 2 moderatorPin, 4 videoLayout, 8 frameRate,
	 * 16 isModerated, 32 noModeratorOverrunMinutes, 64 dropBoxToken, 128 sendSummaryEmail,
	 * 256 recordAudioOnly, 512 autoRecord). Owner or moderator only.
	 */
	public int setConferenceConfig(final int account, final int conference, com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent.Config config, int flags) {
		if (!accounts().exists(account) || config == null) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			Refusal r = moderatorRefusal(c, account);
			if (r != null) {
				final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfigFailure();
				nano.vccsConferenceHandle = conference;
				nano.conferenceFailureEvent = conferenceFailure(r);
				fire(account, new Dispatch() {
					@Override
					public void to(SipVccsConferenceHandler h) {
						h.onSetConferenceConfigFailure(SipVccsConferenceApi.this, new VccsConference.OnSetConferenceConfigFailure(nano));
					}
				});
				return 0;
			}
			com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent.Config to = c.config;
			if ((flags & 1) != 0) {
				to.participantPin = config.participantPin == null ? "" : config.participantPin.trim();
			}
			if ((flags & 2) != 0) {
				to.moderatorPin = config.moderatorPin == null ? "" : config.moderatorPin.trim();
			}
			if ((flags & 4) != 0) {
				to.videoLayout = config.videoLayout;
			}
			if ((flags & 8) != 0) {
				to.frameRate = config.frameRate;
			}
			if ((flags & 16) != 0) {
				to.isModerated = config.isModerated;
			}
			if ((flags & 32) != 0) {
				to.noModeratorOverrunMinutes = config.noModeratorOverrunMinutes;
			}
			if ((flags & 64) != 0) {
				to.dropBoxToken = config.dropBoxToken == null ? "" : config.dropBoxToken;
			}
			if ((flags & 128) != 0) {
				to.sendSummaryEmail = config.sendSummaryEmail;
			}
			if ((flags & 256) != 0) {
				to.recordAudioOnly = config.recordAudioOnly;
			}
			if ((flags & 512) != 0) {
				to.autoRecord = config.autoRecord;
			}
			mPhone.log(com.rendator.sdk.pb.Phone.LevelInfo, "VCCS", "conference " + c.code + " config set, mask " + flags);
			final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfig nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceConfig();
			nano.vccsConferenceHandle = conference;
			fire(account, new Dispatch() {
				@Override
				public void to(SipVccsConferenceHandler h) {
					h.onSetConferenceConfig(SipVccsConferenceApi.this, new VccsConference.OnSetConferenceConfig(nano));
				}
			});
			broadcastDetails(c, account);
		}
		return 0;
	}

	/** The XMPP account to use for the conference's chat room on the loopback XMPP server. */
	public int queryXMPPAccountInfo(final int account, int conference, boolean guestMode) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			Refusal r = notConnected(account);
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			if (r == null && c == null) {
				r = notFound();
			}
			if (r != null) {
				final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfoFailure();
				nano.conferenceFailureEvent = conferenceFailure(r);
				fire(account, new Dispatch() {
					@Override
					public void to(SipVccsConferenceHandler h) {
						h.onXMPPAccountInfoFailure(SipVccsConferenceApi.this, new VccsConference.OnXMPPAccountInfoFailure(nano));
					}
				});
				return 0;
			}
			com.rendator.sdk.pb.VccsAccount.VccsAccountSettings settings = accounts().settingsOf(account);
			LoopbackVccs.Subscriber s = c.subscribers.get(account);
			String xmppUser = settings == null || settings.getXmppUserName() == null ? "" : settings.getXmppUserName();
			final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfo nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnXMPPAccountInfo();
			nano.xMPPAccountInfoEvent = new com.rendator.sdk.pb.nano.Vccsconference.XMPPAccountInfoEvent();
			nano.xMPPAccountInfoEvent.username = guestMode || xmppUser.isEmpty()
					? "guest." + c.code + "." + (s != null ? s.participantNumber : account) : xmppUser;
			nano.xMPPAccountInfoEvent.password = guestMode ? Integer.toHexString(c.id * 31 + account) : "";
			nano.xMPPAccountInfoEvent.domain = c.host;
			nano.xMPPAccountInfoEvent.port = 5222;
			nano.xMPPAccountInfoEvent.proxy = "";
			nano.xMPPAccountInfoEvent.chatRoomJid = c.details.xmppChatRoomJid;
			com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus me = s == null ? null : c.participants.get(s.participantNumber);
			nano.xMPPAccountInfoEvent.displayName = me != null ? me.displayName : userOf(account);
			fire(account, new Dispatch() {
				@Override
				public void to(SipVccsConferenceHandler h) {
					h.onXMPPAccountInfo(SipVccsConferenceApi.this, new VccsConference.OnXMPPAccountInfo(nano));
				}
			});
		}
		return 0;
	}

	// ------------------------------------------------------------------ conference mode

	private interface ModeChange {
		/** Applies the change; returns the participants it changed (may be empty). */
		List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> apply(LoopbackVccs.Conference c);
	}

	private int mode(final int account, int conference, String what, ModeChange change) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			Refusal r = moderatorRefusal(c, account);
			if (r != null) {
				final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetConferenceModeFailure();
				nano.conferenceFailureEvent = conferenceFailure(r);
				fire(account, new Dispatch() {
					@Override
					public void to(SipVccsConferenceHandler h) {
						h.onSetConferenceModeFailure(SipVccsConferenceApi.this, new VccsConference.OnSetConferenceModeFailure(nano));
					}
				});
				return 0;
			}
			List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> changed = change.apply(c);
			broadcastMode(c, account, what);
			broadcastDetails(c, account);
			if (changed != null) {
				broadcastParticipants(c, account, VccsConference.ChangeType_Update, changed);
			}
		}
		return 0;
	}

	public int setMuteLock(int account, int conference, final boolean lock) {
		return mode(account, conference, "muteLock", new ModeChange() {
			@Override
			public List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> apply(LoopbackVccs.Conference c) {
				c.details.muteLocked = lock;
				return null;
			}
		});
	}

	public int setParticipantLock(int account, int conference, final boolean lock) {
		return mode(account, conference, "participantLock", new ModeChange() {
			@Override
			public List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> apply(LoopbackVccs.Conference c) {
				c.details.participantLocked = lock;
				return null;
			}
		});
	}

	/** Mutes (or unmutes) every participant who is not a moderator. */
	public int setMuteOthers(int account, int conference, final boolean mute) {
		return mode(account, conference, "muteAll", new ModeChange() {
			@Override
			public List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> apply(LoopbackVccs.Conference c) {
				c.muteOthers = mute;
				List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> changed = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>();
				for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p : c.participants.values()) {
					if (LoopbackVccs.active(p) && !p.isModerator) {
						p.isMuted = mute;
						changed.add(p);
					}
				}
				return changed;
			}
		});
	}

	public int setEntryExitTonesEnabled(int account, int conference, final boolean enabled) {
		return mode(account, conference, "tones", new ModeChange() {
			@Override
			public List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> apply(LoopbackVccs.Conference c) {
				c.details.entryTone = enabled;
				c.details.exitTone = enabled;
				return null;
			}
		});
	}

	public int setIsRecording(int account, int conference, final boolean record) {
		return mode(account, conference, "recording", new ModeChange() {
			@Override
			public List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> apply(LoopbackVccs.Conference c) {
				c.details.isRecording = record;
				return null;
			}
		});
	}

	// ------------------------------------------------------------------ participants

	private interface ParticipantFailure {
		void send(com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent failure);
	}

	/**
	 * The active participant the account may act on (a moderator on anyone, anyone on itself when
	 * selfAllowed), or null after sending the failure.
	 */
	private com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus target(LoopbackVccs.Conference c, int account, int participant, boolean selfAllowed, ParticipantFailure failure) {
		Refusal r = notConnected(account);
		if (r == null && c == null) {
			r = notFound();
		}
		com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p = c == null ? null : c.participants.get(participant);
		if (r == null && (p == null || !LoopbackVccs.active(p))) {
			r = new Refusal(VccsConference.ConferenceErrorCode_ParticipantNotFound, "participant " + participant + " not found");
		}
		if (r == null) {
			LoopbackVccs.Subscriber s = c.subscribers.get(account);
			boolean self = s != null && s.participantNumber == participant;
			if (!moderates(c, account) && !(selfAllowed && self)) {
				r = new Refusal(VccsConference.ConferenceErrorCode_ModeratorOnly, "only a moderator may do this");
			}
		}
		if (r != null) {
			failure.send(participantFailure(r, participant));
			return null;
		}
		return p;
	}

	/** The moderator kicks the participant out: callStatus Kicked, seen by everyone. */
	public int kickParticipant(final int account, int conference, int participant) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p = target(c, account, participant, false, new ParticipantFailure() {
				@Override
				public void send(com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent failure) {
					final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnKickParticipantFailure();
					nano.participantFailureEvent = failure;
					fire(account, new Dispatch() {
						@Override
						public void to(SipVccsConferenceHandler h) {
							h.onKickParticipantFailure(SipVccsConferenceApi.this, new VccsConference.OnKickParticipantFailure(nano));
						}
					});
				}
			});
			if (p == null) {
				return 0;
			}
			int kickedAccount = 0;
			for (LoopbackVccs.Subscriber s : c.subscribers.values()) {
				if (s.participantNumber == participant) {
					kickedAccount = s.account;
				}
			}
			if (kickedAccount != 0) {
				leave(c, kickedAccount, VccsConference.CallStatus_Kicked);
				if (!c.subscribers.containsKey(account)) {
					List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> one = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>();
					one.add(p);
					sendParticipants(this, account, c.id, VccsConference.ChangeType_Update, one);
				}
			} else {
				p.callStatus = VccsConference.CallStatus_Kicked;
				p.endTime = LoopbackVccs.seconds();
				List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> one = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>();
				one.add(p);
				broadcastParticipants(c, account, VccsConference.ChangeType_Update, one);
			}
		}
		return 0;
	}

	/** Mutes or unmutes a participant: a moderator anyone, a participant itself (unmuting only without mute lock). */
	public int muteParticipant(final int account, int conference, int participant, boolean mute) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			final LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			ParticipantFailure failure = new ParticipantFailure() {
				@Override
				public void send(com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent f) {
					final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMuteParticipantFailure();
					nano.participantFailureEvent = f;
					fire(account, new Dispatch() {
						@Override
						public void to(SipVccsConferenceHandler h) {
							h.onMuteParticipantFailure(SipVccsConferenceApi.this, new VccsConference.OnMuteParticipantFailure(nano));
						}
					});
				}
			};
			com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p = target(c, account, participant, true, failure);
			if (p == null) {
				return 0;
			}
			if (!mute && c.details.muteLocked && !moderates(c, account)) {
				failure.send(participantFailure(new Refusal(VccsConference.ConferenceErrorCode_ModeratorOnly, "mute is locked by the moderator"), participant));
				return 0;
			}
			p.isMuted = mute;
			List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> one = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>();
			one.add(p);
			broadcastParticipants(c, account, VccsConference.ChangeType_Update, one);
		}
		return 0;
	}

	public int setParticipantRecording(final int account, int conference, int participant, boolean record) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p = target(c, account, participant, false, new ParticipantFailure() {
				@Override
				public void send(com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent f) {
					final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetIsRecordingFailure();
					nano.participantFailureEvent = f;
					fire(account, new Dispatch() {
						@Override
						public void to(SipVccsConferenceHandler h) {
							h.onSetIsRecordingFailure(SipVccsConferenceApi.this, new VccsConference.OnSetIsRecordingFailure(nano));
						}
					});
				}
			});
			if (p == null) {
				return 0;
			}
			p.isRecording = record;
			p.recordingURI = record ? "https://" + c.host + "/recordings/" + c.code + "/" + participant : "";
			List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> one = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>();
			one.add(p);
			broadcastParticipants(c, account, VccsConference.ChangeType_Update, one);
		}
		return 0;
	}

	/** Makes the participant the screen-share presenter; everyone gets the new screen-share config. */
	public int setScreenSharePresenter(final int account, final int conference, final int participant) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			final LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p = target(c, account, participant, true, new ParticipantFailure() {
				@Override
				public void send(com.rendator.sdk.pb.nano.Vccsconference.ParticipantFailureEvent f) {
					final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareCommandFailure();
					nano.vccsConferenceHandle = conference;
					nano.participantFailureEvent = f;
					fire(account, new Dispatch() {
						@Override
						public void to(SipVccsConferenceHandler h) {
							h.onScreenShareCommandFailure(SipVccsConferenceApi.this, new VccsConference.OnScreenShareCommandFailure(nano));
						}
					});
				}
			});
			if (p == null) {
				return 0;
			}
			c.details.presenterNumber = participant;
			final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetScreenSharePresenter nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetScreenSharePresenter();
			nano.vccsConferenceHandle = conference;
			nano.screenSharePresenterEvent = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnSetScreenSharePresenter.ScreenSharePresenterEvent();
			nano.screenSharePresenterEvent.vccsConferenceParticipantHandle = participant;
			fire(account, new Dispatch() {
				@Override
				public void to(SipVccsConferenceHandler h) {
					h.onSetScreenSharePresenter(SipVccsConferenceApi.this, new VccsConference.OnSetScreenSharePresenter(nano));
				}
			});
			final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareConfigChanged cfg = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnScreenShareConfigChanged();
			cfg.vccsConferenceHandle = conference;
			cfg.screenShareConfigEvent = new com.rendator.sdk.pb.nano.Vccsconference.ScreenShareConfigEvent();
			cfg.screenShareConfigEvent.vccsConferenceParticipantHandle = participant;
			cfg.screenShareConfigEvent.screenShareURL = c.details.screenshareUrl;
			cfg.screenShareConfigEvent.screenShareActive = false;
			List<LoopbackVccs.Subscriber> targets = new ArrayList<LoopbackVccs.Subscriber>(c.subscribers.values());
			if (!c.subscribers.containsKey(account)) {
				targets.add(new LoopbackVccs.Subscriber(this, account, -1, ""));
			}
			for (final LoopbackVccs.Subscriber s : targets) {
				s.api.fire(s.account, new Dispatch() {
					@Override
					public void to(SipVccsConferenceHandler h) {
						h.onScreenShareConfigChanged(s.api, new VccsConference.OnScreenShareConfigChanged(cfg));
					}
				});
			}
		}
		return 0;
	}

	// ------------------------------------------------------------------ video mixer

	private void mixerFailure(final int account, Refusal r) {
		final com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure nano = new com.rendator.sdk.pb.nano.Vccsconference.VccsConferenceEvents.OnMixerOptionsCommandFailure();
		nano.vccsAccountHandle = account;
		nano.conferenceFailureEvent = conferenceFailure(r);
		fire(account, new Dispatch() {
			@Override
			public void to(SipVccsConferenceHandler h) {
				h.onMixerOptionsCommandFailure(SipVccsConferenceApi.this, new VccsConference.OnMixerOptionsCommandFailure(nano));
			}
		});
	}

	/** Gives the participant the video floor (-1: nobody); every active participant is updated. */
	public int setVideoFloorParticipant(int account, int conference, int participant) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			Refusal r = moderatorRefusal(c, account);
			if (r == null && participant != -1) {
				com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p = c.participants.get(participant);
				if (p == null || !LoopbackVccs.active(p)) {
					r = new Refusal(VccsConference.ConferenceErrorCode_ParticipantNotFound, "participant " + participant + " not found");
				}
			}
			if (r != null) {
				mixerFailure(account, r);
				return 0;
			}
			List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> changed = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>();
			for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p : c.participants.values()) {
				if (LoopbackVccs.active(p)) {
					p.hasVideoFloor = p.participantNumber == participant;
					changed.add(p);
				}
			}
			broadcastParticipants(c, account, VccsConference.ChangeType_Update, changed);
		}
		return 0;
	}

	public int setVideoLayout(int account, int conference, int layout) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			Refusal r = moderatorRefusal(c, account);
			if (r != null) {
				mixerFailure(account, r);
				return 0;
			}
			c.config.videoLayout = layout;
			broadcastDetails(c, account);
		}
		return 0;
	}

	public int setVideoResolution(int account, int conference, int resolution) {
		if (!accounts().exists(account)) {
			return SDK_ERROR;
		}
		synchronized (net()) {
			LoopbackVccs.Conference c = LoopbackVccs.byId(conference);
			Refusal r = moderatorRefusal(c, account);
			if (r != null) {
				mixerFailure(account, r);
				return 0;
			}
			c.details.videoResolution = resolution;
			broadcastDetails(c, account);
		}
		return 0;
	}
}
