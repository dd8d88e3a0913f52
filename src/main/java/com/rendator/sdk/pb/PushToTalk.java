package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <p>
 * PushToTalk holds the Push To Talk constants together with the classes for its events,
 * service settings, identities and IP address ranges.
 * </p>
 */
public interface PushToTalk {
	/**
	 * This type of identity refers to a user.
	 */
	int PttIdentityType_SIP = 0;

	/**
	 * This type of identity refers to a channel.
	 */
	int PttIdentityType_XMPP = 1;

	/**
	 * None. No reason is associated with the current event.
	 */
	int PttServiceReason_None = 0;

	/**
	 * Connection failure. SDK failed to establish SIP or XMPP connection to backend service.
	 */
	int PttServiceReason_ConnectionFailure = 1;

	/**
	 * Authentication failure. SDK connected to authentication service, but could not authenticate the user's identity.
	 */
	int PttServiceReason_AuthenticationFailure = 2;

	/**
	 * Local error. SDK was unable to carry out the requested operation due to an error in the SDK.
	 */
	int PttServiceReason_LocalError = 3;

	/**
	 * Server error. SDK was unable to carry out the requested operation due to an error in the conference server.
	 */
	int PttServiceReason_ServerError = 4;

	/**
	 * Network change. SDK was disconnected due to a WiFi disconnection, or in WAN mode, a change in the Internet connectivity.
	 */
	int PttServiceReason_NetworkChange = 5;

	/**
	 * PTT Service is disabled.
	 */
	int PttServiceStatus_Disabled = 0;

	/**
	 * PTT Service is attempting connection to backend service.
	 */
	int PttServiceStatus_Connecting = 1;

	/**
	 * PTT Service is attempting authentication with backend service.
	 */
	int PttServiceStatus_Authenticating = 2;

	/**
	 * PTT Service is connected to backend service.
	 */
	int PttServiceStatus_Connected = 3;

	/**
	 * PTT Service is disconnecting from backend service.
	 */
	int PttServiceStatus_Disconnecting = 4;

	/**
	 * PTT Service has disconnected from backend service.
	 */
	int PttServiceStatus_Disconnected = 5;

	/**
	 * PTT Service has encountered a failure.
	 */
	int PttServiceStatus_Failure = 6;

	/**
	 * PTT Service is ready to be used. A WAN PTT service is ready when it is connected
	 * and authenticated. A LAN PTT service is ready as soon as no network error occurs.
	 */
	int PttServiceStatus_Ready = 7;

	/**
	 * LAN type of PTT service
	 */
	int PttServiceType_LAN = 0;

	/**
	 * WAN type of PTT service
	 */
	int PttServiceType_WAN = 1;

	/**
	 * Idle. Occurs on outbound calls when an invite to the remote fails, or on inbound calls
	 * after a failure to Accept/Decline an incoming call. Note: it is valid for a call's ID to
	 * represent a previous state between session calls (e.g., during a transition from Idle to
	 * Initiated).
	 */
	int PttSessionState_Idle = 0;

	/**
	 * Call initiated. Occurs on outgoing calls after a successful invite is sent to the remote party.
	 * Occurs on incoming calls after we receive an invite from the remote party.
	 */
	int PttSessionState_Initiated = 1;

	/**
	 * Call connected. Occurs on incoming calls after we successfully have Accepted
	 * an incoming call, or on outgoing calls after the remote party has accepted the call.
	 */
	int PttSessionState_Active = 2;

	/**
	 * Call talking. Occurs after talking has been started on the call and not yet stopped.
	 */
	int PttSessionState_Talking = 3;

	/**
	 * Call ending. Occurs after the local party ends the call, but before reception of a
	 * Session Ended event.
	 */
	int PttSessionState_Ending = 4;

	/**
	 * No error.
	 */
	int PttSessionError_None = 0;

	/**
	 * Session failed to be set up.
	 */
	int PttSessionError_SetupTimeout = 1;

	/**
	 * Connection to server timed out.
	 */
	int PttSessionError_ConnectionTimeout = 2;

	/**
	 * Notification to the user that their existing call was ended.
	 */
	int PttSessionError_CallOverride = 3;

	/**
	 * Notification to the user that the channel of their call was modified. Request coming from sdk to the server was accepted but on  different channel than requested.
	 */
	int PttSessionError_ChannelOverride = 4;

	/**
	 * No response to the offer arrived in time.
	 */
	int PttSessionError_OfferResponseTimeout = 5;

	/**
	 * PushToTalkEvents contains events related to PTT operation.
	 */
	class PushToTalkEvents {
		/**
		 * Issued when a receiver disconnects from a session.
		 */
		public static class PttReceiverDisconnectedEvent {
			/**
			 * The wrapper holds the nano message by reference, and every accessor reads or writes
			 * its fields directly. The wrapper and any other holder of the same nano object see
			 * each other's changes. Only the service has a setter here; the other fields are
			 * filled in on the nano object.
			 */
			private com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttReceiverDisconnectedEvent nano ;

			/**
			 * public constructor used internally in the library to create this class.
			 */
			public PttReceiverDisconnectedEvent(com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttReceiverDisconnectedEvent nano) {
				// The given nano object is stored as is, not copied. A null argument is accepted
				// here and fails only later, with a NullPointerException on the first accessor
				// call.
				this.nano = nano;
			}

			public PttReceiverDisconnectedEvent () {
				// The no-argument form starts from a fresh nano message, so every field holds that
				// class's default until it is set.
				this.nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttReceiverDisconnectedEvent();
			}

			/**
			 * Returns the held object itself, so writes through it change this event.
			 */
			public com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttReceiverDisconnectedEvent getNano() { return this.nano; }

			/**
			 * The underlying service object for this event.
			 *
			 * @param service an integer representing the service object for this event
			 */
			public PushToTalkEvents.PttReceiverDisconnectedEvent setService(int service) {
				// Returns this so setters can be chained.
				this.nano.service = service;
				return this;
			}

			/**
			 * The current state of the call with the remote party.
			 *
			 * @return an integer representing the state of the call, one of \ref PushToTalk::PttSessionState_Idle, PushToTalk::PttSessionState_Initiated,
			 * PushToTalk::PttSessionState_Active, PushToTalk::PttSessionState_Talking or PushToTalk::PttSessionState_Ending
			 */
			public int getCurrentState() {
				return this.nano.currentState;
			}

			/**
			 * The channel id for the disconnected receiver.
			 *
			 * @return String
			 */
			public String getChannelId() {
				return this.nano.channelId;
			}

