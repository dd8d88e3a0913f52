// Stand-in for the SDK's remote sync message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each nested class wraps one message object, held in its nano field, and reads and writes that
 * object's fields directly, so a wrapper keeps no state of its own. Sub-message and list-element
 * getters build a new wrapper around the same object on every call, so edits made through a
 * returned wrapper land in the parent message. The int constants here are plain codes, and the int
 * fields below store whatever int they are given without checking it against these constants.
 */
public interface Remotesync {
	/**
	 * Four connection codes, 0 to 3. ConnectionStateEvent carries its previous and current state
	 * as bare ints, and nothing in this interface maps an int back to one of these names, so an
	 * unlisted value such as 9 simply stays a number.
	 */
	public static final int ConnectionState_Disconnected = 0;
	public static final int ConnectionState_Connecting = 1;
	public static final int ConnectionState_Connected = 2;
	public static final int ConnectionState_Failed = 3;
	/**
	 * Item type codes 0 to 3. RemoteSyncItem.setItemType and UpdateItemsCompleteEvent.addItemTypes
	 * accept any int, so a value outside this set, such as 7, is kept as is rather than rejected.
	 */
	public static final int ItemType_Im = 0;
	public static final int ItemType_ChatInfo = 1;
	public static final int ItemType_Sms = 2;
	public static final int ItemType_CallHistory = 3;

	/**
	 * Settings message that groups web socket settings, a password, an account list and client
	 * device info. Setters return this, so calls chain, as in new
	 * RemoteSyncSettings().setPassword(p).addAccounts(a).
	 */
	public static class RemoteSyncSettings {
		/**
		 * Backing message that every accessor reads or writes; two wrappers built on the same
		 * message see each other's changes at once.
		 */
		private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings nano;

		/**
		 * Starts from a freshly built message, so each field holds whatever default that message
		 * class gives it until a setter runs.
		 */
		public RemoteSyncSettings() {
			this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings();
		}

		/**
		 * Keeps the passed message by reference. A null argument is accepted here, but every later
		 * accessor then throws NullPointerException on its first field access.
		 */
		public RemoteSyncSettings(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncSettings getNano() {
			return this.nano;
		}

		/**
		 * Tests only the sub-message reference, so it becomes false again after
		 * setWsSettings(null).
		 */
		public boolean hasWsSettings() {
			return this.nano.wsSettings != null;
		}

		public com.rendator.sdk.pb.WebSocketSettings getWsSettings() {
			// Returns null when unset, otherwise a new wrapper over the same nested message; two
			// calls return distinct wrappers that share state.
			return this.nano.wsSettings == null ? null : new com.rendator.sdk.pb.WebSocketSettings(this.nano.wsSettings);
		}

		public RemoteSyncSettings setWsSettings(com.rendator.sdk.pb.WebSocketSettings value) {
			// Stores the argument's live message, so later changes made through value also show up
			// in these settings; null clears the field.
			this.nano.wsSettings = value == null ? null : value.getNano();
			return this;
		}

		public String getPassword() {
			return this.nano.password;
		}

		public RemoteSyncSettings setPassword(String value) {
			// Null is stored as an empty string, so after this setter getPassword returns a
			// non-null value, and passing null cannot be told apart from passing an empty string.
			this.nano.password = value == null ? "" : value;
			return this;
		}

		/**
		 * Copies the array element by element into a new ArrayList, so adding to or removing from
		 * the returned list leaves the message unchanged; an empty array yields an empty list. A
		 * null array would make the for-each throw NullPointerException.
		 */
		public List<String> getAccountsList() {
			List<String> list = new ArrayList<String>();
			for (String item : this.nano.accounts) {
				list.add(item);
			}
			return list;
		}

		/**
		 * Alias for getAccountsList; each call builds another independent copy.
		 */
		public List<String> getAccounts() {
			return getAccountsList();
		}

		public int getAccountsCount() {
			return this.nano.accounts.length;
		}

		/**
		 * Indexes the array directly, so an index outside 0 to count minus one throws
		 * ArrayIndexOutOfBoundsException, unlike the message-list getters further down, which
		 * return null for a too-large index.
		 */
		public String getAccounts(int index) {
			return this.nano.accounts[index];
		}

		public RemoteSyncSettings addAccounts(String value) {
			// Grows the array by one on each call: with two accounts, Arrays.copyOf returns a
			// length-3 array and index 2 takes value. Every add copies the whole array, so n
			// single adds copy about n squared over two elements. Unlike setPassword, a null value
			// is stored as null.
			String[] values = Arrays.copyOf(this.nano.accounts, this.nano.accounts.length + 1);
			values[values.length - 1] = value;
			this.nano.accounts = values;
			return this;
		}

		public boolean hasClientDeviceInfo() {
			return this.nano.clientDeviceInfo != null;
		}

		public ClientDeviceInfo getClientDeviceInfo() {
			// Returns null when unset, otherwise a fresh wrapper around the shared device-info
			// message.
			return this.nano.clientDeviceInfo == null ? null : new ClientDeviceInfo(this.nano.clientDeviceInfo);
		}

		public RemoteSyncSettings setClientDeviceInfo(ClientDeviceInfo value) {
			// Shares value's message, so later edits through value appear here; null removes the
			// device info and makes hasClientDeviceInfo return false.
			this.nano.clientDeviceInfo = value == null ? null : value.getNano();
			return this;
		}
	}

	/**
	 * Call-record fields attached to a RemoteSyncItem through setCallHistory. Duration and status
	 * are plain ints with no unit or range enforced, and each string setter turns null into an
	 * empty string.
	 */
	public static class RemoteSyncCallHistory {
		private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncCallHistory nano;

		public RemoteSyncCallHistory() {
			this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncCallHistory();
		}

