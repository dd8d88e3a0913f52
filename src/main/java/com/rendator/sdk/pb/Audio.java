// Stand-in for the SDK's Audio message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.List;

/**
 * Wrappers over the nano Audio messages: codec and device descriptions, gain settings and the
 * audio events handed to SipAudioHandler.
 */
public interface Audio {
	/**
	 * Device roles copied from the nano Audio class, so callers compare AudioDeviceInfo.getRole
	 * results without importing the nano types.
	 */
	public static final int AudioDeviceRole_None = com.rendator.sdk.pb.nano.Audio.AudioDeviceRole_None;
	public static final int AudioDeviceRole_Headset = com.rendator.sdk.pb.nano.Audio.AudioDeviceRole_Headset;
	public static final int AudioDeviceRole_SpeakerPhone = com.rendator.sdk.pb.nano.Audio.AudioDeviceRole_SpeakerPhone;
	public static final int AudioDeviceRole_Ringing = com.rendator.sdk.pb.nano.Audio.AudioDeviceRole_Ringing;
	public static final int AudioDeviceRole_Bluetooth = com.rendator.sdk.pb.nano.Audio.AudioDeviceRole_Bluetooth;
	/**
	 * Tell capture devices from render devices in AudioDeviceInfo.getDeviceType.
	 */
	public static final int MediaDeviceType_Capture = com.rendator.sdk.pb.nano.Audio.MediaDeviceType_Capture;
	public static final int MediaDeviceType_Render = com.rendator.sdk.pb.nano.Audio.MediaDeviceType_Render;

	/**
	 * Read-only view of one codec's description: it has no setters, and every getter returns the
	 * message field unchanged.
	 */
	public static class AudioCodecInfo {
		private com.rendator.sdk.pb.nano.Audio.AudioCodecInfo nano;

		public AudioCodecInfo() {
			this.nano = new com.rendator.sdk.pb.nano.Audio.AudioCodecInfo();
		}

		/**
		 * Wraps the message without copying it; AudioCodecListUpdatedEvent builds one of these for
		 * each array element.
		 */
		public AudioCodecInfo(com.rendator.sdk.pb.nano.Audio.AudioCodecInfo nano) {
			this.nano = nano;
		}

		public com.rendator.sdk.pb.nano.Audio.AudioCodecInfo getNano() {
			return this.nano;
		}

		public int getId() {
			return this.nano.id;
		}

		public String getCodecName() {
			return this.nano.codecName;
		}

		public boolean getEnabled() {
			return this.nano.enabled;
		}

		public int getSamplingRate() {
			return this.nano.samplingRate;
		}

		public int getMinBandwidth() {
			return this.nano.minBandwidth;
		}

		public int getMaxBandwidth() {
			return this.nano.maxBandwidth;
		}

		public int getPriority() {
			return this.nano.priority;
		}

		public int getPayloadType() {
			return this.nano.payloadType;
		}
	}

	/**
	 * Read-only view of one audio device; role and type are raw ints from the constant sets above.
	 */
	public static class AudioDeviceInfo {
		private com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo nano;

		public AudioDeviceInfo() {
			this.nano = new com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo();
		}

		public AudioDeviceInfo(com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo nano) {
			this.nano = nano;
		}

		public com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo getNano() {
			return this.nano;
		}

		public int getId() {
			return this.nano.id;
		}

		public String getFriendlyName() {
			return this.nano.friendlyName;
		}

		/** One of AudioDeviceRole_*. */
		public int getRole() {
			return this.nano.role;
		}

		/** One of MediaDeviceType_*. */
		public int getDeviceType() {
			return this.nano.deviceType;
		}

		/**
		 * The two default flags are separate booleans, so a device can be the system default, the
		 * default for communication, both or neither.
		 */
		public boolean getDefaultSystemDevice() {
			return this.nano.defaultSystemDevice;
		}

		public boolean getDefaultSystemCommDevice() {
			return this.nano.defaultSystemCommDevice;
		}