			/**
			 * The identity of disconnected receiver
			 *
			 * @see PushToTalk.PttIdentity
			 * @return an identity object representing the disconnected receiver's identity, or null
			 */
			public PttIdentity getReceiverIdentity() {
				// A new wrapper is built on every call around the same nano identity. Two calls
				// give distinct objects, so == is false, but they share state, and changes made
				// through either reach this event. Null is returned only when the nano field
				// itself is null.
				if ( this.nano.receiverIdentity == null ) { return null; }
				return new PttIdentity(this.nano.receiverIdentity) ;
			}

			/**
			 * The number of connected calls at the time of this receiver disconnect.
			 *
			 * @return an integer representing the amount of connected calls at the time of this ReceiverDisconnected event
			 */
			public int getConnectedCalls() {
				return this.nano.connectedCalls;
			}

			/**
			 * The total number of calls at the time of this receiver disconnect.
			 *
			 * @return an integer representing the amount of total calls at the time of this ReceiverDisconnected event
			 */
			public int getTotalCalls() {
				return this.nano.totalCalls;
			}

			/**
			 * The underlying service object for this event.
			 *
			 * @return an integer representing the service object for this event
			 */
			public int getService() {
				return this.nano.service;
			}
		}

		/**
		 * Issued when an error occurs on an existing talking session. Certain error conditions
		 * may have a ChannelId associated with them.
		 */
		public static class PttSessionErrorEvent {
			private com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionErrorEvent nano ;

			/**
			 * public constructor used internally in the library to create this class.
			 */
			public PttSessionErrorEvent(com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionErrorEvent nano) {
				this.nano = nano;
			}

			public PttSessionErrorEvent () {
				this.nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionErrorEvent();
			}

			public com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionErrorEvent getNano() { return this.nano; }

			/**
			 * The underlying service object for this event.
			 *
			 * @param service an integer representing the service object for this event
			 */
			public PushToTalkEvents.PttSessionErrorEvent setService(int service) {
				this.nano.service = service;
				return this;
			}

			/**
			 * The error code associated with the call.
			 *
			 * @return an integer representing the error code associated with the call
			 */
			public int getErrorCode() {
				return this.nano.errorCode;
			}

			/**
			 * The channel id for session where error occurred.
			 *
			 * @return String
			 */
			public String getChannelId() {
				return this.nano.channelId;
			}

			/**
			 * The identity of sender of message where error occurred (not receiver).
			 *
			 * @see PushToTalk.PttIdentity
			 * @return an identity object representing the call originator's identity
			 */
			public PttIdentity getCallerIdentity() {
				// A new wrapper is built on every call, sharing the event's nano identity; null
				// only when that field is null.
				if ( this.nano.callerIdentity == null ) { return null; }
				return new PttIdentity(this.nano.callerIdentity) ;
			}

			/**
			 * The underlying service object for this event.
			 *
			 * @return an integer representing the service object for this event
			 */
			public int getService() {
				return this.nano.service;
			}
		}

		/**
		 * Issued when a new call is received.
		 */
		public static class PttIncomingCallEvent {
			private com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttIncomingCallEvent nano ;

			/**
			 * public constructor used internally in the library to create this class.
			 */
			public PttIncomingCallEvent(com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttIncomingCallEvent nano) {
				this.nano = nano;
			}

			public PttIncomingCallEvent () {
				this.nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttIncomingCallEvent();
			}

			public com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttIncomingCallEvent getNano() { return this.nano; }

			/**
			 * The current state of the call with the remote party.
			 *
			 * @param currentState an integer representing the state of the call, one of \ref PushToTalk::PttSessionState_Idle, PushToTalk::PttSessionState_Initiated,
			 * PushToTalk::PttSessionState_Active, PushToTalk::PttSessionState_Talking or PushToTalk::PttSessionState_Ending
			 */
			public PushToTalkEvents.PttIncomingCallEvent setCurrentState(int currentState) {
				// Any int is stored; nothing checks it against the PttSessionState values 0 to 4.
				this.nano.currentState = currentState;
				return this;
			}

			/**
			 * The channel id of incoming call.
			 *
			 * @param channelId the channel id to set
			 */
			public PushToTalkEvents.PttIncomingCallEvent setChannelId(String channelId) {
				this.nano.channelId = channelId;
				return this;
			}

			/**
			 * The identity of the event sender. The identity contained inside this object will
			 * depend on the state of the call.
			 *
			 * @see PushToTalk.PttIdentity
			 * @param callerIdentity an identity object representing the call originator's identity
			 */
			public PushToTalkEvents.PttIncomingCallEvent setCallerIdentity(PttIdentity callerIdentity) {
				// getNano is called on the argument, so null throws a NullPointerException, and
				// the caller cannot be cleared this way. The identity's nano object is shared, not
				// copied, so later changes made through the passed PttIdentity show up in this
				// event.
				this.nano.callerIdentity = callerIdentity.getNano();
				return this;
			}

			/**
			 * The underlying service object for this event.
			 *
			 * @param service an integer representing the service object for this event
			 */
			public PushToTalkEvents.PttIncomingCallEvent setService(int service) {
				this.nano.service = service;
				return this;
			}

			/**
			 * The current state of the call with the remote party.
			 *
			 * @return an integer representing the state of the call, one of \ref PushToTalk::PttSessionState_Idle, PushToTalk::PttSessionState_Initiated,
			 * PushToTalk::PttSessionState_Active, PushToTalk::PttSessionState_Talking or PushToTalk::PttSessionState_Ending
			 */
			public int getCurrentState() {
				return this.nano.currentState;
			}

			/**
			 * The channel id of incoming call.
			 *
			 * @return String
			 */
			public String getChannelId() {
				return this.nano.channelId;
			}

			/**
			 * The identity of the event sender. The identity contained inside this object will
			 * depend on the state of the call.
			 *
			 * @see PushToTalk.PttIdentity
			 * @return an identity object representing the call originator's identity
			 */
			public PttIdentity getCallerIdentity() {
				// A new wrapper is returned on each call, sharing the event's nano identity; null
				// only when that field is null.
				if ( this.nano.callerIdentity == null ) { return null; }
				return new PttIdentity(this.nano.callerIdentity) ;
			}

			/**
			 * The underlying service object for this event.
			 *
			 * @return an integer representing the service object for this event
			 */
			public int getService() {
				return this.nano.service;
			}
		}
		
		/**
		 * Issued whenever a call's state is changed. The new state may be accessed by checking the currentState accessor.
		 */
		public static class PttSessionStateChangedEvent {
			/**
			 * Apart from the service, every field here is read-only through the wrapper and must
			 * be set on the nano object.
			 */
			private com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionStateChangedEvent nano ;

			/**
			 * public constructor used internally in the library to create this class.
			 */
			public PttSessionStateChangedEvent(com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionStateChangedEvent nano) {
				this.nano = nano;
			}

			public PttSessionStateChangedEvent () {
				this.nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionStateChangedEvent();
			}

			public com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttSessionStateChangedEvent getNano() { return this.nano; }