		public RemoteSyncCallHistory(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncCallHistory nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncCallHistory getNano() {
			return this.nano;
		}

		public int getCallDuration() {
			return this.nano.callDuration;
		}

		public RemoteSyncCallHistory setCallDuration(int value) {
			// Any int is accepted, negatives included; no unit is applied or checked here.
			this.nano.callDuration = value;
			return this;
		}

		public int getStatusCode() {
			return this.nano.statusCode;
		}

		public RemoteSyncCallHistory setStatusCode(int value) {
			// The status code is stored unchanged; nothing in this class gives particular codes a
			// meaning.
			this.nano.statusCode = value;
			return this;
		}

		public String getRemoteName() {
			return this.nano.remoteName;
		}

		public RemoteSyncCallHistory setRemoteName(String value) {
			// Like every string setter in this class, null becomes an empty string, so the
			// matching getter returns non-null after a set.
			this.nano.remoteName = value == null ? "" : value;
			return this;
		}

		public String getAssociatedUri() {
			return this.nano.associatedUri;
		}

		public RemoteSyncCallHistory setAssociatedUri(String value) {
			this.nano.associatedUri = value == null ? "" : value;
			return this;
		}

		public String getAssociatedNumber() {
			return this.nano.associatedNumber;
		}

		public RemoteSyncCallHistory setAssociatedNumber(String value) {
			this.nano.associatedNumber = value == null ? "" : value;
			return this;
		}

		public String getPrimaryDeviceHash() {
			return this.nano.primaryDeviceHash;
		}

		public RemoteSyncCallHistory setPrimaryDeviceHash(String value) {
			// The three primary-device fields are set independently; nothing keeps hash, name and
			// platform consistent with each other or with a ClientDeviceInfo elsewhere.
			this.nano.primaryDeviceHash = value == null ? "" : value;
			return this;
		}

		public String getPrimaryDeviceName() {
			return this.nano.primaryDeviceName;
		}

		public RemoteSyncCallHistory setPrimaryDeviceName(String value) {
			this.nano.primaryDeviceName = value == null ? "" : value;
			return this;
		}

		public String getPrimaryDevicePlatform() {
			return this.nano.primaryDevicePlatform;
		}

		public RemoteSyncCallHistory setPrimaryDevicePlatform(String value) {
			this.nano.primaryDevicePlatform = value == null ? "" : value;
			return this;
		}
	}

	/**
	 * One conversation summary holding the latest message, latest chat info, counts, a timestamp
	 * and a deleted flag; FetchConversationsCompleteEvent carries a list of these.
	 */
	public static class RemoteSyncConversationThreadItem {
		private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem nano;

		public RemoteSyncConversationThreadItem() {
			this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem();
		}

		public RemoteSyncConversationThreadItem(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem getNano() {
			return this.nano;
		}

		public String getConversationID() {
			return this.nano.conversationID;
		}

		public RemoteSyncConversationThreadItem setConversationID(String value) {
			this.nano.conversationID = value == null ? "" : value;
			return this;
		}

		/**
		 * Checks whether the sub-message reference is set, which is separate from the stored flag
		 * read by getHasLatestMessage. Setting one never updates the other, so the two can
		 * disagree, for example a message present with the flag false.
		 */
		public boolean hasLatestMessage() {
			return this.nano.latestMessage != null;
		}

		public RemoteSyncItem getLatestMessage() {
			// Returns null when unset, otherwise a new RemoteSyncItem wrapper over the shared
			// nested message.
			return this.nano.latestMessage == null ? null : new RemoteSyncItem(this.nano.latestMessage);
		}

		public RemoteSyncConversationThreadItem setLatestMessage(RemoteSyncItem value) {
			// Stores value's live message; null clears it so hasLatestMessage returns false, while
			// the separate hasLatestMessage flag keeps its old value.
			this.nano.latestMessage = value == null ? null : value.getNano();
			return this;
		}

		public boolean hasLatestChatInfo() {
			return this.nano.latestChatInfo != null;
		}

		public RemoteSyncItem getLatestChatInfo() {
			// Typed as RemoteSyncItem like the latest message, so one wrapper class serves both;
			// nothing here checks that its item type equals ItemType_ChatInfo.
			return this.nano.latestChatInfo == null ? null : new RemoteSyncItem(this.nano.latestChatInfo);
		}

		public RemoteSyncConversationThreadItem setLatestChatInfo(RemoteSyncItem value) {
			this.nano.latestChatInfo = value == null ? null : value.getNano();
			return this;
		}

		public boolean getHasLatestMessage() {
			// Reads the stored boolean field rather than testing for a sub-message; see
			// hasLatestMessage for how the two differ.
			return this.nano.hasLatestMessage;
		}

		public RemoteSyncConversationThreadItem setHasLatestMessage(boolean value) {
			this.nano.hasLatestMessage = value;
			return this;
		}

		public boolean getHasLatestChatInfo() {
			// Stored flag, independent of hasLatestChatInfo, which only tests whether the
			// sub-message is non-null.
			return this.nano.hasLatestChatInfo;
		}

		public RemoteSyncConversationThreadItem setHasLatestChatInfo(boolean value) {
			this.nano.hasLatestChatInfo = value;
			return this;
		}

		public int getUnreadMessages() {
			// Unread and total counts are stored separately, and nothing prevents unread from
			// exceeding total: 5 unread with 3 total is kept as given.
			return this.nano.unreadMessages;
		}

		public RemoteSyncConversationThreadItem setUnreadMessages(int value) {
			this.nano.unreadMessages = value;
			return this;
		}

		public int getTotalMessages() {
			return this.nano.totalMessages;
		}

		public RemoteSyncConversationThreadItem setTotalMessages(int value) {
			this.nano.totalMessages = value;
			return this;
		}

		public long getClientTimestamp() {
			return this.nano.clientTimestamp;
		}

		public RemoteSyncConversationThreadItem setClientTimestamp(long value) {
			// Any long is stored as given; no unit or time base is enforced.
			this.nano.clientTimestamp = value;
			return this;
		}

		public boolean getItemDeleted() {
			return this.nano.itemDeleted;
		}

		public RemoteSyncConversationThreadItem setItemDeleted(boolean value) {
			this.nano.itemDeleted = value;
			return this;
		}
	}

	/**
	 * A single synced entry with identifiers, type, routing, content, timestamps, state flags, an
	 * optional call history and a reaction list. Events and RemoteSyncConversationThreadItem hold
	 * single instances or lists of it.
	 */
	public static class RemoteSyncItem {
		private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem nano;

		public RemoteSyncItem() {
			this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem();
		}

