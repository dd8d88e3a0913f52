// Stand-in for the SDK's XMPP chat room message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Groups int code constants with wrapper classes for chat room messages. Each wrapper keeps one
 * reference to a mutable nano message and reads and writes that message's public fields directly.
 * The wrapper holds no other state of its own, so two wrappers built on the same nano message
 * always see each other's changes.
 */
public interface Xmppmultiuserchat {
	/**
	 * Affiliation codes run from 0 (None) to 4 (Admin). Setters such as
	 * ConfigurationsListItem.setAffiliation take a plain int and store it as given. Nothing in
	 * this file checks a value against these constants, so an out-of-range number like 7 is kept
	 * without error.
	 */
	public static final int Affiliation_None = 0;
	public static final int Affiliation_Outcast = 1;
	public static final int Affiliation_Member = 2;
	public static final int Affiliation_Owner = 3;
	public static final int Affiliation_Admin = 4;
	/**
	 * Role codes run from 0 (None) to 3 (Moderator). As with affiliations, the role setters below
	 * accept any int unchecked.
	 */
	public static final int Role_None = 0;
	public static final int Role_Visitor = 1;
	public static final int Role_Participant = 2;
	public static final int Role_Moderator = 3;
	/**
	 * List type codes start at 1, and no constant uses 0. The declaration order is not the numeric
	 * order: Owner is 4 and Admin is 5. Code that sorts or compares by value must use the numbers,
	 * not the order in which the constants appear. MultiUserChatListRequestedEvent carries its
	 * list type as a bare int.
	 */
	public static final int ListType_Ban = 1;
	public static final int ListType_Member = 2;
	public static final int ListType_Moderator = 3;
	public static final int ListType_Admin = 5;
	public static final int ListType_Owner = 4;
	public static final int ListType_Voice = 6;
	/**
	 * Anonymity codes run from 0 (NonAnonymous) to 2 (FullyAnonymous).
	 * XmppMultiUserChatRoomState.setAnonymousMode stores whatever int it receives.
	 */
	public static final int AnonymousMode_NonAnonymous = 0;
	public static final int AnonymousMode_SemiAnonymous = 1;
	public static final int AnonymousMode_FullyAnonymous = 2;
	/**
	 * Field type codes run from 0 to 4. XmppDataForm.setType and XmppDataFormField.setType take a
	 * bare int and do not check it against this set.
	 */
	public static final int DataFormFieldType_TextSingle = 0;
	public static final int DataFormFieldType_Boolean = 1;
	public static final int DataFormFieldType_ListSingle = 2;
	public static final int DataFormFieldType_TextMulti = 3;
	public static final int DataFormFieldType_Hidden = 4;
	/**
	 * Error codes run from 0 (NoError) to 9 (OtherError). A zero therefore reads as no error, and
	 * that matches the default of a Java int field.
	 */
	public static final int ErrorType_NoError = 0;
	public static final int ErrorType_PasswordRequired = 1;
	public static final int ErrorType_UserBanned = 2;
	public static final int ErrorType_RoomNotFound = 3;
	public static final int ErrorType_CreationRestricted = 4;
	public static final int ErrorType_ReservedNicknameRequired = 5;
	public static final int ErrorType_NotAMember = 6;
	public static final int ErrorType_NicknameConflict = 7;
	public static final int ErrorType_MaximumUsersReached = 8;
	public static final int ErrorType_OtherError = 9;

	/**
	 * Wraps a form message made of a type code, a title, a repeated list of instruction strings
	 * and a repeated list of fields. The repeated parts are held as plain arrays, and every add
	 * replaces the array with a copy one element longer.
	 */
	public static class XmppDataForm {
		/**
		 * This reference is assigned only in the constructors and never reassigned. The methods
		 * change the message's fields and arrays in place, so every holder of the same nano
		 * message sees those edits.
		 */
		private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataForm nano;

		/**
		 * Starts with a fresh message that only this wrapper refers to, until getNano hands it
		 * out.
		 */
		public XmppDataForm() {
			this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataForm();
		}