			/**
			 * The underlying service object for this event.
			 *
			 * @param service an integer representing the service object for this event
			 */
			public PushToTalkEvents.PttSessionStateChangedEvent setService(int service) {
				this.nano.service = service;
				return this;
			}

			/**
			 * The current state of the call following this change.
			 *
			 * @return an integer representing the state of the call, one of \ref PushToTalk::PttSessionState_Idle, PushToTalk::PttSessionState_Initiated,
			 * PushToTalk::PttSessionState_Active, PushToTalk::PttSessionState_Talking or PushToTalk::PttSessionState_Ending
			 */
			public int getCurrentState() {
				// Compare against the PttSessionState constants. Nothing here ensures that the
				// value differs from getPreviousState.
				return this.nano.currentState;
			}

			/**
			 * The previous state of the call preceding this change.
			 *
			 * @return an integer representing the state of the call, one of \ref PushToTalk::PttSessionState_Idle, PushToTalk::PttSessionState_Initiated,
			 * PushToTalk::PttSessionState_Active, PushToTalk::PttSessionState_Talking or PushToTalk::PttSessionState_Ending
			 */
			public int getPreviousState() {
				return this.nano.previousState;
			}

			/**
			 * The channel id for this call.
			 *
			 * @return String
			 */
			public String getChannelId() {
				return this.nano.channelId;
			}

			/**
			 * The number of connected calls at the time of this call state change.
			 *
			 * @return an integer representing the amount of connected calls at the time of this StateChange event
			 */
			public int getConnectedCalls() {
				return this.nano.connectedCalls;
			}

			/**
			 * The number of receivers who have received media info.
			 *
			 * @return an integer representing the number of receivers who have received media info.
			 */
			public int getMediaInfoSent() {
				return this.nano.mediaInfoSent;
			}

			/**
			 * The count of media info received.
			 *
			 * @return an integer representing the count of media info received.
			 */
			public int getMediaInfoReceived() {
				return this.nano.mediaInfoReceived;
			}

			/**
			 * The total number of calls at the time of this call state change.
			 *
			 * @return an integer representing the amount of total calls at the time of this StateChange event
			 */
			public int getTotalCalls() {
				return this.nano.totalCalls;
			}

			/**
			 * The underlying service object for this event.
			 *
			 * @return an integer representing the service object for this event
			 */
			public int getService() {
				return this.nano.service;
			}

			public List<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity> getRecipientList() {
				// Arrays.asList gives a fixed-size view backed by nano.recipients. set writes into
				// the event's array, while add and remove throw an UnsupportedOperationException.
				// The elements are nano identities, not PttIdentity wrappers.
				return Arrays.asList(nano.recipients);
			}

			public com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity getRecipient(int index) {
				// Only an index at or past the end yields null. A negative index throws an
				// ArrayIndexOutOfBoundsException. The returned object is the event's own nano
				// identity, not a PttIdentity wrapper.
				if (index < nano.recipients.length) {
					return nano.recipients[index];
				}
				return null;
			}

			public int getRecipientCount() {
				// This equals nano.recipients.length; the list view is built only to read its
				// size.
				return Arrays.asList(nano.recipients).size();
			}

		}

		/**
		 * Carries the list of endpoints from the EndpointListGetResponse message
		 */
		public static class PttEndpointListEvent {
			private com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttEndpointListEvent nano ;

			/**
			 * public constructor used internally in the library to create this class.
			 */
			public PttEndpointListEvent(com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttEndpointListEvent nano) {
				this.nano = nano;
			}

			public PttEndpointListEvent () {
				this.nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttEndpointListEvent();
			}

			public com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttEndpointListEvent getNano() { return this.nano; }

			/**
			 * Local endpoint's identity, i.e. address (username and display name)
			 *
			 * @return an identity object representing the local endpoint (client's) identity
			 */
			public PttIdentity getLocalIdentity() {
				if ( this.nano.localIdentity == null ) { return null; }
				// A new wrapper is returned on each call, sharing the event's nano identity.
				return new PttIdentity(this.nano.localIdentity) ;
			}

			/**
			 * Local endpoint's identity, i.e. address (username and display name)
			 *
			 * @param localIdentity an identity object representing the local endpoint (client's) identity
			 */
			public PushToTalkEvents.PttEndpointListEvent setLocalIdentity(PttIdentity localIdentity) {
				// A null argument throws a NullPointerException from getNano. The nano identity is
				// shared with the passed wrapper, not copied.
				this.nano.localIdentity = localIdentity.getNano();
				return this;
			}

			/**
			 * The list of endpoints (usernames and display names) that have been advertised by the MCX server
			 *
			 * @param endpoints an identity object representing an endpoint that has been advertised
			 *
			 * @see PushToTalk.PttIdentity
			 */
			public PushToTalkEvents.PttEndpointListEvent addEndpoints(PttIdentity endpoints) {
				// A null argument is rejected before anything is copied, so this method never puts
				// a null slot into the endpoint array.
				if (endpoints == null) {
					throw new NullPointerException();
				}
				// Each add copies the whole array into a list, appends one entry and stores a new
				// array that is one longer. With 3 endpoints the field becomes a new array of 4.
				// Lists taken earlier from getEndpointsList stay backed by the old array and do
				// not show the new entry. Building a list of n entries this way copies on the
				// order of n squared elements.
				final List<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity> arrlist = new ArrayList<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity>(Arrays.asList(nano.endpoints));
				arrlist.add(endpoints.getNano());
				com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[] array = new com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[arrlist.size()];
				nano.endpoints = arrlist.toArray(array);
				return this;
			}

			/**
			 * The list of endpoints (usernames and display names) that have been advertised by the MCX server
			 *
			 * @param endpoints an identity object representing an endpoint that has been advertised
			 *
			 * @see PushToTalk.PttIdentity
			 */
			public PushToTalkEvents.PttEndpointListEvent setEndpoints(int index, PttIdentity endpoints) {
				if (endpoints == null) {
					throw new NullPointerException();
				}
				// The copy can only replace an existing slot. An index below 0 or at or past the
				// current count throws an IndexOutOfBoundsException and leaves the array as it
				// was; addEndpoints is the way to grow the list.
				final List<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity> arrlist = new ArrayList<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity>(Arrays.asList(nano.endpoints));
				arrlist.set(index, endpoints.getNano());
				com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[] array = new com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[arrlist.size()];
				// Storing a fresh array detaches any list returned earlier by getEndpointsList,
				// which keeps showing the old element at index.
				nano.endpoints = arrlist.toArray(array);
				return this;
			}

			public PushToTalkEvents.PttEndpointListEvent clearEndpoints() {
				// A zero-length array rather than null keeps getEndpointCount, getEndpoints and
				// getEndpointsList working, and the count becomes 0.
				nano.endpoints = new com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[0];
				return this;
			}

