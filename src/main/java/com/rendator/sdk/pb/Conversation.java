/*
 * Defines integer codes for conversation options, states and events, plus thin wrapper classes
 * that read and write the fields of a matching message object from the nano package. Each wrapper
 * that keeps a nano field either wraps an existing object or creates a fresh one, and getNano
 * hands back that same object, so wrappers and nano objects share state instead of copying it.
 * Getters for nested messages build a new wrapper around the same child object, and setters for
 * nested messages store the argument's nano object by reference. Repeated fields live as arrays on
 * the nano object: list getters wrap each element, while add and set rebuild and replace the whole
 * array. Setters return the wrapper so calls can be chained, and none of them checks an int
 * against the constants declared here.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The interface works as a namespace. Its fields are implicitly public static final, and its
 * member classes are implicitly public and static, so each nested class can be created without an
 * outer instance, for example new Conversation.MediaInfo().
 */
public interface Conversation {

	/**
	 * These are constant variables with constant initializers, so Java inlines their values into
	 * callers at compile time, and changing a number here needs every user recompiled.
	 * MediaInfo.setMediaType accepts any int, so a value other than 1 or 2 is stored as given.
	 */
	public static int MediaType_Audio = 1;
	public static int MediaType_Video = 2;
	/**
	 * Direction codes run from 0 to 4, with None as 0. MediaInfo keeps the chosen code in a plain
	 * int field, so a wrapper whose direction was never set reads back whatever default the nano
	 * object carries.
	 */
	public static int MediaDirection_None = 0;
	public static int MediaDirection_SendReceive = 1;
	public static int MediaDirection_SendOnly = 2;
	public static int MediaDirection_ReceiveOnly = 3;
	public static int MediaDirection_Inactive = 4;
	/**
	 * The encryption codes 1, 2 and 4 are distinct single bits, so OR-ing any subset gives a
	 * number from which each member can be recovered, for example 1 | 4 = 5. The sequential codes
	 * elsewhere in this interface lack that property.
	 */
	public static int MediaEncryptionOptions_Unencrypted = 1;
	public static int MediaEncryptionOptions_SRTP_SDES_Encrypted = 2;
	public static int MediaEncryptionOptions_SRTP_DTLS_Encrypted = 4;
	/**
	 * Hold and Prack codes are read and written as raw ints through ConversationSettings. HoldMode
	 * starts at 1 while PrackMode starts at 0, so zero is a valid Prack code but matches no hold
	 * code.
	 */
	public static int HoldMode_RFC3264 = 1;
	public static int HoldMode_RFC2543 = 2;
	/**
	 * Prack codes are sequential, not bit flags, so SupportUasAndUac at 3 does not mean Supported
	 * plus Required, even though 1 | 2 = 3.
	 */
	public static int PrackMode_Disabled = 0;
	public static int PrackMode_Supported = 1;
	public static int PrackMode_Required = 2;
	public static int PrackMode_SupportUasAndUac = 3;
	/**
	 * The handover codes pair with ConversationSettings, which keeps both an int
	 * networkChangeHandoverMode and a separate string networkChangeHandoverStarcode. Setting one
	 * does not touch the other.
	 */
	public static int NetworkChangeHandoverMode_Reinvite = 0;
	public static int NetworkChangeHandoverMode_Starcode = 1;
	/**
	 * The Nat traversal mode (0 to 4) and server source (0 to 2) are stored in
	 * ConversationSettings beside a free-text natTraversalServer string. Nothing in the wrappers
	 * cross-checks the three, so any combination can be stored.
	 */
	public static int NatTraversalMode_None = 0;
	public static int NatTraversalMode_Auto = 1;
	public static int NatTraversalMode_STUN = 2;
	public static int NatTraversalMode_TURN = 3;
	public static int NatTraversalMode_ICE = 4;
	public static int NatTraversalServerSource_None = 0;
	public static int NatTraversalServerSource_SRV = 1;
	public static int NatTraversalServerSource_Custom = 2;
	/**
	 * End-reason codes form their own band from 1100 to 1160 in steps of ten, apart from states
	 * (1000s), types (1200s) and transfer progress (1300s). SipConversationState and
	 * ConversationEndedEvent both hold the value in an int field named endReason.
	 */
	public static int ConversationEndReason_Unknown = 1100;
	public static int ConversationEndReason_UserTerminatedLocally = 1110;
	public static int ConversationEndReason_UserTerminatedRemotely = 1120;
	public static int ConversationEndReason_ServerError = 1130;
	public static int ConversationEndReason_ServerRejected = 1140;
	public static int ConversationEndReason_Redirected = 1150;
	public static int ConversationEndReason_CallAnsweredElsewhere = 1160;
	/**
	 * State None is 0, while every other state lies between 1000 and 1060. SipConversationState,
	 * NewConversationEvent, ConversationEndedEvent and ConversationStateChangedEvent carry the
	 * state as a raw int, so comparisons use these constants; for example, getConversationState()
	 * == ConversationState_Ended tests for 1060.
	 */
	public static int ConversationState_None = 0;
	public static int ConversationState_LocalOriginated = 1000;
	public static int ConversationState_RemoteOriginated = 1010;
	public static int ConversationState_RemoteRinging = 1020;
	public static int ConversationState_LocalRinging = 1030;
	public static int ConversationState_Connected = 1040;
	public static int ConversationState_Early = 1050;
	public static int ConversationState_Ended = 1060;
	/**
	 * Conversation type codes 1200 to 1240 are read as plain ints by
	 * SipConversationState.getConversationType and NewConversationEvent.getConversationType.
	 */
	public static int ConversationType_Incoming = 1200;
	public static int ConversationType_Outgoing = 1210;
	public static int ConversationType_IncomingJoinRequest = 1220;
	public static int ConversationType_IncomingTransferRequest = 1230;
	public static int ConversationType_OutgoingNetworkChangeHandover = 1240;
	/**
	 * Transfer progress codes 1300 to 1340 go into TransferProgressEvent.progressEventType. That
	 * event also carries a separate sipResponseCode int, so the type code and the numeric response
	 * are kept apart.
	 */
	public static int TransferProgressEventType_Trying = 1300;
	public static int TransferProgressEventType_Ringing = 1310;
	public static int TransferProgressEventType_Connected = 1320;
	public static int TransferProgressEventType_Redirected = 1330;
	public static int TransferProgressEventType_Failed = 1340;
	/**
	 * DTMF modes 1 to 7 are plain sequence numbers, not bit flags, and each combined mode has its
	 * own code. RFC2833 plus InBand is 4, not 1 | 2; that gives 3, which names SIP_INFO alone.
	 */
	public static int DtmfMode_RFC2833 = 1;
	public static int DtmfMode_InBand = 2;
	public static int DtmfMode_SIP_INFO = 3;
	public static int DtmfMode_RFC2833_InBand = 4;
	public static int DtmfMode_RFC2833_SIP_INFO = 5;
	public static int DtmfMode_InBand_SIP_INFO = 6;
	public static int DtmfMode_Everything = 7;

	/**
	 * Wraps one conversation's snapshot: handles, state and type codes, local and remote party
	 * strings, two arrays of media descriptions, hold flags, an end reason and two optional
	 * statistics blocks. All reads and writes go straight to the wrapped nano object.
	 */
	class SipConversationState {
		/**
		 * This field is the only state and is never reassigned after construction. This wrapper
		 * and anyone else holding the same nano object see the same values, and nothing here is
		 * cached or copied.
		 */
		private com.rendator.sdk.pb.nano.Conversation.SipConversationState nano;

		/**
		 * Wraps the given object as is, without a copy. A null argument is accepted here, but
		 * every accessor below then throws NullPointerException when it dereferences nano.
		 */
		public SipConversationState(com.rendator.sdk.pb.nano.Conversation.SipConversationState _nano) {
			this.nano = _nano;
		}

		/**
		 * Creates a fresh nano object, so fields start at that class's defaults until the setters
		 * below fill them in.
		 */
		public SipConversationState() {
			this.nano = new com.rendator.sdk.pb.nano.Conversation.SipConversationState();
		}

		/**
		 * Hands out the live nano object, not a copy. This wrapper sees writes made through it at
		 * once, and this is how nested wrappers share data with their parents.
		 */
		public com.rendator.sdk.pb.nano.Conversation.SipConversationState getNano() {
			return this.nano;
		}

		/**
		 * Handles are plain ints taken from the nano object, with no range or existence check.
		 */
		public int getAccountHandle() {
			return this.nano.accountHandle;
		}
		public int getSipConversationHandle() {
			return this.nano.sipConversationHandle;
		}
		/**
		 * Returns the raw stored code; compare it with the ConversationState_ constants, for
		 * example 1040 for Connected.
		 */
		public int getConversationState() {
			return this.nano.conversationState;
		}
		public int getConversationType() {
			return this.nano.conversationType;
		}
		/**
		 * String getters return the stored reference unchanged, so a field set to null reads back
		 * as null.
		 */
		public String getRemoteAddress() {
			return this.nano.remoteAddress;
		}
		public String getRemoteDisplayName() {
			return this.nano.remoteDisplayName;
		}
		public String getLocalAddress() {
			return this.nano.localAddress;
		}
		public String getLocalDisplayName() {
			return this.nano.localDisplayName;
		}
		/**
		 * Builds a new ArrayList on every call and wraps each array element in a new MediaInfo,
		 * keeping null elements as null so indexes still match the array. Adding to or removing
		 * from the returned list does not change the nano array. Calling setters on an element
		 * does change it, because the element wraps the same nano MediaInfo. A null array makes
		 * the loop throw NullPointerException.
		 */
		public List<MediaInfo> getRemoteMediaInfoList() {
			List<MediaInfo> values = new ArrayList<MediaInfo>();
			for (com.rendator.sdk.pb.nano.Conversation.MediaInfo value : this.nano.remoteMediaInfo) {
				
				values.add((value != null) ? new MediaInfo(value) : null);
				
			}
			return values;
		}
		/**
		 * Arrays.asList gives a fixed-size view over the array, so this is simply the array
		 * length, null slots included; for three entries it returns 3.
		 */
		public int getRemoteMediaInfoCount() {
			return Arrays.asList(this.nano.remoteMediaInfo).size();
		}
		/**
		 * Only the upper bound is checked. An index at or past the length, or a null slot, gives
		 * null, while a negative index throws ArrayIndexOutOfBoundsException. Each call returns a
		 * new wrapper over the same element.
		 */
		public MediaInfo getRemoteMediaInfo(int i) {
			return i < this.nano.remoteMediaInfo.length && this.nano.remoteMediaInfo[i] != null ? new MediaInfo(this.nano.remoteMediaInfo[i]) : null;
		}
		/**
		 * Follows the same pattern as the remote list, but over the separate localMediaInfo array.
		 * The two arrays never share slots, so adding remote media leaves the local count
		 * unchanged.
		 */
		public List<MediaInfo> getLocalMediaInfoList() {
			List<MediaInfo> values = new ArrayList<MediaInfo>();
			for (com.rendator.sdk.pb.nano.Conversation.MediaInfo value : this.nano.localMediaInfo) {
				
				values.add((value != null) ? new MediaInfo(value) : null);
				
			}
			return values;
		}
		/**
		 * Counts the local array the same way, null slots included.
		 */
		public int getLocalMediaInfoCount() {
			return Arrays.asList(this.nano.localMediaInfo).size();
		}
		/**
		 * An index at or past the end, or a null slot, yields null; a negative index throws, as in
		 * the remote variant.
		 */
		public MediaInfo getLocalMediaInfo(int i) {
			return i < this.nano.localMediaInfo.length && this.nano.localMediaInfo[i] != null ? new MediaInfo(this.nano.localMediaInfo[i]) : null;
		}
		/**
		 * Local and remote hold are two independent booleans; setting one never changes the other.
		 */
		public boolean getLocalHold() {
			return this.nano.localHold;
		}
		public boolean getRemoteHold() {
			return this.nano.remoteHold;
		}
		/**
		 * Returns the raw end-reason int, for comparison with the ConversationEndReason_ codes
		 * 1100 to 1160.
		 */
		public int getEndReason() {
			return this.nano.endReason;
		}
		/**
		 * Returns null when the nano object has no statistics block. Otherwise it returns a new
		 * wrapper around the same child object, so two calls give two distinct wrappers that still
		 * share one set of data.
		 */
		public ConversationStatistics getStatistics() {
			if (this.nano.statistics == null) {
				return null;
			}
			return new ConversationStatistics(this.nano.statistics);
		}
		/**
		 * Applies the same null-or-new-wrapper rule as getStatistics, over the
		 * jitterBufferStatistics child.
		 */
		public JitterBufferStatistics getJitterBufferStatistics() {
			if (this.nano.jitterBufferStatistics == null) {
				return null;
			}
			return new JitterBufferStatistics(this.nano.jitterBufferStatistics);
		}