		/**
		 * Wraps the given message as is, with no copy made. Edits through this wrapper show up for
		 * anyone else holding that message. A null argument is accepted here, but every accessor
		 * dereferences it and would then throw NullPointerException.
		 */
		public XmppDataForm(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataForm nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataForm getNano() {
			return this.nano;
		}

		public int getType() {
			return this.nano.type;
		}

		/**
		 * Returns this so that calls can be chained, as in new
		 * XmppDataForm().setType(1).setTitle("Config"). The int is stored unchecked.
		 */
		public XmppDataForm setType(int value) {
			this.nano.type = value;
			return this;
		}

		public String getTitle() {
			return this.nano.title;
		}

		/**
		 * A null title is stored as the empty string, so getTitle after this setter never returns
		 * null. The same mapping of null to "" is used by every String setter in this file.
		 */
		public XmppDataForm setTitle(String value) {
			this.nano.title = value == null ? "" : value;
			return this;
		}

		/**
		 * Builds a new ArrayList holding the current instruction strings. Adding to or removing
		 * from the returned list leaves the message untouched, because the message only changes
		 * through addInstructions.
		 */
		public List<String> getInstructionsList() {
			List<String> list = new ArrayList<String>();
			for (String item : this.nano.instructions) {
				list.add(item);
			}
			return list;
		}

		/**
		 * Same result as getInstructionsList, so each call builds a fresh list.
		 */
		public List<String> getInstructions() {
			return getInstructionsList();
		}

		public int getInstructionsCount() {
			return this.nano.instructions.length;
		}

		/**
		 * Reads the array directly. An index outside 0 to count minus 1 raises
		 * ArrayIndexOutOfBoundsException. This differs from getFields, which returns null past the
		 * end.
		 */
		public String getInstructions(int index) {
			return this.nano.instructions[index];
		}

		/**
		 * Appends one instruction. Example: with ["a","b"] stored, addInstructions("c") copies
		 * both entries into a new array of length 3, writes "c" at index 2, and swaps the new
		 * array in. Each call copies the whole array, so n calls copy 0+1+...+(n-1) elements in
		 * total.
		 */
		public XmppDataForm addInstructions(String value) {
			// Arrays.copyOf pads the extra slot with null, and the next line overwrites it.
			String[] values = Arrays.copyOf(this.nano.instructions, this.nano.instructions.length + 1);
			// The value is stored exactly as passed. Unlike the String setters, this does not turn
			// null into "", so a null can end up inside the array.
			values[values.length - 1] = value;
			// The message now points at the new array. Any array reference obtained before this
			// call still shows the old contents.
			this.nano.instructions = values;
			return this;
		}

		/**
		 * Returns a new list of new wrappers. Each wrapper shares its nano field with the form, so
		 * a setter called on a list element changes the form itself. Adding to or removing from
		 * the list does not change the form.
		 */
		public List<XmppDataFormField> getFieldsList() {
			List<XmppDataFormField> list = new ArrayList<XmppDataFormField>();
			for (com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField item : this.nano.fields) {
				// A null slot in the array stays null in the list instead of being wrapped.
				list.add(item == null ? null : new XmppDataFormField(item));
			}
			return list;
		}

		public int getFieldsCount() {
			return this.nano.fields.length;
		}

		/**
		 * Returns null for an index at or past the end, and also for a null slot. Each call makes
		 * a new wrapper, so two calls with the same index give distinct objects that share one
		 * nano field.
		 */
		public XmppDataFormField getFields(int index) {
			return index < this.nano.fields.length && this.nano.fields[index] != null ? new XmppDataFormField(this.nano.fields[index]) : null;
		}

		/**
		 * Appends the field's own nano message, not a copy. Later edits made through the same
		 * XmppDataFormField wrapper therefore still change this form. The value must not be null,
		 * because its getNano is called.
		 */
		public XmppDataForm addFields(XmppDataFormField value) {
			com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField[] values = Arrays.copyOf(this.nano.fields, this.nano.fields.length + 1);
			values[values.length - 1] = value.getNano();
			this.nano.fields = values;
			return this;
		}

		/**
		 * Replaces the field array with an empty one. Fields that were already handed out keep
		 * their data, but the form no longer refers to them.
		 */
		public XmppDataForm clearFields() {
			this.nano.fields = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField[0];
			return this;
		}
	}

	/**
	 * A pair of name and jid strings. The two room list events in this file hold arrays of the
	 * nano form of this type, and their getRooms methods wrap each entry in one of these.
	 */
	public static class RoomListItem {
		private com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem nano;

		public RoomListItem() {
			this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem();
		}

		/**
		 * Shares the given message. The room list events use this constructor to wrap each array
		 * entry without copying it.
		 */
		public RoomListItem(com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem getNano() {
			return this.nano;
		}

		public String getName() {
			return this.nano.name;
		}

		public RoomListItem setName(String value) {
			this.nano.name = value == null ? "" : value;
			return this;
		}

		public String getJid() {
			return this.nano.jid;
		}

		public RoomListItem setJid(String value) {
			this.nano.jid = value == null ? "" : value;
			return this;
		}
	}

	/**
	 * A history entry with sender, text and a long timestamp. The strings follow the same rule of
	 * null becoming "", and the timestamp is stored unchanged.
	 */
	public static class XmppMultiUserChatHistoryItem {
		private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatHistoryItem nano;

		public XmppMultiUserChatHistoryItem() {
			this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatHistoryItem();
		}

		public XmppMultiUserChatHistoryItem(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatHistoryItem nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatHistoryItem getNano() {
			return this.nano;
		}

		public String getFrom() {
			return this.nano.from;
		}

		public XmppMultiUserChatHistoryItem setFrom(String value) {
			this.nano.from = value == null ? "" : value;
			return this;
		}

		public String getMessage() {
			return this.nano.message;
		}

		public XmppMultiUserChatHistoryItem setMessage(String value) {
			this.nano.message = value == null ? "" : value;
			return this;
		}

		public long getTimestamp() {
			return this.nano.timestamp;
		}

		/**
		 * Any long is stored, including zero or a negative value. Nothing here checks or converts
		 * its units.
		 */
		public XmppMultiUserChatHistoryItem setTimestamp(long value) {
			this.nano.timestamp = value;
			return this;
		}
	}

	/**
	 * One entry of a room configuration list: a jid, a nickname, affiliation and role codes, and a
	 * reason string. MultiUserChatListRequestedEvent collects these in its repeated
	 * configurationsListItems.
	 */
	public static class ConfigurationsListItem {
		private com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem nano;

		public ConfigurationsListItem() {
			this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem();
		}

		public ConfigurationsListItem(com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem getNano() {
			return this.nano;
		}

		public String getJid() {
			return this.nano.jid;
		}

		public ConfigurationsListItem setJid(String value) {
			this.nano.jid = value == null ? "" : value;
			return this;
		}

		public String getNickname() {
			return this.nano.nickname;
		}

		public ConfigurationsListItem setNickname(String value) {
			this.nano.nickname = value == null ? "" : value;
			return this;
		}

		public int getAffiliation() {
			return this.nano.affiliation;
		}

		/**
		 * Stores any int. The Affiliation_ constants above are the named values, but they are not
		 * enforced.
		 */
		public ConfigurationsListItem setAffiliation(int value) {
			this.nano.affiliation = value;
			return this;
		}

		public int getRole() {
			return this.nano.role;
		}

		/**
		 * Stores any int. The Role_ constants are named values only and are not enforced.
		 */
		public ConfigurationsListItem setRole(int value) {
			this.nano.role = value;
			return this;
		}

		public String getReason() {
			return this.nano.reason;
		}

		public ConfigurationsListItem setReason(String value) {
			this.nano.reason = value == null ? "" : value;
			return this;
		}
	}