			public List<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity> getEndpointsList() {
				// This is a fixed-size view backed by the current endpoints array. set writes
				// through, and add and remove throw an UnsupportedOperationException. The next
				// addEndpoints, setEndpoints or clearEndpoints call replaces the array, and this
				// view then stops tracking the event.
				return Arrays.asList(nano.endpoints);
			}

			/**
			 * The list of endpoints (usernames and display names) that have been advertised by the MCX server
			 *
			 * @param index the index of the endpoint to return
			 *
			 * @return an identity object representing an endpoint that has been advertised,
			 * or null may be returned if the index given is out of bounds
			 */
			public com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity getEndpoints(int index) {
				// Only an index at or past the end yields null. A negative index still reaches the
				// array access and throws an ArrayIndexOutOfBoundsException. The element returned
				// is the nano object itself, so changes to it alter this event. Wrap it in
				// PttIdentity to use the wrapper accessors.
				if (index < nano.endpoints.length) {
					return nano.endpoints[index];
				}
				return null;
			}

			/**
			 * Retrieve the number of endpoints (elements in the list embedded in this object)
			 *
			 * @return an integer specifying the number of elements (endpoints) in the list
			 */
			public int getEndpointCount() {
				// This equals nano.endpoints.length. For a paged list it counts only this page,
				// not getTotalEndpointCount.
				return Arrays.asList(nano.endpoints).size();
			}

			/**
			 * The total number of endpoints on the MCX server
			 *
			 * @return an integer specifying the number of endpoints on the MCX server
			 */
			public int getTotalEndpointCount() {
				return this.nano.totalEndpointCount;
			}

			/**
			 * List pagination offset within the whole list on the server
			 *
			 * @return an integer specifying the offset for this list withing the complete list
			 */
			public int getOffset() {
				// Together with getEndpointCount this locates the page. With an offset of 20 and
				// 10 endpoints in this event, the entries cover positions 20 to 29 of the
				// getTotalEndpointCount entries on the server.
				return this.nano.offset;
			}

		}

		/**
		 *  Represents the service status of the PttService.
		 */
		public static class PttServiceStatusChangedEvent {
			private com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStatusChangedEvent nano ;

			/**
			 * public constructor used internally in the library to create this class.
			 */
			public PttServiceStatusChangedEvent(com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStatusChangedEvent nano) {
				this.nano = nano;
			}

			public PttServiceStatusChangedEvent () {
				this.nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStatusChangedEvent();
			}

			public com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStatusChangedEvent getNano() { return this.nano; }

			/**
			 * The status of the underlying PTT service. This could also be an error code.
			 *
			 * @return an integer representing the status or error code of the PTT service
			 */
			public int getServiceStatus() {
				return this.nano.serviceStatus;
			}

			/**
			 * The reason for the current event.
			 *
			 * @return an integer representing the reason for the current event
			 */
			public int getServiceReason() {
				return this.nano.serviceReason;
			}

			/**
			 * The PTT service type. This could be either PttServiceType_LAN or PttServiceType_WAN.
			 *
			 * @return an integer representing the PTT service type
			 */
			public int getTransport() {
				// Despite the name, this carries the service type. Compare it with
				// PttServiceType_LAN (0) and PttServiceType_WAN (1).
				return this.nano.transport;
			}

			/**
			 * A string describing the current status or error code.
			 *
			 * @return a string describing the current status or error
			 */
			public String getStatusDescription() {
				return this.nano.statusDescription;
			}
		}

		/**
		 * The PttServiceStartedEvent carries useful information about how the startup unfolded
		 */
		public static class PttServiceStartedEvent {
			private com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStartedEvent nano ;

			/**
			 * public constructor used internally in the library to create this class.
			 */
			public PttServiceStartedEvent(com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStartedEvent nano) {
				this.nano = nano;
			}

			public PttServiceStartedEvent () {
				this.nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStartedEvent();
			}

			public com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkEvents.PttServiceStartedEvent getNano() { return this.nano; }

			/**
			 * The number of MCX Endpoints discovered by our lan initiated discovery process
			 *
			 * @return an integer reflecting the number of MCX endpoints found
			 */
			public int getEndpointsDiscovered() {
				return this.nano.endpointsDiscovered;
			}

			/**
			 * The number of times we sent out a discovery packet into the network
			 *
			 * @return an integer representing the number of discovery packets sent
			 */
			public int getDiscoveryRequestsSent() {
				return this.nano.discoveryRequestsSent;
			}

			/**
			 * The number of discovery responses we received from MCX endpoints
			 *
			 * @return an integer representing the number of discovery responses received
			 */
			public int getDiscoveryResponsesReceived() {
				return this.nano.discoveryResponsesReceived;
			}

			/**
			 * Whether or not the lan start succeeded
			 *
			 * @return true if the lan service was successfully started, otherwise false if the start failed for some reason
			 */
			public boolean getStartupSuccessful() {
				return this.nano.startupSuccessful;
			}
		}
	}

	/**
	 * This class defines the optional settings that can be used when PTT is enabled.
	 */
	class PushToTalkServiceSettings {
		/**
		 * Each setter writes straight into the held nano message and returns this. Nothing
		 * validates values or checks that fields agree with each other, for example a multicast
		 * address set alongside unicast ranges.
		 */
		private com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkServiceSettings nano ;

		/**
		 * public constructor used internally in the library to create this class.
		 */
		public PushToTalkServiceSettings(com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkServiceSettings nano) {
			this.nano = nano;
		}

		public PushToTalkServiceSettings () {
			// A fresh nano message is used, so unset fields keep that class's defaults.
			this.nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkServiceSettings();
		}

		public com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkServiceSettings getNano() { return this.nano; }

		/**
		 * The type of PTT service - LAN or WAN.
		 *
		 * @param serviceType one of the following values: PushToTalk::PttServiceType_LAN or PushToTalk::PttServiceType_WAN
		 */
		public PushToTalkServiceSettings setServiceType(int serviceType) {
			// Any int is stored. Only PttServiceType_LAN (0) and PttServiceType_WAN (1) are
			// defined in this interface.
			this.nano.serviceType = serviceType;
			return this;
		}

		/**
		 * The display name to use to send via PTT.
		 *
		 * @param senderIdentity this is a PttIdentity that holds the display name selected by the user for "local" use
		 * @see PushToTalk.PttIdentity
		 */
		public PushToTalkServiceSettings setSenderIdentity(PttIdentity senderIdentity) {
			// A null argument throws a NullPointerException from getNano, so the sender identity
			// cannot be cleared through this setter. The identity's nano object is shared, not
			// copied.
			this.nano.senderIdentity = senderIdentity.getNano();
			return this;
		}

