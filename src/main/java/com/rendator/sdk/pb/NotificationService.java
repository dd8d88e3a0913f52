// Stand-in for the SDK's notification-service message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano Notificationservice messages: the channel settings given to a
 * StrettoNotificationChannel and the events handed to StrettoNotificationServiceHandler.
 */
public interface NotificationService {
	/** Channel states, as carried in OnChannelStateChangedEvent. */
	public static final int ChannelState_Disconnected = 0;
	/**
	 * States are the ints 0 to 3 in this order. getNewState and getOldState return them unchecked,
	 * so a value outside this range passes through as is.
	 */
	public static final int ChannelState_Connecting = 1;
	public static final int ChannelState_Connected = 2;
	public static final int ChannelState_Failed = 3;

	/**
	 * Settings for one channel: the constructor creates the nano message, and each sub-settings
	 * setter stores the sub-wrapper's own nano message, so the two stay linked after the call.
	 */
	public static class ChannelSettings {
		private com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings nano;

		public ChannelSettings() {
			this.nano = new com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings();
		}

		public com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings getNano() {
			return this.nano;
		}

		/**
		 * Returns null while no auth message is held; otherwise it returns a new wrapper over the
		 * same message, so setters on it change these settings directly.
		 */
		public AuthInfo getAuthInfo() {
			return this.nano.authInfo == null ? null : new AuthInfo(this.nano.authInfo);
		}

		/**
		 * Stores authInfo.getNano() without copying, so later changes to the passed AuthInfo still
		 * reach these settings. Passing null throws NullPointerException instead of clearing the
		 * field.
		 */
		public ChannelSettings setAuthInfo(AuthInfo authInfo) {
			this.nano.authInfo = authInfo.getNano();
			return this;
		}

		/**
		 * Same null-or-new-wrapper pattern as getAuthInfo, applied to the build message.
		 */
		public BuildInfo getBuildInfo() {
			return this.nano.buildInfo == null ? null : new BuildInfo(this.nano.buildInfo);
		}

		public ChannelSettings setBuildInfo(BuildInfo buildInfo) {
			this.nano.buildInfo = buildInfo.getNano();
			return this;
		}

		public PushInfo getPushInfo() {
			return this.nano.pushInfo == null ? null : new PushInfo(this.nano.pushInfo);
		}

		/**
		 * As with setAuthInfo, the push message is shared with the passed PushInfo, and a null
		 * argument throws NullPointerException.
		 */
		public ChannelSettings setPushInfo(PushInfo pushInfo) {
			this.nano.pushInfo = pushInfo.getNano();
			return this;
		}

		public String getDeviceUUID() {
			return this.nano.deviceUUID;
		}

		/**
		 * Stored as given, with no null-to-empty mapping.
		 */
		public ChannelSettings setDeviceUUID(String deviceUUID) {
			this.nano.deviceUUID = deviceUUID;
			return this;
		}

		public WebSocketSettings getWebSocketSettings() {
			return this.nano.wsSettings == null ? null : new WebSocketSettings(this.nano.wsSettings);
		}

		/**
		 * Writes into the wsSettings field, the same field read back by getWebSocketSettings.
		 */
		public ChannelSettings setWebSocketSettings(WebSocketSettings webSocketSettings) {
			this.nano.wsSettings = webSocketSettings.getNano();
			return this;
		}

		/**
		 * The no-argument constructor creates a fresh message. The other wraps the message held by
		 * ChannelSettings, which is how getAuthInfo makes edits land in the settings.
		 */
		public static class AuthInfo {
			private com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.AuthInfo nano;

			public AuthInfo() {
				this.nano = new com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.AuthInfo();
			}

			public AuthInfo(com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.AuthInfo nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.AuthInfo getNano() {
				return this.nano;
			}

			public String getGroupName() {
				return this.nano.groupName;
			}

			public AuthInfo setGroupName(String groupName) {
				this.nano.groupName = groupName;
				return this;
			}

			public String getUserName() {
				return this.nano.userName;
			}

			public AuthInfo setUserName(String userName) {
				this.nano.userName = userName;
				return this;
			}

			public String getPassword() {
				return this.nano.password;
			}

			/**
			 * The password is kept as plain text in the message and handed back unchanged by
			 * getPassword.
			 */
			public AuthInfo setPassword(String password) {
				this.nano.password = password;
				return this;
			}
		}

