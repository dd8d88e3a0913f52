// Stand-in for the SDK's message waiting message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plain int constants: message types run 0 to 5 and subscription states 1400 to 1430 in steps of
 * 10. Nothing in these wrappers checks that stored values are among them.
 */
public interface Mwi {
	public static final int MessageType_Voice = 0;
	public static final int MessageType_Fax = 1;
	public static final int MessageType_Pager = 2;
	public static final int MessageType_Multimedia = 3;
	public static final int MessageType_Text = 4;
	public static final int MessageType_None = 5;
	public static final int SubscriptionState_NotStarted = 1400;
	public static final int SubscriptionState_Pending = 1410;
	public static final int SubscriptionState_Active = 1420;
	public static final int SubscriptionState_Terminated = 1430;

	/**
	 * The no-argument constructor creates a fresh message; the other wraps the caller's message,
	 * so setters then write into an object the caller still holds.
	 */
	public static class MessageWaitingItem {
		private com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem nano;

		public MessageWaitingItem() {
			this.nano = new com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem();
		}

		/**
		 * No copy is made: items wrapped by getItemsList or getItems share their message with the
		 * event's items array, so setting counts through them changes the event.
		 */
		public MessageWaitingItem(com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem getNano() {
			return this.nano;
		}

		public int getType() {
			return this.nano.type;
		}

		/**
		 * Any int is stored; no check against the MessageType_ constants is made.
		 */
		public MessageWaitingItem setType(int value) {
			this.nano.type = value;
			return this;
		}

		public int getNewMessageCount() {
			return this.nano.newMessageCount;
		}

		/**
		 * Counts are stored as given, including negative values, and each setter returns this so
		 * calls chain.
		 */
		public MessageWaitingItem setNewMessageCount(int value) {
			this.nano.newMessageCount = value;
			return this;
		}

		public int getOldMessageCount() {
			return this.nano.oldMessageCount;
		}

		public MessageWaitingItem setOldMessageCount(int value) {
			this.nano.oldMessageCount = value;
			return this;
		}

		public int getNewUrgentMessageCount() {
			return this.nano.newUrgentMessageCount;
		}

		public MessageWaitingItem setNewUrgentMessageCount(int value) {
			this.nano.newUrgentMessageCount = value;
			return this;
		}

		public int getOldUrgentMessageCount() {
			return this.nano.oldUrgentMessageCount;
		}

		public MessageWaitingItem setOldUrgentMessageCount(int value) {
			this.nano.oldUrgentMessageCount = value;
			return this;
		}
	}

	/**
	 * The nested event classes are static, so each holds its own nano message and none refers to
	 * an enclosing MwiEvents instance.
	 */
	public static class MwiEvents {
		private com.rendator.sdk.pb.nano.Mwi.MwiEvents nano;

		public MwiEvents() {
			this.nano = new com.rendator.sdk.pb.nano.Mwi.MwiEvents();
		}