		/**
		 * The identities that must be locally matched with any incoming identities.
		 *
		 * @param localIdentities a PttIdentity that holds a username associated with this endpoint for local use
		 * @see PushToTalk.PttIdentity
		 */
		public PushToTalkServiceSettings addLocalIdentities(PttIdentity localIdentities) {
			// Null is rejected up front, so the local identities array never gains a null slot
			// through this method.
			if (localIdentities == null) {
				throw new NullPointerException();
			}
			// The whole array is copied and then replaced by one that is a single entry longer.
			// Lists or arrays read before this call keep the old contents.
			final List<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity> arrlist = new ArrayList<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity>(Arrays.asList(this.nano.localIdentities));
			arrlist.add(localIdentities.getNano());
			com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[] array = new com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[arrlist.size()];
			this.nano.localIdentities = arrlist.toArray(array);
			return this;
		}

		/**
		 * The identities that must be locally matched with any incoming identities.
		 *
		 * @param localIdentities a PttIdentity that holds a username associated with this endpoint for local use
		 * @see PushToTalk.PttIdentity
		 */
		public PushToTalkServiceSettings setLocalIdentities(int index, PttIdentity localIdentities) {
			if (localIdentities == null) {
				throw new NullPointerException();
			}
			final List<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity> arrlist = new ArrayList<com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity>(Arrays.asList(this.nano.localIdentities));
			// Only an existing slot can be replaced. An index below 0 or at or past the count
			// throws an IndexOutOfBoundsException and leaves the array unchanged.
			arrlist.set(index, localIdentities.getNano());
			com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[] array = new com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[arrlist.size()];
			this.nano.localIdentities = arrlist.toArray(array);
			return this;
		}

		/**
		 * The identities that must be locally matched with any incoming identities.
		 */
		public PushToTalkServiceSettings clearLocalIdentities() {
			// A zero-length array rather than null keeps the length-based handling of this field
			// working.
			this.nano.localIdentities = new com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity[0];
			return this;
		}

		/**
		 * The IPv4 address to use for sending broadcasts for LAN based communication.
		 *
		 * @param multicastAddress the IPv4 address broadcasts must use
		 */
		public PushToTalkServiceSettings setMulticastAddress(String multicastAddress) {
			if (multicastAddress == null) {
				// A null argument is stored as an empty string, so after this setter
				// getMulticastAddress returns "" rather than null. new String gives a distinct
				// instance, so test the value with isEmpty or equals, not ==.
				this.nano.multicastAddress = new String("");
				return this;
			}
			this.nano.multicastAddress = multicastAddress; 
			return this;
		}

		/**
		 * The UDP multicast port to use for network auto-discovery.
		 *
		 * @param multicastPort the UDP port to use
		 */
		public PushToTalkServiceSettings setMulticastPort(int multicastPort) {
			// The value is stored as given. Nothing here limits it to the UDP port range 0 to
			// 65535.
			this.nano.multicastPort = multicastPort;
			return this;
		}

		/**
		 * The UDP unicast port to use for media streaming.
		 *
		 * @param unicastPort the UDP port to use
		 */
		public PushToTalkServiceSettings setUnicastPort(int unicastPort) {
			// The value is stored as given, with no port range check.
			this.nano.unicastPort = unicastPort;
			return this;
		}

		/**
		 * The HTTP port to use for service api calls (LAN Mode - TalkBurst over HTTP).
		 *
		 * @param httpPort the HTTP port to use
		 */
		public PushToTalkServiceSettings setHttpPort(int httpPort) {
			// The value is stored as given, with no port range check.
			this.nano.httpPort = httpPort;
			return this;
		}

		/**
		 * The list of IP address ranges to use for PTT over Unicast (Should be used instead of a Multicast Address)
		 *
		 * @param unicastIpRanges the range of unicast address to send UDP messages
		 * @see PushToTalk.PushToTalkIpAddressRange
		 */
		public PushToTalkServiceSettings addUnicastIpRanges(PushToTalkIpAddressRange unicastIpRanges) {
			// Null is rejected before the array is copied and then replaced by one that is one
			// entry longer.
			if (unicastIpRanges == null) {
				throw new NullPointerException();
			}
			final List<com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange> arrlist = new ArrayList<com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange>(Arrays.asList(this.nano.unicastIpRanges));
			arrlist.add(unicastIpRanges.getNano());
			com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange[] array = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange[arrlist.size()];
			this.nano.unicastIpRanges = arrlist.toArray(array);
			return this;
		}

		/**
		 * The list of IP address ranges to use for PTT over Unicast (Should be used instead of a Multicast Address)
		 *
		 * @param unicastIpRanges the range of unicast address to send UDP messages
		 * @see PushToTalk.PushToTalkIpAddressRange
		 */
		public PushToTalkServiceSettings setUnicastIpRanges(int index, PushToTalkIpAddressRange unicastIpRanges) {
			if (unicastIpRanges == null) {
				throw new NullPointerException();
			}
			// Unlike the other indexed setters, this works on a fixed-size view of the current
			// array, not on a copy, so the set writes into the existing array first. A list
			// returned earlier by getUnicastIpRangesList sees the new element. An index below 0 or
			// at or past the current count throws an IndexOutOfBoundsException and leaves the
			// settings unchanged.
			final List<com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange> arrlist = Arrays.asList(this.nano.unicastIpRanges);
			arrlist.set(index, unicastIpRanges.getNano());
			com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange[] array = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange[arrlist.size()];
			// From here the field holds a new array with the same elements, so later writes
			// through older lists no longer reach it.
			this.nano.unicastIpRanges = arrlist.toArray(array);
			return this;
		}

		/**
		 * The list of IP address ranges to use for PTT over Unicast (Should be used instead of a Multicast Address)
		 */
		public PushToTalkServiceSettings clearUnicastIpRanges() {
			// A zero-length array rather than null keeps getUnicastIpRangesCount and
			// getUnicastIpRanges working, with a count of 0.
			this.nano.unicastIpRanges = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange[0];
			return this;
		}

		/**
		 * If set to true, the SDK will send "Turn on Talking Notification" to the server 
		 * at regular interval to keep the connection alive. If "Turn on Talking Notification" is disabled, 
		 * the SDK stops sending any more. Meanwhile the server starts a timer to keep track of the time it 
		 * last received "Turn on Talking Notification" from the SDK. If the server does not receive "Turn on
		 * Talking Notification" from the SDK after a certain time interval has elapsed, the server terminates 
		 * the ongoing TalkBurst session. The only exception to this rule is when "Turn on Talking Notification"
		 * failed and "Turn off Talking Notification" is not sent by the SDK either. When receiving a "Turn on 
		 * Talking Notification" from the SDK, the server resets the timer to zero. In all cases, the "Turn off
		 * Talking Notification" always needs to be sent by the client in order to terminate the TalkBurst session.
		 *
		 * @param keepAliveEnabled indicates if Keep Alive should be enabled or not
		 */
		public PushToTalkServiceSettings setKeepAliveEnabled(boolean keepAliveEnabled) {
			this.nano.keepAliveEnabled = keepAliveEnabled;
			return this;
		}