		public RemoteSyncItem(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem getNano() {
			return this.nano;
		}

		public long getServerID() {
			// serverID, clientID, uniqueID and stableID are four separate fields; none is derived
			// from another in this class.
			return this.nano.serverID;
		}

		public RemoteSyncItem setServerID(long value) {
			this.nano.serverID = value;
			return this;
		}

		public String getClientID() {
			return this.nano.clientID;
		}

		public RemoteSyncItem setClientID(String value) {
			this.nano.clientID = value == null ? "" : value;
			return this;
		}

		public String getUniqueID() {
			return this.nano.uniqueID;
		}

		public RemoteSyncItem setUniqueID(String value) {
			this.nano.uniqueID = value == null ? "" : value;
			return this;
		}

		public String getAccount() {
			return this.nano.account;
		}

		public RemoteSyncItem setAccount(String value) {
			this.nano.account = value == null ? "" : value;
			return this;
		}

		public String getConversationID() {
			return this.nano.conversationID;
		}

		public RemoteSyncItem setConversationID(String value) {
			this.nano.conversationID = value == null ? "" : value;
			return this;
		}

		public int getItemType() {
			return this.nano.itemType;
		}

		public RemoteSyncItem setItemType(int value) {
			// Any int is kept, whether or not it matches one of the ItemType_ constants.
			this.nano.itemType = value;
			return this;
		}

		public int getSource() {
			return this.nano.source;
		}

		public RemoteSyncItem setSource(int value) {
			// source and state are plain ints stored unchanged; no set of allowed values is
			// checked.
			this.nano.source = value;
			return this;
		}

		public int getState() {
			return this.nano.state;
		}

		public RemoteSyncItem setState(int value) {
			this.nano.state = value;
			return this;
		}

		public String getFrom() {
			return this.nano.from;
		}

		public RemoteSyncItem setFrom(String value) {
			// from and to are free strings; null becomes an empty string and no address format is
			// checked.
			this.nano.from = value == null ? "" : value;
			return this;
		}

		public String getTo() {
			return this.nano.to;
		}

		public RemoteSyncItem setTo(String value) {
			this.nano.to = value == null ? "" : value;
			return this;
		}

		public String getContent() {
			return this.nano.content;
		}

		public RemoteSyncItem setContent(String value) {
			// Content and content type are set independently; nothing checks that the content
			// matches the declared type.
			this.nano.content = value == null ? "" : value;
			return this;
		}

		public String getContentType() {
			return this.nano.contentType;
		}

		public RemoteSyncItem setContentType(String value) {
			this.nano.contentType = value == null ? "" : value;
			return this;
		}

		public long getClientTimestamp() {
			// The three timestamps are independent longs; no order, such as delivery before read,
			// is enforced.
			return this.nano.clientTimestamp;
		}

		public RemoteSyncItem setClientTimestamp(long value) {
			this.nano.clientTimestamp = value;
			return this;
		}

		public long getDeliveryTimestamp() {
			return this.nano.deliveryTimestamp;
		}

		public RemoteSyncItem setDeliveryTimestamp(long value) {
			this.nano.deliveryTimestamp = value;
			return this;
		}

		public long getReadTimestamp() {
			return this.nano.readTimestamp;
		}

		public RemoteSyncItem setReadTimestamp(long value) {
			this.nano.readTimestamp = value;
			return this;
		}

		public boolean getItemRead() {
			return this.nano.itemRead;
		}

		public RemoteSyncItem setItemRead(boolean value) {
			// Read, deleted, user-deleted and edited are four independent flags; setting
			// itemDeleted does not set itemUserDeleted, so they can differ.
			this.nano.itemRead = value;
			return this;
		}

		public boolean getItemDeleted() {
			return this.nano.itemDeleted;
		}

		public RemoteSyncItem setItemDeleted(boolean value) {
			this.nano.itemDeleted = value;
			return this;
		}

		public boolean getItemUserDeleted() {
			return this.nano.itemUserDeleted;
		}

		public RemoteSyncItem setItemUserDeleted(boolean value) {
			this.nano.itemUserDeleted = value;
			return this;
		}

		public boolean getItemEdited() {
			return this.nano.itemEdited;
		}

		public RemoteSyncItem setItemEdited(boolean value) {
			this.nano.itemEdited = value;
			return this;
		}

		public String getStableID() {
			return this.nano.stableID;
		}

		public RemoteSyncItem setStableID(String value) {
			this.nano.stableID = value == null ? "" : value;
			return this;
		}

		public long getRevision() {
			return this.nano.revision;
		}

		public RemoteSyncItem setRevision(long value) {
			// Revision is any long; nothing here compares it with a previous value.
			this.nano.revision = value;
			return this;
		}

		public boolean hasCallHistory() {
			// Tests only the call-history reference; it returns false after setCallHistory(null).
			return this.nano.callHistory != null;
		}

		public RemoteSyncCallHistory getCallHistory() {
			// Returns null when unset, otherwise a new wrapper sharing the nested call-history
			// message.
			return this.nano.callHistory == null ? null : new RemoteSyncCallHistory(this.nano.callHistory);
		}

		public RemoteSyncItem setCallHistory(RemoteSyncCallHistory value) {
			// Shares value's message, so edits made through value after this call still change
			// this item.
			this.nano.callHistory = value == null ? null : value.getNano();
			return this;
		}

		/**
		 * Builds a new list each call, but each element wrapper shares the message's reaction
		 * object, so editing a returned RemoteSyncReaction changes this item while adding or
		 * removing list entries does not. A null slot in the array comes back as a null entry.
		 */
		public List<RemoteSyncReaction> getReactionsList() {
			List<RemoteSyncReaction> list = new ArrayList<RemoteSyncReaction>();
			for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction item : this.nano.reactions) {
				list.add(item == null ? null : new RemoteSyncReaction(item));
			}
			return list;
		}

		public int getReactionsCount() {
			return this.nano.reactions.length;
		}

		public RemoteSyncReaction getReactions(int index) {
			// Returns null for a too-large index or a null slot, but a negative index passes the
			// length check and then throws ArrayIndexOutOfBoundsException. With 2 reactions, index
			// 2 gives null and index -1 throws.
			return index < this.nano.reactions.length && this.nano.reactions[index] != null ? new RemoteSyncReaction(this.nano.reactions[index]) : null;
		}

		public RemoteSyncItem addReactions(RemoteSyncReaction value) {
			// value.getNano() is evaluated on the argument, so a null value throws
			// NullPointerException after the copy but before the array is replaced. Otherwise,
			// with 1 reaction the new array has length 2 and index 1 holds value's live message.
			com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction[] values = Arrays.copyOf(this.nano.reactions, this.nano.reactions.length + 1);
			values[values.length - 1] = value.getNano();
			this.nano.reactions = values;
			return this;
		}

