/*
 * Wraps the nano message classes of com.rendator.sdk.pb.nano.Webcall in Java-style accessors. The
 * settings, media info and codec classes are built with chained setters, and the call state,
 * statistics and event classes are read-only views. Each wrapper holds a reference to one nano
 * object and reads or writes its fields directly, so no data is copied and a change made through
 * one wrapper is seen by every wrapper and caller sharing that nano object. Repeated nano fields
 * are exposed three ways: a fresh list of new wrappers, a count equal to the array length, and an
 * index lookup that yields null instead of throwing past the end. The int constants at the end are
 * plain codes grouped by name prefix; the accessors take and return bare ints, so nothing here
 * checks a value against them.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An interface used as a namespace: nested classes of an interface are implicitly public and
 * static, and its fields implicitly public static final, so callers reach them as
 * Webcall.WebCall_MediaInfo or Webcall.WebCall_MediaType_Audio without any instance.
 */
public interface Webcall {
	/**
	 * Builder for call settings; it has no constructor taking a nano object, so each instance
	 * starts from a fresh, default nano message.
	 */
	class WebCall_WebCallSettings {
		/**
		 * Created once per instance and never reassigned, so getNano and every setter act on this
		 * same object.
		 */
		private com.rendator.sdk.pb.nano.Webcall.WebCall_WebCallSettings nano =
			new com.rendator.sdk.pb.nano.Webcall.WebCall_WebCallSettings();
		
		/**
		 * Returns the live object, not a snapshot: after setSessionName("a"), getNano(), then
		 * setSessionName("b"), the object the caller already holds has sessionName "b".
		 */
		public com.rendator.sdk.pb.nano.Webcall.WebCall_WebCallSettings getNano() {
			return nano;
		}
		
		/**
		 * Each setter writes one field and returns this, so calls chain, as in new
		 * WebCall_WebCallSettings().setSessionName(n).setNatTraversalMode(m).setNatTraversalServer(s).
		 */
		public WebCall_WebCallSettings setSessionName(String name) {
			nano.sessionName= name;
			return this;
		}

		/**
		 * The mode is a bare int stored as given; nothing here limits it to the
		 * WebCall_NatTraversalMode_* values.
		 */
		public WebCall_WebCallSettings setNatTraversalMode(int mode) {
			nano.natTraversalMode= mode;
			return this;
		}

		public WebCall_WebCallSettings setNatTraversalServer(String server) {
			nano.natTraversalServer= server;
			return this;
		}
	}

	/**
	 * Read-only view over a statistics message that holds arrays of per-channel audio and video
	 * entries; the constructor keeps the reference, so a null argument is accepted but any
	 * accessor then throws NullPointerException.
	 */
	class WebCall_ConversationStatistics {
		private com.rendator.sdk.pb.nano.Webcall.WebCall_ConversationStatistics nano;
		
		public WebCall_ConversationStatistics(com.rendator.sdk.pb.nano.Webcall.WebCall_ConversationStatistics nano) {
			this.nano= nano;
		}
		
		/**
		 * Per-channel audio figures; every getter reads the nano field at call time, so the values
		 * follow whatever the wrapped message holds now rather than at construction.
		 */
		public static class AudioStatistics {
			private com.rendator.sdk.pb.nano.Webcall.WebCall_ConversationStatistics.AudioStatistics nano;
			
			public AudioStatistics(com.rendator.sdk.pb.nano.Webcall.WebCall_ConversationStatistics.AudioStatistics nano) {
				this.nano= nano;
			}
			
			/**
			 * Builds a new codec wrapper on each call around the same nano codec, so two calls
			 * return distinct wrappers that share state; null when the channel has no codec.
			 */
			public WebCall_AudioCodec getCodec() {
				return nano.codec == null ? null : new WebCall_AudioCodec(nano.codec);
			}
			
			public int getFractionLost() {
				return nano.fractionLost;
			}
			
			public int getCumulativeLost() {
				return nano.cumulativeLost;
			}
			
			public int getExtendedMax() {
				return nano.extendedMax;
			}
			
			public int getJitterSamples() {
				return nano.jitterSamples;
			}
			
			public int getRttMs() {
				return nano.rttMs;
			}
			
			public int getBytesSent() {
				return nano.bytesSent;
			}
			