		/**
		 * If set to true, a set of default auto EndpointListRefresh operations will take place.
		 * Once the SDK processes and incoming EndpointListMod message an auto EndpointListRefresh message will
		 * be sent up to the MCX server. A fetchEndpointList API call will be made to the MCX for every active subscriber.
		 * Should any part of the list be missing EndpointListRefresh can be issued by the client manually.
		 *
		 * @param endpointListAutoUpdateEnabled indicates if Endpoint List Update should be enabled or not
		 */
		public PushToTalkServiceSettings setEndpointListAutoUpdateEnabled(boolean endpointListAutoUpdateEnabled) {
			this.nano.endpointListAutoUpdateEnabled = endpointListAutoUpdateEnabled;
			return this;
		}

		/**
		 * The maximum EndpointList the SDK will fetch from the MCX Server.
		 * <p>
		 * This field triggers the EndpointList automatic update as well as future MCX EndpointList requests
		 * which are controlled through the ListEndPointsMessage API call.
		 * <p>
		 * Only use this field if you want to change the server limit for the Endpoint Lists
		 *
		 * @param endpointListFetchLimit the maximum number of endpoint's that the MCX Server will send
		 */
		public PushToTalkServiceSettings setEndpointListFetchLimit(int endpointListFetchLimit) {
			// The value is stored unchanged. Zero and negative values are not rejected here.
			this.nano.endpointListFetchLimit = endpointListFetchLimit;
			return this;
		}

		/**
		 * The address of the authentication server.
		 *
		 * @param authServiceAddress the HTTP URL used for authentication attempts
		 */
		public PushToTalkServiceSettings setAuthServiceAddress(String authServiceAddress) {
			if (authServiceAddress == null) {
				// Null is stored as an empty string, as in setMulticastAddress.
				this.nano.authServiceAddress = new String("");
				return this;
			}
			this.nano.authServiceAddress = authServiceAddress; 
			return this;
		}

		/**
		 * The address of the conferencing server.
		 *
		 * @param confServiceAddress the SIP address used for registering with the POC system once authenticated
		 */
		public PushToTalkServiceSettings setConfServiceAddress(String confServiceAddress) {
			if (confServiceAddress == null) {
				// Null is stored as an empty string, as in setMulticastAddress.
				this.nano.confServiceAddress = new String("");
				return this;
			}
			this.nano.confServiceAddress = confServiceAddress; 
			return this;
		}

		/**
		 * Username to use for authentication.
		 *
		 * @param username the username for authentication attempts
		 */
		public PushToTalkServiceSettings setUsername(String username) {
			if (username == null) {
				// Null is stored as an empty string, as in setMulticastAddress.
				this.nano.username = new String("");
				return this;
			}
			this.nano.username = username; 
			return this;
		}

		/**
		 * Password to use for authentication.
		 *
		 * @param password the password for authentication attempts
		 */
		public PushToTalkServiceSettings setPassword(String password) {
			if (password == null) {
				// Null is stored as an empty string. The string is kept in the nano message and
				// returned as is by getPassword.
				this.nano.password = new String("");
				return this;
			}
			this.nano.password = password; 
			return this;
		}

		/**
		 * the \em x-api-key to use for HTTP based authentication attempts.
		 *
		 * @param authServiceApiKey HTTP authentication API key used for authentication attempts
		 */
		public PushToTalkServiceSettings setAuthServiceApiKey(String authServiceApiKey) {
			if (authServiceApiKey == null) {
				// Null is stored as an empty string, as in setMulticastAddress.
				this.nano.authServiceApiKey = new String("");
				return this;
			}
			this.nano.authServiceApiKey = authServiceApiKey; 
			return this;
		}

		/**
		 * If true, HTTP authentication will ignore any invalid certificate from the host. Otherwise,
		 * authentication will only work if the certificates is certified.
		 *
		 * @param ignoreCertVerification disregard certificate errors if enabled
		 */
		public PushToTalkServiceSettings setIgnoreCertVerification(boolean ignoreCertVerification) {
			this.nano.ignoreCertVerification = ignoreCertVerification;
			return this;
		}

		/**
		 * This is the time that will elapse before media inactivity check for call termination.
		 * When starting to talk, a timer will start with the interval specified.
		 * If no UDP packets are received during this interval, the media connection will
		 * automatically be terminated.
		 *
		 * @param mediaInactivityIntervalSeconds interval after which idle call will be terminated
		 */
		public PushToTalkServiceSettings setMediaInactivityIntervalSeconds(int mediaInactivityIntervalSeconds) {
			// The unit is seconds. The value is stored unchanged, with no check for zero or
			// negative values.
			this.nano.mediaInactivityIntervalSeconds = mediaInactivityIntervalSeconds;
			return this;
		}

		/**
		 * DSCP value for signalling packets. Per RFC-4594, Signalling traffic must use the 'Multimedia 
		 * Signalling Class Selector (CS5: 11.0.0)'.
		 *
		 * @param signallingDscp DSCP value for signalling packets
		 */
		public PushToTalkServiceSettings setSignallingDscp(int signallingDscp) {
			// DSCP is a 6-bit field, so meaningful values run from 0 to 63, but any int is stored.
			// CS5 is class 5 shifted left three bits: 5 × 8 = 40, binary 101000.
			this.nano.signallingDscp = signallingDscp;
			return this;
		}

		/**
		 * DSCP value for media packets. Per RFC-4594, Media (audio streaming) traffic must use one of
		 * the following:
		 *   - 'Telephony Expedited Forwarding (EF: 10.1.1)' (46 decimal, 101110 binary)
		 *   - 'Realtime Multimedia Switched Assured Forwarding (AF41: 100.0.1ECN)' (34..36 decimal, ....10 binary)
		 *
		 * @param mediaDscp DSCP value for media packets
		 */
		public PushToTalkServiceSettings setMediaDscp(int mediaDscp) {
			// Any int is stored unchanged. Values above 63 do not fit the 6-bit DSCP field.
			this.nano.mediaDscp = mediaDscp;
			return this;
		}

		/**
		 * The type of PTT service - LAN or WAN.
		 *
		 * @return an integer specifying the service type, one of: PushToTalk::PttServiceType_LAN or PushToTalk::PttServiceType_WAN
		 */
		public int getServiceType() {
			return this.nano.serviceType;
		}