		public RemoteSyncItem clearReactions() {
			// Replaces the array with a new empty one instead of emptying the old one, so lists
			// and wrappers obtained earlier still reach the old reactions, while getReactionsCount
			// returns 0 afterwards.
			this.nano.reactions = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction[0];
			return this;
		}
	}

	/**
	 * Wraps the reaction message nested in the item type. It serves both RemoteSyncItem's
	 * reactions and FetchMessagesReactionsCompleteEvent's items; MessageReactionsEvent has the
	 * same four fields but its own message type, so nothing here converts one into the other.
	 */
	public static class RemoteSyncReaction {
		private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction nano;

		public RemoteSyncReaction() {
			this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction();
		}

		public RemoteSyncReaction(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction getNano() {
			return this.nano;
		}

		public long getServerID() {
			return this.nano.serverID;
		}

		public RemoteSyncReaction setServerID(long value) {
			this.nano.serverID = value;
			return this;
		}

		public String getAddress() {
			return this.nano.address;
		}

		public RemoteSyncReaction setAddress(String value) {
			this.nano.address = value == null ? "" : value;
			return this;
		}

		public String getValue() {
			return this.nano.value;
		}

		public RemoteSyncReaction setValue(String value) {
			// The parameter shares its name with the field it sets; null becomes an empty string.
			this.nano.value = value == null ? "" : value;
			return this;
		}

		public long getCreatedTime() {
			return this.nano.createdTime;
		}

		public RemoteSyncReaction setCreatedTime(long value) {
			// Any long is stored unchanged; no unit is enforced.
			this.nano.createdTime = value;
			return this;
		}
	}

	/**
	 * Hash, name and platform of the client device, attached to RemoteSyncSettings through
	 * setClientDeviceInfo; each string setter maps null to an empty string.
	 */
	public static class ClientDeviceInfo {
		private com.rendator.sdk.pb.nano.Remotesync.ClientDeviceInfo nano;

		public ClientDeviceInfo() {
			this.nano = new com.rendator.sdk.pb.nano.Remotesync.ClientDeviceInfo();
		}

		public ClientDeviceInfo(com.rendator.sdk.pb.nano.Remotesync.ClientDeviceInfo nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Remotesync.ClientDeviceInfo getNano() {
			return this.nano;
		}

		public String getClientDeviceHash() {
			return this.nano.clientDeviceHash;
		}

		public ClientDeviceInfo setClientDeviceHash(String value) {
			// The three device fields are written separately; setting one leaves the other two
			// unchanged.
			this.nano.clientDeviceHash = value == null ? "" : value;
			return this;
		}

		public String getClientDeviceName() {
			return this.nano.clientDeviceName;
		}

		public ClientDeviceInfo setClientDeviceName(String value) {
			this.nano.clientDeviceName = value == null ? "" : value;
			return this;
		}

		public String getClientDevicePlatform() {
			return this.nano.clientDevicePlatform;
		}

		public ClientDeviceInfo setClientDevicePlatform(String value) {
			this.nano.clientDevicePlatform = value == null ? "" : value;
			return this;
		}
	}

	/**
	 * Carries a subset of RemoteSyncItem's fields plus callDuration, which RemoteSyncItem holds
	 * only inside its call history. Nothing here converts between the two types, so any use of
	 * these values against an item reads them one field at a time.
	 */
	public static class RemoteSyncItemUpdate {
		private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate nano;

		public RemoteSyncItemUpdate() {
			this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate();
		}

		public RemoteSyncItemUpdate(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItemUpdate getNano() {
			return this.nano;
		}

		public long getServerID() {
			// serverID and clientID are separate fields; nothing here requires either one to be
			// set.
			return this.nano.serverID;
		}

		public RemoteSyncItemUpdate setServerID(long value) {
			this.nano.serverID = value;
			return this;
		}

		public String getClientID() {
			return this.nano.clientID;
		}

		public RemoteSyncItemUpdate setClientID(String value) {
			this.nano.clientID = value == null ? "" : value;
			return this;
		}

		public boolean getItemRead() {
			return this.nano.itemRead;
		}

		public RemoteSyncItemUpdate setItemRead(boolean value) {
			this.nano.itemRead = value;
			return this;
		}

		public boolean getItemDeleted() {
			return this.nano.itemDeleted;
		}

		public RemoteSyncItemUpdate setItemDeleted(boolean value) {
			this.nano.itemDeleted = value;
			return this;
		}

		public int getState() {
			return this.nano.state;
		}

		public RemoteSyncItemUpdate setState(int value) {
			this.nano.state = value;
			return this;
		}

		public int getCallDuration() {
			return this.nano.callDuration;
		}

		public RemoteSyncItemUpdate setCallDuration(int value) {
			// Any int is accepted, negatives included, with no unit enforced.
			this.nano.callDuration = value;
			return this;
		}

		public long getDeliveryTimestamp() {
			return this.nano.deliveryTimestamp;
		}

		public RemoteSyncItemUpdate setDeliveryTimestamp(long value) {
			// Delivery and read timestamps are independent longs with no ordering enforced between
			// them.
			this.nano.deliveryTimestamp = value;
			return this;
		}

		public long getReadTimestamp() {
			return this.nano.readTimestamp;
		}

		public RemoteSyncItemUpdate setReadTimestamp(long value) {
			this.nano.readTimestamp = value;
			return this;
		}

		public boolean getItemEdited() {
			return this.nano.itemEdited;
		}

		public RemoteSyncItemUpdate setItemEdited(boolean value) {
			// Edited, user-deleted, read and deleted flags are independent of one another in this
			// message.
			this.nano.itemEdited = value;
			return this;
		}

		public boolean getItemUserDeleted() {
			return this.nano.itemUserDeleted;
		}

		public RemoteSyncItemUpdate setItemUserDeleted(boolean value) {
			this.nano.itemUserDeleted = value;
			return this;
		}

		public String getStableID() {
			return this.nano.stableID;
		}

		public RemoteSyncItemUpdate setStableID(String value) {
			// Null becomes an empty string, like the other string setters in this class.
			this.nano.stableID = value == null ? "" : value;
			return this;
		}
	}

	/**
	 * Has no accessors of its own besides getNano; its nested static classes wrap the individual
	 * event messages, each one a type nested inside the backing RemoteSyncEvents message.
	 */
	public static class RemoteSyncEvents {
		private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents nano;

		public RemoteSyncEvents() {
			this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents();
		}

