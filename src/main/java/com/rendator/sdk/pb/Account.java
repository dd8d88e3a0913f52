// Stand-in for the SDK's Account message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

import java.util.List;

/**
 * Wrappers over the nano Account messages: the SIP account settings, the tunnel configuration, the
 * extra SIP headers and the account events handed to SipAccountHandler.
 */
public interface Account {
	/**
	 * Registration states copied from the nano Account class, so callers can compare
	 * AccountStatusChangedEvent.getAccountStatus against them without importing the nano types.
	 */
	public static final int AccountStatus_Unregistered = com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistered;
	public static final int AccountStatus_Registered = com.rendator.sdk.pb.nano.Account.AccountStatus_Registered;
	public static final int AccountStatus_Failure = com.rendator.sdk.pb.nano.Account.AccountStatus_Failure;
	public static final int AccountStatus_Registering = com.rendator.sdk.pb.nano.Account.AccountStatus_Registering;
	public static final int AccountStatus_WaitingToRegister = com.rendator.sdk.pb.nano.Account.AccountStatus_WaitingToRegister;
	public static final int AccountStatus_Unregistering = com.rendator.sdk.pb.nano.Account.AccountStatus_Unregistering;
	/**
	 * The values that TunnelConfig.setTunnelType takes and getTunnelType returns.
	 */
	public static final int TunnelType_None = com.rendator.sdk.pb.nano.Account.TunnelType_None;
	public static final int TunnelType_Stretto = com.rendator.sdk.pb.nano.Account.TunnelType_Stretto;
	/** The transport values match ESipTransportType.mapToSdkValue in the app. */
	public static final int SipTransportType_Auto = com.rendator.sdk.pb.nano.Account.SipTransportType_Auto;
	public static final int SipTransportType_UDP = com.rendator.sdk.pb.nano.Account.SipTransportType_UDP;
	public static final int SipTransportType_TCP = com.rendator.sdk.pb.nano.Account.SipTransportType_TCP;
	public static final int SipTransportType_TLS = com.rendator.sdk.pb.nano.Account.SipTransportType_TLS;

	/**
	 * Like the other wrappers here, it holds one nano message and reads or writes its fields
	 * directly, keeping no state of its own; setters return this so calls chain, e.g. new
	 * SipHeader().setHeader(name).setValue(value).
	 */
	public static class SipHeader {
		private com.rendator.sdk.pb.nano.Account.SipHeader nano;

		/**
		 * The no-argument constructor starts from a freshly created message.
		 */
		public SipHeader() {
			this.nano = new com.rendator.sdk.pb.nano.Account.SipHeader();
		}

		/**
		 * Wraps the given message without copying it, so a change made through either the wrapper
		 * or the message shows in both; a null message makes every getter and setter throw
		 * NullPointerException.
		 */
		public SipHeader(com.rendator.sdk.pb.nano.Account.SipHeader nano) {
			this.nano = nano;
		}

		/**
		 * Returns the wrapped message itself, not a copy, so changing it changes this header.
		 */
		public com.rendator.sdk.pb.nano.Account.SipHeader getNano() {
			return this.nano;
		}

		public String getHeader() {
			return this.nano.header;
		}

		public String getValue() {
			return this.nano.value;
		}

		public SipHeader setHeader(String header) {
			this.nano.header = header;
			return this;
		}

		public SipHeader setValue(String value) {
			this.nano.value = value;
			return this;
		}
	}

	/**
	 * Groups the tunnel type, one of TunnelType_*, with the server and the Stretto URL, token and
	 * session ID, all stored in one nano message.
	 */
	public static class TunnelConfig {
		private com.rendator.sdk.pb.nano.Account.TunnelConfig nano;

		public TunnelConfig() {
			this.nano = new com.rendator.sdk.pb.nano.Account.TunnelConfig();
		}

		public TunnelConfig(com.rendator.sdk.pb.nano.Account.TunnelConfig nano) {
			this.nano = nano;
		}

		/**
		 * Returns the live message; AccountSettings.setTunnelConfig stores this same object, so
		 * later setters on the wrapper keep changing those settings.
		 */
		public com.rendator.sdk.pb.nano.Account.TunnelConfig getNano() {
			return this.nano;
		}

		public int getTunnelType() {
			return this.nano.tunnelType;
		}

		public String getServer() {
			return this.nano.server;
		}

		public String getStrettoTunnelURL() {
			return this.nano.strettoTunnelURL;
		}

		public String getStrettoTunnelToken() {
			return this.nano.strettoTunnelToken;
		}

		public String getStrettoTunnelSessionID() {
			return this.nano.strettoTunnelSessionID;
		}

		public TunnelConfig setTunnelType(int tunnelType) {
			this.nano.tunnelType = tunnelType;
			return this;
		}

		public TunnelConfig setServer(String server) {
			this.nano.server = server;
			return this;
		}

		public TunnelConfig setStrettoTunnelURL(String url) {
			this.nano.strettoTunnelURL = url;
			return this;
		}

		public TunnelConfig setStrettoTunnelToken(String token) {
			this.nano.strettoTunnelToken = token;
			return this;
		}

		public TunnelConfig setStrettoTunnelSessionID(String sessionId) {
			this.nano.strettoTunnelSessionID = sessionId;
			return this;
		}
	}

	/**
	 * Settings of one SIP account. The domain names the registrar; with an outbound proxy set,
	 * requests go to the proxy instead.
	 */
	public static class AccountSettings {
		/**
		 * All account settings live in this one message; getters read it and setters write it in
		 * place.
		 */
		private com.rendator.sdk.pb.nano.Account.AccountSettings nano;