	/**
	 * A participant's state: nickname, jid, affiliation and role codes, three boolean flags, and a
	 * presence code. ParticipantAddedEvent, ParticipantUpdatedEvent and
	 * ParticipantSelfUpdatedEvent all return this wrapper from getState.
	 */
	public static class XmppMultiUserChatParticipantState {
		private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatParticipantState nano;

		public XmppMultiUserChatParticipantState() {
			this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatParticipantState();
		}

		public XmppMultiUserChatParticipantState(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatParticipantState nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatParticipantState getNano() {
			return this.nano;
		}

		public String getNickname() {
			return this.nano.nickname;
		}

		public XmppMultiUserChatParticipantState setNickname(String value) {
			this.nano.nickname = value == null ? "" : value;
			return this;
		}

		public String getJid() {
			return this.nano.jid;
		}

		public XmppMultiUserChatParticipantState setJid(String value) {
			this.nano.jid = value == null ? "" : value;
			return this;
		}

		public int getAffiliation() {
			return this.nano.affiliation;
		}

		public XmppMultiUserChatParticipantState setAffiliation(int value) {
			this.nano.affiliation = value;
			return this;
		}

		public int getRole() {
			return this.nano.role;
		}

		public XmppMultiUserChatParticipantState setRole(int value) {
			this.nano.role = value;
			return this;
		}

		public boolean getIsBanned() {
			return this.nano.isBanned;
		}

		/**
		 * Each flag is an independent field. Setting banned does not clear kicked or removed, so
		 * more than one flag can be true at once.
		 */
		public XmppMultiUserChatParticipantState setIsBanned(boolean value) {
			this.nano.isBanned = value;
			return this;
		}

		public boolean getIsKicked() {
			return this.nano.isKicked;
		}

		public XmppMultiUserChatParticipantState setIsKicked(boolean value) {
			this.nano.isKicked = value;
			return this;
		}

		public boolean getIsRemoved() {
			return this.nano.isRemoved;
		}

		public XmppMultiUserChatParticipantState setIsRemoved(boolean value) {
			this.nano.isRemoved = value;
			return this;
		}

		public int getPresenceType() {
			return this.nano.presenceType;
		}

		/**
		 * The presence code is a bare int that is stored unchecked. No constants for it are
		 * declared in this file.
		 */
		public XmppMultiUserChatParticipantState setPresenceType(int value) {
			this.nano.presenceType = value;
			return this;
		}
	}

	/**
	 * A snapshot of a room: name, subject, description, a creation string, eight boolean flags, an
	 * anonymity code and two counts. MultiUserChatRoomStateChangedEvent returns this wrapper from
	 * getState.
	 */
	public static class XmppMultiUserChatRoomState {
		private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatRoomState nano;

		public XmppMultiUserChatRoomState() {
			this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatRoomState();
		}

		public XmppMultiUserChatRoomState(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatRoomState nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatRoomState getNano() {
			return this.nano;
		}

		public String getName() {
			return this.nano.name;
		}

		public XmppMultiUserChatRoomState setName(String value) {
			this.nano.name = value == null ? "" : value;
			return this;
		}

		public String getSubject() {
			return this.nano.subject;
		}

		public XmppMultiUserChatRoomState setSubject(String value) {
			this.nano.subject = value == null ? "" : value;
			return this;
		}

		public String getDescription() {
			return this.nano.description;
		}

		public XmppMultiUserChatRoomState setDescription(String value) {
			this.nano.description = value == null ? "" : value;
			return this;
		}

		public String getCreation() {
			return this.nano.creation;
		}

		/**
		 * The creation value is kept as a String and not parsed, so its format is whatever the
		 * caller supplies.
		 */
		public XmppMultiUserChatRoomState setCreation(String value) {
			this.nano.creation = value == null ? "" : value;
			return this;
		}

		public boolean getIsReady() {
			return this.nano.isReady;
		}

		public XmppMultiUserChatRoomState setIsReady(boolean value) {
			this.nano.isReady = value;
			return this;
		}

		public boolean getIsCreatedBySelf() {
			return this.nano.isCreatedBySelf;
		}

		public XmppMultiUserChatRoomState setIsCreatedBySelf(boolean value) {
			this.nano.isCreatedBySelf = value;
			return this;
		}

		public boolean getIsPersistent() {
			return this.nano.isPersistent;
		}

		public XmppMultiUserChatRoomState setIsPersistent(boolean value) {
			this.nano.isPersistent = value;
			return this;
		}

		public boolean getIsPublic() {
			return this.nano.isPublic;
		}

		public XmppMultiUserChatRoomState setIsPublic(boolean value) {
			this.nano.isPublic = value;
			return this;
		}

		public boolean getIsOpen() {
			return this.nano.isOpen;
		}

		public XmppMultiUserChatRoomState setIsOpen(boolean value) {
			this.nano.isOpen = value;
			return this;
		}

		public boolean getIsModerated() {
			return this.nano.isModerated;
		}

		public XmppMultiUserChatRoomState setIsModerated(boolean value) {
			this.nano.isModerated = value;
			return this;
		}

		public boolean getIsPasswordProtected() {
			return this.nano.isPasswordProtected;
		}

		public XmppMultiUserChatRoomState setIsPasswordProtected(boolean value) {
			this.nano.isPasswordProtected = value;
			return this;
		}

		public int getAnonymousMode() {
			return this.nano.anonymousMode;
		}

		/**
		 * Stores any int. The AnonymousMode_ constants (0 to 2) are the named values.
		 */
		public XmppMultiUserChatRoomState setAnonymousMode(int value) {
			this.nano.anonymousMode = value;
			return this;
		}

		public int getMaxParticipants() {
			return this.nano.maxParticipants;
		}

		/**
		 * The maximum and the participant count are separate fields. Nothing here checks that the
		 * count stays at or below the maximum, so a count of 12 with a maximum of 10 is stored as
		 * is.
		 */
		public XmppMultiUserChatRoomState setMaxParticipants(int value) {
			this.nano.maxParticipants = value;
			return this;
		}

		public int getParticipantCount() {
			return this.nano.participantCount;
		}

		public XmppMultiUserChatRoomState setParticipantCount(int value) {
			this.nano.participantCount = value;
			return this;
		}
	}

