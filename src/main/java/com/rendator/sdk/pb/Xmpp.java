// Stand-in for the SDK's XMPP account message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Groups the account status and presence codes with wrapper classes for account events, account
 * settings and stored name/value data. Every wrapper holds a single reference to a nano message,
 * and each accessor reads or writes that message directly. Setters return the wrapper itself, so
 * calls can be chained, as in new XmppAccountSettings().setUsername(u).setDomain(d).
 */
public interface Xmpp {
	/**
	 * The account status codes are plain ints running from 0 to 5. Nothing in this interface
	 * checks that a value passed to setAccountStatus is one of them, so any int can be stored and
	 * read back.
	 */
	public static final int AccountStatus_Disconnected = 0;
	public static final int AccountStatus_Connecting = 1;
	public static final int AccountStatus_Connected = 2;
	public static final int AccountStatus_Failure = 3;
	public static final int AccountStatus_Disconnecting = 4;
	public static final int AccountStatus_Destroyed = 5;
	/**
	 * The presence codes also run from 0 to 5, the same range as the account status codes. An int
	 * on its own therefore does not show which of the two sets it came from, and callers must know
	 * from context which one to compare against.
	 */
	public static final int CannedPresence_Available = 0;
	public static final int CannedPresence_Chat = 1;
	public static final int CannedPresence_Away = 2;
	public static final int CannedPresence_DND = 3;
	public static final int CannedPresence_XA = 4;
	public static final int CannedPresence_Unavailable = 5;

	public static class XmppAccountEvents {
		/**
		 * This is the only state the wrapper has; every getter, setter and has-method works on
		 * this reference. Both constructors set it, and nothing reassigns it afterwards.
		 */
		private com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents nano;

		public XmppAccountEvents() {
			this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents();
		}

		/**
		 * Wraps the given message as it is, without copying it, so a change made through this
		 * wrapper or through the message is visible on both sides. If null is passed, every
		 * accessor later throws NullPointerException, because each one dereferences the field.
		 */
		public XmppAccountEvents(com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents getNano() {
			return this.nano;
		}

		public int getAccountHandle() {
			return this.nano.accountHandle;
		}

		public XmppAccountEvents setAccountHandle(int value) {
			this.nano.accountHandle = value;
			return this;
		}

		/**
		 * Use this to tell an absent sub-event from a present one, because getAccountStatusChanged
		 * returns null rather than an empty event when the field is unset.
		 */
		public boolean hasAccountStatusChanged() {
			return this.nano.accountStatusChanged != null;
		}

		public XmppAccountEvents.XmppAccountStatusChangedEvent getAccountStatusChanged() {
			// Each call builds a new wrapper around the same nested message, so two calls return
			// different objects that share state. Use getNano to check whether two wrappers refer
			// to the same message, not ==.
			return this.nano.accountStatusChanged == null ? null : new XmppAccountEvents.XmppAccountStatusChangedEvent(this.nano.accountStatusChanged);
		}

		public XmppAccountEvents setAccountStatusChanged(XmppAccountEvents.XmppAccountStatusChangedEvent value) {
			// Stores the argument's own message, not a copy, so later setter calls on value also
			// change this event. Passing null clears the field, and hasAccountStatusChanged then
			// returns false.
			this.nano.accountStatusChanged = value == null ? null : value.getNano();
			return this;
		}

		public boolean hasErrorEvent() {
			return this.nano.errorEvent != null;
		}

		public XmppAccountEvents.ErrorEvent getErrorEvent() {
			// Works like getAccountStatusChanged: it returns null when the field is unset, and
			// otherwise a fresh wrapper that shares the nested message.
			return this.nano.errorEvent == null ? null : new XmppAccountEvents.ErrorEvent(this.nano.errorEvent);
		}

		public XmppAccountEvents setErrorEvent(XmppAccountEvents.ErrorEvent value) {
			// Passing null clears the error sub-event; any other value is linked in by reference,
			// the same way setAccountStatusChanged does it.
			this.nano.errorEvent = value == null ? null : value.getNano();
			return this;
		}

		public static class ErrorEvent {
			private com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.ErrorEvent nano;

			public ErrorEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.ErrorEvent();
			}

			public ErrorEvent(com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.ErrorEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.ErrorEvent getNano() {
				return this.nano;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}

			public ErrorEvent setErrorText(String value) {
				// A null argument is stored as the empty string, so calling getErrorText after
				// setErrorText(null) returns "" rather than null.
				this.nano.errorText = value == null ? "" : value;
				return this;
			}
		}

		public static class XmppAccountStatusChangedEvent {
			private com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent nano;

			public XmppAccountStatusChangedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent();
			}

			public XmppAccountStatusChangedEvent(com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmpp.XmppAccountEvents.XmppAccountStatusChangedEvent getNano() {
				return this.nano;
			}

			public int getAccountStatus() {
				// Compare the result against the AccountStatus_ constants; setAccountStatus does
				// not restrict the value to them.
				return this.nano.accountStatus;
			}

			public XmppAccountStatusChangedEvent setAccountStatus(int value) {
				this.nano.accountStatus = value;
				return this;
			}

			public int getErrorCode() {
				return this.nano.errorCode;
			}

			/**
			 * The numeric code is stored separately from the error text, and setting one leaves
			 * the other unchanged.
			 */
			public XmppAccountStatusChangedEvent setErrorCode(int value) {
				this.nano.errorCode = value;
				return this;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}

			public XmppAccountStatusChangedEvent setErrorText(String value) {
				this.nano.errorText = value == null ? "" : value;
				return this;
			}
		}
	}