		public AccountSettings() {
			this.nano = new com.rendator.sdk.pb.nano.Account.AccountSettings();
		}

		public AccountSettings(com.rendator.sdk.pb.nano.Account.AccountSettings nano) {
			this.nano = nano;
		}

		public com.rendator.sdk.pb.nano.Account.AccountSettings getNano() {
			return this.nano;
		}

		public String getUsername() {
			return this.nano.username;
		}

		/**
		 * Domain and outbound proxy are separate fields; setting one leaves the other as it was.
		 */
		public String getDomain() {
			return this.nano.domain;
		}

		public String getPassword() {
			return this.nano.password;
		}

		public String getDisplayName() {
			return this.nano.displayName;
		}

		public String getAuthUsername() {
			return this.nano.authUsername;
		}

		public String getOutboundProxy() {
			return this.nano.outboundProxy;
		}

		/**
		 * One of SipTransportType_*, stored and returned as the raw int with no range check.
		 */
		public int getSipTransportType() {
			return this.nano.sipTransportType;
		}

		/**
		 * Stored as given; zero or negative values are not rejected here.
		 */
		public int getRegistrationIntervalSeconds() {
			return this.nano.registrationIntervalSeconds;
		}

		public boolean getUseRegistrar() {
			return this.nano.useRegistrar;
		}

		public String getUserAgent() {
			return this.nano.userAgent;
		}

		/**
		 * Returns the message's own array, so writing its elements changes the stored keys.
		 */
		public String[] getRequiredCertPublicKeys() {
			return this.nano.requiredCertPublicKeys;
		}

		/**
		 * Builds a new wrapper on each call around the same nested message, so two calls give
		 * different objects over shared data; returns null when no tunnel is set.
		 */
		public TunnelConfig getTunnelConfig() {
			return this.nano.tunnelConfig == null ? null : new TunnelConfig(this.nano.tunnelConfig);
		}

		public AccountSettings setUsername(String username) {
			this.nano.username = username;
			return this;
		}

		public AccountSettings setDomain(String domain) {
			this.nano.domain = domain;
			return this;
		}

		public AccountSettings setPassword(String password) {
			this.nano.password = password;
			return this;
		}

		public AccountSettings setDisplayName(String displayName) {
			this.nano.displayName = displayName;
			return this;
		}

		public AccountSettings setAuthUsername(String authUsername) {
			this.nano.authUsername = authUsername;
			return this;
		}

		public AccountSettings setOutboundProxy(String outboundProxy) {
			this.nano.outboundProxy = outboundProxy;
			return this;
		}

		public AccountSettings setSipTransportType(int sipTransportType) {
			this.nano.sipTransportType = sipTransportType;
			return this;
		}

		public AccountSettings setRegistrationIntervalSeconds(int seconds) {
			this.nano.registrationIntervalSeconds = seconds;
			return this;
		}

		public AccountSettings setUseRegistrar(boolean useRegistrar) {
			this.nano.useRegistrar = useRegistrar;
			return this;
		}

		public AccountSettings setUserAgent(String userAgent) {
			this.nano.userAgent = userAgent;
			return this;
		}

		/**
		 * Copies the list into a new array sized to the list, so later changes to the list do not
		 * reach the settings; a null list throws NullPointerException.
		 */
		public AccountSettings setRequiredCertPublicKeys(List<String> keys) {
			this.nano.requiredCertPublicKeys = keys.toArray(new String[keys.size()]);
			return this;
		}

		/**
		 * Stores the wrapper's message itself instead of a copy, so later calls on that
		 * TunnelConfig still change these settings; null clears the tunnel.
		 */
		public AccountSettings setTunnelConfig(TunnelConfig tunnelConfig) {
			this.nano.tunnelConfig = tunnelConfig == null ? null : tunnelConfig.getNano();
			return this;
		}
	}

	/**
	 * Holds the account event wrappers; unlike the settings classes, each takes a message in its
	 * one constructor and offers getters but no setters.
	 */
	public static class AccountEvents {

		/** The registration state of an account changed; status is one of AccountStatus_*. */
		public static class AccountStatusChangedEvent {
			private com.rendator.sdk.pb.nano.Account.AccountEvents.AccountStatusChangedEvent nano;

			/**
			 * The message is kept as given, with no null check; a null message makes each getter
			 * throw.
			 */
			public AccountStatusChangedEvent(com.rendator.sdk.pb.nano.Account.AccountEvents.AccountStatusChangedEvent nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Account.AccountEvents.AccountStatusChangedEvent getNano() {
				return this.nano;
			}

			public int getAccountStatus() {
				return this.nano.accountStatus;
			}

			public int getReason() {
				return this.nano.reason;
			}

			public int getSignalingStatusCode() {
				return this.nano.signalingStatusCode;
			}

			public String getSignalingResponseText() {
				return this.nano.signalingResponseText;
			}

			public int getFailureRetryAfterSecs() {
				return this.nano.failureRetryAfterSecs;
			}
		}

		/**
		 * The only account error wrapper here; it exposes just the error text.
		 */
		public static class ErrorEvent {
			private com.rendator.sdk.pb.nano.Account.AccountEvents.ErrorEvent nano;

			public ErrorEvent(com.rendator.sdk.pb.nano.Account.AccountEvents.ErrorEvent nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Account.AccountEvents.ErrorEvent getNano() {
				return this.nano;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}
		}
	}
}
