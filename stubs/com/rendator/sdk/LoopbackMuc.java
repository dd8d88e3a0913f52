// Stand-in for the XMPP chat room service (XEP-0045) of the loopback XMPP server: rooms, occupants, affiliations, history.
package com.rendator.sdk;

import com.rendator.sdk.handler.XmppMultiUserChatHandler;
import com.rendator.sdk.pb.Xmppmultiuserchat;
import com.rendator.sdk.pb.Xmppmultiuserchat.XmppMultiUserChatEvents;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/** Every method runs under the LoopbackNetwork lock. */
final class LoopbackMuc {
	private static final LoopbackMuc INSTANCE = new LoopbackMuc();
	private static final int MAX_HISTORY = 50;

	static final class Occupant {
		final XmppMultiUserChat chat;
		final String nick;
		final String jid;
		int role;

		Occupant(XmppMultiUserChat chat, String nick, String jid, int role) {
			this.chat = chat;
			this.nick = nick;
			this.jid = jid;
			this.role = role;
		}
	}

	static final class Message {
		String messageId;
		String stanzaId;
		String nick;
		String jid;
		String plain;
		String replaces;
		long time;
	}

	static final class Room {
		final String jid;
		String name = "";
		String subject = "";
		String description = "";
		String password = "";
		boolean persistent;
		boolean isPublic = true;
		boolean membersOnly;
		boolean moderated;
		int anonymousMode = Xmppmultiuserchat.AnonymousMode_NonAnonymous;
		long created;
		String creator;
		final Map<String, Integer> affiliations = new LinkedHashMap<String, Integer>();
		final Map<String, Occupant> occupants = new LinkedHashMap<String, Occupant>();
		final List<Message> history = new ArrayList<Message>();

		Room(String jid) {
			this.jid = jid;
		}
	}

	private final Map<String, Room> mRooms = new LinkedHashMap<String, Room>();
	/** Invitation object -> room JID and password, until accepted or declined. */
	private final Map<XmppMultiUserChat, String[]> mInvitations = new HashMap<XmppMultiUserChat, String[]>();
	private int mRoomCounter;

	private LoopbackMuc() {
	}

	void reset() {
		mRooms.clear();
		mRoomCounter = 0;
	}

	static LoopbackMuc get() {
		return INSTANCE;
	}

	static String service(XmppAccount account) {
		return "conference." + LoopbackNetwork.hostOf(account.getSettings().getDomain()).toLowerCase(Locale.US);
	}

	private static String key(String roomJid) {
		return LoopbackXmpp.bare(roomJid);
	}

	private static String userJid(XmppMultiUserChat chat) {
		return LoopbackXmpp.bare(chat.getApi().getAccount().bareJid());
	}

	void accountConnected(XmppAccount account) {
		XmppApiMultiUserChat.get(account).serviceAvailable(service(account));
	}

	/** The account went offline: it leaves every room it was in. */
	void accountLeft(XmppAccount account) {
		for (Room room : new ArrayList<Room>(mRooms.values())) {
			for (Occupant o : new ArrayList<Occupant>(room.occupants.values())) {
				if (o.chat.getApi().getAccount() == account) {
					removeOccupant(room, o, "offline", false);
				}
			}
		}
	}

	com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem[] publicRooms() {
		List<com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem> list = new ArrayList<com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem>();
		for (Room r : mRooms.values()) {
			if (r.isPublic) {
				com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem i = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem();
				i.jid = r.jid;
				i.name = r.name.isEmpty() ? LoopbackNetwork.userOf(r.jid) : r.name;
				list.add(i);
			}
		}
		return list.toArray(new com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem[0]);
	}

	private Room room(XmppMultiUserChat chat) {
		String jid = chat.getRoomJid();
		return jid == null || jid.isEmpty() ? null : mRooms.get(key(jid));
	}

	private Occupant occupant(Room room, XmppMultiUserChat chat) {
		for (Occupant o : room.occupants.values()) {
			if (o.chat == chat) {
				return o;
			}
		}
		return null;
	}

	private int affiliation(Room room, String jid) {
		Integer a = room.affiliations.get(LoopbackXmpp.bare(jid));
		return a == null ? Xmppmultiuserchat.Affiliation_None : a;
	}

	// ------------------------------------------------------------------ joining

