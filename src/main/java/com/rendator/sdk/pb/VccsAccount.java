package com.rendator.sdk.pb;

/**
 * The VccsAccount protocol buffer definitions
 */
public interface VccsAccount {
	/**
	 * The server's identity will not be verified when establishing a secure
	 * connection.
	 */
	public static final int CertVerificationMode_None = 0;
	/**
	 * If the server provides an invalid certificate, the connection is
	 * rejected.
	 */
	public static final int CertVerificationMode_Peer = 1;
	/**
	 * Additionally requires that a valid certificate be provided.
	 */
	public static final int CertVerificationMode_Fail_If_No_Peer_Cert = 2;
	/**
	 * Allows the client to determine if a valid certificate is required.
	 */
	public static final int CertVerificationMode_Client_Once = 3;

	/**
	 * The event VccsAccountStateChangedEvent.
	 */
	public static class VccsAccountStateChangedEvent {
		/**
		 * The default constructor creates an empty message, so the getters can be called on an
		 * event that was never given one.
		 */
		private com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.VccsAccountStateChangedEvent nano;

		/**
		 * Constructs a wrapper around the nano message.
		 *
		 * @param nano
		 *            The nano message to wrap.
		 */
		public VccsAccountStateChangedEvent(com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.VccsAccountStateChangedEvent nano) {
			this.nano = nano;
		}

		/**
		 * Default constructor.
		 */
		public VccsAccountStateChangedEvent() {
			nano = new com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.VccsAccountStateChangedEvent();
		}

		/**
		 * Gets vccsAccountHandle.
		 *
		 * @return int vccsAccountHandle.
		 */
		public int getVccsAccountHandle() {
			return nano.vccsAccountHandle;
		}

		/**
		 * Gets oldState.
		 *
		 * @return int oldState.
		 */
		public int getOldState() {
			return nano.oldState;
		}

		/**
		 * Gets newState.
		 *
		 * @return int newState.
		 */
		public int getNewState() {
			return nano.newState;
		}

		/**
		 * Gets reason.
		 *
		 * @return int reason.
		 */
		public int getReason() {
			return nano.reason;
		}

	}

	/**
	 * The event onErrorEvent.
	 */
	public static class onErrorEvent {
		private com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.onErrorEvent nano;

		/**
		 * Constructs a wrapper around the nano message.
		 *
		 * @param nano
		 *            The nano message to wrap.
		 */
		public onErrorEvent(com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountEvents.onErrorEvent nano) {
			this.nano = nano;
		}

		/**
		 * Gets vccsAccountHandle.
		 *
		 * @return int vccsAccountHandle.
		 */
		public int getVccsAccountHandle() {
			return nano.vccsAccountHandle;
		}

		/**
		 * Sets vccsAccountHandle.
		 *
		 * @param vccsAccountHandle
		 *            The vccsAccountHandle to set.
		 * @return onErrorEvent
		 */
		public onErrorEvent setVccsAccountHandle(int vccsAccountHandle) {
			// Writes into the wrapped message, so whoever passed that message to the constructor
			// sees the new handle. Returns this for chaining.
			nano.vccsAccountHandle = vccsAccountHandle;
			return this;
		}

		/**
		 * Gets errorText.
		 *
		 * @return string errorText.
		 */
		public String getErrorText() {
			return nano.errorText;
		}

	}

	/**
	 * Settings for a VCCS account.
	 */
	public static class VccsAccountSettings {
		private com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountSettings nano;

		/**
		 * Default constructor.
		 */
		public VccsAccountSettings() {
			// Each settings object starts from its own new message. getNano hands out that same
			// message, so changes made through it show in this wrapper, and the reverse.
			nano = new com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountSettings();
		}

		/**
		 * Gets nano.
		 *
		 * @return Vccsaccount.VccsAccountSettings nano.
		 */
		public com.rendator.sdk.pb.nano.Vccsaccount.VccsAccountSettings getNano() {
			return nano;
		}