		/**
		 * Example: friendlyName "Earpiece", id 3 and role 1 give "Earpiece (id 3, role 1)"; the
		 * role prints as its raw int, and a null name prints as "null".
		 */
		@Override
		public String toString() {
			return this.nano.friendlyName + " (id " + this.nano.id + ", role " + this.nano.role + ")";
		}
	}

	/**
	 * Gain settings for the receive and transmit paths and the speaker. Setters store the given
	 * config's own message.
	 */
	public static class GainSettings {
		/**
		 * Holds the receive, transmit and speaker configs as nested messages, set through the
		 * three setters below.
		 */
		private com.rendator.sdk.pb.nano.Audio.GainSettings nano;

		public GainSettings() {
			this.nano = new com.rendator.sdk.pb.nano.Audio.GainSettings();
		}

		public GainSettings(com.rendator.sdk.pb.nano.Audio.GainSettings nano) {
			this.nano = nano;
		}

		public com.rendator.sdk.pb.nano.Audio.GainSettings getNano() {
			return this.nano;
		}

		/**
		 * Later setters on the same GainConfig still change these settings, since no copy is made;
		 * a null config throws NullPointerException.
		 */
		public GainSettings setRxConfig(GainConfig config) {
			this.nano.rxConfig = config.getNano();
			return this;
		}

		public GainSettings setTxConfig(GainConfig config) {
			this.nano.txConfig = config.getNano();
			return this;
		}

		public GainSettings setSpkConfig(SpeakerGainConfig config) {
			this.nano.spkConfig = config.getNano();
			return this;
		}

		/**
		 * Has only a no-argument constructor, setters and getNano, so its values cannot be read
		 * back through the wrapper.
		 */
		public static class GainConfig {
			private com.rendator.sdk.pb.nano.Audio.GainSettings.GainConfig nano;

			public GainConfig() {
				this.nano = new com.rendator.sdk.pb.nano.Audio.GainSettings.GainConfig();
			}

			public com.rendator.sdk.pb.nano.Audio.GainSettings.GainConfig getNano() {
				return this.nano;
			}

			/**
			 * The mode is stored as a raw int with no check against any set of values.
			 */
			public GainConfig setMode(int mode) {
				this.nano.mode = mode;
				return this;
			}

			public GainConfig setTargetLeveldB(int targetLeveldB) {
				this.nano.targetLeveldB = targetLeveldB;
				return this;
			}

			public GainConfig setCompressionGaindB(int compressionGaindB) {
				this.nano.compressionGaindB = compressionGaindB;
				return this;
			}
		}

		/**
		 * Speaker gain is an on/off switch plus a float scale, kept in its own message type.
		 */
		public static class SpeakerGainConfig {
			private com.rendator.sdk.pb.nano.Audio.GainSettings.SpeakerGainConfig nano;

			public SpeakerGainConfig() {
				this.nano = new com.rendator.sdk.pb.nano.Audio.GainSettings.SpeakerGainConfig();
			}

			public com.rendator.sdk.pb.nano.Audio.GainSettings.SpeakerGainConfig getNano() {
				return this.nano;
			}

			public SpeakerGainConfig setEnabled(boolean enabled) {
				this.nano.enabled = enabled;
				return this;
			}

			public SpeakerGainConfig setScale(float scale) {
				this.nano.scale = scale;
				return this;
			}
		}
	}

	/**
	 * Holds the audio event wrappers; each takes a nano event message in its constructor and never
	 * copies it.
	 */
	public static class AudioEvents {

		public static class AudioDeviceListUpdatedEvent {
			private com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceListUpdatedEvent nano;

			public AudioDeviceListUpdatedEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceListUpdatedEvent nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceListUpdatedEvent getNano() {
				return this.nano;
			}

			/**
			 * Builds a new list on each call, with one fresh AudioDeviceInfo per array element and
			 * null elements kept as null at the same index, e.g. [a, null, b] gives [wrap(a),
			 * null, wrap(b)]. A null array throws NullPointerException.
			 */
			public List<AudioDeviceInfo> getDeviceInfoList() {
				List<AudioDeviceInfo> list = new ArrayList<AudioDeviceInfo>();
				for (com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo item : this.nano.deviceInfo) {
					list.add(item == null ? null : new AudioDeviceInfo(item));
				}
				return list;
			}
		}