		public static class BuildInfo {
			private com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.BuildInfo nano;

			public BuildInfo() {
				this.nano = new com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.BuildInfo();
			}

			public BuildInfo(com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.BuildInfo nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.BuildInfo getNano() {
				return this.nano;
			}

			public String getProductCode() {
				return this.nano.productCode;
			}

			public BuildInfo setProductCode(String productCode) {
				this.nano.productCode = productCode;
				return this;
			}

			public String getLicenseKey() {
				return this.nano.licenseKey;
			}

			public BuildInfo setLicenseKey(String licenseKey) {
				this.nano.licenseKey = licenseKey;
				return this;
			}

			public String getLocale() {
				return this.nano.locale;
			}

			public BuildInfo setLocale(String locale) {
				this.nano.locale = locale;
				return this;
			}

			public String getApplicationID() {
				return this.nano.applicationID;
			}

			public BuildInfo setApplicationID(String applicationID) {
				this.nano.applicationID = applicationID;
				return this;
			}
		}

		/**
		 * Follows the same two-constructor pattern; the wrapped message is shared, not copied.
		 */
		public static class PushInfo {
			private com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.PushInfo nano;

			public PushInfo() {
				this.nano = new com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.PushInfo();
			}

			public PushInfo(com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.PushInfo nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Notificationservice.ChannelSettings.PushInfo getNano() {
				return this.nano;
			}

			public int getPushType() {
				return this.nano.pushType;
			}

			/**
			 * Push type is a raw int with no range check.
			 */
			public PushInfo setPushType(int pushType) {
				this.nano.pushType = pushType;
				return this;
			}

			public String getPushToken() {
				return this.nano.pushToken;
			}

			public PushInfo setPushToken(String pushToken) {
				this.nano.pushToken = pushToken;
				return this;
			}
		}
	}

	/**
	 * Read-only wrappers over incoming handler messages: each stores the message passed in, with
	 * no null check, and offers getters only.
	 */
	public static class NotificationHandlerEvents {

		public static class OnNotificationEvent {
			private com.rendator.sdk.pb.nano.Notificationservice.NotificationHandlerEvents.OnNotificationEvent nano;

			public OnNotificationEvent(com.rendator.sdk.pb.nano.Notificationservice.NotificationHandlerEvents.OnNotificationEvent nano) {
				this.nano = nano;
			}

			public String getEventType() {
				return this.nano.eventType;
			}

			public String getEventData() {
				return this.nano.eventData;
			}

			/**
			 * The date is a long copied straight from the message with no conversion.
			 */
			public long getEventDateMillis() {
				return this.nano.eventDateMillis;
			}
		}

		public static class OnChannelStateChangedEvent {
			private com.rendator.sdk.pb.nano.Notificationservice.NotificationHandlerEvents.OnChannelStateChangedEvent nano;

			public OnChannelStateChangedEvent(com.rendator.sdk.pb.nano.Notificationservice.NotificationHandlerEvents.OnChannelStateChangedEvent nano) {
				this.nano = nano;
			}

			/**
			 * Compare against the ChannelState_ constants; old and new state both come from the
			 * same message, so one event carries the whole transition.
			 */
			public int getNewState() {
				return this.nano.newState;
			}

			public int getOldState() {
				return this.nano.oldState;
			}
		}

		public static class onErrorEvent {
			private com.rendator.sdk.pb.nano.Notificationservice.NotificationHandlerEvents.OnErrorEvent nano;

			public onErrorEvent(com.rendator.sdk.pb.nano.Notificationservice.NotificationHandlerEvents.OnErrorEvent nano) {
				this.nano = nano;
			}

			/**
			 * Error number and text are returned as held in the wrapped OnErrorEvent message.
			 */
			public int getErrNum() {
				return this.nano.errNum;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}
		}
	}
}