		/**
		 * Sets the group.
		 *
		 * @param group
		 *            The group to set.
		 * @return VccsAccountSettings VccsAccountSettings::group.
		 */
		public VccsAccountSettings setGroup(String group) {
			// A null group is stored as an empty string, so this setter never leaves the field
			// null. The other string setters in this class follow the same rule.
			if (group == null) {
				nano.group = new String("");
				return this;
			}
			nano.group = group;
			return this;
		}

		/**
		 * Gets the group.
		 *
		 * @return string VccsAccountSettings::group
		 */
		public String getGroup() {
			return nano.group;
		}

		/**
		 * Sets the userName.
		 *
		 * @param userName
		 *            The userName to set.
		 * @return VccsAccountSettings VccsAccountSettings::userName.
		 */
		public VccsAccountSettings setUserName(String userName) {
			if (userName == null) {
				nano.userName = new String("");
				return this;
			}
			nano.userName = userName;
			return this;
		}

		/**
		 * Gets the userName.
		 *
		 * @return string VccsAccountSettings::userName
		 */
		public String getUserName() {
			return nano.userName;
		}

		/**
		 * Sets the password.
		 *
		 * @param password
		 *            The password to set.
		 * @return VccsAccountSettings VccsAccountSettings::password.
		 */
		public VccsAccountSettings setPassword(String password) {
			if (password == null) {
				nano.password = new String("");
				return this;
			}
			nano.password = password;
			return this;
		}

		/**
		 * Gets the password.
		 *
		 * @return string VccsAccountSettings::password
		 */
		public String getPassword() {
			return nano.password;
		}

		/**
		 * Sets displayName.
		 *
		 * @param displayName
		 *            The displayName to set.
		 * @return VccsAccountSettings VccsAccountSettings::displayName.
		 */
		public VccsAccountSettings setDisplayName(String displayName) {
			if (displayName == null) {
				nano.displayName = new String("");
				return this;
			}
			nano.displayName = displayName;
			return this;
		}

		/**
		 * Gets the displayName.
		 *
		 * @return string VccsAccountSettings::displayName
		 */
		public String getDisplayName() {
			return nano.displayName;
		}

		/**
		 * Sets xmppUserName.
		 *
		 * @param xmppUserName
		 *            The xmppUserName to set.
		 * @return VccsAccountSettings VccsAccountSettings::xmppUserName.
		 */
		public VccsAccountSettings setXmppUserName(String xmppUserName) {
			if (xmppUserName == null) {
				nano.xmppUserName = new String("");
				return this;
			}
			nano.xmppUserName = xmppUserName;
			return this;
		}

		/**
		 * Gets the xmppUserName.
		 *
		 * @return string VccsAccountSettings::xmppUserName
		 */
		public String getXmppUserName() {
			return nano.xmppUserName;
		}

		// Whether the account subscribes again after the network has changed
		public VccsAccountSettings setAutoSubscribeAfterNetworkChange(boolean autoSubscribeAfterNetworkChange) {
			nano.autoSubscribeAfterNetworkChange = autoSubscribeAfterNetworkChange;
			return this;
		}

		// Returns the autoSubscribeAfterNetworkChange flag
		public boolean setAutoSubscribeAfterNetworkChange() {
			// This no-argument overload only reads the flag and changes nothing.
			return nano.autoSubscribeAfterNetworkChange;
		}

		/**
		 * Sets the webSocketSettings.
		 *
		 * @param wsSettings
		 *            The wsSettings to set.
		 * @return VccsAccountSettings VccsAccountSettings::wsSettings.
		 */
		public VccsAccountSettings setWebSocketSettings(WebSocketSettings wsSettings) {
			// A null argument is replaced by a newly built WebSocketSettings before its nano
			// message is taken, so this setter never passes null through to the field.
			if (wsSettings == null)
				wsSettings = new WebSocketSettings();
			nano.wsSettings = wsSettings.getNano();
			return this;
		}

		/**
		 * Gets the webSocketSettings.
		 *
		 * @return WebSocketSettings VccsAccountSettings::wsSettings
		 */
		public WebSocketSettings getWebSocketSettings() {
			// Wraps the current nano.wsSettings in a new object on each call.
			return new WebSocketSettings(nano.wsSettings);
		}

	}
}