		/**
		 * The sender identity to use to send a Press Talk message on the LAN.
		 *
		 * @return an identity object representing the sender identity to use to send a Press Talk message on the LAN
		 * @see PushToTalk.PttIdentity
		 */
		public PttIdentity getSenderIdentity() {
			// A new wrapper is returned on each call, sharing the settings' nano identity. Null
			// appears only if the nano field is null.
			if ( this.nano.senderIdentity == null ) { return null; }
			return new PttIdentity(this.nano.senderIdentity) ;
		}

		/**
		 * Returns The IPv4 address to use for sending broadcasts for LAN based communication.
		 *
		 * @return The IPv4 address to use for sending broadcasts for LAN based communication
		 */
		public String getMulticastAddress() {
			return this.nano.multicastAddress;
		}

		/**
		 * The UDP multicast port to use for network auto-discovery.
		 *
		 * @return an integer specifying the UDP port to use
		 */
		public int getMulticastPort() {
			return this.nano.multicastPort;
		}

		/**
		 * The UDP unicast port to use for media streaming.
		 *
		 * @return an integer specifying the UDP port to use
		 */
		public int getUnicastPort() {
			return this.nano.unicastPort;
		}

		/**
		 * The HTTP port to use for service api calls (LAN Mode - TalkBurst over HTTP).
		 *
		 * @return an integer specifying the HTTP port to use
		 */
		public int getHttpPort() {
			return this.nano.httpPort;
		}

		public List<com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange> getUnicastIpRangesList() {
			// This is a fixed-size view backed by the current ranges array. set writes through,
			// and add and remove throw an UnsupportedOperationException. addUnicastIpRanges and
			// clearUnicastIpRanges replace the array, and the view then stops tracking the
			// settings.
			return Arrays.asList(nano.unicastIpRanges);
		}

		/**
		 * The list of IP address ranges to use for PTT over Unicast (Should be used instead of a Multicast Address)
		 *
		 * @param index the index of the unicast IP range to return
		 *
		 * @return an IP address range, or null may be returned if the index given is out of bounds
		 */
		public com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange getUnicastIpRanges(int index) {
			// Only an index at or past the end yields null. A negative index throws an
			// ArrayIndexOutOfBoundsException. The range returned is the settings' own nano object,
			// so edits to it change these settings.
			if (index < this.nano.unicastIpRanges.length) {
				return this.nano.unicastIpRanges[index];
			}
			return null;
		}

		/**
		 * Retrieve the number of UnicastIpRanges (elements in the list embedded in this object)
		 *
		 * @return an integer specifying the number of elements (ranges) in the list
		 */
		public int getUnicastIpRangesCount() {
			// This equals nano.unicastIpRanges.length.
			return Arrays.asList(nano.unicastIpRanges).size();
		}

		/**
		 * If set to true, the SDK will send "Turn on Talking Notification" to the server
		 * at regular interval to keep the connection alive. If "Turn on Talking Notification" is disabled,
		 * the SDK stops sending any more. Meanwhile the server starts a timer to keep track of the time it
		 * last received "Turn on Talking Notification" from the SDK. If the server does not receive "Turn on
		 * Talking Notification" from the SDK after a certain time interval has elapsed, the server terminates
		 * the ongoing TalkBurst session. The only exception to this rule is when "Turn on Talking Notification"
		 * failed and "Turn off Talking Notification" is not sent by the SDK either. When receiving a "Turn on
		 * Talking Notification" from the SDK, the server resets the timer to zero. In all cases, the "Turn off
		 * Talking Notification" always needs to be sent by the client in order to terminate the TalkBurst session.
		 *
		 * @return an indication of whether Keep Alive should be enabled or not
		 */
		public boolean getKeepAliveEnabled() {
			return this.nano.keepAliveEnabled;
		}

		/**
		 * If set to true, a set of default auto EndpointListRefresh operations will take place.
		 * Once the SDK processes and incoming EndpointListMod message an auto EndpointListRefresh message will
		 * be sent up to the MCX server. A fetchEndpointList API call will be made to the MCX for every active subscriber.
		 * Should any part of the list be missing EndpointListRefresh can be issued by the client manually.
		 *
		 * @return an indication of whether an automatic Endpoint List update should be enabled or not
		 */
		public boolean getEndpointListAutoUpdateEnabled() {
			return this.nano.endpointListAutoUpdateEnabled;
		}

		/**
		 * The maximum EndpointList the SDK will fetch from the MCX Server.
		 * <p>
		 *  This field triggers the EndpointList automatic update as well as future MCX EndpointList requests
		 *  which are controlled through the ListEndPointsMessage API call.
		 * <p>
		 * Only use this field if you want to change the server limit for the Endpoint Lists
		 *
		 * @return the maximum number of endpoint's that the MCX Server will send
		 */
		public int getEndpointListFetchLimit() {
			return this.nano.endpointListFetchLimit;
		}

		/**
		 * The address of the authentication server.
		 *
		 * @return the HTTP URL used for authentication attempts
		 */
		public String getAuthServiceAddress() {
			return this.nano.authServiceAddress;
		}

		/**
		 * The address of the conferencing server.
		 *
		 * @return the SIP address used for registering with the POC system once authenticated
		 */
		public String getConfServiceAddress() {
			return this.nano.confServiceAddress;
		}

		/**
		 * Username to use for authentication.
		 *
		 * @return the username for authentication attempts
		 */
		public String getUsername() {
			return this.nano.username;
		}

		/**
		 * Password to use for authentication.
		 *
		 * @return the password for authentication attempts
		 */
		public String getPassword() {
			return this.nano.password;
		}

		/**
		 * the \em x-api-key to use for HTTP based authentication attempts.
		 *
		 * @return HTTP authentication API key used for authentication attempts
		 */
		public String getAuthServiceApiKey() {
			return this.nano.authServiceApiKey;
		}

		/**
		 * If true, HTTP authentication will ignore any invalid certificate from the host. Otherwise,
		 * authentication will only work if the certificates is certified.
		 */
		public boolean getIgnoreCertVerification() {
			return this.nano.ignoreCertVerification;
		}

		/**
		 * This is the time that will elapse before media inactivity check for call termination.
		 * When starting to talk, a timer will start with the interval specified.
		 * If no UDP packets are received during this interval, the media connection will
		 * automatically be terminated.
		 *
		 * @return the interval after which idle call will be terminated
		 */
		public int getMediaInactivityIntervalSeconds() {
			return this.nano.mediaInactivityIntervalSeconds;
		}

		/**
		 * DSCP value for signalling packets. Per RFC-4594, Signalling traffic must use the 'Multimedia
		 * Signalling Class Selector (CS5: 11.0.0)'.
		 *
		 * @return the DSCP value for signalling packets
		 */
		public int getSignallingDscp() {
			return this.nano.signallingDscp;
		}

