// Stand-in for the SDK's Phone message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

/**
 * Wrappers over the nano Phone messages: the name-address pair used by other messages and the
 * phone events handed to SipPhoneHandler.
 */
public interface Phone {
	/**
	 * Each level mirrors the like-named constant of the nano Phone class, so getLevel results can
	 * be compared here without referring to the nano class.
	 */
	public static final int LevelNone = com.rendator.sdk.pb.nano.Phone.LevelNone;
	public static final int LevelError = com.rendator.sdk.pb.nano.Phone.LevelError;
	public static final int LevelWarning = com.rendator.sdk.pb.nano.Phone.LevelWarning;
	public static final int LevelInfo = com.rendator.sdk.pb.nano.Phone.LevelInfo;
	public static final int LevelDebug = com.rendator.sdk.pb.nano.Phone.LevelDebug;
	public static final int LevelMax = com.rendator.sdk.pb.nano.Phone.LevelMax;

	/**
	 * The no-argument constructor creates a fresh message; the other wraps the given one, so
	 * setters then change the caller's message too.
	 */
	public static class NameAddress {
		private com.rendator.sdk.pb.nano.Phone.NameAddress nano;

		public NameAddress() {
			this.nano = new com.rendator.sdk.pb.nano.Phone.NameAddress();
		}

		public NameAddress(com.rendator.sdk.pb.nano.Phone.NameAddress nano) {
			this.nano = nano;
		}

		public com.rendator.sdk.pb.nano.Phone.NameAddress getNano() {
			return this.nano;
		}

		public String getAddress() {
			return this.nano.address;
		}

		public String getDisplayName() {
			return this.nano.displayName;
		}

		/**
		 * Both setters store the string as given and return this for chaining; no null mapping is
		 * done.
		 */
		public NameAddress setAddress(String address) {
			this.nano.address = address;
			return this;
		}

		public NameAddress setDisplayName(String displayName) {
			this.nano.displayName = displayName;
			return this;
		}
	}

	/**
	 * Read-only event wrappers: each keeps the message passed to its constructor without a null
	 * check, and getNano returns that same object.
	 */
	public static class PhoneEvents {

		public static class PhoneErrorEvent {
			private com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneErrorEvent nano;

			public PhoneErrorEvent(com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneErrorEvent nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneErrorEvent getNano() {
				return this.nano;
			}

			/**
			 * Source module and error text are plain strings read straight from the message.
			 */
			public String getSourceModule() {
				return this.nano.sourceModule;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}
		}

		public static class PhoneLicensingErrorEvent {
			private com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLicensingErrorEvent nano;

			public PhoneLicensingErrorEvent(com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLicensingErrorEvent nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLicensingErrorEvent getNano() {
				return this.nano;
			}

			public String getErrorText() {
				return this.nano.errorText;
			}
		}

		public static class PhoneLogEvent {
			private com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLogEvent nano;

			public PhoneLogEvent(com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLogEvent nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Phone.PhoneEvents.PhoneLogEvent getNano() {
				return this.nano;
			}

			/**
			 * Returned as held; compare it with the Level constants above, which carry the same
			 * values as the nano ones.
			 */
			public int getLevel() {
				return this.nano.level;
			}

			public String getSubsystem() {
				return this.nano.subsystem;
			}

			public String getLogMessage() {
				return this.nano.logMessage;
			}

			/**
			 * File and line are passed through unchanged from the log message.
			 */
			public String getFile() {
				return this.nano.file;
			}

			public int getLine() {
				return this.nano.line;
			}
		}
	}
}