	/**
	 * One form field: a type code, a name, a label, a required flag and a repeated list of value
	 * strings. XmppDataForm.addFields stores this wrapper's nano message inside a form.
	 */
	public static class XmppDataFormField {
		private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField nano;

		public XmppDataFormField() {
			this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField();
		}

		/**
		 * Shares the given message. XmppDataForm.getFieldsList and getFields wrap form entries
		 * through this constructor.
		 */
		public XmppDataFormField(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataFormField getNano() {
			return this.nano;
		}

		public int getType() {
			return this.nano.type;
		}

		/**
		 * Stores any int. The DataFormFieldType_ constants are the named values but are not
		 * checked here.
		 */
		public XmppDataFormField setType(int value) {
			this.nano.type = value;
			return this;
		}

		public String getName() {
			return this.nano.name;
		}

		public XmppDataFormField setName(String value) {
			this.nano.name = value == null ? "" : value;
			return this;
		}

		public String getLabel() {
			return this.nano.label;
		}

		public XmppDataFormField setLabel(String value) {
			this.nano.label = value == null ? "" : value;
			return this;
		}

		public boolean getRequired() {
			return this.nano.required;
		}

		public XmppDataFormField setRequired(boolean value) {
			this.nano.required = value;
			return this;
		}

		/**
		 * Copies the value strings into a new ArrayList, so changing the list leaves the field
		 * unchanged.
		 */
		public List<String> getValuesList() {
			List<String> list = new ArrayList<String>();
			for (String item : this.nano.values) {
				list.add(item);
			}
			return list;
		}

		public List<String> getValues() {
			return getValuesList();
		}

		public int getValuesCount() {
			return this.nano.values.length;
		}

		/**
		 * Reads the array directly. An out-of-range index raises ArrayIndexOutOfBoundsException
		 * instead of returning null.
		 */
		public String getValues(int index) {
			return this.nano.values[index];
		}

		/**
		 * Grows the value array by one, as XmppDataForm.addInstructions does. For example, two
		 * stored values become three, with the new one at index 2. A null is stored as given.
		 */
		public XmppDataFormField addValues(String value) {
			String[] values = Arrays.copyOf(this.nano.values, this.nano.values.length + 1);
			values[values.length - 1] = value;
			this.nano.values = values;
			return this;
		}
	}

	/**
	 * Wraps the events message. The static nested classes below each wrap a nested nano event type
	 * in the same way. Being static, they hold no link to an instance of this outer class and are
	 * built on their own.
	 */
	public static class XmppMultiUserChatEvents {
		private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents nano;

		public XmppMultiUserChatEvents() {
			this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents();
		}

		public XmppMultiUserChatEvents(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents getNano() {
			return this.nano;
		}

		/**
		 * An event carrying a nickname and an optional nested participant state.
		 */
		public static class ParticipantAddedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent nano;

			public ParticipantAddedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent();
			}

			public ParticipantAddedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantAddedEvent getNano() {
				return this.nano;
			}

			public String getNickname() {
				return this.nano.nickname;
			}

			public ParticipantAddedEvent setNickname(String value) {
				this.nano.nickname = value == null ? "" : value;
				return this;
			}

			/**
			 * True only while a state message is attached. It becomes false after setState(null).
			 */
			public boolean hasState() {
				return this.nano.state != null;
			}

			/**
			 * Returns a new wrapper on each call, so two calls give objects that are not == but
			 * share the same state data. Returns null when no state is attached.
			 */
			public XmppMultiUserChatParticipantState getState() {
				return this.nano.state == null ? null : new XmppMultiUserChatParticipantState(this.nano.state);
			}

			/**
			 * Stores the wrapper's nano message itself, so later edits through that wrapper show
			 * in the event. Passing null detaches the state.
			 */
			public ParticipantAddedEvent setState(XmppMultiUserChatParticipantState value) {
				this.nano.state = value == null ? null : value.getNano();
				return this;
			}
		}

		/**
		 * An event holding a repeated list of RoomListItem entries. Its list methods behave the
		 * same as those of RoomListRetrievedEvent.
		 */
		public static class RoomBookmarksReceivedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent nano;

			public RoomBookmarksReceivedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent();
			}

			public RoomBookmarksReceivedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomBookmarksReceivedEvent getNano() {
				return this.nano;
			}

			/**
			 * Returns a new list of new wrappers that share each room's nano message, and null
			 * slots stay null. Changing the list does not change the event, but setters on its
			 * elements do.
			 */
			public List<RoomListItem> getRoomsList() {
				List<RoomListItem> list = new ArrayList<RoomListItem>();
				for (com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem item : this.nano.rooms) {
					list.add(item == null ? null : new RoomListItem(item));
				}
				return list;
			}

			public int getRoomsCount() {
				return this.nano.rooms.length;
			}

			public RoomListItem getRooms(int index) {
				// Returns null past the end or for a null slot, and otherwise a new wrapper around
				// the stored entry.
				return index < this.nano.rooms.length && this.nano.rooms[index] != null ? new RoomListItem(this.nano.rooms[index]) : null;
			}

			/**
			 * Appends the room's nano message by reference after copying the array into one a slot
			 * longer. The value must not be null, since its getNano is called.
			 */
			public RoomBookmarksReceivedEvent addRooms(RoomListItem value) {
				com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem[] values = Arrays.copyOf(this.nano.rooms, this.nano.rooms.length + 1);
				values[values.length - 1] = value.getNano();
				this.nano.rooms = values;
				return this;
			}