		public RemoteSyncEvents(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents getNano() {
			return this.nano;
		}

		/**
		 * A revision plus a list of RemoteSyncItem entries.
		 */
		public static class NotificationUpdateEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent nano;

			public NotificationUpdateEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent();
			}

			public NotificationUpdateEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.NotificationUpdateEvent getNano() {
				return this.nano;
			}

			public long getRevision() {
				return this.nano.revision;
			}

			public NotificationUpdateEvent setRevision(long value) {
				this.nano.revision = value;
				return this;
			}

			public List<RemoteSyncItem> getItemsList() {
				// A new list each call; element wrappers share the message's items, so edits to an
				// element write through while list edits do not. Null slots become null entries.
				List<RemoteSyncItem> list = new ArrayList<RemoteSyncItem>();
				for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem item : this.nano.items) {
					list.add(item == null ? null : new RemoteSyncItem(item));
				}
				return list;
			}

			public int getItemsCount() {
				return this.nano.items.length;
			}

			public RemoteSyncItem getItems(int index) {
				// Null for an index at or past the end or for a null slot; a negative index throws
				// ArrayIndexOutOfBoundsException.
				return index < this.nano.items.length && this.nano.items[index] != null ? new RemoteSyncItem(this.nano.items[index]) : null;
			}

			public NotificationUpdateEvent addItems(RemoteSyncItem value) {
				// Each call copies the array into one a slot longer; with 3 items the new array
				// has length 4 and index 3 holds value's live message. A null value throws
				// NullPointerException before the field changes.
				com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] values = Arrays.copyOf(this.nano.items, this.nano.items.length + 1);
				values[values.length - 1] = value.getNano();
				this.nano.items = values;
				return this;
			}

			public NotificationUpdateEvent clearItems() {
				// Installs a new empty array; lists and wrappers taken earlier still point at the
				// old items.
				this.nano.items = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[0];
				return this;
			}
		}

		/**
		 * Carries only a request ID, stored as any long.
		 */
		public static class SetAccountsEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent nano;

			public SetAccountsEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent();
			}

			public SetAccountsEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SetAccountsEvent getNano() {
				return this.nano;
			}

			public long getRequestID() {
				return this.nano.requestID;
			}

			public SetAccountsEvent setRequestID(long value) {
				this.nano.requestID = value;
				return this;
			}
		}

		/**
		 * Completion event whose items list holds RemoteSyncReaction entries, not RemoteSyncItem,
		 * despite the getItems names.
		 */
		public static class FetchMessagesReactionsCompleteEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchMessagesReactionsCompleteEvent nano;

			public FetchMessagesReactionsCompleteEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchMessagesReactionsCompleteEvent();
			}

			public FetchMessagesReactionsCompleteEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchMessagesReactionsCompleteEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchMessagesReactionsCompleteEvent getNano() {
				return this.nano;
			}

			public long getRequestID() {
				return this.nano.requestID;
			}

			public FetchMessagesReactionsCompleteEvent setRequestID(long value) {
				this.nano.requestID = value;
				return this;
			}

			public List<RemoteSyncReaction> getItemsList() {
				// Same pattern as RemoteSyncItem.getReactionsList: the list is a fresh copy, its
				// elements share the event's reaction messages, and null slots stay null.
				List<RemoteSyncReaction> list = new ArrayList<RemoteSyncReaction>();
				for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction item : this.nano.items) {
					list.add(item == null ? null : new RemoteSyncReaction(item));
				}
				return list;
			}

			public int getItemsCount() {
				return this.nano.items.length;
			}

			public RemoteSyncReaction getItems(int index) {
				// Null for a too-large index or a null slot; a negative index throws
				// ArrayIndexOutOfBoundsException.
				return index < this.nano.items.length && this.nano.items[index] != null ? new RemoteSyncReaction(this.nano.items[index]) : null;
			}

			public FetchMessagesReactionsCompleteEvent addItems(RemoteSyncReaction value) {
				// Grows the array by one per call and stores value's live message last; a null
				// value throws NullPointerException and leaves the array unchanged.
				com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction[] values = Arrays.copyOf(this.nano.items, this.nano.items.length + 1);
				values[values.length - 1] = value.getNano();
				this.nano.items = values;
				return this;
			}