		public MwiEvents(com.rendator.sdk.pb.nano.Mwi.MwiEvents nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Mwi.MwiEvents getNano() {
			return this.nano;
		}

		public static class NewMWISubscriptionEvent {
			private com.rendator.sdk.pb.nano.Mwi.MwiEvents.NewMWISubscriptionEvent nano;

			public NewMWISubscriptionEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.NewMWISubscriptionEvent();
			}

			public NewMWISubscriptionEvent(com.rendator.sdk.pb.nano.Mwi.MwiEvents.NewMWISubscriptionEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Mwi.MwiEvents.NewMWISubscriptionEvent getNano() {
				return this.nano;
			}

			public int getAccountHandle() {
				return this.nano.accountHandle;
			}

			public NewMWISubscriptionEvent setAccountHandle(int value) {
				this.nano.accountHandle = value;
				return this;
			}

			public String getRemoteAddress() {
				return this.nano.remoteAddress;
			}

			/**
			 * A null address is stored as an empty string, so after this call getRemoteAddress
			 * returns a non-null value.
			 */
			public NewMWISubscriptionEvent setRemoteAddress(String value) {
				this.nano.remoteAddress = value == null ? "" : value;
				return this;
			}
		}

		public static class IncomingMWIStatusEvent {
			private com.rendator.sdk.pb.nano.Mwi.MwiEvents.IncomingMWIStatusEvent nano;

			public IncomingMWIStatusEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.IncomingMWIStatusEvent();
			}

			public IncomingMWIStatusEvent(com.rendator.sdk.pb.nano.Mwi.MwiEvents.IncomingMWIStatusEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Mwi.MwiEvents.IncomingMWIStatusEvent getNano() {
				return this.nano;
			}

			public boolean getHasMessages() {
				return this.nano.hasMessages;
			}

			public IncomingMWIStatusEvent setHasMessages(boolean value) {
				this.nano.hasMessages = value;
				return this;
			}

			/**
			 * Returns a new list on each call, in array order. A null slot stays null at the same
			 * position, and every other slot is wrapped around the live item, e.g. items [a, null]
			 * give [wrapper of a, null].
			 */
			public List<MessageWaitingItem> getItemsList() {
				List<MessageWaitingItem> list = new ArrayList<MessageWaitingItem>();
				for (com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem item : this.nano.items) {
					list.add(item == null ? null : new MessageWaitingItem(item));
				}
				return list;
			}

			public int getItemsCount() {
				return this.nano.items.length;
			}

			/**
			 * Returns null rather than throwing when index is at or past the item count, or when
			 * the slot is null. Only the upper bound is checked, so index -1 still throws
			 * ArrayIndexOutOfBoundsException; with two items, index 2 gives null.
			 */
			public MessageWaitingItem getItems(int index) {
				return index < this.nano.items.length && this.nano.items[index] != null ? new MessageWaitingItem(this.nano.items[index]) : null;
			}

			/**
			 * Copies the array into one longer by one and puts the item's live message last, e.g.
			 * one item becomes two with the new one at index 1. A null value throws
			 * NullPointerException at getNano.
			 */
			public IncomingMWIStatusEvent addItems(MessageWaitingItem value) {
				com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem[] values = Arrays.copyOf(this.nano.items, this.nano.items.length + 1);
				values[values.length - 1] = value.getNano();
				this.nano.items = values;
				return this;
			}

			public IncomingMWIStatusEvent clearItems() {
				// An empty array rather than null keeps getItemsCount at 0 and lets addItems grow
				// it again; wrappers taken earlier still point at the removed item messages.
				this.nano.items = new com.rendator.sdk.pb.nano.Mwi.MessageWaitingItem[0];
				return this;
			}
		}

		public static class MWISubscriptionEndedEvent {
			private com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionEndedEvent nano;

			public MWISubscriptionEndedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionEndedEvent();
			}

			public MWISubscriptionEndedEvent(com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionEndedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionEndedEvent getNano() {
				return this.nano;
			}

			public int getEndReason() {
				return this.nano.endReason;
			}

			/**
			 * End reason and SIP response code are plain ints, stored and returned unchanged with
			 * no range check.
			 */
			public MWISubscriptionEndedEvent setEndReason(int value) {
				this.nano.endReason = value;
				return this;
			}

			public int getSipResponseCode() {
				return this.nano.sipResponseCode;
			}

			public MWISubscriptionEndedEvent setSipResponseCode(int value) {
				this.nano.sipResponseCode = value;
				return this;
			}
		}

		public static class MWISubscriptionStateChangedEvent {
			private com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionStateChangedEvent nano;

			public MWISubscriptionStateChangedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionStateChangedEvent();
			}

			public MWISubscriptionStateChangedEvent(com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionStateChangedEvent nano) {
				this.nano = nano;
			}

			/** The live message, not a copy. */
			public com.rendator.sdk.pb.nano.Mwi.MwiEvents.MWISubscriptionStateChangedEvent getNano() {
				return this.nano;
			}

			public int getSubscriptionState() {
				return this.nano.subscriptionState;
			}

			/**
			 * Any int is stored; no check is made that it is one of the SubscriptionState_
			 * constants.
			 */
			public MWISubscriptionStateChangedEvent setSubscriptionState(int value) {
				this.nano.subscriptionState = value;
				return this;
			}
		}
	}
}