			/**
			 * Swaps in an empty array. Rooms already returned keep their data but are no longer
			 * part of this event.
			 */
			public RoomBookmarksReceivedEvent clearRooms() {
				this.nano.rooms = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem[0];
				return this;
			}
		}

		/**
		 * A send success event with an int message field and two strings, messageId and replaces.
		 * getMessage returns the int, not the text of a message.
		 */
		public static class SendMessageSuccessEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent nano;

			public SendMessageSuccessEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent();
			}

			public SendMessageSuccessEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageSuccessEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			/**
			 * Stores any int unchanged.
			 */
			public SendMessageSuccessEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			/**
			 * Null becomes "", so getMessageId never returns null after this setter.
			 */
			public SendMessageSuccessEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getReplaces() {
				return this.nano.replaces;
			}

			public SendMessageSuccessEvent setReplaces(String value) {
				this.nano.replaces = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * A declined invitation with the jid and reason strings. Both setters map null to "".
		 */
		public static class MultiUserChatInvitationDeclinedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent nano;

			public MultiUserChatInvitationDeclinedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent();
			}

			public MultiUserChatInvitationDeclinedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationDeclinedEvent getNano() {
				return this.nano;
			}

			public String getJid() {
				return this.nano.jid;
			}

			public MultiUserChatInvitationDeclinedEvent setJid(String value) {
				this.nano.jid = value == null ? "" : value;
				return this;
			}

			public String getReason() {
				return this.nano.reason;
			}

			public MultiUserChatInvitationDeclinedEvent setReason(String value) {
				this.nano.reason = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * A subject change with the new subject and the nickname string. Both setters map null to
		 * "".
		 */
		public static class MultiUserChatSubjectChangedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent nano;

			public MultiUserChatSubjectChangedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent();
			}

			public MultiUserChatSubjectChangedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatSubjectChangedEvent getNano() {
				return this.nano;
			}

			public String getSubject() {
				return this.nano.subject;
			}

			public MultiUserChatSubjectChangedEvent setSubject(String value) {
				this.nano.subject = value == null ? "" : value;
				return this;
			}

			public String getNickname() {
				return this.nano.nickname;
			}

			public MultiUserChatSubjectChangedEvent setNickname(String value) {
				this.nano.nickname = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * An error event with an int type and an error string.
		 */
		public static class MultiUserChatErrorEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent nano;

			public MultiUserChatErrorEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent();
			}

			public MultiUserChatErrorEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatErrorEvent getNano() {
				return this.nano;
			}

			public int getType() {
				return this.nano.type;
			}

			/**
			 * Stores any int. The ErrorType_ constants name values 0 to 9, but nothing here ties
			 * this field to them or checks the range.
			 */
			public MultiUserChatErrorEvent setType(int value) {
				this.nano.type = value;
				return this;
			}

			public String getError() {
				return this.nano.error;
			}

			public MultiUserChatErrorEvent setError(String value) {
				this.nano.error = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * An incoming message with three separate id strings (messageId, stanzaId, originId),
		 * sender nickname and jid, plain and HTML bodies, a replaces reference, a long timestamp,
		 * an int millisecond and two flags. Each field is set on its own, and nothing keeps the
		 * fields consistent with one another.
		 */
		public static class MultiUserChatNewMessageEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent nano;

			public MultiUserChatNewMessageEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent();
			}

			public MultiUserChatNewMessageEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatNewMessageEvent getNano() {
				return this.nano;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public MultiUserChatNewMessageEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getStanzaId() {
				return this.nano.stanzaId;
			}

			public MultiUserChatNewMessageEvent setStanzaId(String value) {
				this.nano.stanzaId = value == null ? "" : value;
				return this;
			}

			public String getOriginId() {
				return this.nano.originId;
			}

			public MultiUserChatNewMessageEvent setOriginId(String value) {
				this.nano.originId = value == null ? "" : value;
				return this;
			}

			public String getNickname() {
				return this.nano.nickname;
			}

			public MultiUserChatNewMessageEvent setNickname(String value) {
				this.nano.nickname = value == null ? "" : value;
				return this;
			}

			public String getJid() {
				return this.nano.jid;
			}

			public MultiUserChatNewMessageEvent setJid(String value) {
				this.nano.jid = value == null ? "" : value;
				return this;
			}

			public String getPlain() {
				return this.nano.plain;
			}

			public MultiUserChatNewMessageEvent setPlain(String value) {
				this.nano.plain = value == null ? "" : value;
				return this;
			}

			public String getHtml() {
				return this.nano.html;
			}

			/**
			 * The HTML body is stored as a plain string. It is neither parsed nor checked against
			 * the plain body.
			 */
			public MultiUserChatNewMessageEvent setHtml(String value) {
				this.nano.html = value == null ? "" : value;
				return this;
			}

			public String getReplaces() {
				return this.nano.replaces;
			}

			public MultiUserChatNewMessageEvent setReplaces(String value) {
				this.nano.replaces = value == null ? "" : value;
				return this;
			}

			public long getTimestamp() {
				return this.nano.timestamp;
			}

			/**
			 * The timestamp and the millisecond are two separate fields. This class neither
			 * combines them nor checks that the millisecond value stays in any range.
			 */
			public MultiUserChatNewMessageEvent setTimestamp(long value) {
				this.nano.timestamp = value;
				return this;
			}

			public int getMillisecond() {
				return this.nano.millisecond;
			}

			public MultiUserChatNewMessageEvent setMillisecond(int value) {
				this.nano.millisecond = value;
				return this;
			}

			public boolean getIsPrivate() {
				return this.nano.isPrivate;
			}

			public MultiUserChatNewMessageEvent setIsPrivate(boolean value) {
				this.nano.isPrivate = value;
				return this;
			}

			public boolean getIsDelayedDelivery() {
				return this.nano.isDelayedDelivery;
			}

			/**
			 * The private and delayed-delivery flags are independent booleans.
			 */
			public MultiUserChatNewMessageEvent setIsDelayedDelivery(boolean value) {
				this.nano.isDelayedDelivery = value;
				return this;
			}
		}

