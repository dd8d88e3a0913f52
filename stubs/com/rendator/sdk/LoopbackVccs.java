// Stand-in for the conference (VCCS) server side of the loopback network: one conference per VCCS user, its participants and settings.
package com.rendator.sdk;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Every VCCS user that registers gets its own conference, found by subscription code = the user
 * name. Subscribers become participants; the conference's bridge is the SIP address
 * "sip:conf.&lt;code&gt;@&lt;server&gt;", which the loopback answers. All state is guarded by
 * the LoopbackNetwork lock.
 */
final class LoopbackVccs {
	static final String BRIDGE_PREFIX = "conf.";

	/** A VCCS account subscribed to a conference. */
	static final class Subscriber {
		final SipVccsConferenceApi api;
		final int account;
		final int participantNumber;
		final String bridge;

		Subscriber(SipVccsConferenceApi api, int account, int participantNumber, String bridge) {
			this.api = api;
			this.account = account;
			this.participantNumber = participantNumber;
			this.bridge = bridge;
		}
	}

	static final class Conference {
		final int id;
		final String code;
		final String owner;
		String group;
		String host;
		final com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails details = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails();
		final com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent.Config config = new com.rendator.sdk.pb.nano.Vccsconference.ConferenceConfigEvent.Config();
		final Map<Integer, com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> participants = new LinkedHashMap<Integer, com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>();
		final Map<Integer, Subscriber> subscribers = new LinkedHashMap<Integer, Subscriber>();
		boolean muteOthers;
		int nextParticipant = 1;

		Conference(int id, String code, String owner) {
			this.id = id;
			this.code = code;
			this.owner = owner;
		}

		String bridge() {
			return "sip:" + BRIDGE_PREFIX + code + "@" + host;
		}

		boolean ownerIn() {
			for (Subscriber s : subscribers.values()) {
				com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p = participants.get(s.participantNumber);
				if (p != null && p.isModerator) {
					return true;
				}
			}
			return false;
		}

		int activeCount() {
			int n = 0;
			for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p : participants.values()) {
				if (active(p)) {
					n++;
				}
			}
			return n;
		}

		/** The details as the given subscriber (or null: the owner, unsubscribed) sees them. */
		com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails detailsFor(Subscriber s) {
			com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails d = copy(details, new com.rendator.sdk.pb.nano.Vccsconference.ConferenceDetails());
			d.id = id;
			d.updated = seconds();
			d.participantPin = config.participantPin;
			d.moderatorPin = config.moderatorPin;
			d.currentVideoLayout = config.videoLayout;
			d.noModeratorOverrunMinutes = config.noModeratorOverrunMinutes;
			d.hostInConference = ownerIn();
			d.hosted = d.hostInConference;
			d.active = activeCount() > 0;
			d.isConferenceLive = d.active;
			d.audioActive = d.active;
			List<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus> list = new ArrayList<com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus>();
			for (com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p : participants.values()) {
				list.add(copy(p, new com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus()));
			}
			d.participants = list.toArray(new com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus[0]);
			if (s != null) {
				com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus me = participants.get(s.participantNumber);
				d.socketParticipantNumber = s.participantNumber;
				d.socketModerator = me != null && me.isModerator;
				if (!d.socketModerator) {
					d.moderatorPin = "";
				}
			} else {
				d.socketParticipantNumber = -1;
				d.socketModerator = true;
			}
			return d;
		}
	}

	private static final Map<String, Conference> sByCode = new HashMap<String, Conference>();
	private static final Map<Integer, Conference> sById = new HashMap<Integer, Conference>();

	private LoopbackVccs() {
	}

	static void reset() {
		sByCode.clear();
		sById.clear();
	}

	static long seconds() {
		return LoopbackNetwork.now() / 1000;
	}

	static boolean active(com.rendator.sdk.pb.nano.Vccsconference.ParticipantStatus p) {
		return p.endTime == 0 && p.callStatus == com.rendator.sdk.pb.VccsConference.CallStatus_InConference;
	}

	static <T extends MessageNano> T copy(T from, T into) {
		try {
			return MessageNano.mergeFrom(into, MessageNano.toByteArray(from));
		} catch (InvalidProtocolBufferNanoException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String key(String code) {
		return code == null ? "" : code.trim().toLowerCase(Locale.US);
	}

	/** The conference of the VCCS user, made when the user first registers. */
	static Conference ensureOwnConference(String user, String group, String host, String displayName) {
		String code = key(user);
		if (code.isEmpty()) {
			return null;
		}
		Conference c = sByCode.get(code);
		if (c == null) {
			c = new Conference(SipPhone.nextHandle(), code, code);
			c.details.createdDate = seconds();
			c.details.title = (displayName == null || displayName.trim().isEmpty() ? user : displayName.trim()) + "'s conference";
			c.details.description = "";
			c.details.supportAudio = true;
			c.details.supportVideo = true;
			c.details.supportScreensharing = true;
			c.details.supportMessaging = true;
			c.details.entryTone = true;
			c.details.exitTone = true;
			c.details.presenterNumber = -1;
			c.details.videoResolution = com.rendator.sdk.pb.VccsConference.VideoResolution_1280x720;
			c.config.frameRate = 30;
			sByCode.put(code, c);
			sById.put(c.id, c);
		}
		c.group = group == null ? "" : group;
		c.host = host == null || host.isEmpty() ? "127.0.0.1" : host;
		c.details.bridgeNumber = c.bridge();
		c.details.sipAddress = c.bridge();
		c.details.moderatorSipAddress = c.bridge();
		c.details.lobbySipAddress = "sip:lobby." + code + "@" + c.host;
		c.details.xmppChatRoomJid = BRIDGE_PREFIX + code + "@conference." + c.host;
		c.details.screenshareUrl = "https://" + c.host + "/screenshare/" + code;
		return c;
	}

	static Conference byCode(String code) {
		return sByCode.get(key(code));
	}

	static Conference byId(int id) {
		return sById.get(id);
	}

	/** The conference whose bridge address this is, or null. */
	static Conference byBridge(String address) {
		String user = LoopbackNetwork.userOf(address);
		if (user == null) {
			return null;
		}
		user = user.toLowerCase(Locale.US);
		if (!user.startsWith(BRIDGE_PREFIX)) {
			return null;
		}
		return sByCode.get(user.substring(BRIDGE_PREFIX.length()));
	}

	/** The conferences owned by or subscribed to by the account. */
	static List<Conference> conferencesOf(String user, int account) {
		List<Conference> list = new ArrayList<Conference>();
		for (Conference c : sById.values()) {
			if (c.owner.equals(key(user)) || c.subscribers.containsKey(account)) {
				list.add(c);
			}
		}
		return list;
	}

	static List<Conference> subscribedBy(int account) {
		List<Conference> list = new ArrayList<Conference>();
		for (Conference c : sById.values()) {
			if (c.subscribers.containsKey(account)) {
				list.add(c);
			}
		}
		return list;
	}
}