			public int getPacketsSent() {
				return nano.packetsSent;
			}
			
			public int getBytesReceived() {
				return nano.bytesReceived;
			}
			
			public int getPacketsReceived() {
				return nano.packetsReceived;
			}
			
			public int getMaxJitterMs() {
				return nano.maxJitterMs;
			}
			
			public int getAverageJitterMs() {
				return nano.averageJitterMs;
			}
			
			public int getDiscardedPackets() {
				return nano.discardedPackets;
			}
		}
		
		/**
		 * Walks nano.audioChannels in order and wraps each entry, so the list keeps the array's
		 * length and order, and a null slot stays null in place: [a, null, b] gives [wrap(a),
		 * null, wrap(b)]. The list is new on each call, so adding or removing items leaves the
		 * nano array untouched. A null array makes the for-each throw NullPointerException.
		 */
		public List<AudioStatistics> getAudioChannelsList() {
			List<AudioStatistics> l= new ArrayList<AudioStatistics>();
			for (com.rendator.sdk.pb.nano.Webcall.WebCall_ConversationStatistics.AudioStatistics ams: nano.audioChannels)
				l.add(ams == null ? null : new AudioStatistics(ams));
			return l;
		}
		
		/**
		 * Equals nano.audioChannels.length with null slots included, so for [a, null, b] this is 3
		 * even though only two entries wrap to non-null values.
		 */
		public int getAudioChannelsCount() {
			return Arrays.asList(nano.audioChannels).size();
		}
		
		/**
		 * The length test runs first, so an index at or past the end returns null instead of
		 * throwing: with length 2, index 2 gives null. A negative index passes that test and then
		 * throws ArrayIndexOutOfBoundsException. A null slot also gives null, so a null result
		 * alone doesn't tell a gap from the end.
		 */
		public AudioStatistics getAudioChannels(int index) {
			return index < nano.audioChannels.length && nano.audioChannels[index] != null ? new AudioStatistics(nano.audioChannels[index]) : null;
		}
		
		/**
		 * Per-channel video figures, with separate in and out loss, jitter and round-trip fields
		 * and bitrates split by kind; the getters read live, like the audio ones.
		 */
		public static class VideoStatistics {
			private com.rendator.sdk.pb.nano.Webcall.WebCall_ConversationStatistics.VideoStatistics nano;
			
			public VideoStatistics(com.rendator.sdk.pb.nano.Webcall.WebCall_ConversationStatistics.VideoStatistics nano) {
				this.nano= nano;
			}
			
			/**
			 * New wrapper on each call around the shared nano codec, or null when none is set.
			 */
			public WebCall_VideoCodec getCodec() {
				return nano.codec == null ? null : new WebCall_VideoCodec(nano.codec);
			}
			
			public int getBytesSent() {
				return nano.bytesSent;
			}
			
			public int getPacketsSent() {
				return nano.packetsSent;
			}
			
			public int getBytesReceived() {
				return nano.bytesReceived;
			}
			
			public int getPacketsReceived() {
				return nano.packetsReceived;
			}
			
			public int getInFractionLost() {
				return nano.inFractionLost;
			}
			
			public int getInCumulativeLost() {
				return nano.inCumulativeLost;
			}
			
			public int getInExtendedMax() {
				return nano.inExtendedMax;
			}
			
			public int getInJitter() {
				return nano.inJitter;
			}
			
			public int getInRttMms() {
				return nano.inRttMms;
			}
			
			public int getOutFractionLost() {
				return nano.outFractionLost;
			}
			
			public int getOutCumulativeLost() {
				return nano.outCumulativeLost;
			}
			
			public int getOutExtendedMax() {
				return nano.outExtendedMax;
			}
			
			public int getOutJitter() {
				return nano.outJitter;
			}
			
			public int getOutRttMms() {
				return nano.outRttMms;
			}
			
			public int getTotalBitrateSent() {
				return nano.totalBitrateSent;
			}
			
			public int getVideoBitrateSent() {
				return nano.videoBitrateSent;
			}
			
			public int getFecBitrateSent() {
				return nano.fecBitrateSent;
			}
			
			public int getNackBitrateSent() {
				return nano.nackBitrateSent;
			}
		}