	void join(XmppMultiUserChat chat, String nickname, String password, boolean allowHistory, String historySince) {
		XmppAccount account = chat.getApi().getAccount();
		String me = userJid(chat);
		String nick = nickname == null || nickname.isEmpty() ? account.getSettings().getUsername() : nickname;
		boolean isNew = false;
		String roomJid = chat.getRoomJid();
		if (roomJid.isEmpty()) {
			roomJid = "room" + (++mRoomCounter) + "-" + UUID.randomUUID().toString().substring(0, 8) + "@" + service(account);
			chat.setRoomJid(roomJid);
		}
		String host = LoopbackNetwork.domainOf(roomJid);
		if (host != null && !host.toLowerCase(Locale.US).startsWith("conference.")) {
			error(chat, Xmppmultiuserchat.ErrorType_RoomNotFound, "item-not-found: " + roomJid);
			return;
		}
		Room room = mRooms.get(key(roomJid));
		// A room created by this join is open to other users at once, and the ready event simply
		// reports isNewRoom; under XEP-0045 a newly created room stays locked, and others are
		// refused entry, until its owner submits a configuration or accepts the default one as an
		// instant room.
		if (room == null) {
			room = new Room(key(roomJid));
			room.created = LoopbackNetwork.now();
			room.creator = me;
			room.affiliations.put(me, Xmppmultiuserchat.Affiliation_Owner);
			mRooms.put(room.jid, room);
			isNew = true;
		}
		int aff = affiliation(room, me);
		if (aff == Xmppmultiuserchat.Affiliation_Outcast) {
			error(chat, Xmppmultiuserchat.ErrorType_UserBanned, "forbidden: banned from " + room.jid);
			return;
		}
		if (room.membersOnly && aff == Xmppmultiuserchat.Affiliation_None) {
			error(chat, Xmppmultiuserchat.ErrorType_NotAMember, "registration-required: " + room.jid);
			return;
		}
		if (!room.password.isEmpty() && !room.password.equals(password) && aff != Xmppmultiuserchat.Affiliation_Owner) {
			error(chat, Xmppmultiuserchat.ErrorType_PasswordRequired, "not-authorized: password required");
			return;
		}
		Occupant existing = room.occupants.get(nick.toLowerCase(Locale.US));
		if (existing != null && !existing.jid.equals(me)) {
			error(chat, Xmppmultiuserchat.ErrorType_NicknameConflict, "conflict: nickname " + nick + " in use");
			return;
		}
		if (existing != null) {
			removeOccupant(room, existing, "", true);
		}
		int role = aff == Xmppmultiuserchat.Affiliation_Owner || aff == Xmppmultiuserchat.Affiliation_Admin ? Xmppmultiuserchat.Role_Moderator
				: room.moderated && aff == Xmppmultiuserchat.Affiliation_None ? Xmppmultiuserchat.Role_Visitor : Xmppmultiuserchat.Role_Participant;
		Occupant self = new Occupant(chat, nick, me, role);
		// the newcomer learns who is there, the others learn of the newcomer
		for (Occupant o : room.occupants.values()) {
			participantAdded(chat, room, o);
			participantAdded(o.chat, room, self);
		}
		room.occupants.put(nick.toLowerCase(Locale.US), self);
		participantAdded(chat, room, self);
		selfUpdated(chat, room, self, false, false, false);
		roomState(chat, room);
		if (allowHistory) {
			long since = since(historySince);
			for (Message m : room.history) {
				if (m.time > since) {
					newMessage(chat, m, true);
				}
			}
		}
		if (!room.subject.isEmpty()) {
			subject(chat, room.subject, "");
		}
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent ready = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent();
		ready.roomJid = room.jid;
		ready.isNewRoom = isNew;
		final XmppMultiUserChat c = chat;
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onMultiUserChatReady(c, new XmppMultiUserChatEvents.MultiUserChatReadyEvent(ready));
			}
		});
	}

	/** "since:<millis>" or an ISO-8601 time (XEP-0082); anything else means all history. */
	static long since(String historySince) {
		if (historySince == null || historySince.isEmpty()) {
			return 0;
		}
		String s = historySince.startsWith("since:") ? historySince.substring(6) : historySince;
		try {
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			// Only UTC times ending in Z, with no fraction or exactly three fraction digits, parse
			// here; XEP-0082 also allows numeric offsets such as +02:00 and other fraction
			// lengths, and those fall through to 0, so all history is replayed.
			String[] formats = {"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy-MM-dd'T'HH:mm:ss'Z'"};
			for (String f : formats) {
				try {
					SimpleDateFormat df = new SimpleDateFormat(f, Locale.US);
					df.setTimeZone(TimeZone.getTimeZone("UTC"));
					return df.parse(s.trim()).getTime();
				} catch (java.text.ParseException ignored) {
				}
			}
			return 0;
		}
	}

	void leave(XmppMultiUserChat chat, String reason) {
		Room room = room(chat);
		if (room == null) {
			return;
		}
		Occupant o = occupant(room, chat);
		if (o != null) {
			removeOccupant(room, o, reason, false);
		}
	}

	private void removeOccupant(Room room, Occupant o, String reason, boolean rejoining) {
		room.occupants.remove(o.nick.toLowerCase(Locale.US));
		if (rejoining) {
			return;
		}
		for (Occupant other : room.occupants.values()) {
			participantRemoved(other.chat, o, reason);
		}
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent();
		nano.reason = reason == null ? "" : reason;
		final XmppMultiUserChat c = o.chat;
		c.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onLocalUserLeft(c, new XmppMultiUserChatEvents.LocalUserLeftEvent(nano));
			}
		});
		if (room.occupants.isEmpty() && !room.persistent) {
			mRooms.remove(room.jid);
		}
	}

	void destroy(XmppMultiUserChat chat, String reason) {
		Room room = room(chat);
		if (room == null) {
			error(chat, Xmppmultiuserchat.ErrorType_RoomNotFound, "item-not-found");
			return;
		}
		if (affiliation(room, userJid(chat)) != Xmppmultiuserchat.Affiliation_Owner) {
			error(chat, Xmppmultiuserchat.ErrorType_OtherError, "forbidden: only owners destroy a room");
			return;
		}
		room.persistent = false;
		for (Occupant o : new ArrayList<Occupant>(room.occupants.values())) {
			removeOccupant(room, o, reason, false);
		}
		mRooms.remove(room.jid);
	}

	// ------------------------------------------------------------------ invitations

	void invite(XmppMultiUserChat chat, String jid, String reason) {
		Room room = room(chat);
		if (room == null || occupant(room, chat) == null) {
			error(chat, Xmppmultiuserchat.ErrorType_OtherError, "not-acceptable: not in the room");
			return;
		}
		String invitee = LoopbackXmpp.bare(jid);
		if (room.membersOnly && affiliation(room, invitee) == Xmppmultiuserchat.Affiliation_None) {
			room.affiliations.put(invitee, Xmppmultiuserchat.Affiliation_Member);
		}
		XmppAccount target = LoopbackNetwork.get().findXmpp(invitee);
		if (target == null) {
			return;
		}
		final XmppMultiUserChat invitation = XmppApiMultiUserChat.get(target).createChat(room.jid);
		mInvitations.put(invitation, new String[]{room.jid, room.password, userJid(chat)});
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent();
		long now = LoopbackNetwork.now();
		nano.room = room.jid;
		nano.jid = userJid(chat);
		nano.reason = reason == null ? "" : reason;
		nano.password = room.password;
		nano.timeStamp = now;
		nano.millisecond = (int) (now % 1000);
		invitation.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onMultiUserChatInvitationReceived(invitation, new XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent(nano));
			}
		});
	}

	String invitationPassword(XmppMultiUserChat chat) {
		String[] inv = mInvitations.remove(chat);
		return inv == null ? "" : inv[1];
	}

	void decline(XmppMultiUserChat chat, String reason) {
		String[] inv = mInvitations.remove(chat);
		if (inv == null) {
			return;
		}
		XmppAccount inviter = LoopbackNetwork.get().findXmpp(inv[2]);
		Room room = mRooms.get(inv[0]);
		if (inviter == null || room == null) {
			return;
		}
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent();
		nano.jid = userJid(chat);
		nano.reason = reason == null ? "" : reason;
		for (final Occupant o : room.occupants.values()) {
			if (o.chat.getApi().getAccount() == inviter) {
				o.chat.fire(new XmppApiMultiUserChat.Dispatch() {
					@Override
					public void to(XmppMultiUserChatHandler h) {
						h.onMultiUserChatInvitationDeclined(o.chat, new XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent(nano));
					}
				});
			}
		}
	}

	// ------------------------------------------------------------------ room settings

	void changeSubject(XmppMultiUserChat chat, String subject) {
		Room room = room(chat);
		Occupant o = room == null ? null : occupant(room, chat);
		if (o == null) {
			error(chat, Xmppmultiuserchat.ErrorType_OtherError, "not-acceptable: not in the room");
			return;
		}
		room.subject = subject == null ? "" : subject;
		for (Occupant other : room.occupants.values()) {
			subject(other.chat, room.subject, o.nick);
		}
	}

	void changeAffiliation(XmppMultiUserChat chat, String jid, int affiliation, String reason) {
		Room room = room(chat);
		if (room == null) {
			error(chat, Xmppmultiuserchat.ErrorType_RoomNotFound, "item-not-found");
			return;
		}
		int mine = affiliation(room, userJid(chat));
		if (mine != Xmppmultiuserchat.Affiliation_Owner && mine != Xmppmultiuserchat.Affiliation_Admin) {
			error(chat, Xmppmultiuserchat.ErrorType_OtherError, "forbidden: not an admin");
			return;
		}
		String target = LoopbackXmpp.bare(jid);
		if (affiliation == Xmppmultiuserchat.Affiliation_None) {
			room.affiliations.remove(target);
		} else {
			room.affiliations.put(target, affiliation);
		}
		for (Occupant o : new ArrayList<Occupant>(room.occupants.values())) {
			if (!o.jid.equals(target)) {
				continue;
			}
			boolean banned = affiliation == Xmppmultiuserchat.Affiliation_Outcast;
			boolean removed = !banned && room.membersOnly && affiliation == Xmppmultiuserchat.Affiliation_None;
			selfUpdated(o.chat, room, o, banned, false, removed);
			if (banned || removed) {
				removeOccupant(room, o, reason, false);
			} else {
				for (Occupant other : room.occupants.values()) {
					participantUpdated(other.chat, room, o);
				}
			}
		}
	}

	void requestConfigurations(XmppMultiUserChat chat) {
		Room room = room(chat);
		if (room == null) {
			error(chat, Xmppmultiuserchat.ErrorType_RoomNotFound, "item-not-found");
			return;
		}
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataForm form = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataForm();
		form.type = 0;
		form.title = "Configuration for " + room.jid;
		form.instructions = new String[]{"Complete and submit this form to configure the room."};
		form.fields = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField[]{
				field(Xmppmultiuserchat.DataFormFieldType_TextSingle, "muc#roomconfig_roomname", "Room name", room.name),
				field(Xmppmultiuserchat.DataFormFieldType_TextSingle, "muc#roomconfig_roomdesc", "Description", room.description),
				field(Xmppmultiuserchat.DataFormFieldType_Boolean, "muc#roomconfig_persistentroom", "Persistent", room.persistent ? "1" : "0"),
				field(Xmppmultiuserchat.DataFormFieldType_Boolean, "muc#roomconfig_publicroom", "Public", room.isPublic ? "1" : "0"),
				field(Xmppmultiuserchat.DataFormFieldType_Boolean, "muc#roomconfig_membersonly", "Members only", room.membersOnly ? "1" : "0"),
				field(Xmppmultiuserchat.DataFormFieldType_Boolean, "muc#roomconfig_moderatedroom", "Moderated", room.moderated ? "1" : "0"),
				field(Xmppmultiuserchat.DataFormFieldType_ListSingle, "muc#roomconfig_whois", "Who may see real JIDs", room.anonymousMode == Xmppmultiuserchat.AnonymousMode_NonAnonymous ? "anyone" : "moderators"),
				field(Xmppmultiuserchat.DataFormFieldType_Boolean, "muc#roomconfig_allowinvites", "Allow invites", "1"),
				field(Xmppmultiuserchat.DataFormFieldType_Boolean, "muc#roomconfig_changesubject", "Allow subject change", "1"),
				field(Xmppmultiuserchat.DataFormFieldType_TextSingle, "muc#maxhistoryfetch", "History", String.valueOf(MAX_HISTORY)),
				field(Xmppmultiuserchat.DataFormFieldType_TextSingle, "muc#roomconfig_roomsecret", "Password", room.password),
		};
		final XmppMultiUserChat c = chat;
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent();
		nano.xmppDataForm = form;
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onMultiUserChatConfigurationRequested(c, new XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent(nano));
			}
		});
	}

	private static com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField field(int type, String name, String label, String value) {
		com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField f = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField();
		f.type = type;
		f.name = name;
		f.label = label;
		f.values = new String[]{value};
		return f;
	}

	void setConfigurations(XmppMultiUserChat chat, com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataForm form) {
		Room room = room(chat);
		if (room == null) {
			error(chat, Xmppmultiuserchat.ErrorType_RoomNotFound, "item-not-found");
			return;
		}
		if (affiliation(room, userJid(chat)) != Xmppmultiuserchat.Affiliation_Owner) {
			error(chat, Xmppmultiuserchat.ErrorType_OtherError, "forbidden: only owners configure a room");
			return;
		}
		for (com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField f : form.fields) {
			String v = f.values.length > 0 ? f.values[0] : "";
			boolean on = "1".equals(v) || "true".equalsIgnoreCase(v);
			if ("muc#roomconfig_roomname".equals(f.name)) {
				room.name = v;
			} else if ("muc#roomconfig_roomdesc".equals(f.name)) {
				room.description = v;
			} else if ("muc#roomconfig_persistentroom".equals(f.name)) {
				room.persistent = on;
			} else if ("muc#roomconfig_publicroom".equals(f.name)) {
				room.isPublic = on;
			} else if ("muc#roomconfig_membersonly".equals(f.name)) {
				room.membersOnly = on;
			} else if ("muc#roomconfig_moderatedroom".equals(f.name)) {
				room.moderated = on;
			} else if ("muc#roomconfig_whois".equals(f.name)) {
				room.anonymousMode = "anyone".equals(v) ? Xmppmultiuserchat.AnonymousMode_NonAnonymous : Xmppmultiuserchat.AnonymousMode_SemiAnonymous;
			} else if ("muc#roomconfig_roomsecret".equals(f.name)) {
				room.password = v;
			}
		}
		for (Occupant o : room.occupants.values()) {
			roomState(o.chat, room);
		}
	}

	void requestList(XmppMultiUserChat chat, int listType) {
		Room room = room(chat);
		if (room == null) {
			error(chat, Xmppmultiuserchat.ErrorType_RoomNotFound, "item-not-found");
			return;
		}
		int wanted = listType == Xmppmultiuserchat.ListType_Ban ? Xmppmultiuserchat.Affiliation_Outcast
				: listType == Xmppmultiuserchat.ListType_Member ? Xmppmultiuserchat.Affiliation_Member
				: listType == Xmppmultiuserchat.ListType_Admin ? Xmppmultiuserchat.Affiliation_Admin
				: listType == Xmppmultiuserchat.ListType_Owner ? Xmppmultiuserchat.Affiliation_Owner : -1;
		List<com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem> items = new ArrayList<com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem>();
		if (wanted >= 0) {
			for (Map.Entry<String, Integer> e : room.affiliations.entrySet()) {
				if (e.getValue() == wanted) {
					items.add(listItem(e.getKey(), e.getValue(), Xmppmultiuserchat.Role_None));
				}
			}
		} else {
			int role = listType == Xmppmultiuserchat.ListType_Moderator ? Xmppmultiuserchat.Role_Moderator : Xmppmultiuserchat.Role_Participant;
			for (Occupant o : room.occupants.values()) {
				if (o.role == role) {
					items.add(listItem(o.jid, affiliation(room, o.jid), o.role));
				}
			}
		}
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent();
		nano.xmppMultiUserChatListType = listType;
		nano.configurationsListItems = items.toArray(new com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem[0]);
		final XmppMultiUserChat c = chat;
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onMultiUserChatListRequested(c, new XmppMultiUserChatEvents.MultiUserChatListRequestedEvent(nano));
			}
		});
	}

	private static com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem listItem(String jid, int affiliation, int role) {
		com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem i = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem();
		i.jid = jid;
		i.nickname = LoopbackNetwork.userOf(jid);
		i.affiliation = affiliation;
		i.role = role;
		return i;
	}

	/** Room state without entering; a room that doesn't exist has an empty creation time. */
	void roomInfo(XmppMultiUserChat chat) {
		Room room = room(chat);
		if (room == null) {
			room = new Room(key(chat.getRoomJid()));
			room.created = 0;
			roomState(chat, room);
			return;
		}
		roomState(chat, room);
	}

	// ------------------------------------------------------------------ messages

	int message(XmppMultiUserChat chat, String plain, String replaces) {
		Room room = room(chat);
		Occupant o = room == null ? null : occupant(room, chat);
		final int handle = SipPhone.nextHandle();
		if (o == null) {
			final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent failed = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent();
			failed.message = handle;
			failed.errorText = "not-acceptable: not in the room";
			final XmppMultiUserChat c = chat;
			chat.fire(new XmppApiMultiUserChat.Dispatch() {
				@Override
				public void to(XmppMultiUserChatHandler h) {
					h.onSendMessageFailure(c, new XmppMultiUserChatEvents.SendMessageFailureEvent(failed));
				}
			});
			return handle;
		}
		if (o.role == Xmppmultiuserchat.Role_Visitor) {
			error(chat, Xmppmultiuserchat.ErrorType_OtherError, "forbidden: visitors have no voice");
			return handle;
		}
		Message m = new Message();
		m.messageId = UUID.randomUUID().toString();
		m.stanzaId = UUID.randomUUID().toString();
		m.nick = o.nick;
		m.jid = o.jid;
		m.plain = plain == null ? "" : plain;
		m.replaces = replaces == null ? "" : replaces;
		m.time = LoopbackNetwork.now();
		room.history.add(m);
		while (room.history.size() > MAX_HISTORY) {
			room.history.remove(0);
		}
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent sent = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent();
		sent.message = handle;
		sent.messageId = m.messageId;
		sent.replaces = m.replaces;
		final XmppMultiUserChat c = chat;
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onSendMessageSuccess(c, new XmppMultiUserChatEvents.SendMessageSuccessEvent(sent));
			}
		});
		for (Occupant other : room.occupants.values()) {
			newMessage(other.chat, m, false);
		}
		return handle;
	}

	int retract(XmppMultiUserChat chat, String stanzaId) {
		Room room = room(chat);
		Occupant o = room == null ? null : occupant(room, chat);
		if (o == null) {
			return -1;
		}
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageRetractionEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageRetractionEvent();
		nano.messageId = UUID.randomUUID().toString();
		nano.target = stanzaId;
		nano.nickname = o.nick;
		nano.jid = o.jid;
		for (Iterator<Message> it = room.history.iterator(); it.hasNext(); ) {
			if (it.next().stanzaId.equals(stanzaId)) {
				it.remove();
			}
		}
		for (final Occupant other : room.occupants.values()) {
			other.chat.fire(new XmppApiMultiUserChat.Dispatch() {
				@Override
				public void to(XmppMultiUserChatHandler h) {
					h.onMessageRetracted(other.chat, new XmppMultiUserChatEvents.MessageRetractionEvent(nano));
				}
			});
		}
		return SipPhone.nextHandle();
	}

	int reaction(XmppMultiUserChat chat, String stanzaId, List<String> reactions) {
		Room room = room(chat);
		Occupant o = room == null ? null : occupant(room, chat);
		if (o == null) {
			return -1;
		}
		long now = LoopbackNetwork.now();
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageReactionEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageReactionEvent();
		nano.messageId = UUID.randomUUID().toString();
		nano.target = stanzaId;
		nano.nickname = o.nick;
		nano.jid = o.jid;
		nano.reactions = reactions.toArray(new String[0]);
		nano.timestamp = now / 1000;
		nano.millisecond = (int) (now % 1000);
		for (final Occupant other : room.occupants.values()) {
			other.chat.fire(new XmppApiMultiUserChat.Dispatch() {
				@Override
				public void to(XmppMultiUserChatHandler h) {
					h.onMessageReaction(other.chat, new XmppMultiUserChatEvents.MessageReactionEvent(nano));
				}
			});
		}
		return SipPhone.nextHandle();
	}

	void chatState(XmppMultiUserChat chat, int state) {
		Room room = room(chat);
		Occupant o = room == null ? null : occupant(room, chat);
		if (o == null) {
			return;
		}
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent();
		nano.nickname = o.nick;
		nano.jid = o.jid;
		nano.state = state;
		for (final Occupant other : room.occupants.values()) {
			if (other == o) {
				continue;
			}
			other.chat.fire(new XmppApiMultiUserChat.Dispatch() {
				@Override
				public void to(XmppMultiUserChatHandler h) {
					h.onParticipantChatStateReceived(other.chat, new XmppMultiUserChatEvents.ParticipantChatStateEvent(nano));
				}
			});
		}
	}

	// ------------------------------------------------------------------ events

	private void newMessage(final XmppMultiUserChat chat, Message m, boolean delayed) {
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent();
		nano.messageId = m.messageId;
		nano.stanzaId = m.stanzaId;
		nano.originId = m.messageId;
		nano.nickname = m.nick;
		nano.jid = m.jid;
		nano.plain = m.plain;
		nano.replaces = m.replaces;
		nano.timestamp = m.time / 1000;
		nano.millisecond = (int) (m.time % 1000);
		nano.isDelayedDelivery = delayed;
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onMultiUserChatNewMessage(chat, new XmppMultiUserChatEvents.MultiUserChatNewMessageEvent(nano));
			}
		});
	}

	private void subject(final XmppMultiUserChat chat, String subject, String nick) {
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent();
		nano.subject = subject;
		nano.nickname = nick;
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onMultiUserChatSubjectChanged(chat, new XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent(nano));
			}
		});
	}

	private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatParticipantState participantState(Room room, Occupant o) {
		com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatParticipantState s = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatParticipantState();
		s.nickname = o.nick;
		s.jid = room.anonymousMode == Xmppmultiuserchat.AnonymousMode_NonAnonymous ? o.jid : "";
		s.affiliation = affiliation(room, o.jid);
		s.role = o.role;
		return s;
	}

	private void participantAdded(final XmppMultiUserChat chat, Room room, Occupant o) {
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent();
		nano.nickname = o.nick;
		nano.state = participantState(room, o);
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onParticipantAdded(chat, new XmppMultiUserChatEvents.ParticipantAddedEvent(nano));
			}
		});
	}

	private void participantUpdated(final XmppMultiUserChat chat, Room room, Occupant o) {
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent();
		nano.nickname = o.nick;
		nano.state = participantState(room, o);
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onParticipantUpdated(chat, new XmppMultiUserChatEvents.ParticipantUpdatedEvent(nano));
			}
		});
	}

	private void participantRemoved(final XmppMultiUserChat chat, Occupant o, String reason) {
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent();
		nano.nickname = o.nick;
		nano.jid = o.jid;
		nano.reason = reason == null ? "" : reason;
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onParticipantRemoved(chat, new XmppMultiUserChatEvents.ParticipantRemovedEvent(nano));
			}
		});
	}

	private void selfUpdated(final XmppMultiUserChat chat, Room room, Occupant o, boolean banned, boolean kicked, boolean removed) {
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent();
		nano.state = participantState(room, o);
		nano.state.jid = o.jid;
		nano.state.isBanned = banned;
		nano.state.isKicked = kicked;
		nano.state.isRemoved = removed;
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onParticipantSelfUpdated(chat, new XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent(nano));
			}
		});
	}

	private void roomState(final XmppMultiUserChat chat, Room room) {
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent();
		com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatRoomState s = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatRoomState();
		s.name = room.name;
		s.subject = room.subject;
		s.description = room.description;
		s.creation = room.created == 0 ? "" : iso(room.created);
		s.isReady = room.created != 0 && occupant(room, chat) != null;
		s.isCreatedBySelf = room.creator != null && room.creator.equals(userJid(chat));
		s.isPersistent = room.persistent;
		s.isPublic = room.isPublic;
		s.isOpen = !room.membersOnly;
		s.isModerated = room.moderated;
		s.isPasswordProtected = !room.password.isEmpty();
		s.anonymousMode = room.anonymousMode;
		s.participantCount = room.occupants.size();
		nano.state = s;
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onMultiUserChatRoomStateChanged(chat, new XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent(nano));
			}
		});
	}

	private static String iso(long millis) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		df.setTimeZone(TimeZone.getTimeZone("UTC"));
		return df.format(new Date(millis));
	}

	private void error(final XmppMultiUserChat chat, int type, String text) {
		final com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent();
		nano.type = type;
		nano.error = text;
		chat.fire(new XmppApiMultiUserChat.Dispatch() {
			@Override
			public void to(XmppMultiUserChatHandler h) {
				h.onMultiUserChatError(chat, new XmppMultiUserChatEvents.MultiUserChatErrorEvent(nano));
			}
		});
	}
}