		/**
		 * A room-ready event with the room's jid and a flag for whether the room is new.
		 */
		public static class MultiUserChatReadyEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent nano;

			public MultiUserChatReadyEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent();
			}

			public MultiUserChatReadyEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatReadyEvent getNano() {
				return this.nano;
			}

			public String getRoomJid() {
				return this.nano.roomJid;
			}

			public MultiUserChatReadyEvent setRoomJid(String value) {
				this.nano.roomJid = value == null ? "" : value;
				return this;
			}

			public boolean getIsNewRoom() {
				return this.nano.isNewRoom;
			}

			public MultiUserChatReadyEvent setIsNewRoom(boolean value) {
				this.nano.isNewRoom = value;
				return this;
			}
		}

		/**
		 * An event carrying an optional XmppMultiUserChatRoomState. Its has, get and set methods
		 * follow the same pattern as ParticipantAddedEvent's state.
		 */
		public static class MultiUserChatRoomStateChangedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent nano;

			public MultiUserChatRoomStateChangedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent();
			}

			public MultiUserChatRoomStateChangedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatRoomStateChangedEvent getNano() {
				return this.nano;
			}

			public boolean hasState() {
				return this.nano.state != null;
			}

			/**
			 * Each call makes a new wrapper that shares the room state's nano message, or returns
			 * null when none is attached.
			 */
			public XmppMultiUserChatRoomState getState() {
				return this.nano.state == null ? null : new XmppMultiUserChatRoomState(this.nano.state);
			}

			/**
			 * Attaches the wrapper's own nano message with no copy, so edits through that wrapper
			 * show in this event. Passing null detaches the state, and hasState then returns
			 * false.
			 */
			public MultiUserChatRoomStateChangedEvent setState(XmppMultiUserChatRoomState value) {
				this.nano.state = value == null ? null : value.getNano();
				return this;
			}
		}

		/**
		 * An availability event with a boolean and a service string.
		 */
		public static class ServiceAvailabilityEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent nano;