		/**
		 * Same rules as getAudioChannelsList, applied to nano.videoChannels: a new list per call,
		 * one wrapper per slot, null slots kept in place.
		 */
		public List<VideoStatistics> getVideoChannelsList() {
			List<VideoStatistics> l= new ArrayList<VideoStatistics>();
			for (com.rendator.sdk.pb.nano.Webcall.WebCall_ConversationStatistics.VideoStatistics vms: nano.videoChannels)
				l.add(vms == null ? null : new VideoStatistics(vms));
			return l;
		}

		/**
		 * Array length, null slots counted.
		 */
		public int getVideoChannelsCount() {
			return Arrays.asList(nano.videoChannels).size();
		}

		/**
		 * Null past the end or on a null slot; a negative index throws
		 * ArrayIndexOutOfBoundsException.
		 */
		public VideoStatistics getVideoChannels(int index) {
			return index < nano.videoChannels.length && nano.videoChannels[index] != null ? new VideoStatistics(nano.videoChannels[index]) : null;
		}
	}

	/**
	 * Read-only snapshot view of one conversation: state and type codes, remote party strings,
	 * local and remote media lists, hold flags, end reason and nested statistics, all read from
	 * the nano object at call time.
	 */
	class WebCallState
	{
		private com.rendator.sdk.pb.nano.Webcall.WebCallState nano;
		
		public WebCallState(com.rendator.sdk.pb.nano.Webcall.WebCallState nano) {
			this.nano= nano;
		}
		
		public int getConversationState() {
			return nano.conversationState;
		}
		
		public int getConversationType() {
			return nano.conversationType;
		}
		
		public String getRemoteAddress() {
			return nano.remoteAddress;
		}
		
		public String getRemoteDisplayName() {
			return nano.remoteDisplayName;
		}
		
		/**
		 * The remote and local media accessors follow the channel-list rules above: a fresh list
		 * per call, nulls kept at their positions, a count that includes null slots, and an index
		 * lookup that returns null past the end.
		 */
		public List<WebCall_MediaInfo> getRemoteMediaInfoList() {
			List<WebCall_MediaInfo> l= new ArrayList<WebCall_MediaInfo>();
			for (com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo mis: nano.remoteMediaInfo)
				l.add(mis == null ? null : new WebCall_MediaInfo(mis));
			return l;
		}

		public int getRemoteMediaInfoCount() {
			return Arrays.asList(nano.remoteMediaInfo).size();
		}

		/**
		 * With remoteMediaInfo of length 1, index 0 wraps the entry, index 1 returns null, and
		 * index -1 throws.
		 */
		public WebCall_MediaInfo getRemoteMediaInfo(int index) {
			return index < nano.remoteMediaInfo.length && nano.remoteMediaInfo[index] != null ? new WebCall_MediaInfo(nano.remoteMediaInfo[index]) : null;
		}
		
		public List<WebCall_MediaInfo> getLocalMediaInfoList() {
			List<WebCall_MediaInfo> l= new ArrayList<WebCall_MediaInfo>();
			for (com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo mis: nano.localMediaInfo)
				l.add(mis == null ? null : new WebCall_MediaInfo(mis));
			return l;
		}

		public int getLocalMediaInfoCount() {
			return Arrays.asList(nano.localMediaInfo).size();
		}

		public WebCall_MediaInfo getLocalMediaInfo(int index) {
			return index < nano.localMediaInfo.length && nano.localMediaInfo[index] != null ? new WebCall_MediaInfo(nano.localMediaInfo[index]) : null;
		}
		
		/**
		 * The local and remote hold flags are separate booleans, so the message can carry both as
		 * true at once.
		 */
		public boolean getLocalHold() {
			return nano.localHold;
		}
		
		public boolean getRemoteHold() {
			return nano.remoteHold;
		}
		
		public int getEndReason() {
			return nano.endReason;
		}
		
		/**
		 * Wraps nano.statistics in a new view on each call, or returns null when it is absent; the
		 * view shares the nano object, so later reads see any change made to that message.
		 */
		public WebCall_ConversationStatistics getStatistics() {
			return nano.statistics == null ? null : new WebCall_ConversationStatistics(nano.statistics);
		}
	}