	/**
	 * Wraps an event that carries a connection handle and an optional state event; the state event
	 * holds a list of account states.
	 */
	public static class XmppAccountJsonApiEvents {
		private com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents nano;

		public XmppAccountJsonApiEvents() {
			this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents();
		}

		public XmppAccountJsonApiEvents(com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents getNano() {
			return this.nano;
		}

		public int getConnectionHandle() {
			return this.nano.connectionHandle;
		}

		public XmppAccountJsonApiEvents setConnectionHandle(int value) {
			this.nano.connectionHandle = value;
			return this;
		}

		public boolean hasXmppAccountStateEvent() {
			return this.nano.xmppAccountStateEvent != null;
		}

		public XmppAccountJsonApiEvents.XmppAccountStateEvent getXmppAccountStateEvent() {
			// Returns null when no state event is set; otherwise it returns a new wrapper over the
			// shared nested message.
			return this.nano.xmppAccountStateEvent == null ? null : new XmppAccountJsonApiEvents.XmppAccountStateEvent(this.nano.xmppAccountStateEvent);
		}

		public XmppAccountJsonApiEvents setXmppAccountStateEvent(XmppAccountJsonApiEvents.XmppAccountStateEvent value) {
			this.nano.xmppAccountStateEvent = value == null ? null : value.getNano();
			return this;
		}

		public static class XmppAccountState {
			private com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState nano;

			public XmppAccountState() {
				this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState();
			}

			public XmppAccountState(com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState getNano() {
				return this.nano;
			}

			public int getAccount() {
				return this.nano.account;
			}

			public XmppAccountState setAccount(int value) {
				this.nano.account = value;
				return this;
			}

			public boolean hasAccountSettings() {
				return this.nano.accountSettings != null;
			}

			public XmppAccountSettings getAccountSettings() {
				// Returns null when the settings are unset. The returned wrapper shares the nested
				// settings message, so setters called on it change this state entry directly.
				return this.nano.accountSettings == null ? null : new XmppAccountSettings(this.nano.accountSettings);
			}

			public XmppAccountState setAccountSettings(XmppAccountSettings value) {
				// Links the settings by reference, so later changes made through value show up
				// here. Passing null clears the field.
				this.nano.accountSettings = value == null ? null : value.getNano();
				return this;
			}

			public int getAccountStatus() {
				return this.nano.accountStatus;
			}

			public XmppAccountState setAccountStatus(int value) {
				this.nano.accountStatus = value;
				return this;
			}
		}

		public static class XmppAccountStateEvent {
			private com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent nano;

			public XmppAccountStateEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent();
			}

			public XmppAccountStateEvent(com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountStateEvent getNano() {
				return this.nano;
			}

			/**
			 * Builds a new ArrayList on every call. Adding to or removing from that list does not
			 * change the message, but each element is a wrapper that shares its entry, and a null
			 * entry stays null.
			 */
			public List<XmppAccountJsonApiEvents.XmppAccountState> getXmppAccountStateList() {
				List<XmppAccountJsonApiEvents.XmppAccountState> list = new ArrayList<XmppAccountJsonApiEvents.XmppAccountState>();
				for (com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState item : this.nano.xmppAccountState) {
					list.add(item == null ? null : new XmppAccountJsonApiEvents.XmppAccountState(item));
				}
				return list;
			}

			public int getXmppAccountStateCount() {
				// Reads the array length directly, so the array must not be null.
				// clearXmppAccountState keeps it non-null by setting an empty array.
				return this.nano.xmppAccountState.length;
			}

			public XmppAccountJsonApiEvents.XmppAccountState getXmppAccountState(int index) {
				// Only the upper bound is checked. With two entries, index 2 returns null and
				// index -1 throws ArrayIndexOutOfBoundsException. A null slot also returns null.
				return index < this.nano.xmppAccountState.length && this.nano.xmppAccountState[index] != null ? new XmppAccountJsonApiEvents.XmppAccountState(this.nano.xmppAccountState[index]) : null;
			}

			public XmppAccountStateEvent addXmppAccountState(XmppAccountJsonApiEvents.XmppAccountState value) {
				// Copies the entries into an array one slot longer and puts the new entry last.
				// For example, two entries become three, with value at index 2, so each add costs
				// a full copy. A null value throws at getNano before the field is reassigned,
				// which leaves the message unchanged.
				com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState[] values = Arrays.copyOf(this.nano.xmppAccountState, this.nano.xmppAccountState.length + 1);
				values[values.length - 1] = value.getNano();
				this.nano.xmppAccountState = values;
				return this;
			}

			public XmppAccountStateEvent clearXmppAccountState() {
				// Sets an empty array rather than null, so the count, list and index getters keep
				// working after a clear.
				this.nano.xmppAccountState = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountJsonApiEvents.XmppAccountState[0];
				return this;
			}
		}
	}

	/**
	 * Wraps the connection settings for an account. Its string fields map null to "", while the
	 * numeric and boolean fields are stored exactly as passed.
	 */
	public static class XmppAccountSettings {
		private com.rendator.sdk.pb.nano.Xmpp.XmppAccountSettings nano;

		public XmppAccountSettings() {
			this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppAccountSettings();
		}

		public XmppAccountSettings(com.rendator.sdk.pb.nano.Xmpp.XmppAccountSettings nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmpp.XmppAccountSettings getNano() {
			return this.nano;
		}

		public String getUsername() {
			return this.nano.username;
		}

		public XmppAccountSettings setUsername(String value) {
			// Like the other string setters here, this turns null into the empty string.
			this.nano.username = value == null ? "" : value;
			return this;
		}

		public String getDomain() {
			return this.nano.domain;
		}

		public XmppAccountSettings setDomain(String value) {
			this.nano.domain = value == null ? "" : value;
			return this;
		}

		public String getPassword() {
			return this.nano.password;
		}

		public XmppAccountSettings setPassword(String value) {
			// The password is kept as a plain String inside the message, and getPassword returns
			// it unchanged.
			this.nano.password = value == null ? "" : value;
			return this;
		}

		public String getResource() {
			return this.nano.resource;
		}

		public XmppAccountSettings setResource(String value) {
			this.nano.resource = value == null ? "" : value;
			return this;
		}

		public String getProxy() {
			return this.nano.proxy;
		}

		public XmppAccountSettings setProxy(String value) {
			this.nano.proxy = value == null ? "" : value;
			return this;
		}

		public int getPort() {
			return this.nano.port;
		}

		public XmppAccountSettings setPort(int value) {
			// The port is stored without any range check, so 0 or negative values are kept as
			// given.
			this.nano.port = value;
			return this;
		}

		public String getDisplayName() {
			return this.nano.displayName;
		}

		public XmppAccountSettings setDisplayName(String value) {
			this.nano.displayName = value == null ? "" : value;
			return this;
		}

		public int getPriority() {
			return this.nano.priority;
		}

		public XmppAccountSettings setPriority(int value) {
			this.nano.priority = value;
			return this;
		}

		public boolean getEnableStreamManagement() {
			return this.nano.enableStreamManagement;
		}

		public XmppAccountSettings setEnableStreamManagement(boolean value) {
			this.nano.enableStreamManagement = value;
			return this;
		}

		/**
		 * Returns a new list filled from the array; changing that list does not add keys to the
		 * message.
		 */
		public List<String> getRequiredCertPublicKeysList() {
			List<String> list = new ArrayList<String>();
			for (String item : this.nano.requiredCertPublicKeys) {
				list.add(item);
			}
			return list;
		}

		public List<String> getRequiredCertPublicKeys() {
			// Returns the same result as getRequiredCertPublicKeysList, a fresh copy on every
			// call.
			return getRequiredCertPublicKeysList();
		}

		public int getRequiredCertPublicKeysCount() {
			return this.nano.requiredCertPublicKeys.length;
		}

		public String getRequiredCertPublicKeys(int index) {
			// Has no bounds check, so an index outside 0 to count minus 1 throws
			// ArrayIndexOutOfBoundsException.
			return this.nano.requiredCertPublicKeys[index];
		}

		public XmppAccountSettings addRequiredCertPublicKeys(String value) {
			// Grows the array by one slot for each call and stores value as given; a null value is
			// kept here, with no mapping to "" as the string setters do.
			String[] values = Arrays.copyOf(this.nano.requiredCertPublicKeys, this.nano.requiredCertPublicKeys.length + 1);
			values[values.length - 1] = value;
			this.nano.requiredCertPublicKeys = values;
			return this;
		}
	}

	/**
	 * Wraps one name/value pair; both strings map null to "".
	 */
	public static class XmppStorageData {
		private com.rendator.sdk.pb.nano.Xmpp.XmppStorageData nano;

		public XmppStorageData() {
			this.nano = new com.rendator.sdk.pb.nano.Xmpp.XmppStorageData();
		}

		public XmppStorageData(com.rendator.sdk.pb.nano.Xmpp.XmppStorageData nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Xmpp.XmppStorageData getNano() {
			return this.nano;
		}

		public String getName() {
			return this.nano.name;
		}

		public XmppStorageData setName(String value) {
			// A null name is stored as "", so a name that was never set and one set to null read
			// back the same.
			this.nano.name = value == null ? "" : value;
			return this;
		}

		public String getValue() {
			return this.nano.value;
		}

		public XmppStorageData setValue(String value) {
			this.nano.value = value == null ? "" : value;
			return this;
		}
	}
}