		public static class AudioCodecListUpdatedEvent {
			private com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioCodecListUpdatedEvent nano;

			public AudioCodecListUpdatedEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioCodecListUpdatedEvent nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioCodecListUpdatedEvent getNano() {
				return this.nano;
			}

			/**
			 * Works like getDeviceInfoList: a new list on each call, one new AudioCodecInfo per
			 * element, and nulls kept in place.
			 */
			public List<AudioCodecInfo> getCodecInfoList() {
				List<AudioCodecInfo> list = new ArrayList<AudioCodecInfo>();
				for (com.rendator.sdk.pb.nano.Audio.AudioCodecInfo item : this.nano.codecInfo) {
					list.add(item == null ? null : new AudioCodecInfo(item));
				}
				return list;
			}
		}

		/**
		 * This event and the volume event expose no getNano; only their getters reach the message.
		 */
		public static class AudioDeviceLevelChangeEvent {
			private com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceLevelChangeEvent nano;

			public AudioDeviceLevelChangeEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceLevelChangeEvent nano) {
				this.nano = nano;
			}

			public int getInputDeviceLevel() {
				return this.nano.inputDeviceLevel;
			}

			public int getOutputDeviceLevel() {
				return this.nano.outputDeviceLevel;
			}
		}

		public static class AudioDeviceVolumeEvent {
			private com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceVolumeEvent nano;

			public AudioDeviceVolumeEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceVolumeEvent nano) {
				this.nano = nano;
			}

			/**
			 * Mute flags and volume levels come from one message, so a single event reports
			 * microphone and speaker together.
			 */
			public boolean getMicMuted() {
				return this.nano.micMuted;
			}

			public boolean getSpeakerMuted() {
				return this.nano.speakerMuted;
			}

			public int getMicVolumeLevel() {
				return this.nano.micVolumeLevel;
			}