	/**
	 * Holds no state of its own; it only groups the event view classes, each named after the nano
	 * event message it takes.
	 */
	public static class WebCallEvents {
		/**
		 * Opening data of a conversation; its media getters follow the same list, count and index
		 * rules as WebCallState.
		 */
		public static class NewConversationEvent
		{
			private com.rendator.sdk.pb.nano.Webcall.WebCallEvents.NewConversationEvent nano;
			
			public NewConversationEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.NewConversationEvent nano) {
				this.nano= nano;
			}
			
			public int getConversationState() {
				return nano.conversationState;
			}
			
			public int getConversationType() {
				return nano.conversationType;
			}
			
			public String getRemoteAddress() {
				return nano.remoteAddress;
			}
			
			public String getRemoteDisplayName() {
				return nano.remoteDisplayName;
			}

			/**
			 * Fresh list per call; a null slot in localMediaInfo stays null here rather than being
			 * skipped.
			 */
			public List<WebCall_MediaInfo> getLocalMediaInfoList() {
				List<WebCall_MediaInfo> l= new ArrayList<WebCall_MediaInfo>();
				for (com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo mis: nano.localMediaInfo)
					l.add(mis == null ? null : new WebCall_MediaInfo(mis));
				return l;
			}

			public int getLocalMediaInfoCount() {
				return Arrays.asList(nano.localMediaInfo).size();
			}

			public WebCall_MediaInfo getLocalMediaInfo(int index) {
				return index < nano.localMediaInfo.length && nano.localMediaInfo[index] != null ? new WebCall_MediaInfo(nano.localMediaInfo[index]) : null;
			}

			public List<WebCall_MediaInfo> getRemoteMediaInfoList() {
				List<WebCall_MediaInfo> l= new ArrayList<WebCall_MediaInfo>();
				for (com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo mis: nano.remoteMediaInfo)
					l.add(mis == null ? null : new WebCall_MediaInfo(mis));
				return l;
			}

			public int getRemoteMediaInfoCount() {
				return Arrays.asList(nano.remoteMediaInfo).size();
			}

			public WebCall_MediaInfo getRemoteMediaInfo(int index) {
				return index < nano.remoteMediaInfo.length && nano.remoteMediaInfo[index] != null ? new WebCall_MediaInfo(nano.remoteMediaInfo[index]) : null;
			}
		}
		
		/**
		 * End details: a numeric end reason and SIP response code, two signalling strings and a
		 * conversation state code, each read straight from the nano event.
		 */
		public static class ConversationEndedEvent
		{
			private com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationEndedEvent nano;
			
			public ConversationEndedEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationEndedEvent nano) {
				this.nano= nano;
			}
			
			public int getEndReason() {
				return nano.endReason;
			}
			
			public int getSipResponseCode() {
				return nano.sipResponseCode;
			}
			
			public String getSignallingEndEvent() {
				return nano.signallingEndEvent;
			}

			public String getSignallingEndReason() {
				return nano.signallingEndReason;
			}