		/**
		 * DSCP value for media packets. Per RFC-4594, Media (audio streaming) traffic must use one of
		 * the following:
		 *   - 'Telephony Expedited Forwarding (EF: 10.1.1)' (46 decimal, 101110 binary)
		 *   - 'Realtime Multimedia Switched Assured Forwarding (AF41: 100.0.1ECN)' (34..36 decimal, ....10 binary)
		 *
		 * @return the DSCP value for media packets
		 */
		public int getMediaDscp() {
			return this.nano.mediaDscp;
		}

	}

	/**
	 * The PttIdentity object contains the username for a user (which is used in the call
	 * with other endpoint) and the display name (the name presented inside the call window
	 * ). The type of identity can be derived from the state of the call.
	 */
	class PttIdentity {
		/**
		 * The wrapper holds the nano identity by reference. Events and settings that return
		 * PttIdentity objects wrap their own nano identities, so edits made here change those
		 * messages.
		 */
		private com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity nano ;

		/**
		 * public constructor used internally in the library to create this class.
		 */
		public PttIdentity(com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity nano) {
			// The given nano object is stored without copying. Null is accepted here and fails
			// with a NullPointerException on the first accessor call.
			this.nano = nano;
		}

		public PttIdentity () {
			this.nano = new com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity();
		}

		public com.rendator.sdk.pb.nano.Pushtotalk.PttIdentity getNano() { return this.nano; }

		/**
		 * The type of identity that this class represents. For example, if we are sending a PTT,
		 * this scope would be that of a user whereas if we received a PTT using multicast, this
		 * scope would be that of a channel.
		 *
		 * @param identityType an enum representing the identity type, must be one of the following:
		 *
		 * \li PushToTalk::PttIdentityType_SIP: Identity is a SIP identity, meaning it is a user
		 * \li PushToTalk::PttIdentityType_XMPP: Identity is an XMPP identity, meaning it is a channel
		 */
		public PushToTalk.PttIdentity setIdentityType(int identityType) {
			// Any int is stored. Only PttIdentityType_SIP (0) and PttIdentityType_XMPP (1) are
			// defined in this interface.
			this.nano.identityType = identityType;
			return this;
		}

		/**
		 * The username portion of the identity (e.g., anonymous).
		 *
		 * @param userName the string username to set
		 */
		public PushToTalk.PttIdentity setUserName(String userName) {
			if (userName == null) {
				// Null becomes an empty string, so getUserName returns "" rather than null after
				// this setter.
				this.nano.userName = new String("");
				return this;
			}
			this.nano.userName = userName; 
			return this;
		}

		/**
		 * The display name portion of the identity. Display name MAY have space.
		 *
		 * @param displayName the string display name to set
		 */
		public PushToTalk.PttIdentity setDisplayName(String displayName) {
			if (displayName == null) {
				// Null becomes an empty string, so getDisplayName returns "" after this setter.
				this.nano.displayName = new String("");
				return this;
			}
			this.nano.displayName = displayName; 
			return this;
		}

		/**
		 * The ip address portion of the identity (e.g., 192.168.2.103). This is not
		 * the ip address of the remote endpoint, but rather can be srcIp or some other
		 * 3rd party IP
		 *
		 * @param ipAddress the string ip address to set
		 */
		public PushToTalk.PttIdentity setIpAddress(String ipAddress) {
			if (ipAddress == null) {
				// Null becomes an empty string. The text is not parsed or checked as an address.
				this.nano.ipAddress = new String("");
				return this;
			}
			this.nano.ipAddress = ipAddress; 
			return this;
		}

		/**
		 * The type of identity that this class represents. For example, if we are sending a PTT,
		 * this scope would be that of a user whereas if we received a PTT using multicast, this
		 * scope would be that of a channel.
		 *
		 * @return an enum representing the identity type, must be one of the following:
		 *
		 * \li PushToTalk::PttIdentityType_SIP: Identity is a SIP identity, meaning it is a user
		 * \li PushToTalk::PttIdentityType_XMPP: Identity is an XMPP identity, meaning it is a channel
		 */
		public int getIdentityType() {
			return this.nano.identityType;
		}

		/**
		 * The username portion of the identity (e.g., anonymous).
		 *
		 * @return the string username
		 */
		public String getUserName() {
			return this.nano.userName;
		}

		/**
		 * The display name portion of the identity. Display name MAY have space.
		 *
		 * @return the string display name
		 */
		public String getDisplayName() {
			return this.nano.displayName;
		}

		/**
		 * The ip address portion of the identity (e.g., 192.168.2.103). This is not
		 * the ip address of the remote endpoint, but rather can be srcIp or some other
		 * 3rd party IP
		 *
		 * @return the string ip address
		 */
		public String getIpAddress() {
			return this.nano.ipAddress;
		}

	}

	/**
	 * Represents a UC network address object
	 * 
	 * This class defines and allows you to assign IP address ranges for PTT
	 */
	class PushToTalkIpAddressRange {
		/**
		 * Setters store the strings as given, except that null becomes "". Nothing checks that
		 * they are addresses or that the start comes before the end.
		 */
		private com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange nano ;

		/**
		 * public constructor used internally in the library to create this class.
		 */
		public PushToTalkIpAddressRange(com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange nano) {
			this.nano = nano;
		}

		public PushToTalkIpAddressRange () {
			this.nano = new com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange();
		}

		public com.rendator.sdk.pb.nano.Pushtotalk.PushToTalkIpAddressRange getNano() { return this.nano; }

		/**
		 * Represents the IP Address that you want to range for.
		 *
		 * @param ipAddrStart the first address for this range
		 */
		public PushToTalk.PushToTalkIpAddressRange setIpAddrStart(String ipAddrStart) {
			if (ipAddrStart == null) {
				// Null becomes an empty string, so getIpAddrStart never returns null after this
				// setter.
				this.nano.ipAddrStart = new String("");
				return this;
			}
			this.nano.ipAddrStart = ipAddrStart; 
			return this;
		}

		/**
		 * Represents the IP Address that you want to end the range at.
		 *
		 * @param ipAddrEnd the last address for this range
		 */
		public PushToTalk.PushToTalkIpAddressRange setIpAddrEnd(String ipAddrEnd) {
			if (ipAddrEnd == null) {
				// Null becomes an empty string, so getIpAddrEnd never returns null after this
				// setter.
				this.nano.ipAddrEnd = new String("");
				return this;
			}
			this.nano.ipAddrEnd = ipAddrEnd; 
			return this;
		}

		/**
		 * Represents the IP Address that you want to range for.
		 *
		 * @return the first address for this range
		 */
		public String getIpAddrStart() {
			return this.nano.ipAddrStart;
		}

		/**
		 * Represents the IP Address that you want to end the range at.
		 *
		 * @return the last address for this range
		 */
		public String getIpAddrEnd() {
			return this.nano.ipAddrEnd;
		}

	}
}
