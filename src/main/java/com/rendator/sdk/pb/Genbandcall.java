/*
 * Wrappers for the call-event nano messages: the incoming-command event and the notification and
 * result messages can only be read, while the body and header messages can only be built. The
 * read-only wrappers hold the nano object passed to them. The builders create their own nano
 * object when constructed, fill it through chained setters, and hand it out through getNano.
 */
package com.rendator.sdk.pb;

public interface Genbandcall {
	static class GenbandCallEvents {
		static public class OnIncomingCommand {
			private com.rendator.sdk.pb.nano.Genbandcall.GenbandCallEvents.OnIncomingCommand nano;			
			public OnIncomingCommand(com.rendator.sdk.pb.nano.Genbandcall.GenbandCallEvents.OnIncomingCommand nano) {
				this.nano = nano;
			}				
			/**
			 * A missing notification field gives null, not an empty wrapper; otherwise each call
			 * wraps the same nano object in a new GenbandNotification.
			 */
			public GenbandNotification getNotification() {
				return (this.nano.notification == null) ? null : new GenbandNotification(this.nano.notification);
			}
		}
	}
	static public class GenbandNotification {
		private com.rendator.sdk.pb.nano.Genbandcall.GenbandNotification nano;			
		public GenbandNotification(com.rendator.sdk.pb.nano.Genbandcall.GenbandNotification nano) {
			this.nano = nano;
		}				
		public String getHeader() {
			return this.nano.header;
		}
		public String getBody() {
			return this.nano.body;
		}
	}
	static public class GenbandBody {
		/**
		 * Created together with the wrapper, so setters and getNano work right away and always
		 * refer to this one object.
		 */
		private com.rendator.sdk.pb.nano.Genbandcall.GenbandBody nano = new com.rendator.sdk.pb.nano.Genbandcall.GenbandBody();

		public com.rendator.sdk.pb.nano.Genbandcall.GenbandBody getNano() {
			return this.nano;
		}				
		public GenbandBody setUrl(String value) {
			this.nano.url = value;
			return this;
		}
		public GenbandBody setBody(String value) {
			this.nano.body = value;
			return this;
		}
	}
	static public class GenbandHeader {
		private com.rendator.sdk.pb.nano.Genbandcall.GenbandHeader nano = new com.rendator.sdk.pb.nano.Genbandcall.GenbandHeader();

		public com.rendator.sdk.pb.nano.Genbandcall.GenbandHeader getNano() {
			return this.nano;
		}				
		public GenbandHeader setUserAgent(String value) {
			this.nano.userAgent = value;
			return this;
		}
		public GenbandHeader setAuthorization(String value) {
			this.nano.authorization = value;
			return this;
		}
	}
	static public class GenbandResult {
		private com.rendator.sdk.pb.nano.Genbandcall.GenbandResult nano;			
		public GenbandResult(com.rendator.sdk.pb.nano.Genbandcall.GenbandResult nano) {
			this.nano = nano;
		}				
		public int getResultCode() {
			return this.nano.resultCode;
		}
		public String getResultMessage() {
			return this.nano.resultMessage;
		}
	}
}