			public FetchMessagesReactionsCompleteEvent clearItems() {
				// Swaps in a new empty array rather than clearing the old one.
				this.nano.items = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem.RemoteSyncReaction[0];
				return this;
			}
		}

		/**
		 * Completion event with a request ID, a revision and an optional RemoteSyncItemUpdate
		 * delta.
		 */
		public static class UpdateItemCompleteEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent nano;

			public UpdateItemCompleteEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent();
			}

			public UpdateItemCompleteEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemCompleteEvent getNano() {
				return this.nano;
			}

			public long getRequestID() {
				return this.nano.requestID;
			}

			public UpdateItemCompleteEvent setRequestID(long value) {
				this.nano.requestID = value;
				return this;
			}

			public long getRevision() {
				return this.nano.revision;
			}

			public UpdateItemCompleteEvent setRevision(long value) {
				this.nano.revision = value;
				return this;
			}

			public boolean hasDelta() {
				// Tests only the delta reference; false after setDelta(null).
				return this.nano.delta != null;
			}

			public RemoteSyncItemUpdate getDelta() {
				// Returns null when unset, otherwise a new wrapper sharing the nested delta
				// message.
				return this.nano.delta == null ? null : new RemoteSyncItemUpdate(this.nano.delta);
			}

			public UpdateItemCompleteEvent setDelta(RemoteSyncItemUpdate value) {
				// Stores value's live message, so later edits through value change this event;
				// null clears the delta.
				this.nano.delta = value == null ? null : value.getNano();
				return this;
			}
		}

		/**
		 * Error event with a request ID, an error code held as a string and a message; both
		 * strings are stored as an empty string when set to null.
		 */
		public static class OnErrorEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent nano;

			public OnErrorEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent();
			}

			public OnErrorEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.OnErrorEvent getNano() {
				return this.nano;
			}

			public long getRequestID() {
				return this.nano.requestID;
			}

			public OnErrorEvent setRequestID(long value) {
				this.nano.requestID = value;
				return this;
			}

			public String getErrorCode() {
				return this.nano.errorCode;
			}

			public OnErrorEvent setErrorCode(String value) {
				this.nano.errorCode = value == null ? "" : value;
				return this;
			}

			public String getErrorMessage() {
				return this.nano.errorMessage;
			}

			public OnErrorEvent setErrorMessage(String value) {
				this.nano.errorMessage = value == null ? "" : value;
				return this;
			}
		}

		/**
		 * Carries one long delta; any value, negative included, is stored with no unit or sign
		 * enforced.
		 */
		public static class TimestampDeltaEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent nano;

			public TimestampDeltaEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent();
			}

			public TimestampDeltaEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.TimestampDeltaEvent getNano() {
				return this.nano;
			}

			public long getTimestampDelta() {
				return this.nano.timestampDelta;
			}

			public TimestampDeltaEvent setTimestampDelta(long value) {
				this.nano.timestampDelta = value;
				return this;
			}
		}

		/**
		 * Completion event with a request ID, a revision and a list of RemoteSyncItem entries,
		 * using the same list accessors as NotificationUpdateEvent.
		 */
		public static class SyncItemsCompleteEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent nano;

			public SyncItemsCompleteEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent();
			}

			public SyncItemsCompleteEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.SyncItemsCompleteEvent getNano() {
				return this.nano;
			}

			public long getRequestID() {
				return this.nano.requestID;
			}

			public SyncItemsCompleteEvent setRequestID(long value) {
				this.nano.requestID = value;
				return this;
			}

			public long getRevision() {
				return this.nano.revision;
			}

			public SyncItemsCompleteEvent setRevision(long value) {
				this.nano.revision = value;
				return this;
			}

			public List<RemoteSyncItem> getItemsList() {
				// A fresh list whose element wrappers share the event's items; null slots stay
				// null.
				List<RemoteSyncItem> list = new ArrayList<RemoteSyncItem>();
				for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem item : this.nano.items) {
					list.add(item == null ? null : new RemoteSyncItem(item));
				}
				return list;
			}

			public int getItemsCount() {
				return this.nano.items.length;
			}

			public RemoteSyncItem getItems(int index) {
				// Null past the end or for a null slot; a negative index throws
				// ArrayIndexOutOfBoundsException.
				return index < this.nano.items.length && this.nano.items[index] != null ? new RemoteSyncItem(this.nano.items[index]) : null;
			}

			public SyncItemsCompleteEvent addItems(RemoteSyncItem value) {
				// Copies the array into one a slot longer; a null value throws
				// NullPointerException after the copy, and the field is left unchanged.
				com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] values = Arrays.copyOf(this.nano.items, this.nano.items.length + 1);
				values[values.length - 1] = value.getNano();
				this.nano.items = values;
				return this;
			}

			public SyncItemsCompleteEvent clearItems() {
				// Installs a new empty array; earlier lists and wrappers still see the old items.
				this.nano.items = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[0];
				return this;
			}
		}

		/**
		 * Conversation-level change with a request ID, a revision, a conversation ID, a highest
		 * client-created time and two bulk flags.
		 */
		public static class ConversationUpdatedEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent nano;

			public ConversationUpdatedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent();
			}

			public ConversationUpdatedEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConversationUpdatedEvent getNano() {
				return this.nano;
			}

			public long getRequestID() {
				return this.nano.requestID;
			}

			public ConversationUpdatedEvent setRequestID(long value) {
				this.nano.requestID = value;
				return this;
			}

			public long getRevision() {
				return this.nano.revision;
			}

			public ConversationUpdatedEvent setRevision(long value) {
				this.nano.revision = value;
				return this;
			}

			public String getConversationID() {
				return this.nano.conversationID;
			}

			public ConversationUpdatedEvent setConversationID(String value) {
				this.nano.conversationID = value == null ? "" : value;
				return this;
			}

			public long getHighestClientCreatedTime() {
				return this.nano.highestClientCreatedTime;
			}

			public ConversationUpdatedEvent setHighestClientCreatedTime(long value) {
				// Any long is stored unchanged; nothing here compares it against item timestamps.
				this.nano.highestClientCreatedTime = value;
				return this;
			}

			public boolean getSetItemsRead() {
				return this.nano.setItemsRead;
			}

			/**
			 * Writes the setItemsRead flag; the doubled Set in the name comes from the setter
			 * prefix joined to the field name.
			 */
			public ConversationUpdatedEvent setSetItemsRead(boolean value) {
				this.nano.setItemsRead = value;
				return this;
			}

			public boolean getSetItemsDeleted() {
				return this.nano.setItemsDeleted;
			}

			/**
			 * Independent of setItemsRead; both flags can be true at once.
			 */
			public ConversationUpdatedEvent setSetItemsDeleted(boolean value) {
				this.nano.setItemsDeleted = value;
				return this;
			}
		}

		/**
		 * Request ID plus unread and total counts stored as separate ints; nothing enforces unread
		 * not exceeding total.
		 */
		public static class MessageCountEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent nano;

			public MessageCountEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent();
			}

			public MessageCountEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageCountEvent getNano() {
				return this.nano;
			}

			public long getRequestID() {
				return this.nano.requestID;
			}

			public MessageCountEvent setRequestID(long value) {
				this.nano.requestID = value;
				return this;
			}

			public int getUnread() {
				return this.nano.unread;
			}

			public MessageCountEvent setUnread(int value) {
				this.nano.unread = value;
				return this;
			}

			public int getTotal() {
				return this.nano.total;
			}

			public MessageCountEvent setTotal(int value) {
				this.nano.total = value;
				return this;
			}
		}

		/**
		 * Holds four repeated fields (accounts, item types, conversation IDs, server IDs) plus
		 * read and deleted flags. No rule ties the lengths of the lists together, so adding three
		 * server IDs and one conversation ID leaves lengths 3 and 1.
		 */
		public static class UpdateItemsCompleteEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemsCompleteEvent nano;

			public UpdateItemsCompleteEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemsCompleteEvent();
			}

			public UpdateItemsCompleteEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemsCompleteEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.UpdateItemsCompleteEvent getNano() {
				return this.nano;
			}

			public long getRequestID() {
				return this.nano.requestID;
			}

			public UpdateItemsCompleteEvent setRequestID(long value) {
				this.nano.requestID = value;
				return this;
			}

			public long getRevision() {
				return this.nano.revision;
			}

			public UpdateItemsCompleteEvent setRevision(long value) {
				this.nano.revision = value;
				return this;
			}

			/**
			 * Copies the account strings into a new list; changing the list leaves the event
			 * unchanged.
			 */
			public List<String> getAccountsList() {
				List<String> list = new ArrayList<String>();
				for (String item : this.nano.accounts) {
					list.add(item);
				}
				return list;
			}

			public List<String> getAccounts() {
				return getAccountsList();
			}

			public int getAccountsCount() {
				return this.nano.accounts.length;
			}

			public String getAccounts(int index) {
				// Direct array index, so an out-of-range index throws instead of returning null.
				return this.nano.accounts[index];
			}

			public UpdateItemsCompleteEvent addAccounts(String value) {
				// Grows the array by one on each add; a null value is stored as null.
				String[] values = Arrays.copyOf(this.nano.accounts, this.nano.accounts.length + 1);
				values[values.length - 1] = value;
				this.nano.accounts = values;
				return this;
			}

			public List<Integer> getItemTypesList() {
				// Boxes each int into an Integer in a new list; the event's int array itself is
				// not exposed.
				List<Integer> list = new ArrayList<Integer>();
				for (int item : this.nano.itemTypes) {
					list.add(item);
				}
				return list;
			}

			public List<Integer> getItemTypes() {
				return getItemTypesList();
			}

			public int getItemTypesCount() {
				return this.nano.itemTypes.length;
			}

			public int getItemTypes(int index) {
				// Direct array index; an out-of-range index throws ArrayIndexOutOfBoundsException.
				return this.nano.itemTypes[index];
			}

			public UpdateItemsCompleteEvent addItemTypes(int value) {
				// Any int is appended, whether or not it matches an ItemType_ constant; with 2
				// types, index 2 of the new length-3 array holds value.
				int[] values = Arrays.copyOf(this.nano.itemTypes, this.nano.itemTypes.length + 1);
				values[values.length - 1] = value;
				this.nano.itemTypes = values;
				return this;
			}

			public List<String> getConversationIDsList() {
				// A new list each call, so callers cannot change the stored IDs through it.
				List<String> list = new ArrayList<String>();
				for (String item : this.nano.conversationIDs) {
					list.add(item);
				}
				return list;
			}

			public List<String> getConversationIDs() {
				return getConversationIDsList();
			}

			public int getConversationIDsCount() {
				return this.nano.conversationIDs.length;
			}

			public String getConversationIDs(int index) {
				return this.nano.conversationIDs[index];
			}

			public UpdateItemsCompleteEvent addConversationIDs(String value) {
				// Copies the array into one a slot longer and appends value as given, null
				// included.
				String[] values = Arrays.copyOf(this.nano.conversationIDs, this.nano.conversationIDs.length + 1);
				values[values.length - 1] = value;
				this.nano.conversationIDs = values;
				return this;
			}

			public List<Long> getServerIDsList() {
				// Boxes each long into a Long; the list is a copy, not a view of the array.
				List<Long> list = new ArrayList<Long>();
				for (long item : this.nano.serverIDs) {
					list.add(item);
				}
				return list;
			}

			public List<Long> getServerIDs() {
				return getServerIDsList();
			}

			public int getServerIDsCount() {
				return this.nano.serverIDs.length;
			}

			public long getServerIDs(int index) {
				// Direct array index; an out-of-range index throws ArrayIndexOutOfBoundsException.
				return this.nano.serverIDs[index];
			}

			public UpdateItemsCompleteEvent addServerIDs(long value) {
				// Each add copies the long array into one a slot longer, so n single adds cost
				// about n squared over two copies.
				long[] values = Arrays.copyOf(this.nano.serverIDs, this.nano.serverIDs.length + 1);
				values[values.length - 1] = value;
				this.nano.serverIDs = values;
				return this;
			}

			public boolean getIsRead() {
				// Read and deleted are single flags for the whole event, not per listed ID.
				return this.nano.isRead;
			}

			public UpdateItemsCompleteEvent setIsRead(boolean value) {
				this.nano.isRead = value;
				return this;
			}

			public boolean getIsDeleted() {
				return this.nano.isDeleted;
			}

			public UpdateItemsCompleteEvent setIsDeleted(boolean value) {
				this.nano.isDeleted = value;
				return this;
			}
		}

		/**
		 * Completion event echoing a request offset and count alongside the returned conversation
		 * summaries. The count is stored apart from the list, so getItemsCount can differ from
		 * getRequestCount, for example a count of 20 with 7 items.
		 */
		public static class FetchConversationsCompleteEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent nano;

			public FetchConversationsCompleteEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent();
			}

			public FetchConversationsCompleteEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchConversationsCompleteEvent getNano() {
				return this.nano;
			}

			public long getRequestID() {
				return this.nano.requestID;
			}

			public FetchConversationsCompleteEvent setRequestID(long value) {
				this.nano.requestID = value;
				return this;
			}

			public int getRequestOffset() {
				return this.nano.requestOffset;
			}

			public FetchConversationsCompleteEvent setRequestOffset(int value) {
				// Any int is stored, negatives included; no paging bounds are checked here.
				this.nano.requestOffset = value;
				return this;
			}

			public int getRequestCount() {
				return this.nano.requestCount;
			}

			public FetchConversationsCompleteEvent setRequestCount(int value) {
				this.nano.requestCount = value;
				return this;
			}

			public List<RemoteSyncConversationThreadItem> getItemsList() {
				// A fresh list of new wrappers over the event's conversation messages; edits to an
				// element write through and null slots stay null.
				List<RemoteSyncConversationThreadItem> list = new ArrayList<RemoteSyncConversationThreadItem>();
				for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem item : this.nano.items) {
					list.add(item == null ? null : new RemoteSyncConversationThreadItem(item));
				}
				return list;
			}

			public int getItemsCount() {
				return this.nano.items.length;
			}

			public RemoteSyncConversationThreadItem getItems(int index) {
				// Null past the end or for a null slot; a negative index throws
				// ArrayIndexOutOfBoundsException.
				return index < this.nano.items.length && this.nano.items[index] != null ? new RemoteSyncConversationThreadItem(this.nano.items[index]) : null;
			}

			public FetchConversationsCompleteEvent addItems(RemoteSyncConversationThreadItem value) {
				// Appends value's live message in a copied, one-longer array; a null value throws
				// NullPointerException and leaves the field unchanged.
				com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem[] values = Arrays.copyOf(this.nano.items, this.nano.items.length + 1);
				values[values.length - 1] = value.getNano();
				this.nano.items = values;
				return this;
			}

			public FetchConversationsCompleteEvent clearItems() {
				// Swaps in a new empty array; earlier wrappers still reach the old conversations.
				this.nano.items = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncConversationThreadItem[0];
				return this;
			}
		}

		/**
		 * A revision, a list of server IDs and read and deleted flags that apply to the whole
		 * event.
		 */
		public static class ItemsUpdatedEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ItemsUpdatedEvent nano;

			public ItemsUpdatedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ItemsUpdatedEvent();
			}

			public ItemsUpdatedEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ItemsUpdatedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ItemsUpdatedEvent getNano() {
				return this.nano;
			}

			public long getRevision() {
				return this.nano.revision;
			}

			public ItemsUpdatedEvent setRevision(long value) {
				this.nano.revision = value;
				return this;
			}

			public List<Long> getServerIDsList() {
				List<Long> list = new ArrayList<Long>();
				// Boxes each server ID into a Long in a new list; the event's array stays
				// unchanged by list edits.
				for (long item : this.nano.serverIDs) {
					list.add(item);
				}
				return list;
			}

			public List<Long> getServerIDs() {
				return getServerIDsList();
			}

			public int getServerIDsCount() {
				return this.nano.serverIDs.length;
			}

			public long getServerIDs(int index) {
				// Direct array index; an out-of-range index throws rather than returning a
				// default.
				return this.nano.serverIDs[index];
			}

			public ItemsUpdatedEvent addServerIDs(long value) {
				// Each add copies the whole array into one a slot longer and stores value in the
				// last slot.
				long[] values = Arrays.copyOf(this.nano.serverIDs, this.nano.serverIDs.length + 1);
				values[values.length - 1] = value;
				this.nano.serverIDs = values;
				return this;
			}

			public boolean getIsRead() {
				return this.nano.isRead;
			}

			public ItemsUpdatedEvent setIsRead(boolean value) {
				this.nano.isRead = value;
				return this;
			}

			public boolean getIsDeleted() {
				return this.nano.isDeleted;
			}

			public ItemsUpdatedEvent setIsDeleted(boolean value) {
				this.nano.isDeleted = value;
				return this;
			}
		}

		/**
		 * Previous and current connection states stored as bare ints; nothing checks that they
		 * differ or that they match a ConnectionState_ constant.
		 */
		public static class ConnectionStateEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent nano;

			public ConnectionStateEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent();
			}

			public ConnectionStateEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.ConnectionStateEvent getNano() {
				return this.nano;
			}

			public int getPreviousState() {
				return this.nano.previousState;
			}

			public ConnectionStateEvent setPreviousState(int value) {
				this.nano.previousState = value;
				return this;
			}

			public int getCurrentState() {
				return this.nano.currentState;
			}

			public ConnectionStateEvent setCurrentState(int value) {
				this.nano.currentState = value;
				return this;
			}
		}

		/**
		 * Same four fields as RemoteSyncReaction but on its own event message type, so a
		 * RemoteSyncReaction cannot wrap it.
		 */
		public static class MessageReactionsEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageReactionsEvent nano;

			public MessageReactionsEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageReactionsEvent();
			}

			public MessageReactionsEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageReactionsEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.MessageReactionsEvent getNano() {
				return this.nano;
			}

			public long getServerID() {
				return this.nano.serverID;
			}

			public MessageReactionsEvent setServerID(long value) {
				this.nano.serverID = value;
				return this;
			}

			public String getAddress() {
				return this.nano.address;
			}

			public MessageReactionsEvent setAddress(String value) {
				// Null becomes an empty string, as in the reaction message.
				this.nano.address = value == null ? "" : value;
				return this;
			}

			public String getValue() {
				return this.nano.value;
			}

			public MessageReactionsEvent setValue(String value) {
				this.nano.value = value == null ? "" : value;
				return this;
			}

			public long getCreatedTime() {
				return this.nano.createdTime;
			}

			public MessageReactionsEvent setCreatedTime(long value) {
				// Any long is stored unchanged.
				this.nano.createdTime = value;
				return this;
			}
		}

		/**
		 * Completion event for a ranged fetch, with request ID, offset, count and a list of
		 * RemoteSyncItem entries; the echoed count and the list length are stored separately.
		 */
		public static class FetchRangeCompleteEvent {
			private com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent nano;

			public FetchRangeCompleteEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent();
			}

			public FetchRangeCompleteEvent(com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Remotesync.RemoteSyncEvents.FetchRangeCompleteEvent getNano() {
				return this.nano;
			}

			public long getRequestID() {
				return this.nano.requestID;
			}

			public FetchRangeCompleteEvent setRequestID(long value) {
				this.nano.requestID = value;
				return this;
			}

			public int getRequestOffset() {
				return this.nano.requestOffset;
			}

			public FetchRangeCompleteEvent setRequestOffset(int value) {
				this.nano.requestOffset = value;
				return this;
			}

			public int getRequestCount() {
				return this.nano.requestCount;
			}

			public FetchRangeCompleteEvent setRequestCount(int value) {
				this.nano.requestCount = value;
				return this;
			}

			public List<RemoteSyncItem> getItemsList() {
				// A fresh list whose element wrappers share the event's items; null slots stay
				// null.
				List<RemoteSyncItem> list = new ArrayList<RemoteSyncItem>();
				for (com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem item : this.nano.items) {
					list.add(item == null ? null : new RemoteSyncItem(item));
				}
				return list;
			}

			public int getItemsCount() {
				return this.nano.items.length;
			}

			public RemoteSyncItem getItems(int index) {
				// Null for a too-large index or a null slot; a negative index throws
				// ArrayIndexOutOfBoundsException.
				return index < this.nano.items.length && this.nano.items[index] != null ? new RemoteSyncItem(this.nano.items[index]) : null;
			}

			public FetchRangeCompleteEvent addItems(RemoteSyncItem value) {
				// Copies into a one-longer array and appends value's live message; with 0 items
				// the result has length 1. A null value throws NullPointerException.
				com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[] values = Arrays.copyOf(this.nano.items, this.nano.items.length + 1);
				values[values.length - 1] = value.getNano();
				this.nano.items = values;
				return this;
			}

			public FetchRangeCompleteEvent clearItems() {
				// Installs a new empty array, leaving earlier lists and wrappers pointing at the
				// old items.
				this.nano.items = new com.rendator.sdk.pb.nano.Remotesync.RemoteSyncItem[0];
				return this;
			}
		}
	}
}