			public int getConversationState() {
				return nano.conversationState;
			}
		}
		
		/**
		 * Transfer request details: the target's address and display name, plus an int identifying
		 * the target conversation.
		 */
		public static class TransferRequestEvent
		{
			private com.rendator.sdk.pb.nano.Webcall.WebCallEvents.TransferRequestEvent nano;
			
			public TransferRequestEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.TransferRequestEvent nano) {
				this.nano= nano;
			}
			
			public String getTransferTargetAddress() {
				return nano.transferTargetAddress;
			}
			
			public String getTransferTargetDisplayName() {
				return nano.transferTargetDisplayName;
			}
			
			public int getTransferTargetConversation() {
				return nano.transferTargetConversation;
			}
		}
		
		/**
		 * Transfer progress as an event type code and a SIP response code, both bare ints.
		 */
		public static class TransferProgressEvent
		{
			private com.rendator.sdk.pb.nano.Webcall.WebCallEvents.TransferProgressEvent nano;
			
			public TransferProgressEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.TransferProgressEvent nano) {
				this.nano= nano;
			}
			
			public int getProgressEventType() {
				return nano.progressEventType;
			}
			
			public int getSipResponseCode() {
				return nano.sipResponseCode;
			}
		}
		
		/**
		 * Same shape as TargetChangeRequestEvent, but it wraps a different nano type, so the two
		 * are not interchangeable.
		 */
		public static class RedirectRequestEvent
		{
			private com.rendator.sdk.pb.nano.Webcall.WebCallEvents.RedirectRequestEvent nano;
			
			public RedirectRequestEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.RedirectRequestEvent nano) {
				this.nano= nano;
			}
			
			public String getTargetAddress() {
				return nano.targetAddress;
			}
		}
		
		public static class TargetChangeRequestEvent
		{
			private com.rendator.sdk.pb.nano.Webcall.WebCallEvents.TargetChangeRequestEvent nano;
			
			public TargetChangeRequestEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.TargetChangeRequestEvent nano) {
				this.nano= nano;
			}
			
			public String getTargetAddress() {
				return nano.targetAddress;
			}
		}
		
		public static class ConversationStateChangeRequestEvent
		{
			public ConversationStateChangeRequestEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationStateChangeRequestEvent nano) {
			}
		}
		
		/**
		 * Carries only the new conversation state code.
		 */
		public static class ConversationStateChangedEvent
		{
			private com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationStateChangedEvent nano;
			
			public ConversationStateChangedEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationStateChangedEvent nano) {
				this.nano= nano;
			}
			
			public int getConversationState() {
				return nano.conversationState;
			}
		}
		
		/**
		 * Exposes only remote media info, with the same list, count and index rules as the other
		 * media getters.
		 */
		public static class ConversationMediaChangeRequestEvent
		{
			private com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationMediaChangeRequestEvent nano;
			
			public ConversationMediaChangeRequestEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationMediaChangeRequestEvent nano) {
				this.nano= nano;
			}
			
			public List<WebCall_MediaInfo> getRemoteMediaInfoList() {
				List<WebCall_MediaInfo> l= new ArrayList<WebCall_MediaInfo>();
				for (com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo mis: nano.remoteMediaInfo)
					l.add(mis == null ? null : new WebCall_MediaInfo(mis));
				return l;
			}

			public int getRemoteMediaInfoCount() {
				return Arrays.asList(nano.remoteMediaInfo).size();
			}

			public WebCall_MediaInfo getRemoteMediaInfo(int index) {
				return index < nano.remoteMediaInfo.length && nano.remoteMediaInfo[index] != null ? new WebCall_MediaInfo(nano.remoteMediaInfo[index]) : null;
			}
		}
		
		/**
		 * Hold flags plus both media lists, following WebCallState's rules for lists and indexes.
		 */
		public static class ConversationMediaChangedEvent
		{
			private com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationMediaChangedEvent nano;
			
			public ConversationMediaChangedEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationMediaChangedEvent nano) {
				this.nano= nano;
			}
			
			public boolean getLocalHold() {
				return nano.localHold;
			}
			
			public boolean getRemoteHold() {
				return nano.remoteHold;
			}
			
			public List<WebCall_MediaInfo> getLocalMediaInfoList() {
				List<WebCall_MediaInfo> l= new ArrayList<WebCall_MediaInfo>();
				for (com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo mis: nano.localMediaInfo)
					l.add(mis == null ? null : new WebCall_MediaInfo(mis));
				return l;
			}

			public int getLocalMediaInfoCount() {
				return Arrays.asList(nano.localMediaInfo).size();
			}

			public WebCall_MediaInfo getLocalMediaInfo(int index) {
				return index < nano.localMediaInfo.length && nano.localMediaInfo[index] != null ? new WebCall_MediaInfo(nano.localMediaInfo[index]) : null;
			}

			public List<WebCall_MediaInfo> getRemoteMediaInfoList() {
				List<WebCall_MediaInfo> l= new ArrayList<WebCall_MediaInfo>();
				for (com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo mis: nano.remoteMediaInfo)
					l.add(mis == null ? null : new WebCall_MediaInfo(mis));
				return l;
			}

			public int getRemoteMediaInfoCount() {
				return Arrays.asList(nano.remoteMediaInfo).size();
			}

			public WebCall_MediaInfo getRemoteMediaInfo(int index) {
				return index < nano.remoteMediaInfo.length && nano.remoteMediaInfo[index] != null ? new WebCall_MediaInfo(nano.remoteMediaInfo[index]) : null;
			}
		}
		
		/**
		 * Wraps the nano statistics in a new WebCall_ConversationStatistics, or returns null when
		 * the event carries none.
		 */
		public static class ConversationStatisticsUpdatedEvent
		{
			private com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationStatisticsUpdatedEvent nano;
			
			public ConversationStatisticsUpdatedEvent(com.rendator.sdk.pb.nano.Webcall.WebCallEvents.ConversationStatisticsUpdatedEvent nano) {
				this.nano= nano;
			}
			
			public WebCall_ConversationStatistics getConversationStatistics() {
				return nano.conversationStatistics == null ? null : new WebCall_ConversationStatistics(nano.conversationStatistics);
			}
		}
	}

	/**
	 * Serves two roles: the no-arg constructor starts a fresh nano message for building with
	 * setters, while the other constructor wraps an existing message for reading.
	 */
	class WebCall_MediaInfo {
		private com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo nano;
		
		public WebCall_MediaInfo() {
			this.nano= new com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo();
		}
		
		public WebCall_MediaInfo(com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo nano) {
			this.nano= nano;
		}
		
		/**
		 * Returns the live object, so setters called later still change what the caller holds.
		 */
		public com.rendator.sdk.pb.nano.Webcall.WebCall_MediaInfo getNano() {
			return nano;
		}
		
		public int getMediaType() {
			return nano.mediaType;
		}
		
		/**
		 * Setters return this for chaining; type and direction are stored as plain ints with no
		 * range check.
		 */
		public WebCall_MediaInfo setMediaType(int type) {
			nano.mediaType= type;
			return this;
		}
		
		public int getMediaDirection() {
			return nano.mediaDirection;
		}
		
		public WebCall_MediaInfo setMediaDirection(int direction) {
			nano.mediaDirection= direction;
			return this;
		}
		
		/**
		 * New wrapper on each call around the shared nano options, or null when none are set.
		 */
		public WebCall_MediaEncryptionOptions getMediaEncryptionOptions() {
			return nano.mediaEncryptionOptions == null ? null : new WebCall_MediaEncryptionOptions(nano.mediaEncryptionOptions);
		}
		
		/**
		 * Stores the given wrapper's nano object, not a copy, so a later setMediaEncryptionMode on
		 * that wrapper also changes this media info; a null argument throws NullPointerException
		 * because getNano is called on it.
		 */
		public WebCall_MediaInfo setMediaEncryptionOptions(WebCall_MediaEncryptionOptions options) {
			nano.mediaEncryptionOptions= options.getNano();
			return this;
		}
		
		public WebCall_AudioCodec getAudioCodec() {
			return nano.audioCodec == null ? null : new WebCall_AudioCodec(nano.audioCodec);
		}
		
		/**
		 * Shares the codec's nano object: after setAudioCodec(c) then c.setRate(r),
		 * getAudioCodec().getRate() returns r. A null codec throws NullPointerException.
		 */
		public WebCall_MediaInfo setAudioCodec(WebCall_AudioCodec codec) {
			nano.audioCodec= codec.getNano();
			return this;
		}
		
		public WebCall_VideoCodec getVideoCodec() {
			return nano.videoCodec == null ? null : new WebCall_VideoCodec(nano.videoCodec);
		}
		
		/**
		 * Same sharing as setAudioCodec: the video codec's nano object is stored by reference, and
		 * a null argument throws.
		 */
		public WebCall_MediaInfo setVideoCodec(WebCall_VideoCodec codec) {
			nano.videoCodec= codec.getNano();
			return this;
		}
	}

	/**
	 * Wraps a single int mode field; builder or view depending on which constructor is used.
	 */
	class WebCall_MediaEncryptionOptions {
		private com.rendator.sdk.pb.nano.Webcall.WebCall_MediaEncryptionOptions nano;
		
		public WebCall_MediaEncryptionOptions() {
			this.nano= new com.rendator.sdk.pb.nano.Webcall.WebCall_MediaEncryptionOptions();
		}
		
		public WebCall_MediaEncryptionOptions(com.rendator.sdk.pb.nano.Webcall.WebCall_MediaEncryptionOptions nano) {
			this.nano= nano;
		}
		
		public com.rendator.sdk.pb.nano.Webcall.WebCall_MediaEncryptionOptions getNano() {
			return nano;
		}
		
		public int getMediaEncryptionMode() {
			return nano.mediaEncryptionMode;
		}
		
		/**
		 * Stored as given; the value is not checked against the WebCall_MediaEncryptionOptions_*
		 * codes.
		 */
		public WebCall_MediaEncryptionOptions setMediaEncryptionMode(int mode) {
			nano.mediaEncryptionMode= mode;
			return this;
		}
	}

	/**
	 * Audio codec fields, usable as a builder through the no-arg constructor or as a view over an
	 * existing nano codec.
	 */
	class WebCall_AudioCodec {
		private com.rendator.sdk.pb.nano.Webcall.WebCall_AudioCodec nano;
		
		public WebCall_AudioCodec() {
			this.nano= new com.rendator.sdk.pb.nano.Webcall.WebCall_AudioCodec();
		}
		
		public WebCall_AudioCodec(com.rendator.sdk.pb.nano.Webcall.WebCall_AudioCodec nano) {
			this.nano= nano;
		}
		
		public com.rendator.sdk.pb.nano.Webcall.WebCall_AudioCodec getNano() {
			return nano;
		}
		
		public int getPltype() {
			return nano.pltype;
		}
		
		/**
		 * Each setter writes one field and returns this; none of them validates its value.
		 */
		public WebCall_AudioCodec setPltype(int pltype) {
			nano.pltype= pltype;
			return this;
		}
		
		public String getPlname() {
			return nano.plname;
		}
		
		public WebCall_AudioCodec setPlname(String plname) {
			nano.plname= plname;
			return this;
		}
		
		public int getPlfreq() {
			return nano.plfreq;
		}
		
		public WebCall_AudioCodec setPlfreq(int plfreq) {
			nano.plfreq= plfreq;
			return this;
		}
		
		public int getPacsize() {
			return nano.pacsize;
		}
		
		public WebCall_AudioCodec setPacsize(int packets) {
			nano.pacsize= packets;
			return this;
		}
		
		public int getChannels() {
			return nano.channels;
		}
		
		public WebCall_AudioCodec setChannels(int channels) {
			nano.channels= channels;
			return this;
		}
		
		public int getRate() {
			return nano.rate;
		}
		
		public WebCall_AudioCodec setRate(int rate) {
			nano.rate= rate;
			return this;
		}
	}

	/**
	 * Video codec fields, with the same builder-or-view split as the audio codec.
	 */
	class WebCall_VideoCodec {
		private com.rendator.sdk.pb.nano.Webcall.WebCall_VideoCodec nano;
		
		public WebCall_VideoCodec() {
			this.nano= new com.rendator.sdk.pb.nano.Webcall.WebCall_VideoCodec();
		}
		
		public WebCall_VideoCodec(com.rendator.sdk.pb.nano.Webcall.WebCall_VideoCodec nano) {
			this.nano= nano;
		}
		
		public com.rendator.sdk.pb.nano.Webcall.WebCall_VideoCodec getNano() {
			return nano;
		}
		
		public String getPlname() {
			return nano.plname;
		}
		
		public WebCall_VideoCodec setPlname(String plname) {
			nano.plname= plname;
			return this;
		}
		
		public int getPltype() {
			return nano.pltype;
		}
		
		public WebCall_VideoCodec setPltype(int pltype) {
			nano.pltype= pltype;
			return this;
		}
		
		public int getWidth() {
			return nano.width;
		}
		
		public WebCall_VideoCodec setWidth(int width) {
			nano.width= width;
			return this;
		}
		
		public int getHeight() {
			return nano.height;
		}
		
		public WebCall_VideoCodec setHeight(int height) {
			nano.height= height;
			return this;
		}
		
		public int getStartBitrate() {
			return nano.startBitrate;
		}
		
		/**
		 * The bitrate setters are independent: setMinBitrate(500).setMaxBitrate(300) stores both
		 * values as given, with no check that minimum, start and maximum are in order.
		 */
		public WebCall_VideoCodec setStartBitrate(int bitrate) {
			nano.startBitrate= bitrate;
			return this;
		}
		
		public int getMaxBitrate() {
			return nano.maxBitrate;
		}
		
		public WebCall_VideoCodec setMaxBitrate(int bitrate) {
			nano.maxBitrate= bitrate;
			return this;
		}
		
		public int getMinBitrate() {
			return nano.minBitrate;
		}
		
		public WebCall_VideoCodec setMinBitrate(int bitrate) {
			nano.minBitrate= bitrate;
			return this;
		}
		
		public int getMaxFramerate() {
			return nano.maxFramerate;
		}
		
		public WebCall_VideoCodec setMaxFramerate(int framerate) {
			nano.maxFramerate= framerate;
			return this;
		}
	}

	/**
	 * NAT traversal mode codes, numbered 0 to 3.
	 */
	public static final int WebCall_NatTraversalMode_None= 0;
	public static final int WebCall_NatTraversalMode_Auto= 1;
	public static final int WebCall_NatTraversalMode_STUN= 2;
	public static final int WebCall_NatTraversalMode_TURN= 3;

	/**
	 * Conversation states start at 0 and then step by 10 from 1000 to 1060; end reasons use 1100s,
	 * types 1200s and transfer progress 1300s, so codes from these four groups never collide with
	 * each other.
	 */
	public static final int WebCall_ConversationState_None= 0;
	public static final int WebCall_ConversationState_LocalOriginated= 1000;
	public static final int WebCall_ConversationState_RemoteOriginated= 1010;
	public static final int WebCall_ConversationState_RemoteRinging= 1020;
	public static final int WebCall_ConversationState_LocalRinging= 1030;
	public static final int WebCall_ConversationState_Connected= 1040;
	public static final int WebCall_ConversationState_Early= 1050;
	public static final int WebCall_ConversationState_Ended= 1060;

	public static final int WebCall_ConversationEndReason_Unknown= 1100;
	public static final int WebCall_ConversationEndReason_UserTerminatedLocally= 1110;
	public static final int WebCall_ConversationEndReason_UserTerminatedRemotely= 1120;
	public static final int WebCall_ConversationEndReason_ServerError= 1130;
	public static final int WebCall_ConversationEndReason_ServerRejected= 1140;

	public static final int WebCall_ConversationType_Incoming= 1200;
	public static final int WebCall_ConversationType_Outgoing= 1210;
	public static final int WebCall_ConversationType_IncomingJoinRequest= 1220;
	public static final int WebCall_ConversationType_IncomingTransferRequest= 1230;

	/**
	 * Hold and DTMF codes are small ints that overlap other groups; 1 is also
	 * WebCall_MediaType_Audio, for example, so a value alone doesn't show which group it belongs
	 * to.
	 */
	public static final int WebCall_HoldMode_RFC3264= 1;
	public static final int WebCall_HoldMode_RFC2543= 2;

	public static final int WebCall_TransferProgressEventType_Trying= 1300;
	public static final int WebCall_TransferProgressEventType_Ringing= 1310;
	public static final int WebCall_TransferProgressEventType_Connected= 1320;
	public static final int WebCall_TransferProgressEventType_Redirected= 1330;
	public static final int WebCall_TransferProgressEventType_Failed= 1340;

	/**
	 * Media direction codes, numbered 0 to 4.
	 */
	public static final int WebCall_MediaDirection_None= 0;
	public static final int WebCall_MediaDirection_SendReceive= 1;
	public static final int WebCall_MediaDirection_SendOnly= 2;
	public static final int WebCall_MediaDirection_ReceiveOnly= 3;
	public static final int WebCall_MediaDirection_Inactive= 4;

	public static final int WebCall_MediaType_Audio= 1;
	public static final int WebCall_MediaType_Video= 2;

	/**
	 * The encryption codes are 1, 2 and 4, distinct powers of two with one bit set each, unlike
	 * the sequential groups around them.
	 */
	public static final int WebCall_MediaEncryptionOptions_Unencrypted= 1;
	public static final int WebCall_MediaEncryptionOptions_SRTP_SDES_Encrypted= 2;
	public static final int WebCall_MediaEncryptionOptions_SRTP_DTLS_Encrypted= 4;

	public static final int WebCall_DtmfMode_RFC2833= 1;
	public static final int WebCall_DtmfMode_InBand= 2;
	public static final int WebCall_DtmfMode_SIP_INFO= 3;
}