		/**
		 * Every setter writes one nano field and returns this, so calls chain, for example new
		 * SipConversationState().setAccountHandle(1).setConversationState(ConversationState_Connected).
		 */
		public SipConversationState setAccountHandle(int accountHandle) {
			this.nano.accountHandle = accountHandle;
			return this;
		}
		public SipConversationState setSipConversationHandle(int sipConversationHandle) {
			this.nano.sipConversationHandle = sipConversationHandle;
			return this;
		}
		/**
		 * Stores any int; nothing checks that it is one of the ConversationState_ codes.
		 */
		public SipConversationState setConversationState(int conversationState) {
			this.nano.conversationState = conversationState;
			return this;
		}
		public SipConversationState setConversationType(int conversationType) {
			this.nano.conversationType = conversationType;
			return this;
		}
		/**
		 * String setters store the argument as given, null included.
		 */
		public SipConversationState setRemoteAddress(String remoteAddress) {
			this.nano.remoteAddress = remoteAddress;
			return this;
		}
		public SipConversationState setRemoteDisplayName(String remoteDisplayName) {
			this.nano.remoteDisplayName = remoteDisplayName;
			return this;
		}
		public SipConversationState setLocalAddress(String localAddress) {
			this.nano.localAddress = localAddress;
			return this;
		}
		public SipConversationState setLocalDisplayName(String localDisplayName) {
			this.nano.localDisplayName = localDisplayName;
			return this;
		}
		/**
		 * Rejects null before touching state. It then copies the current array into a list,
		 * appends the argument's own nano object and writes back a new array one slot longer; with
		 * two entries, the new one lands at index 2. The old array object is replaced, not grown,
		 * so code holding it keeps the old contents. Later edits through the passed MediaInfo
		 * still show up here, because only the reference is stored.
		 */
		public SipConversationState addRemoteMediaInfo(MediaInfo value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
			for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.remoteMediaInfo) {
				values.add(existingValue);
			}
			values.add(value.getNano());
			this.nano.remoteMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
			return this;
		}
		/**
		 * Replaces the array with a zero-length one rather than null, so afterwards the list
		 * getter returns an empty list and the count returns 0 instead of throwing.
		 */
		public SipConversationState clearRemoteMediaInfo() {
			this.nano.remoteMediaInfo = (new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0]);
			return this;
		}
		/**
		 * Rebuilds the array with slot i swapped for the argument's nano object. ArrayList.set
		 * only replaces and never extends: with three entries, i = 3 or any negative i throws
		 * IndexOutOfBoundsException, so new entries must go through addRemoteMediaInfo. Null
		 * values are rejected first.
		 */
		public SipConversationState setRemoteMediaInfo(int i, MediaInfo value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
			for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.remoteMediaInfo) {
				values.add(existingValue);
			}
			values.set(i, value.getNano());
			this.nano.remoteMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
			return this;
		}
		/**
		 * Appends to the local array with the same copy, append and replace steps as
		 * addRemoteMediaInfo; the remote array is left untouched.
		 */
		public SipConversationState addLocalMediaInfo(MediaInfo value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
			for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.localMediaInfo) {
				values.add(existingValue);
			}
			values.add(value.getNano());
			this.nano.localMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
			return this;
		}
		/**
		 * Empties only the local array; remote media stays as it was.
		 */
		public SipConversationState clearLocalMediaInfo() {
			this.nano.localMediaInfo = (new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0]);
			return this;
		}
		/**
		 * Local counterpart of setRemoteMediaInfo, with the same rule that i must already be a
		 * valid index.
		 */
		public SipConversationState setLocalMediaInfo(int i, MediaInfo value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
			for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.localMediaInfo) {
				values.add(existingValue);
			}
			values.set(i, value.getNano());
			this.nano.localMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
			return this;
		}
		/**
		 * Hold flags are written independently, and no other field changes with them.
		 */
		public SipConversationState setLocalHold(boolean localHold) {
			this.nano.localHold = localHold;
			return this;
		}
		public SipConversationState setRemoteHold(boolean remoteHold) {
			this.nano.remoteHold = remoteHold;
			return this;
		}
		/**
		 * Stores any int as the end reason, with no check against the ConversationEndReason_
		 * codes.
		 */
		public SipConversationState setEndReason(int endReason) {
			this.nano.endReason = endReason;
			return this;
		}
		/**
		 * Stores the argument's nano object by reference, so later changes through that
		 * ConversationStatistics wrapper show up here. Passing null throws NullPointerException
		 * from the getNano call, so this setter cannot clear the field.
		 */
		public SipConversationState setStatistics(ConversationStatistics statistics) {
			this.nano.statistics = statistics.getNano();
			return this;
		}
		/**
		 * Follows the same by-reference rule as setStatistics; passing null cannot clear the
		 * field.
		 */
		public SipConversationState setJitterBufferStatistics(JitterBufferStatistics jitterBufferStatistics) {
			this.nano.jitterBufferStatistics = jitterBufferStatistics.getNano();
			return this;
		}
	}

	/**
	 * Wraps per-channel jitter buffer figures, kept as two independent arrays: one of audio
	 * channel entries and one of video channel entries. The nested entry wrappers below share
	 * their nano objects with these arrays.
	 */
	class JitterBufferStatistics {
		/**
		 * Every channel array is read from and written to this live object directly.
		 */
		private com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics nano;

		public JitterBufferStatistics(com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics _nano) {
			this.nano = _nano;
		}

		public JitterBufferStatistics() {
			this.nano = new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics();
		}

		public com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics getNano() {
			return this.nano;
		}

		/**
		 * Returns a fresh list with a new AudioJitterBufferStatistics per array slot and nulls
		 * kept in place. Changes to the list stay local, while edits to an element reach the
		 * shared nano entry.
		 */
		public List<JitterBufferStatistics.AudioJitterBufferStatistics> getAudioChannelsList() {
			List<JitterBufferStatistics.AudioJitterBufferStatistics> values = new ArrayList<JitterBufferStatistics.AudioJitterBufferStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics value : this.nano.audioChannels) {
				
				values.add((value != null) ? new JitterBufferStatistics.AudioJitterBufferStatistics(value) : null);
				
			}
			return values;
		}
		/**
		 * Returns the array length through a fixed-size list view, null slots included.
		 */
		public int getAudioChannelsCount() {
			return Arrays.asList(this.nano.audioChannels).size();
		}
		/**
		 * Returns null for an index at or past the end or for a null slot; a negative index throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public JitterBufferStatistics.AudioJitterBufferStatistics getAudioChannels(int i) {
			return i < this.nano.audioChannels.length && this.nano.audioChannels[i] != null ? new JitterBufferStatistics.AudioJitterBufferStatistics(this.nano.audioChannels[i]) : null;
		}
		/**
		 * Video channels use the same list, count and index rules over the separate videoChannels
		 * array.
		 */
		public List<JitterBufferStatistics.VideoJitterBufferStatistics> getVideoChannelsList() {
			List<JitterBufferStatistics.VideoJitterBufferStatistics> values = new ArrayList<JitterBufferStatistics.VideoJitterBufferStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics value : this.nano.videoChannels) {
				
				values.add((value != null) ? new JitterBufferStatistics.VideoJitterBufferStatistics(value) : null);
				
			}
			return values;
		}
		public int getVideoChannelsCount() {
			return Arrays.asList(this.nano.videoChannels).size();
		}
		public JitterBufferStatistics.VideoJitterBufferStatistics getVideoChannels(int i) {
			return i < this.nano.videoChannels.length && this.nano.videoChannels[i] != null ? new JitterBufferStatistics.VideoJitterBufferStatistics(this.nano.videoChannels[i]) : null;
		}

		/**
		 * Rejects null. Otherwise it copies the audio array, appends the entry's nano object and
		 * stores a new array, one slot longer, in its place. The caller's wrapper keeps pointing
		 * at the stored entry, so later setters on it change this array's contents.
		 */
		public JitterBufferStatistics addAudioChannels(JitterBufferStatistics.AudioJitterBufferStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics existingValue : this.nano.audioChannels) {
				values.add(existingValue);
			}
			values.add(value.getNano());
			this.nano.audioChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics[values.size()]));
			return this;
		}
		/**
		 * Stores a zero-length array rather than null, so afterwards counts read 0 and lists come
		 * back empty.
		 */
		public JitterBufferStatistics clearAudioChannels() {
			this.nano.audioChannels = (new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics[0]);
			return this;
		}
		/**
		 * Replaces an existing audio slot only. For a two-entry array the valid indexes are 0 and
		 * 1, and any other index throws IndexOutOfBoundsException from ArrayList.set.
		 */
		public JitterBufferStatistics setAudioChannels(int i, JitterBufferStatistics.AudioJitterBufferStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics existingValue : this.nano.audioChannels) {
				values.add(existingValue);
			}
			values.set(i, value.getNano());
			this.nano.audioChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics[values.size()]));
			return this;
		}
		/**
		 * Applies the same append steps as addAudioChannels to the video array alone.
		 */
		public JitterBufferStatistics addVideoChannels(JitterBufferStatistics.VideoJitterBufferStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics existingValue : this.nano.videoChannels) {
				values.add(existingValue);
			}
			values.add(value.getNano());
			this.nano.videoChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics[values.size()]));
			return this;
		}
		/**
		 * Clears only the video array; audio entries remain.
		 */
		public JitterBufferStatistics clearVideoChannels() {
			this.nano.videoChannels = (new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics[0]);
			return this;
		}
		/**
		 * Replaces one existing video slot; the index must already exist.
		 */
		public JitterBufferStatistics setVideoChannels(int i, JitterBufferStatistics.VideoJitterBufferStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics existingValue : this.nano.videoChannels) {
				values.add(existingValue);
			}
			values.set(i, value.getNano());
			this.nano.videoChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics[values.size()]));
			return this;
		}

		/**
		 * Holds jitter buffer figures for one audio channel: buffer sizes and waiting times in
		 * fields named with Ms, several rate ints, a clock drift int and a burst flag. Each is
		 * read and written straight through to the nano entry.
		 */
		public static class AudioJitterBufferStatistics {
			private com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics nano;

			/**
			 * Wraps an existing entry, such as one slot of the parent's audioChannels array, so
			 * edits here change that slot.
			 */
			public AudioJitterBufferStatistics(com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics _nano) {
				this.nano = _nano;
			}

			public AudioJitterBufferStatistics() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics();
			}

			public com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.AudioJitterBufferStatistics getNano() {
				return this.nano;
			}

			/**
			 * Getters return the stored ints unchanged, with no unit conversion or scaling, so
			 * rate fields come back in whatever scale the producer wrote.
			 */
			public int getCurrentBufferSizeMs() {
				return this.nano.currentBufferSizeMs;
			}
			public int getPreferredBufferSizeMs() {
				return this.nano.preferredBufferSizeMs;
			}
			public boolean getJitterBurstsFound() {
				return this.nano.jitterBurstsFound;
			}
			public int getCurrentEffectivePacketLossRate() {
				return this.nano.currentEffectivePacketLossRate;
			}
			public int getCurrentDiscardRate() {
				return this.nano.currentDiscardRate;
			}
			public int getCurrentSynthesizedAudioInsertRate() {
				return this.nano.currentSynthesizedAudioInsertRate;
			}
			public int getCurrentSynthesizedAudioPreemptiveInsertRate() {
				return this.nano.currentSynthesizedAudioPreemptiveInsertRate;
			}
			public int getCurrentAccelerateRate() {
				return this.nano.currentAccelerateRate;
			}
			/**
			 * Read as a signed int, so a negative drift value keeps its sign.
			 */
			public int getClockDriftPPM() {
				return this.nano.clockDriftPPM;
			}
			public int getMeanWaitingTimeMs() {
				return this.nano.meanWaitingTimeMs;
			}
			public int getMedianWaitingTimeMs() {
				return this.nano.medianWaitingTimeMs;
			}
			public int getMinWaitingTimeMs() {
				return this.nano.minWaitingTimeMs;
			}
			public int getMaxWaitingTimeMs() {
				return this.nano.maxWaitingTimeMs;
			}
			/**
			 * addedSamples is an int like the rest, with no unsigned conversion, unlike the
			 * counters in StreamDataCounters.
			 */
			public int getAddedSamples() {
				return this.nano.addedSamples;
			}

			/**
			 * Each setter assigns one field and returns this for chaining. Values are not
			 * range-checked, so a negative buffer size is stored as given.
			 */
			public AudioJitterBufferStatistics setCurrentBufferSizeMs(int currentBufferSizeMs) {
				this.nano.currentBufferSizeMs = currentBufferSizeMs;
				return this;
			}
			public AudioJitterBufferStatistics setPreferredBufferSizeMs(int preferredBufferSizeMs) {
				this.nano.preferredBufferSizeMs = preferredBufferSizeMs;
				return this;
			}
			public AudioJitterBufferStatistics setJitterBurstsFound(boolean jitterBurstsFound) {
				this.nano.jitterBurstsFound = jitterBurstsFound;
				return this;
			}
			public AudioJitterBufferStatistics setCurrentEffectivePacketLossRate(int currentEffectivePacketLossRate) {
				this.nano.currentEffectivePacketLossRate = currentEffectivePacketLossRate;
				return this;
			}
			public AudioJitterBufferStatistics setCurrentDiscardRate(int currentDiscardRate) {
				this.nano.currentDiscardRate = currentDiscardRate;
				return this;
			}
			public AudioJitterBufferStatistics setCurrentSynthesizedAudioInsertRate(int currentSynthesizedAudioInsertRate) {
				this.nano.currentSynthesizedAudioInsertRate = currentSynthesizedAudioInsertRate;
				return this;
			}
			public AudioJitterBufferStatistics setCurrentSynthesizedAudioPreemptiveInsertRate(int currentSynthesizedAudioPreemptiveInsertRate) {
				this.nano.currentSynthesizedAudioPreemptiveInsertRate = currentSynthesizedAudioPreemptiveInsertRate;
				return this;
			}
			public AudioJitterBufferStatistics setCurrentAccelerateRate(int currentAccelerateRate) {
				this.nano.currentAccelerateRate = currentAccelerateRate;
				return this;
			}
			public AudioJitterBufferStatistics setClockDriftPPM(int clockDriftPPM) {
				this.nano.clockDriftPPM = clockDriftPPM;
				return this;
			}
			public AudioJitterBufferStatistics setMeanWaitingTimeMs(int meanWaitingTimeMs) {
				this.nano.meanWaitingTimeMs = meanWaitingTimeMs;
				return this;
			}
			public AudioJitterBufferStatistics setMedianWaitingTimeMs(int medianWaitingTimeMs) {
				this.nano.medianWaitingTimeMs = medianWaitingTimeMs;
				return this;
			}
			public AudioJitterBufferStatistics setMinWaitingTimeMs(int minWaitingTimeMs) {
				this.nano.minWaitingTimeMs = minWaitingTimeMs;
				return this;
			}
			public AudioJitterBufferStatistics setMaxWaitingTimeMs(int maxWaitingTimeMs) {
				this.nano.maxWaitingTimeMs = maxWaitingTimeMs;
				return this;
			}
			public AudioJitterBufferStatistics setAddedSamples(int addedSamples) {
				this.nano.addedSamples = addedSamples;
				return this;
			}
		}

		/**
		 * Holds jitter buffer figures for one video channel: decoded key and delta frame counts,
		 * the current buffer size and the discard rate. It uses the same wrapping pattern as the
		 * audio entry.
		 */
		public static class VideoJitterBufferStatistics {
			private com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics nano;

			public VideoJitterBufferStatistics(com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics _nano) {
				this.nano = _nano;
			}

			public VideoJitterBufferStatistics() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics();
			}

			/**
			 * Frame counts come back as signed ints, with no unsigned conversion.
			 */
			public int getNumDecodedKeyFrames() {
				return this.nano.numDecodedKeyFrames;
			}
			public int getNumDecodedDeltaFrames() {
				return this.nano.numDecodedDeltaFrames;
			}
			public int getCurrentBufferSizeMs() {
				return this.nano.currentBufferSizeMs;
			}
			public int getCurrentDiscardRate() {
				return this.nano.currentDiscardRate;
			}

			/**
			 * Each setter writes its field and returns this.
			 */
			public VideoJitterBufferStatistics setNumDecodedKeyFrames(int numDecodedKeyFrames) {
				this.nano.numDecodedKeyFrames = numDecodedKeyFrames;
				return this;
			}
			public VideoJitterBufferStatistics setNumDecodedDeltaFrames(int numDecodedDeltaFrames) {
				this.nano.numDecodedDeltaFrames = numDecodedDeltaFrames;
				return this;
			}
			public VideoJitterBufferStatistics setCurrentBufferSizeMs(int currentBufferSizeMs) {
				this.nano.currentBufferSizeMs = currentBufferSizeMs;
				return this;
			}
			public VideoJitterBufferStatistics setCurrentDiscardRate(int currentDiscardRate) {
				this.nano.currentDiscardRate = currentDiscardRate;
				return this;
			}

			/**
			 * Returns the live entry, which is what JitterBufferStatistics.addVideoChannels stores
			 * in its array.
			 */
			public com.rendator.sdk.pb.nano.Conversation.JitterBufferStatistics.VideoJitterBufferStatistics getNano() {
				return this.nano;
			}
		}
	}

	/**
	 * Wraps call statistics kept in four separate arrays: local audio, remote audio, local video
	 * and remote video channel entries. Each entry type, and each smaller block it points to, is a
	 * nested wrapper below that shares its nano object with the parent array.
	 */
	class ConversationStatistics {
		private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics nano;

		public ConversationStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics _nano) {
			this.nano = _nano;
		}

		public ConversationStatistics() {
			this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics();
		}

		public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics getNano() {
			return this.nano;
		}

		/**
		 * Builds a new list on each call, with one new AudioStatistics per slot and null kept for
		 * null slots. Edits to an element reach the nano array; edits to the list do not.
		 */
		public List<ConversationStatistics.AudioStatistics> getAudioChannelsList() {
			List<ConversationStatistics.AudioStatistics> values = new ArrayList<ConversationStatistics.AudioStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics value : this.nano.audioChannels) {
				
				values.add((value != null) ? new ConversationStatistics.AudioStatistics(value) : null);
				
			}
			return values;
		}
		/**
		 * Returns the array length, null slots included.
		 */
		public int getAudioChannelsCount() {
			return Arrays.asList(this.nano.audioChannels).size();
		}
		/**
		 * Checks only the upper bound: i >= length or a null slot gives null, and a negative i
		 * throws ArrayIndexOutOfBoundsException.
		 */
		public ConversationStatistics.AudioStatistics getAudioChannels(int i) {
			return i < this.nano.audioChannels.length && this.nano.audioChannels[i] != null ? new ConversationStatistics.AudioStatistics(this.nano.audioChannels[i]) : null;
		}
		/**
		 * Remote audio entries come from their own remoteAudioChannels array and use the
		 * RemoteAudioStatistics type, which carries fewer fields than the local type.
		 */
		public List<ConversationStatistics.RemoteAudioStatistics> getRemoteAudioChannelsList() {
			List<ConversationStatistics.RemoteAudioStatistics> values = new ArrayList<ConversationStatistics.RemoteAudioStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics value : this.nano.remoteAudioChannels) {
				
				values.add((value != null) ? new ConversationStatistics.RemoteAudioStatistics(value) : null);
				
			}
			return values;
		}
		public int getRemoteAudioChannelsCount() {
			return Arrays.asList(this.nano.remoteAudioChannels).size();
		}
		public ConversationStatistics.RemoteAudioStatistics getRemoteAudioChannels(int i) {
			return i < this.nano.remoteAudioChannels.length && this.nano.remoteAudioChannels[i] != null ? new ConversationStatistics.RemoteAudioStatistics(this.nano.remoteAudioChannels[i]) : null;
		}
		/**
		 * Local video entries follow the same list, count and index rules over videoChannels.
		 */
		public List<ConversationStatistics.VideoStatistics> getVideoChannelsList() {
			List<ConversationStatistics.VideoStatistics> values = new ArrayList<ConversationStatistics.VideoStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics value : this.nano.videoChannels) {
				
				values.add((value != null) ? new ConversationStatistics.VideoStatistics(value) : null);
				
			}
			return values;
		}
		public int getVideoChannelsCount() {
			return Arrays.asList(this.nano.videoChannels).size();
		}
		public ConversationStatistics.VideoStatistics getVideoChannels(int i) {
			return i < this.nano.videoChannels.length && this.nano.videoChannels[i] != null ? new ConversationStatistics.VideoStatistics(this.nano.videoChannels[i]) : null;
		}
		/**
		 * Remote video entries follow the same rules over remoteVideoChannels.
		 */
		public List<ConversationStatistics.RemoteVideoStatistics> getRemoteVideoChannelsList() {
			List<ConversationStatistics.RemoteVideoStatistics> values = new ArrayList<ConversationStatistics.RemoteVideoStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics value : this.nano.remoteVideoChannels) {
				
				values.add((value != null) ? new ConversationStatistics.RemoteVideoStatistics(value) : null);
				
			}
			return values;
		}
		public int getRemoteVideoChannelsCount() {
			return Arrays.asList(this.nano.remoteVideoChannels).size();
		}
		public ConversationStatistics.RemoteVideoStatistics getRemoteVideoChannels(int i) {
			return i < this.nano.remoteVideoChannels.length && this.nano.remoteVideoChannels[i] != null ? new ConversationStatistics.RemoteVideoStatistics(this.nano.remoteVideoChannels[i]) : null;
		}

		/**
		 * Rejects null, then copies the audio array, appends the entry's nano object and stores
		 * the longer array. On an empty array, the first add gives length 1 at index 0. The stored
		 * entry is the caller's object, not a copy.
		 */
		public ConversationStatistics addAudioChannels(ConversationStatistics.AudioStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics existingValue : this.nano.audioChannels) {
				values.add(existingValue);
			}
			values.add(value.getNano());
			this.nano.audioChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics[values.size()]));
			return this;
		}
		/**
		 * Stores an empty array, so the audio count becomes 0; the other three arrays are
		 * untouched.
		 */
		public ConversationStatistics clearAudioChannels() {
			this.nano.audioChannels = (new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics[0]);
			return this;
		}
		/**
		 * Swaps an existing slot. i must be between 0 and count minus 1, or ArrayList.set throws
		 * IndexOutOfBoundsException.
		 */
		public ConversationStatistics setAudioChannels(int i, ConversationStatistics.AudioStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics existingValue : this.nano.audioChannels) {
				values.add(existingValue);
			}
			values.set(i, value.getNano());
			this.nano.audioChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics[values.size()]));
			return this;
		}
		/**
		 * Appends to the remote audio array only, with the same copy and replace steps.
		 */
		public ConversationStatistics addRemoteAudioChannels(ConversationStatistics.RemoteAudioStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics existingValue : this.nano.remoteAudioChannels) {
				values.add(existingValue);
			}
			values.add(value.getNano());
			this.nano.remoteAudioChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics[values.size()]));
			return this;
		}
		/**
		 * Empties only the remote audio array.
		 */
		public ConversationStatistics clearRemoteAudioChannels() {
			this.nano.remoteAudioChannels = (new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics[0]);
			return this;
		}
		/**
		 * Replaces one existing remote audio slot, under the same index rule.
		 */
		public ConversationStatistics setRemoteAudioChannels(int i, ConversationStatistics.RemoteAudioStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics existingValue : this.nano.remoteAudioChannels) {
				values.add(existingValue);
			}
			values.set(i, value.getNano());
			this.nano.remoteAudioChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics[values.size()]));
			return this;
		}
		/**
		 * Appends to the local video array only.
		 */
		public ConversationStatistics addVideoChannels(ConversationStatistics.VideoStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics existingValue : this.nano.videoChannels) {
				values.add(existingValue);
			}
			values.add(value.getNano());
			this.nano.videoChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics[values.size()]));
			return this;
		}
		/**
		 * Empties only the local video array.
		 */
		public ConversationStatistics clearVideoChannels() {
			this.nano.videoChannels = (new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics[0]);
			return this;
		}
		/**
		 * Replaces one existing local video slot, under the same index rule.
		 */
		public ConversationStatistics setVideoChannels(int i, ConversationStatistics.VideoStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics existingValue : this.nano.videoChannels) {
				values.add(existingValue);
			}
			values.set(i, value.getNano());
			this.nano.videoChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics[values.size()]));
			return this;
		}
		/**
		 * Appends to the remote video array only.
		 */
		public ConversationStatistics addRemoteVideoChannels(ConversationStatistics.RemoteVideoStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics existingValue : this.nano.remoteVideoChannels) {
				values.add(existingValue);
			}
			values.add(value.getNano());
			this.nano.remoteVideoChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics[values.size()]));
			return this;
		}
		/**
		 * Empties only the remote video array.
		 */
		public ConversationStatistics clearRemoteVideoChannels() {
			this.nano.remoteVideoChannels = (new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics[0]);
			return this;
		}
		/**
		 * Replaces one existing remote video slot, under the same index rule.
		 */
		public ConversationStatistics setRemoteVideoChannels(int i, ConversationStatistics.RemoteVideoStatistics value) {
			if (value == null) {
				throw new NullPointerException();
			}
			List<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics>();
			for (com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics existingValue : this.nano.remoteVideoChannels) {
				values.add(existingValue);
			}
			values.set(i, value.getNano());
			this.nano.remoteVideoChannels = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics[values.size()]));
			return this;
		}

		/**
		 * Holds statistics for one local audio channel: encoder and decoder descriptions, stream
		 * statistics and data counters, jitter and discard figures, an XRVoipMetrics block, an
		 * XRStatisticsSummary block, a report string, a start time and an endpoint. Nested blocks
		 * are optional and come back as null when absent.
		 */
		public static class AudioStatistics {
			private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics nano;

			/**
			 * Wraps an existing entry without copying. With a null argument, isInitialized returns
			 * false and every other accessor throws.
			 */
			public AudioStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics _nano) {
				this.nano = _nano;
			}

			public AudioStatistics() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics();
			}

			/**
			 * Returns null when no encoder is stored; otherwise it returns a new AudioCodec over
			 * the same child, so setters on the result change this entry's encoder.
			 */
			public AudioCodec getEncoder() {
				if (this.nano.encoder == null) {
					return null;
				}
				return new AudioCodec(this.nano.encoder);
			}
			/**
			 * The decoder follows the same rule and is a separate child from the encoder.
			 */
			public AudioCodec getDecoder() {
				if (this.nano.decoder == null) {
					return null;
				}
				return new AudioCodec(this.nano.decoder);
			}
			/**
			 * Optional block: null if absent, otherwise a new wrapper over the shared child.
			 */
			public ConversationStatistics.StreamStatistics getStreamStatistics() {
				if (this.nano.streamStatistics == null) {
					return null;
				}
				return new ConversationStatistics.StreamStatistics(this.nano.streamStatistics);
			}
			/**
			 * Returns a StreamDataCounters wrapper whose getters widen the stored ints to unsigned
			 * longs.
			 */
			public ConversationStatistics.StreamDataCounters getStreamDataCounters() {
				if (this.nano.streamDataCounters == null) {
					return null;
				}
				return new ConversationStatistics.StreamDataCounters(this.nano.streamDataCounters);
			}
			/**
			 * Jitter and discard figures are raw ints from the nano entry.
			 */
			public int getMaxJitterMs() {
				return this.nano.maxJitterMs;
			}
			public int getAverageJitterMs() {
				return this.nano.averageJitterMs;
			}
			public int getDiscardedPackets() {
				return this.nano.discardedPackets;
			}
			/**
			 * Optional XRVoipMetrics block, null when absent.
			 */
			public ConversationStatistics.XRVoipMetrics getXRvoipMetrics() {
				if (this.nano.xRvoipMetrics == null) {
					return null;
				}
				return new ConversationStatistics.XRVoipMetrics(this.nano.xRvoipMetrics);
			}
			/**
			 * Optional XRStatisticsSummary block, null when absent.
			 */
			public ConversationStatistics.XRStatisticsSummary getXRstatisticsSummary() {
				if (this.nano.xRstatisticsSummary == null) {
					return null;
				}
				return new ConversationStatistics.XRStatisticsSummary(this.nano.xRstatisticsSummary);
			}
			/**
			 * Never reads back as null once setIntervalCallQualityReport has run, because that
			 * setter replaces a null argument.
			 */
			public String getIntervalCallQualityReport() {
				return this.nano.intervalCallQualityReport;
			}
			/**
			 * The only long field in this class, returned unchanged.
			 */
			public long getCallStartTimeNTP() {
				return this.nano.callStartTimeNTP;
			}
			/**
			 * Optional endpoint: null when absent, otherwise a new IPEndpoint over the shared
			 * child.
			 */
			public ConversationStatistics.IPEndpoint getEndpoint() {
				if (this.nano.endpoint == null) {
					return null;
				}
				return new ConversationStatistics.IPEndpoint(this.nano.endpoint);
			}

			/**
			 * Nested setters store the argument's nano object by reference. A null argument throws
			 * NullPointerException from getNano, so these setters cannot clear a block.
			 */
			public AudioStatistics setEncoder(AudioCodec encoder) {
				this.nano.encoder = encoder.getNano();
				return this;
			}
			public AudioStatistics setDecoder(AudioCodec decoder) {
				this.nano.decoder = decoder.getNano();
				return this;
			}
			public AudioStatistics setStreamStatistics(ConversationStatistics.StreamStatistics streamStatistics) {
				this.nano.streamStatistics = streamStatistics.getNano();
				return this;
			}
			public AudioStatistics setStreamDataCounters(ConversationStatistics.StreamDataCounters streamDataCounters) {
				this.nano.streamDataCounters = streamDataCounters.getNano();
				return this;
			}
			/**
			 * Int setters store the value as given, with no range check.
			 */
			public AudioStatistics setMaxJitterMs(int maxJitterMs) {
				this.nano.maxJitterMs = maxJitterMs;
				return this;
			}
			public AudioStatistics setAverageJitterMs(int averageJitterMs) {
				this.nano.averageJitterMs = averageJitterMs;
				return this;
			}
			public AudioStatistics setDiscardedPackets(int discardedPackets) {
				this.nano.discardedPackets = discardedPackets;
				return this;
			}
			public AudioStatistics setXRvoipMetrics(ConversationStatistics.XRVoipMetrics xRvoipMetrics) {
				this.nano.xRvoipMetrics = xRvoipMetrics.getNano();
				return this;
			}
			public AudioStatistics setXRstatisticsSummary(ConversationStatistics.XRStatisticsSummary xRstatisticsSummary) {
				this.nano.xRstatisticsSummary = xRstatisticsSummary.getNano();
				return this;
			}
			/**
			 * Unlike every other string setter in this file, this one replaces a null argument
			 * with a new empty String, so the field never becomes null through this method.
			 */
			public AudioStatistics setIntervalCallQualityReport(String intervalCallQualityReport) {
				if (intervalCallQualityReport == null) {
					this.nano.intervalCallQualityReport = new String("");
				} else {
					this.nano.intervalCallQualityReport = intervalCallQualityReport;
				}
				return this;
			}
			/**
			 * Takes a long to match the long getter, so no widening or masking is involved.
			 */
			public AudioStatistics setCallStartTimeNTP(long callStartTimeNTP) {
				this.nano.callStartTimeNTP = callStartTimeNTP;
				return this;
			}
			public AudioStatistics setEndpoint(ConversationStatistics.IPEndpoint endpoint) {
				this.nano.endpoint = endpoint.getNano();
				return this;
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.AudioStatistics getNano() {
				return this.nano;
			}

			/**
			 * Returns true for any wrapper built with the no-argument constructor, and false only
			 * when a null nano object was passed in. It does not check whether any field was set.
			 */
			public boolean isInitialized() {
				return this.nano != null;
			}
		}

		/**
		 * Holds statistics for one remote audio channel: two SSRC ints, stream statistics, an
		 * XRVoipMetrics block, an XRStatisticsSummary block and an endpoint. It has no codec,
		 * counter or jitter fields, unlike the local AudioStatistics.
		 */
		public static class RemoteAudioStatistics {
			private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics nano;

			public RemoteAudioStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics _nano) {
				this.nano = _nano;
			}

			public RemoteAudioStatistics() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics();
			}

			/**
			 * Both SSRC values are returned as raw signed ints, without the unsigned widening done
			 * in StreamDataCounters.
			 */
			public int getSenderSSRC() {
				return this.nano.senderSSRC;
			}
			public int getSourceSSRC() {
				return this.nano.sourceSSRC;
			}
			/**
			 * Nested getters return null when the block is absent; otherwise they return a new
			 * wrapper sharing the child.
			 */
			public ConversationStatistics.StreamStatistics getStreamStatistics() {
				if (this.nano.streamStatistics == null) {
					return null;
				}
				return new ConversationStatistics.StreamStatistics(this.nano.streamStatistics);
			}
			public ConversationStatistics.XRVoipMetrics getXRvoipMetrics() {
				if (this.nano.xRvoipMetrics == null) {
					return null;
				}
				return new ConversationStatistics.XRVoipMetrics(this.nano.xRvoipMetrics);
			}
			public ConversationStatistics.XRStatisticsSummary getXRstatisticsSummary() {
				if (this.nano.xRstatisticsSummary == null) {
					return null;
				}
				return new ConversationStatistics.XRStatisticsSummary(this.nano.xRstatisticsSummary);
			}
			public ConversationStatistics.IPEndpoint getEndpoint() {
				if (this.nano.endpoint == null) {
					return null;
				}
				return new ConversationStatistics.IPEndpoint(this.nano.endpoint);
			}

			/**
			 * Int setters store the value as given.
			 */
			public RemoteAudioStatistics setSenderSSRC(int senderSSRC) {
				this.nano.senderSSRC = senderSSRC;
				return this;
			}
			public RemoteAudioStatistics setSourceSSRC(int sourceSSRC) {
				this.nano.sourceSSRC = sourceSSRC;
				return this;
			}
			/**
			 * Nested setters keep the argument's nano object by reference and throw
			 * NullPointerException on null.
			 */
			public RemoteAudioStatistics setStreamStatistics(ConversationStatistics.StreamStatistics streamStatistics) {
				this.nano.streamStatistics = streamStatistics.getNano();
				return this;
			}
			public RemoteAudioStatistics setXRvoipMetrics(ConversationStatistics.XRVoipMetrics xRvoipMetrics) {
				this.nano.xRvoipMetrics = xRvoipMetrics.getNano();
				return this;
			}
			public RemoteAudioStatistics setXRstatisticsSummary(ConversationStatistics.XRStatisticsSummary xRstatisticsSummary) {
				this.nano.xRstatisticsSummary = xRstatisticsSummary.getNano();
				return this;
			}
			public RemoteAudioStatistics setEndpoint(ConversationStatistics.IPEndpoint endpoint) {
				this.nano.endpoint = endpoint.getNano();
				return this;
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteAudioStatistics getNano() {
				return this.nano;
			}

			/**
			 * Returns false only if this wrapper was built around null.
			 */
			public boolean isInitialized() {
				return this.nano != null;
			}
		}

		/**
		 * Holds statistics for one local video channel: encoder and decoder, the two stream
		 * blocks, four sent-bitrate ints, a discard count, the current target bitrate and an
		 * endpoint.
		 */
		public static class VideoStatistics {
			private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics nano;

			public VideoStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics _nano) {
				this.nano = _nano;
			}

			public VideoStatistics() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics();
			}

			/**
			 * Returns null when absent; otherwise a new VideoCodec sharing the stored child.
			 */
			public VideoCodec getEncoder() {
				if (this.nano.encoder == null) {
					return null;
				}
				return new VideoCodec(this.nano.encoder);
			}
			public VideoCodec getDecoder() {
				if (this.nano.decoder == null) {
					return null;
				}
				return new VideoCodec(this.nano.decoder);
			}
			public ConversationStatistics.StreamStatistics getStreamStatistics() {
				if (this.nano.streamStatistics == null) {
					return null;
				}
				return new ConversationStatistics.StreamStatistics(this.nano.streamStatistics);
			}
			public ConversationStatistics.StreamDataCounters getStreamDataCounters() {
				if (this.nano.streamDataCounters == null) {
					return null;
				}
				return new ConversationStatistics.StreamDataCounters(this.nano.streamDataCounters);
			}
			/**
			 * The four sent-bitrate ints are independent fields. Nothing here sums them or checks
			 * that the total covers the others.
			 */
			public int getTotalBitrateSent() {
				return this.nano.totalBitrateSent;
			}
			public int getVideoBitrateSent() {
				return this.nano.videoBitrateSent;
			}
			public int getFecBitrateSent() {
				return this.nano.fecBitrateSent;
			}
			public int getNackBitrateSent() {
				return this.nano.nackBitrateSent;
			}
			public int getDiscardedPackets() {
				return this.nano.discardedPackets;
			}
			public int getCurrentTargetBitrate() {
				return this.nano.currentTargetBitrate;
			}
			public ConversationStatistics.IPEndpoint getEndpoint() {
				if (this.nano.endpoint == null) {
					return null;
				}
				return new ConversationStatistics.IPEndpoint(this.nano.endpoint);
			}

			/**
			 * Nested setters store by reference and throw on null.
			 */
			public VideoStatistics setEncoder(VideoCodec encoder) {
				this.nano.encoder = encoder.getNano();
				return this;
			}
			public VideoStatistics setDecoder(VideoCodec decoder) {
				this.nano.decoder = decoder.getNano();
				return this;
			}
			public VideoStatistics setStreamStatistics(ConversationStatistics.StreamStatistics streamStatistics) {
				this.nano.streamStatistics = streamStatistics.getNano();
				return this;
			}
			public VideoStatistics setStreamDataCounters(ConversationStatistics.StreamDataCounters streamDataCounters) {
				this.nano.streamDataCounters = streamDataCounters.getNano();
				return this;
			}
			/**
			 * Bitrate setters store any int, negative values included.
			 */
			public VideoStatistics setTotalBitrateSent(int totalBitrateSent) {
				this.nano.totalBitrateSent = totalBitrateSent;
				return this;
			}
			public VideoStatistics setVideoBitrateSent(int videoBitrateSent) {
				this.nano.videoBitrateSent = videoBitrateSent;
				return this;
			}
			public VideoStatistics setFecBitrateSent(int fecBitrateSent) {
				this.nano.fecBitrateSent = fecBitrateSent;
				return this;
			}
			public VideoStatistics setNackBitrateSent(int nackBitrateSent) {
				this.nano.nackBitrateSent = nackBitrateSent;
				return this;
			}
			public VideoStatistics setDiscardedPackets(int discardedPackets) {
				this.nano.discardedPackets = discardedPackets;
				return this;
			}
			public VideoStatistics setCurrentTargetBitrate(int currentTargetBitrate) {
				this.nano.currentTargetBitrate = currentTargetBitrate;
				return this;
			}
			public VideoStatistics setEndpoint(ConversationStatistics.IPEndpoint endpoint) {
				this.nano.endpoint = endpoint.getNano();
				return this;
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.VideoStatistics getNano() {
				return this.nano;
			}

			/**
			 * Returns false only when built around null.
			 */
			public boolean isInitialized() {
				return this.nano != null;
			}
		}

		/**
		 * Remote video statistics hold just two optional blocks: stream statistics and an
		 * endpoint.
		 */
		public static class RemoteVideoStatistics {
			private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics nano;

			public RemoteVideoStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics _nano) {
				this.nano = _nano;
			}

			public RemoteVideoStatistics() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics();
			}

			/**
			 * Both getters return null for an absent block; otherwise a new wrapper over the
			 * shared child.
			 */
			public ConversationStatistics.StreamStatistics getStreamStatistics() {
				if (this.nano.streamStatistics == null) {
					return null;
				}
				return new ConversationStatistics.StreamStatistics(this.nano.streamStatistics);
			}
			public ConversationStatistics.IPEndpoint getEndpoint() {
				if (this.nano.endpoint == null) {
					return null;
				}
				return new ConversationStatistics.IPEndpoint(this.nano.endpoint);
			}

			/**
			 * Setters keep the argument's nano object and throw on null.
			 */
			public RemoteVideoStatistics setStreamStatistics(ConversationStatistics.StreamStatistics streamStatistics) {
				this.nano.streamStatistics = streamStatistics.getNano();
				return this;
			}
			public RemoteVideoStatistics setEndpoint(ConversationStatistics.IPEndpoint endpoint) {
				this.nano.endpoint = endpoint.getNano();
				return this;
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.RemoteVideoStatistics getNano() {
				return this.nano;
			}

			public boolean isInitialized() {
				return this.nano != null;
			}
		}

		/**
		 * Holds one endpoint: the address as a string and the port as an int, neither validated.
		 */
		public static class IPEndpoint {
			private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.IPEndpoint nano;

			public IPEndpoint(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.IPEndpoint _nano) {
				this.nano = _nano;
			}

			public IPEndpoint() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.IPEndpoint();
			}

			public String getIpAddress() {
				return this.nano.ipAddress;
			}
			public int getPort() {
				return this.nano.port;
			}

			public IPEndpoint setIpAddress(String ipAddress) {
				this.nano.ipAddress = ipAddress;
				return this;
			}
			/**
			 * Stores any int, so values outside 0 to 65535 are not rejected.
			 */
			public IPEndpoint setPort(int port) {
				this.nano.port = port;
				return this;
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.IPEndpoint getNano() {
				return this.nano;
			}
		}

		/**
		 * Summary block of twelve ints: begin and end sequence numbers, lost and duplicate packet
		 * counts, and the min, max, mean and deviation of jitter and of the field named TtlOrHl.
		 */
		public static class XRStatisticsSummary {
			private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRStatisticsSummary nano;

			public XRStatisticsSummary(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRStatisticsSummary _nano) {
				this.nano = _nano;
			}

			public XRStatisticsSummary() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRStatisticsSummary();
			}

			/**
			 * Raw ints; nothing checks that beginSeq is below endSeq or that a min is not above
			 * its max.
			 */
			public int getBeginSeq() {
				return this.nano.beginSeq;
			}
			public int getEndSeq() {
				return this.nano.endSeq;
			}
			public int getLostPackets() {
				return this.nano.lostPackets;
			}
			public int getDupPackets() {
				return this.nano.dupPackets;
			}
			public int getMinJitter() {
				return this.nano.minJitter;
			}
			public int getMaxJitter() {
				return this.nano.maxJitter;
			}
			public int getMeanJitter() {
				return this.nano.meanJitter;
			}
			public int getDevJitter() {
				return this.nano.devJitter;
			}
			public int getMinTtlOrHl() {
				return this.nano.minTtlOrHl;
			}
			public int getMaxTtlOrHl() {
				return this.nano.maxTtlOrHl;
			}
			public int getMeanTtlOrHl() {
				return this.nano.meanTtlOrHl;
			}
			public int getDevTtlOrHl() {
				return this.nano.devTtlOrHl;
			}

			/**
			 * Each setter assigns one field and returns this.
			 */
			public XRStatisticsSummary setBeginSeq(int beginSeq) {
				this.nano.beginSeq = beginSeq;
				return this;
			}
			public XRStatisticsSummary setEndSeq(int endSeq) {
				this.nano.endSeq = endSeq;
				return this;
			}
			public XRStatisticsSummary setLostPackets(int lostPackets) {
				this.nano.lostPackets = lostPackets;
				return this;
			}
			public XRStatisticsSummary setDupPackets(int dupPackets) {
				this.nano.dupPackets = dupPackets;
				return this;
			}
			public XRStatisticsSummary setMinJitter(int minJitter) {
				this.nano.minJitter = minJitter;
				return this;
			}
			public XRStatisticsSummary setMaxJitter(int maxJitter) {
				this.nano.maxJitter = maxJitter;
				return this;
			}
			public XRStatisticsSummary setMeanJitter(int meanJitter) {
				this.nano.meanJitter = meanJitter;
				return this;
			}
			public XRStatisticsSummary setDevJitter(int devJitter) {
				this.nano.devJitter = devJitter;
				return this;
			}
			public XRStatisticsSummary setMinTtlOrHl(int minTtlOrHl) {
				this.nano.minTtlOrHl = minTtlOrHl;
				return this;
			}
			public XRStatisticsSummary setMaxTtlOrHl(int maxTtlOrHl) {
				this.nano.maxTtlOrHl = maxTtlOrHl;
				return this;
			}
			public XRStatisticsSummary setMeanTtlOrHl(int meanTtlOrHl) {
				this.nano.meanTtlOrHl = meanTtlOrHl;
				return this;
			}
			public XRStatisticsSummary setDevTtlOrHl(int devTtlOrHl) {
				this.nano.devTtlOrHl = devTtlOrHl;
				return this;
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRStatisticsSummary getNano() {
				return this.nano;
			}
		}

		/**
		 * Block of twenty ints, each read and written straight through to the nano object.
		 */
		public static class XRVoipMetrics {
			private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRVoipMetrics nano;

			public XRVoipMetrics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRVoipMetrics _nano) {
				this.nano = _nano;
			}

			public XRVoipMetrics() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRVoipMetrics();
			}

			/**
			 * Every getter returns the stored int unchanged, with no scaling or unit conversion.
			 */
			public int getLossRate() {
				return this.nano.lossRate;
			}
			public int getDiscardRate() {
				return this.nano.discardRate;
			}
			public int getBurstDensity() {
				return this.nano.burstDensity;
			}
			public int getGapDensity() {
				return this.nano.gapDensity;
			}
			public int getBurstDuration() {
				return this.nano.burstDuration;
			}
			public int getGapDuration() {
				return this.nano.gapDuration;
			}
			public int getRoundTripDelay() {
				return this.nano.roundTripDelay;
			}
			public int getEndSystemDelay() {
				return this.nano.endSystemDelay;
			}
			public int getSignalLevel() {
				return this.nano.signalLevel;
			}
			public int getNoiseLevel() {
				return this.nano.noiseLevel;
			}
			/**
			 * Accessor names keep the nano field spelling apart from the first letter; for
			 * example, getRERL reads rERL and getMOSLQ reads mOSLQ.
			 */
			public int getRERL() {
				return this.nano.rERL;
			}
			public int getGmin() {
				return this.nano.gmin;
			}
			public int getRfactor() {
				return this.nano.rfactor;
			}
			public int getExtRfactor() {
				return this.nano.extRfactor;
			}
			public int getMOSLQ() {
				return this.nano.mOSLQ;
			}
			public int getMOSCQ() {
				return this.nano.mOSCQ;
			}
			public int getRXconfig() {
				return this.nano.rXconfig;
			}
			public int getJBnominal() {
				return this.nano.jBnominal;
			}
			public int getJBmax() {
				return this.nano.jBmax;
			}
			public int getJBabsMax() {
				return this.nano.jBabsMax;
			}

			/**
			 * Setters store any int and return this.
			 */
			public XRVoipMetrics setLossRate(int lossRate) {
				this.nano.lossRate = lossRate;
				return this;
			}
			public XRVoipMetrics setDiscardRate(int discardRate) {
				this.nano.discardRate = discardRate;
				return this;
			}
			public XRVoipMetrics setBurstDensity(int burstDensity) {
				this.nano.burstDensity = burstDensity;
				return this;
			}
			public XRVoipMetrics setGapDensity(int gapDensity) {
				this.nano.gapDensity = gapDensity;
				return this;
			}
			public XRVoipMetrics setBurstDuration(int burstDuration) {
				this.nano.burstDuration = burstDuration;
				return this;
			}
			public XRVoipMetrics setGapDuration(int gapDuration) {
				this.nano.gapDuration = gapDuration;
				return this;
			}
			public XRVoipMetrics setRoundTripDelay(int roundTripDelay) {
				this.nano.roundTripDelay = roundTripDelay;
				return this;
			}
			public XRVoipMetrics setEndSystemDelay(int endSystemDelay) {
				this.nano.endSystemDelay = endSystemDelay;
				return this;
			}
			public XRVoipMetrics setSignalLevel(int signalLevel) {
				this.nano.signalLevel = signalLevel;
				return this;
			}
			public XRVoipMetrics setNoiseLevel(int noiseLevel) {
				this.nano.noiseLevel = noiseLevel;
				return this;
			}
			public XRVoipMetrics setRERL(int rERL) {
				this.nano.rERL = rERL;
				return this;
			}
			public XRVoipMetrics setGmin(int gmin) {
				this.nano.gmin = gmin;
				return this;
			}
			public XRVoipMetrics setRfactor(int rfactor) {
				this.nano.rfactor = rfactor;
				return this;
			}
			public XRVoipMetrics setExtRfactor(int extRfactor) {
				this.nano.extRfactor = extRfactor;
				return this;
			}
			public XRVoipMetrics setMOSLQ(int mOSLQ) {
				this.nano.mOSLQ = mOSLQ;
				return this;
			}
			public XRVoipMetrics setMOSCQ(int mOSCQ) {
				this.nano.mOSCQ = mOSCQ;
				return this;
			}
			public XRVoipMetrics setRXconfig(int rXconfig) {
				this.nano.rXconfig = rXconfig;
				return this;
			}
			public XRVoipMetrics setJBnominal(int jBnominal) {
				this.nano.jBnominal = jBnominal;
				return this;
			}
			public XRVoipMetrics setJBmax(int jBmax) {
				this.nano.jBmax = jBmax;
				return this;
			}
			public XRVoipMetrics setJBabsMax(int jBabsMax) {
				this.nano.jBabsMax = jBabsMax;
				return this;
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.XRVoipMetrics getNano() {
				return this.nano;
			}
		}

		/**
		 * Four traffic counters, bytes and packets in each direction. Every getter turns its field
		 * into a long with the same sign test and mask.
		 */
		public static class StreamDataCounters {
			private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamDataCounters nano;

			public StreamDataCounters(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamDataCounters _nano) {
				this.nano = _nano;
			}

			public StreamDataCounters() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamDataCounters();
			}

			// The counters are stored as 32-bit ints and read back as unsigned values.
			public long getBytesSent() {
				// Both locals read the same field. The sign test returns non-negative values
				// directly, since they already fit without masking.
				int signed = this.nano.bytesSent;
				int unsigned = this.nano.bytesSent;
				if (signed >= 0)
					return unsigned;
				// The int is sign-extended to long before the mask, and the mask keeps only the
				// low 32 bits: -1 gives 4294967295, and Integer.MIN_VALUE gives 2147483648.
				return unsigned & (0xffffffffL);
			}
			/**
			 * Applies the same widening as getBytesSent to the packets-sent field.
			 */
			public long getPacketsSent() {
				int signed = this.nano.packetsSent;
				int unsigned = this.nano.packetsSent;
				if (signed >= 0)
					return unsigned;
				return unsigned & (0xffffffffL);
			}
			/**
			 * Applies the same widening to the bytes-received field.
			 */
			public long getBytesReceived() {
				int signed = this.nano.bytesReceived;
				int unsigned = this.nano.bytesReceived;
				if (signed >= 0)
					return unsigned;
				return unsigned & (0xffffffffL);
			}
			/**
			 * Applies the same widening to the packets-received field.
			 */
			public long getPacketsReceived() {
				int signed = this.nano.packetsReceived;
				int unsigned = this.nano.packetsReceived;
				if (signed >= 0)
					return unsigned;
				return unsigned & (0xffffffffL);
			}

			/**
			 * Setters take a plain int, so a count above Integer.MAX_VALUE is passed as its
			 * wrapped value. For example, (int) 3000000000L is -1294967296, which the getter turns
			 * back into 3000000000.
			 */
			public StreamDataCounters setBytesSent(int bytesSent) {
				this.nano.bytesSent = bytesSent;
				return this;
			}
			public StreamDataCounters setPacketsSent(int packetsSent) {
				this.nano.packetsSent = packetsSent;
				return this;
			}
			public StreamDataCounters setBytesReceived(int bytesReceived) {
				this.nano.bytesReceived = bytesReceived;
				return this;
			}
			public StreamDataCounters setPacketsReceived(int packetsReceived) {
				this.nano.packetsReceived = packetsReceived;
				return this;
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamDataCounters getNano() {
				return this.nano;
			}
		}

		/**
		 * Five ints per stream: fraction lost, cumulative lost, extended max, jitter samples and a
		 * round-trip time in a field named with Ms. All are read and written without conversion.
		 */
		public static class StreamStatistics {
			private com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics nano;

			public StreamStatistics(com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics _nano) {
				this.nano = _nano;
			}

			public StreamStatistics() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics();
			}

			/**
			 * Returned as stored; unlike StreamDataCounters, none of these gets unsigned widening.
			 */
			public int getFractionLost() {
				return this.nano.fractionLost;
			}
			public int getCumulativeLost() {
				return this.nano.cumulativeLost;
			}
			public int getExtendedMax() {
				return this.nano.extendedMax;
			}
			public int getJitterSamples() {
				return this.nano.jitterSamples;
			}
			public int getRttMs() {
				return this.nano.rttMs;
			}

			/**
			 * Setters store any int and return this.
			 */
			public StreamStatistics setFractionLost(int fractionLost) {
				this.nano.fractionLost = fractionLost;
				return this;
			}
			public StreamStatistics setCumulativeLost(int cumulativeLost) {
				this.nano.cumulativeLost = cumulativeLost;
				return this;
			}
			public StreamStatistics setExtendedMax(int extendedMax) {
				this.nano.extendedMax = extendedMax;
				return this;
			}
			public StreamStatistics setJitterSamples(int jitterSamples) {
				this.nano.jitterSamples = jitterSamples;
				return this;
			}
			public StreamStatistics setRttMs(int rttMs) {
				this.nano.rttMs = rttMs;
				return this;
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationStatistics.StreamStatistics getNano() {
				return this.nano;
			}
		}
	}

	/**
	 * Per-conversation settings: session name; Nat traversal mode, source and server; hold and
	 * Prack modes; handover mode and its starcode string; Rtp port ranges, general and per media
	 * type; turn username and password; and three include flags. Values are stored as given, with
	 * no cross-field check.
	 */
	class ConversationSettings {
		private com.rendator.sdk.pb.nano.Conversation.ConversationSettings nano;

		/**
		 * Creates a fresh nano object with its default field values.
		 */
		public ConversationSettings() {
			this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationSettings();
		}

		public ConversationSettings(com.rendator.sdk.pb.nano.Conversation.ConversationSettings _nano) {
			this.nano = _nano;
		}

		public String getSessionName() {
			return this.nano.sessionName;
		}
		public int getNatTraversalMode() {
			return this.nano.natTraversalMode;
		}
		public int getNatTraversalServerSource() {
			return this.nano.natTraversalServerSource;
		}
		public String getNatTraversalServer() {
			return this.nano.natTraversalServer;
		}
		public int getHoldMode() {
			return this.nano.holdMode;
		}
		public int getPrackMode() {
			return this.nano.prackMode;
		}
		public int getNetworkChangeHandoverMode() {
			return this.nano.networkChangeHandoverMode;
		}
		public String getNetworkChangeHandoverStarcode() {
			return this.nano.networkChangeHandoverStarcode;
		}
		/**
		 * The general min and max Rtp ports are separate from the per-audio and per-video pairs
		 * below. Nothing ties them together or checks that min <= max, so a pair such as 20000 and
		 * 10000 is stored as is.
		 */
		public int getMinRtpPort() {
			return this.nano.minRtpPort;
		}
		public int getMaxRtpPort() {
			return this.nano.maxRtpPort;
		}
		public String getTurnUsername() {
			return this.nano.turnUsername;
		}
		public String getTurnPassword() {
			return this.nano.turnPassword;
		}
		/**
		 * The audio and video ranges are independent fields; nothing here checks them for overlap
		 * or against the general range.
		 */
		public int getMinRtpPortAudio() {
			return this.nano.minRtpPortAudio;
		}
		public int getMaxRtpPortAudio() {
			return this.nano.maxRtpPortAudio;
		}
		public int getMinRtpPortVideo() {
			return this.nano.minRtpPortVideo;
		}
		public int getMaxRtpPortVideo() {
			return this.nano.maxRtpPortVideo;
		}
		/**
		 * Three independent booleans, read straight from the nano object.
		 */
		public boolean getIncludePPreferredIdentity() {
			return this.nano.includePPreferredIdentity;
		}
		public boolean getIncludePAssertedIdentity() {
			return this.nano.includePAssertedIdentity;
		}
		public boolean getIncludeAttribsForStaticPLs() {
			return this.nano.includeAttribsForStaticPLs;
		}

		/**
		 * Setters store arguments as given, null strings included, and return this.
		 */
		public ConversationSettings setSessionName(String sessionName) {
			this.nano.sessionName = sessionName;
			return this;
		}
		public ConversationSettings setNatTraversalMode(int natTraversalMode) {
			this.nano.natTraversalMode = natTraversalMode;
			return this;
		}
		public ConversationSettings setNatTraversalServerSource(int natTraversalServerSource) {
			this.nano.natTraversalServerSource = natTraversalServerSource;
			return this;
		}
		public ConversationSettings setNatTraversalServer(String natTraversalServer) {
			this.nano.natTraversalServer = natTraversalServer;
			return this;
		}
		public ConversationSettings setHoldMode(int holdMode) {
			this.nano.holdMode = holdMode;
			return this;
		}
		public ConversationSettings setPrackMode(int prackMode) {
			this.nano.prackMode = prackMode;
			return this;
		}
		public ConversationSettings setNetworkChangeHandoverMode(int networkChangeHandoverMode) {
			this.nano.networkChangeHandoverMode = networkChangeHandoverMode;
			return this;
		}
		public ConversationSettings setNetworkChangeHandoverStarcode(String networkChangeHandoverStarcode) {
			this.nano.networkChangeHandoverStarcode = networkChangeHandoverStarcode;
			return this;
		}
		public ConversationSettings setMinRtpPort(int minRtpPort) {
			this.nano.minRtpPort = minRtpPort;
			return this;
		}
		public ConversationSettings setMaxRtpPort(int maxRtpPort) {
			this.nano.maxRtpPort = maxRtpPort;
			return this;
		}
		/**
		 * The turn credentials are stored as plain strings on the nano object, and the matching
		 * getters return them unchanged.
		 */
		public ConversationSettings setTurnUsername(String turnUsername) {
			this.nano.turnUsername = turnUsername;
			return this;
		}
		public ConversationSettings setTurnPassword(String turnPassword) {
			this.nano.turnPassword = turnPassword;
			return this;
		}
		public ConversationSettings setMinRtpPortAudio(int minRtpPortAudio) {
			this.nano.minRtpPortAudio = minRtpPortAudio;
			return this;
		}
		public ConversationSettings setMaxRtpPortAudio(int maxRtpPortAudio) {
			this.nano.maxRtpPortAudio = maxRtpPortAudio;
			return this;
		}
		public ConversationSettings setMinRtpPortVideo(int minRtpPortVideo) {
			this.nano.minRtpPortVideo = minRtpPortVideo;
			return this;
		}
		public ConversationSettings setMaxRtpPortVideo(int maxRtpPortVideo) {
			this.nano.maxRtpPortVideo = maxRtpPortVideo;
			return this;
		}
		public ConversationSettings setIncludePPreferredIdentity(boolean includePPreferredIdentity) {
			this.nano.includePPreferredIdentity = includePPreferredIdentity;
			return this;
		}
		public ConversationSettings setIncludePAssertedIdentity(boolean includePAssertedIdentity) {
			this.nano.includePAssertedIdentity = includePAssertedIdentity;
			return this;
		}
		public ConversationSettings setIncludeAttribsForStaticPLs(boolean includeAttribsForStaticPLs) {
			this.nano.includeAttribsForStaticPLs = includeAttribsForStaticPLs;
			return this;
		}
		public com.rendator.sdk.pb.nano.Conversation.ConversationSettings getNano() {
			return nano;
		}
	}

	/**
	 * Describes one media stream: type and direction codes, optional encryption options, optional
	 * audio and video codec blocks, a mix contribution int and a stream id. Instances are the
	 * elements of the media arrays in SipConversationState and the event classes.
	 */
	class MediaInfo {
		private com.rendator.sdk.pb.nano.Conversation.MediaInfo nano;

		public MediaInfo() {
			this.nano = new com.rendator.sdk.pb.nano.Conversation.MediaInfo();
		}

		/**
		 * Wraps an existing element without copying; the list getters in other classes use this to
		 * expose array slots.
		 */
		public MediaInfo(com.rendator.sdk.pb.nano.Conversation.MediaInfo _nano) {
			this.nano = _nano;
		}

		/**
		 * Type and direction are raw ints meant to match the MediaType_ and MediaDirection_
		 * constants; nothing enforces that.
		 */
		public int getMediaType() {
			return this.nano.mediaType;
		}
		public int getMediaDirection() {
			return this.nano.mediaDirection;
		}
		/**
		 * Optional block: null when absent, otherwise a new wrapper over the stored child.
		 */
		public MediaEncryptionOptions getMediaEncryptionOptions() {
			if (this.nano.mediaEncryptionOptions == null) {
				return null;
			}
			return new MediaEncryptionOptions(this.nano.mediaEncryptionOptions);
		}
		/**
		 * An element may carry both an audio and a video codec block, and each getter returns null
		 * on its own when its block is absent.
		 */
		public AudioCodec getAudioCodec() {
			if (this.nano.audioCodec == null) {
				return null;
			}
			return new AudioCodec(this.nano.audioCodec);
		}
		public VideoCodec getVideoCodec() {
			if (this.nano.videoCodec == null) {
				return null;
			}
			return new VideoCodec(this.nano.videoCodec);
		}
		/**
		 * Plain ints read from the element.
		 */
		public int getConferenceMixContribution() {
			return this.nano.conferenceMixContribution;
		}
		public int getMediaStreamId() {
			return this.nano.mediaStreamId;
		}

		public MediaInfo setMediaType(int mediaType) {
			this.nano.mediaType = mediaType;
			return this;
		}
		public MediaInfo setMediaDirection(int mediaDirection) {
			this.nano.mediaDirection = mediaDirection;
			return this;
		}
		/**
		 * Nested setters store the argument's nano object by reference and throw
		 * NullPointerException on null.
		 */
		public MediaInfo setMediaEncryptionOptions(MediaEncryptionOptions mediaEncryptionOptions) {
			this.nano.mediaEncryptionOptions = mediaEncryptionOptions.getNano();
			return this;
		}
		public MediaInfo setAudioCodec(AudioCodec audioCodec) {
			this.nano.audioCodec = audioCodec.getNano();
			return this;
		}
		public MediaInfo setVideoCodec(VideoCodec videoCodec) {
			this.nano.videoCodec = videoCodec.getNano();
			return this;
		}
		/**
		 * Stores any int and returns this.
		 */
		public MediaInfo setConferenceMixContribution(int conferenceMixContribution) {
			this.nano.conferenceMixContribution = conferenceMixContribution;
			return this;
		}
		public MediaInfo setMediaStreamId(int mediaStreamId) {
			this.nano.mediaStreamId = mediaStreamId;
			return this;
		}
		public com.rendator.sdk.pb.nano.Conversation.MediaInfo getNano() {
			return nano;
		}
	}

	/**
	 * Describes a video codec: a name string, a type int, width and height, start, max and min
	 * bitrates, a max frame rate and a hardware flag.
	 */
	class VideoCodec {
		private com.rendator.sdk.pb.nano.Conversation.VideoCodec nano;

		public VideoCodec() {
			this.nano = new com.rendator.sdk.pb.nano.Conversation.VideoCodec();
		}

		public VideoCodec(com.rendator.sdk.pb.nano.Conversation.VideoCodec _nano) {
			this.nano = _nano;
		}

		/**
		 * Values come back exactly as stored, with no resolution or bitrate checks.
		 */
		public String getPlname() {
			return this.nano.plname;
		}
		public int getPltype() {
			return this.nano.pltype;
		}
		public int getWidth() {
			return this.nano.width;
		}
		public int getHeight() {
			return this.nano.height;
		}
		public int getStartBitrate() {
			return this.nano.startBitrate;
		}
		public int getMaxBitrate() {
			return this.nano.maxBitrate;
		}
		public int getMinBitrate() {
			return this.nano.minBitrate;
		}
		public int getMaxFramerate() {
			return this.nano.maxFramerate;
		}
		/**
		 * The accessor spelling follows the nano field hadwareAccelerated.
		 */
		public boolean getHadwareAccelerated() {
			return this.nano.hadwareAccelerated;
		}

		/**
		 * Each setter assigns one field and returns this; a min bitrate above the max is accepted
		 * without complaint.
		 */
		public VideoCodec setPlname(String plname) {
			this.nano.plname = plname;
			return this;
		}
		public VideoCodec setPltype(int pltype) {
			this.nano.pltype = pltype;
			return this;
		}
		public VideoCodec setWidth(int width) {
			this.nano.width = width;
			return this;
		}
		public VideoCodec setHeight(int height) {
			this.nano.height = height;
			return this;
		}
		public VideoCodec setStartBitrate(int startBitrate) {
			this.nano.startBitrate = startBitrate;
			return this;
		}
		public VideoCodec setMaxBitrate(int maxBitrate) {
			this.nano.maxBitrate = maxBitrate;
			return this;
		}
		public VideoCodec setMinBitrate(int minBitrate) {
			this.nano.minBitrate = minBitrate;
			return this;
		}
		public VideoCodec setMaxFramerate(int maxFramerate) {
			this.nano.maxFramerate = maxFramerate;
			return this;
		}
		public VideoCodec setHadwareAccelerated(boolean hadwareAccelerated) {
			this.nano.hadwareAccelerated = hadwareAccelerated;
			return this;
		}
		public com.rendator.sdk.pb.nano.Conversation.VideoCodec getNano() {
			return nano;
		}
	}

	/**
	 * Describes an audio codec: a type int, a name string, and ints for frequency, packet size,
	 * channel count and rate.
	 */
	class AudioCodec {
		private com.rendator.sdk.pb.nano.Conversation.AudioCodec nano;

		public AudioCodec() {
			this.nano = new com.rendator.sdk.pb.nano.Conversation.AudioCodec();
		}

		public AudioCodec(com.rendator.sdk.pb.nano.Conversation.AudioCodec _nano) {
			this.nano = _nano;
		}

		/**
		 * Returned as stored, with no validation.
		 */
		public int getPltype() {
			return this.nano.pltype;
		}
		public String getPlname() {
			return this.nano.plname;
		}
		public int getPlfreq() {
			return this.nano.plfreq;
		}
		public int getPacsize() {
			return this.nano.pacsize;
		}
		public int getChannels() {
			return this.nano.channels;
		}
		public int getRate() {
			return this.nano.rate;
		}

		/**
		 * Each setter assigns one field and returns this; zero or negative channel counts are
		 * accepted.
		 */
		public AudioCodec setPltype(int pltype) {
			this.nano.pltype = pltype;
			return this;
		}
		public AudioCodec setPlname(String plname) {
			this.nano.plname = plname;
			return this;
		}
		public AudioCodec setPlfreq(int plfreq) {
			this.nano.plfreq = plfreq;
			return this;
		}
		public AudioCodec setPacsize(int pacsize) {
			this.nano.pacsize = pacsize;
			return this;
		}
		public AudioCodec setChannels(int channels) {
			this.nano.channels = channels;
			return this;
		}
		public AudioCodec setRate(int rate) {
			this.nano.rate = rate;
			return this;
		}
		public com.rendator.sdk.pb.nano.Conversation.AudioCodec getNano() {
			return nano;
		}
	}

	/**
	 * Two fields: an encryption mode int and a required flag.
	 */
	class MediaEncryptionOptions {
		private com.rendator.sdk.pb.nano.Conversation.MediaEncryptionOptions nano;

		public MediaEncryptionOptions() {
			this.nano = new com.rendator.sdk.pb.nano.Conversation.MediaEncryptionOptions();
		}

		public MediaEncryptionOptions(com.rendator.sdk.pb.nano.Conversation.MediaEncryptionOptions _nano) {
			this.nano = _nano;
		}

		/**
		 * The interface's MediaEncryptionOptions_ constants share this class's name, but the mode
		 * is a raw int that the setter does not check against them.
		 */
		public int getMediaEncryptionMode() {
			return this.nano.mediaEncryptionMode;
		}
		public boolean getSecureMediaRequired() {
			return this.nano.secureMediaRequired;
		}

		public MediaEncryptionOptions setMediaEncryptionMode(int mediaEncryptionMode) {
			this.nano.mediaEncryptionMode = mediaEncryptionMode;
			return this;
		}
		public MediaEncryptionOptions setSecureMediaRequired(boolean secureMediaRequired) {
			this.nano.secureMediaRequired = secureMediaRequired;
			return this;
		}
		public com.rendator.sdk.pb.nano.Conversation.MediaEncryptionOptions getNano() {
			return nano;
		}
	}

	/**
	 * Groups the event wrappers. It has no fields or methods of its own, and each nested class is
	 * static, so events can be built without an instance of this class.
	 */
	class ConversationEvents {
		/**
		 * Event with two ints, an input and an output device level, read and written directly.
		 */
		public static class ConversationAudioDeviceLevelChangeEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent nano;

			public ConversationAudioDeviceLevelChangeEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent _nano) {
				this.nano = _nano;
			}

			public ConversationAudioDeviceLevelChangeEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAudioDeviceLevelChangeEvent getNano() {
				return this.nano;
			}

			
			/**
			 * Levels are raw ints, with no range check or scaling.
			 */
			public int getInputDeviceLevel() {
				return this.nano.inputDeviceLevel;
			}
			
			public int getOutputDeviceLevel() {
				return this.nano.outputDeviceLevel;
			}
			

			
			
			/**
			 * Setters return this for chaining.
			 */
			public ConversationAudioDeviceLevelChangeEvent setInputDeviceLevel(int inputDeviceLevel) {
				this.nano.inputDeviceLevel = inputDeviceLevel;
				return this;
			}
			
			public ConversationAudioDeviceLevelChangeEvent setOutputDeviceLevel(int outputDeviceLevel) {
				this.nano.outputDeviceLevel = outputDeviceLevel;
				return this;
			}
			
		}

		/**
		 * Holds no state: the constructor discards the nano object it is given, so none of its
		 * data can be read back through this class.
		 */
		public static class HangupRequestEvent {

			public HangupRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.HangupRequestEvent _nano) {
			}

			public HangupRequestEvent() {
			}

		}

		/**
		 * Follows the same stateless pattern: the nano argument is ignored and nothing is stored.
		 */
		public static class BroadsoftTalkEvent {

			public BroadsoftTalkEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.BroadsoftTalkEvent _nano) {
			}

			public BroadsoftTalkEvent() {
			}

		}

		/**
		 * Stateless; the nano argument is not kept.
		 */
		public static class BroadsoftHoldEvent {

			public BroadsoftHoldEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.BroadsoftHoldEvent _nano) {
			}

			public BroadsoftHoldEvent() {
			}

		}

		/**
		 * Stateless; the nano argument is not kept, so there is no getNano.
		 */
		public static class ConversationStateChangeRequestEvent {

			public ConversationStateChangeRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangeRequestEvent _nano) {
			}

			public ConversationStateChangeRequestEvent() {
			}

		}

		/**
		 * New-conversation event: state and type codes, local and remote party strings, local and
		 * remote media arrays, three related-conversation handles, an account handle, flags for
		 * auto-answer and codec mismatch, header and message strings, and two referred-by strings.
		 */
		public static class NewConversationEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent nano;

			public NewConversationEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent _nano) {
				this.nano = _nano;
			}

			public NewConversationEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.NewConversationEvent getNano() {
				return this.nano;
			}

			
			public int getConversationState() {
				return this.nano.conversationState;
			}
			
			public int getConversationType() {
				return this.nano.conversationType;
			}
			
			public String getLocalAddress() {
				return this.nano.localAddress;
			}
			
			public String getLocalDisplayName() {
				return this.nano.localDisplayName;
			}
			
			public String getRemoteAddress() {
				return this.nano.remoteAddress;
			}
			
			public String getRemoteDisplayName() {
				return this.nano.remoteDisplayName;
			}
			
			/**
			 * Builds a fresh list per call, with a new MediaInfo per slot and nulls kept in place;
			 * only edits to elements reach the event's array.
			 */
			public List<MediaInfo> getRemoteMediaInfoList() {
				List<MediaInfo> values = new ArrayList<MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo value : this.nano.remoteMediaInfo) {
					
						values.add((value != null) ? new MediaInfo(value) : null);
					
				}
				return values;
			}
			/**
			 * Returns the array length, null slots included.
			 */
			public int getRemoteMediaInfoCount() {
				return Arrays.asList(this.nano.remoteMediaInfo).size();
			}
			/**
			 * Returns null at or past the end or for a null slot; negative indexes throw
			 * ArrayIndexOutOfBoundsException.
			 */
			public MediaInfo getRemoteMediaInfo(int i) {
				return i < this.nano.remoteMediaInfo.length && this.nano.remoteMediaInfo[i] != null ? new MediaInfo(this.nano.remoteMediaInfo[i]) : null;
			}
			
			/**
			 * Local media uses its own array, under the same rules.
			 */
			public List<MediaInfo> getLocalMediaInfoList() {
				List<MediaInfo> values = new ArrayList<MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo value : this.nano.localMediaInfo) {
					
						values.add((value != null) ? new MediaInfo(value) : null);
					
				}
				return values;
			}
			public int getLocalMediaInfoCount() {
				return Arrays.asList(this.nano.localMediaInfo).size();
			}
			public MediaInfo getLocalMediaInfo(int i) {
				return i < this.nano.localMediaInfo.length && this.nano.localMediaInfo[i] != null ? new MediaInfo(this.nano.localMediaInfo[i]) : null;
			}
			
			/**
			 * The related, replaced and joined conversations are plain int handles; the event does
			 * not look them up or check that they exist.
			 */
			public int getRelatedConversation() {
				return this.nano.relatedConversation;
			}
			
			public int getConversationToReplace() {
				return this.nano.conversationToReplace;
			}
			
			public int getConversationToJoin() {
				return this.nano.conversationToJoin;
			}
			
			public int getAccountHandle() {
				return this.nano.accountHandle;
			}
			
			/**
			 * Flag read straight from the event.
			 */
			public boolean getAutoAnswer() {
				return this.nano.autoAnswer;
			}
			
			/**
			 * Reads isCodecsMismatched, a field separate from the audio and video mismatch flags
			 * below; nothing here derives one from the others.
			 */
			public boolean getIsCodecsMismatched() {
				return this.nano.isCodecsMismatched;
			}
			
			public String getAlertInfoHeader() {
				return this.nano.alertInfoHeader;
			}
			
			public String getSipMessage() {
				return this.nano.sipMessage;
			}
			
			/**
			 * The audio and video mismatch flags are read independently of each other and of
			 * getIsCodecsMismatched.
			 */
			public boolean getisAudioCodecsMismatched() {
				return this.nano.isAudioCodecsMismatched;
			}
			
			public boolean getisVideoCodecsMismatched() {
				return this.nano.isVideoCodecsMismatched;
			}
			

			
			
			/**
			 * Setters store the value as given and return this.
			 */
			public NewConversationEvent setConversationState(int conversationState) {
				this.nano.conversationState = conversationState;
				return this;
			}
			
			public NewConversationEvent setConversationType(int conversationType) {
				this.nano.conversationType = conversationType;
				return this;
			}
			
			public NewConversationEvent setLocalAddress(String localAddress) {
				this.nano.localAddress = localAddress;
				return this;
			}
			
			public NewConversationEvent setLocalDisplayName(String localDisplayName) {
				this.nano.localDisplayName = localDisplayName;
				return this;
			}
			
			public NewConversationEvent setRemoteAddress(String remoteAddress) {
				this.nano.remoteAddress = remoteAddress;
				return this;
			}
			
			public NewConversationEvent setRemoteDisplayName(String remoteDisplayName) {
				this.nano.remoteDisplayName = remoteDisplayName;
				return this;
			}
			
			/**
			 * Rejects null, then copies the remote array, appends the element's nano object and
			 * stores a longer array in place of the old one.
			 */
			public NewConversationEvent addRemoteMediaInfo(MediaInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.remoteMediaInfo) {
					values.add(existingValue);
				}
				values.add(value.getNano());
				this.nano.remoteMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
				return this;
			}
			/**
			 * Stores an empty remote array, so counts read 0.
			 */
			public NewConversationEvent clearRemoteMediaInfo() {
				this.nano.remoteMediaInfo = (new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0]);
				return this;
			}
			/**
			 * Replaces an existing remote slot only; an index outside 0 to count minus 1 throws
			 * IndexOutOfBoundsException.
			 */
			public NewConversationEvent setRemoteMediaInfo(int i, MediaInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.remoteMediaInfo) {
					values.add(existingValue);
				}
				values.set(i, value.getNano());
				this.nano.remoteMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
				return this;
			}
			
			/**
			 * Appends to the local array with the same steps.
			 */
			public NewConversationEvent addLocalMediaInfo(MediaInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.localMediaInfo) {
					values.add(existingValue);
				}
				values.add(value.getNano());
				this.nano.localMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
				return this;
			}
			/**
			 * Empties only the local array.
			 */
			public NewConversationEvent clearLocalMediaInfo() {
				this.nano.localMediaInfo = (new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0]);
				return this;
			}
			/**
			 * Replaces an existing local slot, under the same index rule.
			 */
			public NewConversationEvent setLocalMediaInfo(int i, MediaInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.localMediaInfo) {
					values.add(existingValue);
				}
				values.set(i, value.getNano());
				this.nano.localMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
				return this;
			}
			
			/**
			 * Handle setters store any int.
			 */
			public NewConversationEvent setRelatedConversation(int relatedConversation) {
				this.nano.relatedConversation = relatedConversation;
				return this;
			}
			
			public NewConversationEvent setConversationToReplace(int conversationToReplace) {
				this.nano.conversationToReplace = conversationToReplace;
				return this;
			}
			
			public NewConversationEvent setConversationToJoin(int conversationToJoin) {
				this.nano.conversationToJoin = conversationToJoin;
				return this;
			}
			
			public NewConversationEvent setAccountHandle(int accountHandle) {
				this.nano.accountHandle = accountHandle;
				return this;
			}
			
			public NewConversationEvent setAutoAnswer(boolean autoAnswer) {
				this.nano.autoAnswer = autoAnswer;
				return this;
			}
			
			public NewConversationEvent setAlertInfoHeader(String alertInfoHeader) {
				this.nano.alertInfoHeader = alertInfoHeader;
				return this;
			}
			
			public NewConversationEvent setSipMessage(String sipMessage) {
				this.nano.sipMessage = sipMessage;
				return this;
			}
			
			/**
			 * Sets only the audio flag; getIsCodecsMismatched and the video flag keep their
			 * values.
			 */
			public NewConversationEvent setisAudioCodecsMismatched(boolean isAudioCodecsMismatched) {
				this.nano.isAudioCodecsMismatched = isAudioCodecsMismatched;
				return this;
			}
			
			public NewConversationEvent setisVideoCodecsMismatched(boolean isVideoCodecsMismatched) {
				this.nano.isVideoCodecsMismatched = isVideoCodecsMismatched;
				return this;
			}
			
			/**
			 * This class offers only getters for the two referred-by strings, so writing them goes
			 * through the object returned by getNano.
			 */
			public String getReferredByAddress() {
				return this.nano.referredByAddress;
			}

			public String getReferredByDisplayname() {
				return this.nano.referredByDisplayname;
			}

			
		}

		/**
		 * Ended-conversation event: an end reason code, a SIP response code, two signalling
		 * strings, the state code and a call quality report string.
		 */
		public static class ConversationEndedEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationEndedEvent nano;

			public ConversationEndedEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationEndedEvent _nano) {
				this.nano = _nano;
			}

			public ConversationEndedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationEndedEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationEndedEvent getNano() {
				return this.nano;
			}

			
			/**
			 * Raw end-reason int, for comparison with the ConversationEndReason_ constants.
			 */
			public int getEndReason() {
				return this.nano.endReason;
			}
			
			/**
			 * The response code is stored apart from the end reason, and neither is derived from
			 * the other here.
			 */
			public int getSipResponseCode() {
				return this.nano.sipResponseCode;
			}
			
			public String getSignallingEndEvent() {
				return this.nano.signallingEndEvent;
			}
			
			public String getSignallingEndReason() {
				return this.nano.signallingEndReason;
			}
			
			public int getConversationState() {
				return this.nano.conversationState;
			}
			
			/**
			 * Returned as stored. Unlike AudioStatistics.setIntervalCallQualityReport, the setter
			 * below keeps null as null.
			 */
			public String getCallQualityReport() {
				return this.nano.callQualityReport;
			}
			

			
			
			/**
			 * Each setter assigns one field and returns this.
			 */
			public ConversationEndedEvent setEndReason(int endReason) {
				this.nano.endReason = endReason;
				return this;
			}
			
			public ConversationEndedEvent setSipResponseCode(int sipResponseCode) {
				this.nano.sipResponseCode = sipResponseCode;
				return this;
			}
			
			public ConversationEndedEvent setSignallingEndEvent(String signallingEndEvent) {
				this.nano.signallingEndEvent = signallingEndEvent;
				return this;
			}
			
			public ConversationEndedEvent setSignallingEndReason(String signallingEndReason) {
				this.nano.signallingEndReason = signallingEndReason;
				return this;
			}
			
			public ConversationEndedEvent setConversationState(int conversationState) {
				this.nano.conversationState = conversationState;
				return this;
			}
			
			public ConversationEndedEvent setCallQualityReport(String callQualityReport) {
				this.nano.callQualityReport = callQualityReport;
				return this;
			}
			
		}

		/**
		 * Transfer request event: target address and display name strings, plus an int handle for
		 * a target conversation.
		 */
		public static class TransferRequestEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferRequestEvent nano;

			public TransferRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferRequestEvent _nano) {
				this.nano = _nano;
			}

			public TransferRequestEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferRequestEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferRequestEvent getNano() {
				return this.nano;
			}

			
			public String getTransferTargetAddress() {
				return this.nano.transferTargetAddress;
			}
			
			public String getTransferTargetDisplayName() {
				return this.nano.transferTargetDisplayName;
			}
			
			/**
			 * Plain int handle, not looked up here.
			 */
			public int getTransferTargetConversation() {
				return this.nano.transferTargetConversation;
			}
			

			
			
			/**
			 * Setters store as given and return this.
			 */
			public TransferRequestEvent setTransferTargetAddress(String transferTargetAddress) {
				this.nano.transferTargetAddress = transferTargetAddress;
				return this;
			}
			
			public TransferRequestEvent setTransferTargetDisplayName(String transferTargetDisplayName) {
				this.nano.transferTargetDisplayName = transferTargetDisplayName;
				return this;
			}
			
			public TransferRequestEvent setTransferTargetConversation(int transferTargetConversation) {
				this.nano.transferTargetConversation = transferTargetConversation;
				return this;
			}
			
		}

		/**
		 * Transfer response event with a SIP response code and a warning header string. This class
		 * exposes only getters, so its fields are written through the object from getNano.
		 */
		public static class TransferResponseEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferResponseEvent nano;

			public TransferResponseEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferResponseEvent _nano) {
				this.nano = _nano;
			}

			public TransferResponseEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferResponseEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferResponseEvent getNano() {
				return this.nano;
			}

			
			public int getSipResponseCode() {
				return this.nano.sipResponseCode;
			}
			
			public String getWarningHeader() {
				return this.nano.warningHeader;
			}
			

			
		}

		/**
		 * Redirect request event: a target address and a reason string, both stored as given.
		 */
		public static class RedirectRequestEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.RedirectRequestEvent nano;

			public RedirectRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.RedirectRequestEvent _nano) {
				this.nano = _nano;
			}

			public RedirectRequestEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.RedirectRequestEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.RedirectRequestEvent getNano() {
				return this.nano;
			}

			
			public String getTargetAddress() {
				return this.nano.targetAddress;
			}
			
			public String getReason() {
				return this.nano.reason;
			}
			

			
			
			/**
			 * Setters return this; null strings are stored as null.
			 */
			public RedirectRequestEvent setTargetAddress(String targetAddress) {
				this.nano.targetAddress = targetAddress;
				return this;
			}
			
			public RedirectRequestEvent setReason(String reason) {
				this.nano.reason = reason;
				return this;
			}
			
		}

		/**
		 * Target change request event holding a single target address string.
		 */
		public static class TargetChangeRequestEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TargetChangeRequestEvent nano;

			public TargetChangeRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TargetChangeRequestEvent _nano) {
				this.nano = _nano;
			}

			public TargetChangeRequestEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TargetChangeRequestEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TargetChangeRequestEvent getNano() {
				return this.nano;
			}

			
			public String getTargetAddress() {
				return this.nano.targetAddress;
			}
			

			
			
			public TargetChangeRequestEvent setTargetAddress(String targetAddress) {
				this.nano.targetAddress = targetAddress;
				return this;
			}
			
		}

		/**
		 * Transfer progress event: a progress type code from the TransferProgressEventType_ band,
		 * 1300 to 1340, and a SIP response code.
		 */
		public static class TransferProgressEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferProgressEvent nano;

			public TransferProgressEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferProgressEvent _nano) {
				this.nano = _nano;
			}

			public TransferProgressEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferProgressEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.TransferProgressEvent getNano() {
				return this.nano;
			}

			
			public int getProgressEventType() {
				return this.nano.progressEventType;
			}
			
			public int getSipResponseCode() {
				return this.nano.sipResponseCode;
			}
			

			
			
			/**
			 * Stores any int as the progress type, with no check against those constants.
			 */
			public TransferProgressEvent setProgressEventType(int progressEventType) {
				this.nano.progressEventType = progressEventType;
				return this;
			}
			
			public TransferProgressEvent setSipResponseCode(int sipResponseCode) {
				this.nano.sipResponseCode = sipResponseCode;
				return this;
			}
			
		}

		/**
		 * State-changed event: the new state code, the remote address and display name, an alert
		 * info header and a contact header field, all read and written directly.
		 */
		public static class ConversationStateChangedEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangedEvent nano;

			public ConversationStateChangedEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangedEvent _nano) {
				this.nano = _nano;
			}

			public ConversationStateChangedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangedEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStateChangedEvent getNano() {
				return this.nano;
			}

			
			/**
			 * Raw state int, for comparison with the ConversationState_ constants.
			 */
			public int getConversationState() {
				return this.nano.conversationState;
			}
			
			public String getRemoteAddress() {
				return this.nano.remoteAddress;
			}
			
			public String getRemoteDisplayName() {
				return this.nano.remoteDisplayName;
			}
			
			public String getAlertInfoHeader() {
				return this.nano.alertInfoHeader;
			}
			
			public String getContactHeaderField() {
				return this.nano.contactHeaderField;
			}
			

			
			
			/**
			 * Setters store as given and return this.
			 */
			public ConversationStateChangedEvent setConversationState(int conversationState) {
				this.nano.conversationState = conversationState;
				return this;
			}
			
			public ConversationStateChangedEvent setRemoteAddress(String remoteAddress) {
				this.nano.remoteAddress = remoteAddress;
				return this;
			}
			
			public ConversationStateChangedEvent setRemoteDisplayName(String remoteDisplayName) {
				this.nano.remoteDisplayName = remoteDisplayName;
				return this;
			}
			
			public ConversationStateChangedEvent setAlertInfoHeader(String alertInfoHeader) {
				this.nano.alertInfoHeader = alertInfoHeader;
				return this;
			}
			
			public ConversationStateChangedEvent setContactHeaderField(String contactHeaderField) {
				this.nano.contactHeaderField = contactHeaderField;
				return this;
			}
			
		}

		/**
		 * Media change request event carrying only a remote media array, with no local array or
		 * hold flags.
		 */
		public static class ConversationMediaChangeRequestEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent nano;

			public ConversationMediaChangeRequestEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent _nano) {
				this.nano = _nano;
			}

			public ConversationMediaChangeRequestEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangeRequestEvent getNano() {
				return this.nano;
			}

			
			/**
			 * Builds a fresh list on each call; the element wrappers share the event's nano
			 * entries.
			 */
			public List<MediaInfo> getRemoteMediaInfoList() {
				List<MediaInfo> values = new ArrayList<MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo value : this.nano.remoteMediaInfo) {
					
						values.add((value != null) ? new MediaInfo(value) : null);
					
				}
				return values;
			}
			/**
			 * Returns the array length, null slots included.
			 */
			public int getRemoteMediaInfoCount() {
				return Arrays.asList(this.nano.remoteMediaInfo).size();
			}
			/**
			 * Returns null past the end or for a null slot; negative indexes throw.
			 */
			public MediaInfo getRemoteMediaInfo(int i) {
				return i < this.nano.remoteMediaInfo.length && this.nano.remoteMediaInfo[i] != null ? new MediaInfo(this.nano.remoteMediaInfo[i]) : null;
			}
			

			
			
			/**
			 * Rejects null, then copies the remote array, appends the element and replaces the
			 * array.
			 */
			public ConversationMediaChangeRequestEvent addRemoteMediaInfo(MediaInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.remoteMediaInfo) {
					values.add(existingValue);
				}
				values.add(value.getNano());
				this.nano.remoteMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
				return this;
			}
			/**
			 * Stores an empty array, so the count reads 0.
			 */
			public ConversationMediaChangeRequestEvent clearRemoteMediaInfo() {
				this.nano.remoteMediaInfo = (new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0]);
				return this;
			}
			/**
			 * Replaces an existing slot only; out-of-range indexes throw
			 * IndexOutOfBoundsException.
			 */
			public ConversationMediaChangeRequestEvent setRemoteMediaInfo(int i, MediaInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.remoteMediaInfo) {
					values.add(existingValue);
				}
				values.set(i, value.getNano());
				this.nano.remoteMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
				return this;
			}
			
		}

		/**
		 * Media changed event: local and remote hold flags, an asserted identity string, and local
		 * and remote media arrays.
		 */
		public static class ConversationMediaChangedEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangedEvent nano;

			public ConversationMediaChangedEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangedEvent _nano) {
				this.nano = _nano;
			}

			public ConversationMediaChangedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangedEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationMediaChangedEvent getNano() {
				return this.nano;
			}

			
			/**
			 * The hold flags are independent booleans.
			 */
			public boolean getLocalHold() {
				return this.nano.localHold;
			}
			
			public boolean getRemoteHold() {
				return this.nano.remoteHold;
			}
			
			public String getAssertedIdentity() {
				return this.nano.assertedIdentity;
			}
			
			/**
			 * Returns a new list on each call; editing an element changes the event's array, while
			 * adding to the list does not.
			 */
			public List<MediaInfo> getRemoteMediaInfoList() {
				List<MediaInfo> values = new ArrayList<MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo value : this.nano.remoteMediaInfo) {
					
						values.add((value != null) ? new MediaInfo(value) : null);
					
				}
				return values;
			}
			/**
			 * Returns the array length, null slots included.
			 */
			public int getRemoteMediaInfoCount() {
				return Arrays.asList(this.nano.remoteMediaInfo).size();
			}
			/**
			 * Returns null past the end or for a null slot; a negative index throws
			 * ArrayIndexOutOfBoundsException.
			 */
			public MediaInfo getRemoteMediaInfo(int i) {
				return i < this.nano.remoteMediaInfo.length && this.nano.remoteMediaInfo[i] != null ? new MediaInfo(this.nano.remoteMediaInfo[i]) : null;
			}
			
			/**
			 * Local media follows the same rules over its own array.
			 */
			public List<MediaInfo> getLocalMediaInfoList() {
				List<MediaInfo> values = new ArrayList<MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo value : this.nano.localMediaInfo) {
					
						values.add((value != null) ? new MediaInfo(value) : null);
					
				}
				return values;
			}
			public int getLocalMediaInfoCount() {
				return Arrays.asList(this.nano.localMediaInfo).size();
			}
			public MediaInfo getLocalMediaInfo(int i) {
				return i < this.nano.localMediaInfo.length && this.nano.localMediaInfo[i] != null ? new MediaInfo(this.nano.localMediaInfo[i]) : null;
			}
			

			
			
			/**
			 * Each setter assigns one field and returns this.
			 */
			public ConversationMediaChangedEvent setLocalHold(boolean localHold) {
				this.nano.localHold = localHold;
				return this;
			}
			
			public ConversationMediaChangedEvent setRemoteHold(boolean remoteHold) {
				this.nano.remoteHold = remoteHold;
				return this;
			}
			
			public ConversationMediaChangedEvent setAssertedIdentity(String assertedIdentity) {
				this.nano.assertedIdentity = assertedIdentity;
				return this;
			}
			
			/**
			 * Rejects null, then copies the remote array, appends the element and stores the
			 * longer array.
			 */
			public ConversationMediaChangedEvent addRemoteMediaInfo(MediaInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.remoteMediaInfo) {
					values.add(existingValue);
				}
				values.add(value.getNano());
				this.nano.remoteMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
				return this;
			}
			/**
			 * Empties only the remote array.
			 */
			public ConversationMediaChangedEvent clearRemoteMediaInfo() {
				this.nano.remoteMediaInfo = (new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0]);
				return this;
			}
			/**
			 * Replaces an existing remote slot; the index must already exist.
			 */
			public ConversationMediaChangedEvent setRemoteMediaInfo(int i, MediaInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.remoteMediaInfo) {
					values.add(existingValue);
				}
				values.set(i, value.getNano());
				this.nano.remoteMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
				return this;
			}
			
			/**
			 * Appends to the local array with the same copy and replace steps.
			 */
			public ConversationMediaChangedEvent addLocalMediaInfo(MediaInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.localMediaInfo) {
					values.add(existingValue);
				}
				values.add(value.getNano());
				this.nano.localMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
				return this;
			}
			/**
			 * Empties only the local array.
			 */
			public ConversationMediaChangedEvent clearLocalMediaInfo() {
				this.nano.localMediaInfo = (new com.rendator.sdk.pb.nano.Conversation.MediaInfo[0]);
				return this;
			}
			/**
			 * Replaces an existing local slot; out-of-range indexes throw
			 * IndexOutOfBoundsException.
			 */
			public ConversationMediaChangedEvent setLocalMediaInfo(int i, MediaInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Conversation.MediaInfo> values = new ArrayList<com.rendator.sdk.pb.nano.Conversation.MediaInfo>();
				for (com.rendator.sdk.pb.nano.Conversation.MediaInfo existingValue : this.nano.localMediaInfo) {
					values.add(existingValue);
				}
				values.set(i, value.getNano());
				this.nano.localMediaInfo = (values.toArray(new com.rendator.sdk.pb.nano.Conversation.MediaInfo[values.size()]));
				return this;
			}
			
		}

		/**
		 * Statistics event carrying two optional blocks: conversation statistics and jitter buffer
		 * statistics.
		 */
		public static class ConversationStatisticsUpdatedEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent nano;

			public ConversationStatisticsUpdatedEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent _nano) {
				this.nano = _nano;
			}

			public ConversationStatisticsUpdatedEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationStatisticsUpdatedEvent getNano() {
				return this.nano;
			}

			
			/**
			 * Returns null when absent; otherwise a new ConversationStatistics sharing the child,
			 * so its four channel arrays can be edited in place.
			 */
			public ConversationStatistics getConversationStatistics() {
				if (this.nano.conversationStatistics == null) {
					return null;
				}
				return new ConversationStatistics(this.nano.conversationStatistics);
			}
			
			/**
			 * Applies the same null-or-new-wrapper rule to the jitter buffer block.
			 */
			public JitterBufferStatistics getJitterBufferStatistics() {
				if (this.nano.jitterBufferStatistics == null) {
					return null;
				}
				return new JitterBufferStatistics(this.nano.jitterBufferStatistics);
			}
			

			
			
			/**
			 * Stores the argument's nano object by reference; null throws NullPointerException
			 * from getNano.
			 */
			public ConversationStatisticsUpdatedEvent setConversationStatistics(ConversationStatistics conversationStatistics) {
				this.nano.conversationStatistics = conversationStatistics.getNano();
				return this;
			}
			
			public ConversationStatisticsUpdatedEvent setJitterBufferStatistics(JitterBufferStatistics jitterBufferStatistics) {
				this.nano.jitterBufferStatistics = jitterBufferStatistics.getNano();
				return this;
			}
			
		}

		/**
		 * Adornment event: an int message id, target and method strings, a response code and a
		 * message string.
		 */
		public static class ConversationAdornmentEvent {

			private com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAdornmentEvent nano;

			public ConversationAdornmentEvent(com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAdornmentEvent _nano) {
				this.nano = _nano;
			}

			public ConversationAdornmentEvent() {
				this.nano = new com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAdornmentEvent();
			}

			public com.rendator.sdk.pb.nano.Conversation.ConversationEvents.ConversationAdornmentEvent getNano() {
				return this.nano;
			}

			
			/**
			 * The message id and response code are plain ints, with no validation.
			 */
			public int getAdornmentMessageId() {
				return this.nano.adornmentMessageId;
			}
			
			public String getTarget() {
				return this.nano.target;
			}
			
			public String getMethod() {
				return this.nano.method;
			}
			
			public int getResponseCode() {
				return this.nano.responseCode;
			}
			
			public String getMessage() {
				return this.nano.message;
			}
			

			
			
			/**
			 * Setters store as given and return this.
			 */
			public ConversationAdornmentEvent setAdornmentMessageId(int adornmentMessageId) {
				this.nano.adornmentMessageId = adornmentMessageId;
				return this;
			}
			
			public ConversationAdornmentEvent setTarget(String target) {
				this.nano.target = target;
				return this;
			}
			
			public ConversationAdornmentEvent setMethod(String method) {
				this.nano.method = method;
				return this;
			}
			
			public ConversationAdornmentEvent setResponseCode(int responseCode) {
				this.nano.responseCode = responseCode;
				return this;
			}
			
			public ConversationAdornmentEvent setMessage(String message) {
				this.nano.message = message;
				return this;
			}
			
		}
	}

}