			public int getSpeakerVolumeLevel() {
				return this.nano.speakerVolumeLevel;
			}
		}

		/**
		 * The complete and failure events both carry only the sound handle, so callers tell them
		 * apart by class.
		 */
		public static class PlaySoundCompleteEvent {
			private com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundCompleteEvent nano;

			public PlaySoundCompleteEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundCompleteEvent nano) {
				this.nano = nano;
			}

			public int getSoundHandle() {
				return this.nano.soundHandle;
			}
		}

		public static class PlaySoundFailureEvent {
			private com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundFailureEvent nano;

			public PlaySoundFailureEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundFailureEvent nano) {
				this.nano = nano;
			}

			public int getSoundHandle() {
				return this.nano.soundHandle;
			}
		}

		/**
		 * Exposes only the raw error level.
		 */
		public static class SystemAudioServiceErrorEvent {
			private com.rendator.sdk.pb.nano.Audio.AudioEvents.SystemAudioServiceErrorEvent nano;

			public SystemAudioServiceErrorEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.SystemAudioServiceErrorEvent nano) {
				this.nano = nano;
			}

			public int getErrorLevel() {
				return this.nano.errorLevel;
			}
		}

		/**
		 * Read view of BTHeadsetStatusChangedEvent: exactly one of its parts is set, and
		 * getBTEventType says which.
		 */
		public static class BTHeadsetStatusEvent {
			/**
			 * getBTEventType picks these by the order of its null checks, not by ordinal, so
			 * reordering this enum changes nothing there.
			 */
			public enum BTEventType { BTButtonEvent, BTBatteryEvent, BTUserAgentEvent, BTWearingEvent, BTAudioEvent, BTUnknownEvent }

			/**
			 * Order matters: getPressedBTButton indexes values() by the raw logical number, so
			 * Unknown must stay first, and inserting a constant shifts every later one; e.g.
			 * logical 4 reads as VolumeUp and 13 as Stop.
			 */
			public enum BTLogicalButton { Unknown, Power, Hook, Talk, VolumeUp, VolumeDown, Mute, Play, Pause, Forward, Rewind, Next, Previous, Stop }

			/**
			 * Indexed the same way by the raw press type: 1 reads as Short, 3 as Long and 5 as
			 * Double.
			 */
			public enum BTButtonPressType { Unknown, Short, Medium, Long, VLong, Double }

			/**
			 * getWearingState maps the message's boolean on to BTWearingOn and false to
			 * BTWearingOff.
			 */
			public enum BTWearingState { BTWearingOn, BTWearingOff }

			/**
			 * Its constructor is package-private, so code outside this package cannot create one;
			 * both fields are final.
			 */
			public static class BTButton {
				public final BTLogicalButton mLogicalButton;
				public final BTButtonPressType mPressType;

				BTButton(BTLogicalButton logicalButton, BTButtonPressType pressType) {
					mLogicalButton = logicalButton;
					mPressType = pressType;
				}
			}

			/**
			 * A battery reading as a level out of a number of levels, e.g. 3 of 5, both copied
			 * from the message when getBatteryLevel is called.
			 */
			public static class BTBatteryLevel {
				public final int mLevel;
				public final int mNumberOfLevel;

				BTBatteryLevel(int level, int numberOfLevel) {
					mLevel = level;
					mNumberOfLevel = numberOfLevel;
				}
			}

			private com.rendator.sdk.pb.nano.Audio.AudioEvents.BTHeadsetStatusChangedEvent nano;

			/**
			 * There is no null check: every getter reads nano, so a null message throws on the
			 * first call.
			 */
			public BTHeadsetStatusEvent(com.rendator.sdk.pb.nano.Audio.AudioEvents.BTHeadsetStatusChangedEvent nano) {
				this.nano = nano;
			}

			public com.rendator.sdk.pb.nano.Audio.AudioEvents.BTHeadsetStatusChangedEvent getNano() {
				return this.nano;
			}

			/**
			 * Checks the parts in a fixed order and returns the first non-null one, so
			 * buttonpressed wins over battery, battery over useragent, and so on; with no part set
			 * it returns BTUnknownEvent.
			 */
			public BTEventType getBTEventType() {
				if (nano.buttonpressed != null) {
					return BTEventType.BTButtonEvent;
				}
				if (nano.battery != null) {
					return BTEventType.BTBatteryEvent;
				}
				if (nano.useragent != null) {
					return BTEventType.BTUserAgentEvent;
				}
				if (nano.wearing != null) {
					return BTEventType.BTWearingEvent;
				}
				if (nano.audio != null) {
					return BTEventType.BTAudioEvent;
				}
				return BTEventType.BTUnknownEvent;
			}

			/** Values outside the known ranges read as Unknown. */
			public BTButton getPressedBTButton() {
				// Returns null, not an Unknown button, when the event has no button part.
				if (nano.buttonpressed == null) {
					return null;
				}
				BTLogicalButton[] buttons = BTLogicalButton.values();
				BTButtonPressType[] types = BTButtonPressType.values();
				int logical = nano.buttonpressed.logical;
				int pressType = nano.buttonpressed.presstype;
				// The test is > 0 rather than >= 0, so 0 and negatives map to Unknown; with 14
				// logical buttons (0 to 13), a raw 14 is out of range and also reads as Unknown.
				return new BTButton(logical > 0 && logical < buttons.length ? buttons[logical] : BTLogicalButton.Unknown,
						pressType > 0 && pressType < types.length ? types[pressType] : BTButtonPressType.Unknown);
			}

			public BTBatteryLevel getBatteryLevel() {
				// Null when there is no battery part; otherwise a new BTBatteryLevel on each call.
				return nano.battery == null ? null : new BTBatteryLevel(nano.battery.level, nano.battery.numberOfLevels);
			}

			public String getUserAgent() {
				// Joins manufacture and device with one space; a null field prints as "null", e.g.
				// manufacture null and device "X1" give "null X1".
				return nano.useragent == null ? null : nano.useragent.manufacture + " " + nano.useragent.device;
			}

			public BTWearingState getWearingState() {
				// Null, not BTWearingOff, when there is no wearing part, so absent and off stay
				// distinguishable.
				if (nano.wearing == null) {
					return null;
				}
				return nano.wearing.on ? BTWearingState.BTWearingOn : BTWearingState.BTWearingOff;
			}
		}
	}
}