			public ServiceAvailabilityEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent();
			}

			public ServiceAvailabilityEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ServiceAvailabilityEvent getNano() {
				return this.nano;
			}

			public boolean getAvailable() {
				return this.nano.available;
			}

			public ServiceAvailabilityEvent setAvailable(boolean value) {
				this.nano.available = value;
				return this;
			}

			public String getService() {
				return this.nano.service;
			}

			public ServiceAvailabilityEvent setService(String value) {
				this.nano.service = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * Holds rooms exactly as RoomBookmarksReceivedEvent does: the list getter copies the list
		 * but shares the elements, getRooms returns null past the end, and addRooms grows the
		 * array by one.
		 */
		public static class RoomListRetrievedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent nano;

			public RoomListRetrievedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent();
			}

			public RoomListRetrievedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.RoomListRetrievedEvent getNano() {
				return this.nano;
			}

			public List<RoomListItem> getRoomsList() {
				List<RoomListItem> list = new ArrayList<RoomListItem>();
				for (com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem item : this.nano.rooms) {
					list.add(item == null ? null : new RoomListItem(item));
				}
				return list;
			}

			public int getRoomsCount() {
				return this.nano.rooms.length;
			}

			public RoomListItem getRooms(int index) {
				return index < this.nano.rooms.length && this.nano.rooms[index] != null ? new RoomListItem(this.nano.rooms[index]) : null;
			}

			/**
			 * Stores the room's nano message by reference, so later edits to that RoomListItem
			 * still change this event. A null value throws when getNano is called on it.
			 */
			public RoomListRetrievedEvent addRooms(RoomListItem value) {
				com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem[] values = Arrays.copyOf(this.nano.rooms, this.nano.rooms.length + 1);
				values[values.length - 1] = value.getNano();
				this.nano.rooms = values;
				return this;
			}

			public RoomListRetrievedEvent clearRooms() {
				this.nano.rooms = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.RoomListItem[0];
				return this;
			}
		}

		/**
		 * A send failure event with an int message field and an errorText string.
		 */
		public static class SendMessageFailureEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent nano;

			public SendMessageFailureEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent();
			}

			public SendMessageFailureEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.SendMessageFailureEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public SendMessageFailureEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}

			public SendMessageFailureEvent setErrorText(String value) {
				this.nano.errorText = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * A reaction event with an int message field, id strings, a target, the sender's nickname
		 * and jid, a repeated list of reaction strings, a long timestamp, an int millisecond and
		 * two flags.
		 */
		public static class MessageReactionEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageReactionEvent nano;

			public MessageReactionEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageReactionEvent();
			}

			public MessageReactionEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageReactionEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageReactionEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public MessageReactionEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public MessageReactionEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getTarget() {
				return this.nano.target;
			}

			public MessageReactionEvent setTarget(String value) {
				this.nano.target = value == null ? "" : value;
				return this;
			}

			public String getNickname() {
				return this.nano.nickname;
			}

			public MessageReactionEvent setNickname(String value) {
				this.nano.nickname = value == null ? "" : value;
				return this;
			}

			public String getJid() {
				return this.nano.jid;
			}

			public MessageReactionEvent setJid(String value) {
				this.nano.jid = value == null ? "" : value;
				return this;
			}

			/**
			 * Copies the reaction strings into a new list, so changes to that list do not reach
			 * the event.
			 */
			public List<String> getReactionsList() {
				List<String> list = new ArrayList<String>();
				for (String item : this.nano.reactions) {
					list.add(item);
				}
				return list;
			}

			public List<String> getReactions() {
				return getReactionsList();
			}

			public int getReactionsCount() {
				return this.nano.reactions.length;
			}

			/**
			 * Reads the array directly. An out-of-range index throws
			 * ArrayIndexOutOfBoundsException instead of returning null.
			 */
			public String getReactions(int index) {
				return this.nano.reactions[index];
			}

			/**
			 * Appends one reaction by copying the array into one a slot longer. For example, ["x"]
			 * becomes ["x","y"] after addReactions("y"). A null argument is stored as null.
			 */
			public MessageReactionEvent addReactions(String value) {
				String[] values = Arrays.copyOf(this.nano.reactions, this.nano.reactions.length + 1);
				values[values.length - 1] = value;
				this.nano.reactions = values;
				return this;
			}

			public long getTimestamp() {
				return this.nano.timestamp;
			}

			/**
			 * Stores the long unchanged. The millisecond field is separate and is set on its own.
			 */
			public MessageReactionEvent setTimestamp(long value) {
				this.nano.timestamp = value;
				return this;
			}

			public int getMillisecond() {
				return this.nano.millisecond;
			}

			public MessageReactionEvent setMillisecond(int value) {
				this.nano.millisecond = value;
				return this;
			}

			public boolean getIsPrivate() {
				return this.nano.isPrivate;
			}

			public MessageReactionEvent setIsPrivate(boolean value) {
				this.nano.isPrivate = value;
				return this;
			}

			public boolean getIsDelayedDelivery() {
				return this.nano.isDelayedDelivery;
			}

			public MessageReactionEvent setIsDelayedDelivery(boolean value) {
				this.nano.isDelayedDelivery = value;
				return this;
			}
		}

		/**
		 * A removal event with nickname, jid and reason strings, each mapped from null to "".
		 */
		public static class ParticipantRemovedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent nano;

			public ParticipantRemovedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent();
			}

			public ParticipantRemovedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantRemovedEvent getNano() {
				return this.nano;
			}

			public String getNickname() {
				return this.nano.nickname;
			}

			public ParticipantRemovedEvent setNickname(String value) {
				this.nano.nickname = value == null ? "" : value;
				return this;
			}

			public String getJid() {
				return this.nano.jid;
			}

			public ParticipantRemovedEvent setJid(String value) {
				this.nano.jid = value == null ? "" : value;
				return this;
			}

			public String getReason() {
				return this.nano.reason;
			}

			public ParticipantRemovedEvent setReason(String value) {
				this.nano.reason = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * A chat state event with nickname and jid strings and an int state code.
		 */
		public static class ParticipantChatStateEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent nano;

			public ParticipantChatStateEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent();
			}

			public ParticipantChatStateEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantChatStateEvent getNano() {
				return this.nano;
			}

			public String getNickname() {
				return this.nano.nickname;
			}

			public ParticipantChatStateEvent setNickname(String value) {
				this.nano.nickname = value == null ? "" : value;
				return this;
			}

			public String getJid() {
				return this.nano.jid;
			}

			public ParticipantChatStateEvent setJid(String value) {
				this.nano.jid = value == null ? "" : value;
				return this;
			}

			/**
			 * Unlike the participant events, state here is an int and not a nested message. It has
			 * no hasState, and it reads as 0 whenever no other value has been set.
			 */
			public int getState() {
				return this.nano.state;
			}

			public ParticipantChatStateEvent setState(int value) {
				this.nano.state = value;
				return this;
			}
		}

		/**
		 * Carries a raw nano form message instead of the XmppDataForm wrapper.
		 */
		public static class MultiUserChatConfigurationRequestedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent nano;

			public MultiUserChatConfigurationRequestedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent();
			}

			public MultiUserChatConfigurationRequestedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatConfigurationRequestedEvent getNano() {
				return this.nano;
			}

			/**
			 * Returns the nano form itself, which may be null. To use the wrapper methods, pass it
			 * to new XmppDataForm(...); that wrapper then shares and edits this same form.
			 */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataForm getXmppDataForm() {
				return this.nano.xmppDataForm;
			}

			/**
			 * Stores the reference as given, null included. There is no null-to-empty mapping
			 * because this field is a message, not a String.
			 */
			public MultiUserChatConfigurationRequestedEvent setXmppDataForm(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppDataForm value) {
				this.nano.xmppDataForm = value;
				return this;
			}
		}

		/**
		 * An invitation with room, jid, reason and password strings, plus a long time value and an
		 * int millisecond.
		 */
		public static class MultiUserChatInvitationReceivedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent nano;

			public MultiUserChatInvitationReceivedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent();
			}

			public MultiUserChatInvitationReceivedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatInvitationReceivedEvent getNano() {
				return this.nano;
			}

			public String getRoom() {
				return this.nano.room;
			}

			public MultiUserChatInvitationReceivedEvent setRoom(String value) {
				this.nano.room = value == null ? "" : value;
				return this;
			}

			public String getJid() {
				return this.nano.jid;
			}

			public MultiUserChatInvitationReceivedEvent setJid(String value) {
				this.nano.jid = value == null ? "" : value;
				return this;
			}

			public String getReason() {
				return this.nano.reason;
			}

			public MultiUserChatInvitationReceivedEvent setReason(String value) {
				this.nano.reason = value == null ? "" : value;
				return this;
			}

			public String getPassword() {
				return this.nano.password;
			}

			public MultiUserChatInvitationReceivedEvent setPassword(String value) {
				this.nano.password = value == null ? "" : value;
				return this;
			}

			/**
			 * The accessor is spelled getTimeStamp, with a capital S, while other events here use
			 * getTimestamp. Code that handles several event types by accessor name must account
			 * for this.
			 */
			public long getTimeStamp() {
				return this.nano.timeStamp;
			}

			public MultiUserChatInvitationReceivedEvent setTimeStamp(long value) {
				this.nano.timeStamp = value;
				return this;
			}

			public int getMillisecond() {
				return this.nano.millisecond;
			}

			public MultiUserChatInvitationReceivedEvent setMillisecond(int value) {
				this.nano.millisecond = value;
				return this;
			}
		}

		/**
		 * A list request result: an int list type plus a repeated list of configuration entries.
		 */
		public static class MultiUserChatListRequestedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent nano;

			public MultiUserChatListRequestedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent();
			}

			public MultiUserChatListRequestedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MultiUserChatListRequestedEvent getNano() {
				return this.nano;
			}

			public int getXmppMultiUserChatListType() {
				return this.nano.xmppMultiUserChatListType;
			}

			/**
			 * Stores any int. The ListType_ constants above use 1 to 6, with Owner at 4 and Admin
			 * at 5.
			 */
			public MultiUserChatListRequestedEvent setXmppMultiUserChatListType(int value) {
				this.nano.xmppMultiUserChatListType = value;
				return this;
			}

			/**
			 * Returns new wrappers in a new list. The wrappers share each entry's nano message,
			 * and null slots stay null.
			 */
			public List<ConfigurationsListItem> getConfigurationsListItemsList() {
				List<ConfigurationsListItem> list = new ArrayList<ConfigurationsListItem>();
				for (com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem item : this.nano.configurationsListItems) {
					list.add(item == null ? null : new ConfigurationsListItem(item));
				}
				return list;
			}

			public int getConfigurationsListItemsCount() {
				return this.nano.configurationsListItems.length;
			}

			public ConfigurationsListItem getConfigurationsListItems(int index) {
				// Returns null for an index at or past the end, or for a null slot. Otherwise it
				// returns a new wrapper around the stored entry.
				return index < this.nano.configurationsListItems.length && this.nano.configurationsListItems[index] != null ? new ConfigurationsListItem(this.nano.configurationsListItems[index]) : null;
			}

			/**
			 * Copies the array into one a slot longer and stores the entry's nano message by
			 * reference. A null value throws when getNano is called on it.
			 */
			public MultiUserChatListRequestedEvent addConfigurationsListItems(ConfigurationsListItem value) {
				com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem[] values = Arrays.copyOf(this.nano.configurationsListItems, this.nano.configurationsListItems.length + 1);
				values[values.length - 1] = value.getNano();
				this.nano.configurationsListItems = values;
				return this;
			}

			/**
			 * Replaces the entries with an empty array. Wrappers obtained earlier keep their data.
			 */
			public MultiUserChatListRequestedEvent clearConfigurationsListItems() {
				this.nano.configurationsListItems = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.ConfigurationsListItem[0];
				return this;
			}
		}

		/**
		 * An event with a single reason string, mapped from null to "".
		 */
		public static class LocalUserLeftEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent nano;

			public LocalUserLeftEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent();
			}

			public LocalUserLeftEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.LocalUserLeftEvent getNano() {
				return this.nano;
			}

			public String getReason() {
				return this.nano.reason;
			}

			public LocalUserLeftEvent setReason(String value) {
				this.nano.reason = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * A participant update with a nickname and an optional nested participant state. It
		 * behaves like ParticipantAddedEvent.
		 */
		public static class ParticipantUpdatedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent nano;

			public ParticipantUpdatedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent();
			}

			public ParticipantUpdatedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantUpdatedEvent getNano() {
				return this.nano;
			}

			public String getNickname() {
				return this.nano.nickname;
			}

			public ParticipantUpdatedEvent setNickname(String value) {
				this.nano.nickname = value == null ? "" : value;
				return this;
			}

			public boolean hasState() {
				return this.nano.state != null;
			}

			public XmppMultiUserChatParticipantState getState() {
				return this.nano.state == null ? null : new XmppMultiUserChatParticipantState(this.nano.state);
			}

			public ParticipantUpdatedEvent setState(XmppMultiUserChatParticipantState value) {
				this.nano.state = value == null ? null : value.getNano();
				return this;
			}
		}

		/**
		 * A retraction event with an int message field and messageId, target, nickname and jid
		 * strings. It has the same fields as MessageReactionEvent without the reactions, time
		 * values and flags.
		 */
		public static class MessageRetractionEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageRetractionEvent nano;

			public MessageRetractionEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageRetractionEvent();
			}

			public MessageRetractionEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageRetractionEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.MessageRetractionEvent getNano() {
				return this.nano;
			}

			public int getMessage() {
				return this.nano.message;
			}

			public MessageRetractionEvent setMessage(int value) {
				this.nano.message = value;
				return this;
			}

			public String getMessageId() {
				return this.nano.messageId;
			}

			public MessageRetractionEvent setMessageId(String value) {
				this.nano.messageId = value == null ? "" : value;
				return this;
			}

			public String getTarget() {
				return this.nano.target;
			}

			public MessageRetractionEvent setTarget(String value) {
				this.nano.target = value == null ? "" : value;
				return this;
			}

			public String getNickname() {
				return this.nano.nickname;
			}

			public MessageRetractionEvent setNickname(String value) {
				this.nano.nickname = value == null ? "" : value;
				return this;
			}

			public String getJid() {
				return this.nano.jid;
			}

			public MessageRetractionEvent setJid(String value) {
				this.nano.jid = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * A state-only event: unlike the added and updated events, it has no nickname field. Its
		 * state is read, tested and replaced the same way, through the shared nano message.
		 */
		public static class ParticipantSelfUpdatedEvent {
			private com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent nano;

			public ParticipantSelfUpdatedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent();
			}

			public ParticipantSelfUpdatedEvent(com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmppmultiuserchat.XmppMultiUserChatEvents.ParticipantSelfUpdatedEvent getNano() {
				return this.nano;
			}

			public boolean hasState() {
				return this.nano.state != null;
			}

			public XmppMultiUserChatParticipantState getState() {
				return this.nano.state == null ? null : new XmppMultiUserChatParticipantState(this.nano.state);
			}

			/**
			 * Stores the wrapper's nano message by reference, and passing null detaches the state.
			 */
			public ParticipantSelfUpdatedEvent setState(XmppMultiUserChatParticipantState value) {
				this.nano.state = value == null ? null : value.getNano();
				return this;
			}
		}
	}
}
