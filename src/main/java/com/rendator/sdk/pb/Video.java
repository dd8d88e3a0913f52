package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Video protocol buffer defintions
 */
public interface Video {
	/**
	 * VideoImageOrientation enumeration.  Used when setting the display orientation
	 */
	/** No orientation information */
	public static final int VideoImageOrientation_Default = 1;
	/** 0 or 180 degree rotation representing Landscape image orientation */
	public static final int VideoImageOrientation_Landscape = 3;
	/** 90 or 270 degree rotation representing Portrait image orientation */
	public static final int VideoImageOrientation_Portrait = 2;
	/**
	 * VideoOrientation enumeration.  Used when setting the capture orientation
	 */
	/** 0 degree rotation */
	public static final int VideoOrientation_0 = 0;
	/** 90 degree rotation */
	public static final int VideoOrientation_90 = 90;
	/** 180 degree rotation */
	public static final int VideoOrientation_180 = 180;
	/** 270 degree rotation */
	public static final int VideoOrientation_270 = 270;
	/**
	 * VideoCaptureResolution enumeration.  Used when setting the preferred capture resolution
	 */
	/** Give preference to low capture formats that have low frame rates at low bandwidth */
	public static final int VideoCaptureResolution_Low = 1;
	/** Give preference to capture formats that have standard frame rates at mid-level bandwidth */
	public static final int VideoCaptureResolution_Standard = 2;
	/** Give preference to capture formats that have high frame rates at high bandwidth */
	public static final int VideoCaptureResolution_High = 3;
	/** Give preference to "High Definition" capture formats at high bandwidth */
	public static final int VideoCaptureResolution_HD_1280x720p = 4;
	/** Give preference to "Full High Definition" capture formats at high bandwidth */
	public static final int VideoCaptureResolution_HD_1920x1080p = 5;
	/** Give preference to the maximum video resolution supported */
	public static final int VideoCaptureResolution_MaxSupported = 6;
	/** Give preference to capture formats that have 848x480p at high bandwidth */
	public static final int VideoCaptureResolution_848x480p = 7;

	/**
	 * H264Config protocol buffer.  Used to configure H264 codec.
	 */
	public static class H264Config {
		/**
		 * Setters change the wrapped message in place and return this for chaining.
		 */
		private com.rendator.sdk.pb.nano.Video.H264Config nano;

		public H264Config() {
			nano = new com.rendator.sdk.pb.nano.Video.H264Config();
		}

		public H264Config(com.rendator.sdk.pb.nano.Video.H264Config nano) {
			this.nano = nano;
		}


		/**
		 * Returns the live message, not a copy.
		 */
		public com.rendator.sdk.pb.nano.Video.H264Config getNano() {
			return nano;
		}

		/**
		 * Enable and prefer are separate flags. Neither setter changes the other, and no relation
		 * between them is enforced here.
		 */
		public H264Config setEnableNonInterleavedMode(boolean mode) {
			nano.enableNonInterleavedMode = mode;
			return this;
		}

		public H264Config setPreferNonInterleavedMode(boolean mode) {
			nano.preferNonInterleavedMode = mode;
			return this;
		}

		public boolean getEnableNonInterleavedMode() {
			return nano.enableNonInterleavedMode;
		}

		public boolean getPreferNonInterleavedMode() {
			return nano.preferNonInterleavedMode;
		}
	}

	public static class VideoEvents {

		/**
		 * VideoDeviceListUpdatedEvent protocol buffer contains a list of
		 * VideoDeviceInfo objects that describe the available video capture devices.
		 * Each VideoDeviceInfo object includes an ID, orientation, friendly name and camera
		 * index.
		 */
		public static class VideoDeviceListUpdatedEvent {
			private com.rendator.sdk.pb.nano.Video.VideoEvents.VideoDeviceListUpdatedEvent nano;

			public VideoDeviceListUpdatedEvent(com.rendator.sdk.pb.nano.Video.VideoEvents.VideoDeviceListUpdatedEvent nano) {
				this.nano = nano;
			}

			/**
			 * An empty event for building the device list in Java through addDeviceInfo and
			 * setDeviceInfo.
			 */
			public VideoDeviceListUpdatedEvent() {
				nano = new com.rendator.sdk.pb.nano.Video.VideoEvents.VideoDeviceListUpdatedEvent();
			}

			/**
			 * Gets the deviceInfo entries.
			 *
			 * @return VideoDeviceInfo objects
			 */
			public List<VideoDeviceInfo> getDeviceInfoList() {
				List<VideoDeviceInfo> list = new ArrayList<VideoDeviceInfo>();
				// Builds a new list on each call. Null slots stay null at the same positions, so
				// positions match getDeviceInfo(index).
				for (com.rendator.sdk.pb.nano.Video.VideoDeviceInfo item : nano.deviceInfo) {
					VideoDeviceInfo value = item == null ? null : new VideoDeviceInfo(item);
					list.add(value);
				}
				return list;
			}

			/**
			 * Returns the number of DeviceInfo entries
			 *
			 * @return entry count
			 */
			public int getDeviceInfoCount() {
				// Equals nano.deviceInfo.length, with null slots included.
				return Arrays.asList(nano.deviceInfo).size();
			}

			/**
			 * Gets the deviceInfo entry at index.
			 *
			 * @return VideoDeviceInfo object
			 */
			public VideoDeviceInfo getDeviceInfo(int index) {
				// Index must not be negative. An index past the end and a null slot both return
				// null.
				if (index < nano.deviceInfo.length) {
					if (nano.deviceInfo[index] != null) {
						VideoDeviceInfo value = new VideoDeviceInfo(nano.deviceInfo[index]);
						return value;
					}
				}
				return null;
			}

			/**
			 * Adds a VideoDeviceInfo entry.
			 *
			 * @return self
			 */
			public VideoDeviceListUpdatedEvent addDeviceInfo(VideoDeviceInfo value) {
				// Null is rejected before anything changes, so no null entry can be added through
				// this method.
				if (value == null) {
					throw new NullPointerException();
				}
				// The array is copied into a list, extended and copied back into a new array. For
				// example, 3 entries become a new array of 4, and an array read out before the
				// call keeps its old length.
				List<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo>();
				for (com.rendator.sdk.pb.nano.Video.VideoDeviceInfo item : nano.deviceInfo) {
					list.add(item);
				}
				// Stores the argument's own nano message, so later setters on that VideoDeviceInfo
				// change this entry too.
				list.add(value.getNano());
				nano.deviceInfo = list.toArray(new com.rendator.sdk.pb.nano.Video.VideoDeviceInfo[list.size()]);
				return this;
			}

			/**
			 * Clears the VideoDeviceInfo list
			 * @return self
			 */
			public VideoDeviceListUpdatedEvent clearDeviceInfo() {
				// Uses an empty array rather than null, so the count is 0 and the loops above
				// still run.
				nano.deviceInfo = new com.rendator.sdk.pb.nano.Video.VideoDeviceInfo[0];
				return this;
			}

			/**
			 * Sets a VideoDeviceInfo object in the deviceInfo list
			 * @return self
			 */
			public VideoDeviceListUpdatedEvent setDeviceInfo(int index, VideoDeviceInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Video.VideoDeviceInfo>();
				for (com.rendator.sdk.pb.nano.Video.VideoDeviceInfo item : nano.deviceInfo) {
					list.add(item);
				}
				// Replaces an existing slot only. An index below 0, or at or beyond the size,
				// throws IndexOutOfBoundsException before nano.deviceInfo is reassigned, so the
				// list stays unchanged. Use addDeviceInfo to grow it.
				list.set(index, value.getNano());
				nano.deviceInfo = list.toArray(new com.rendator.sdk.pb.nano.Video.VideoDeviceInfo[list.size()]);
				return this;
			}

		}

		/**
		 * The VideoCodecListUpdatedEvent protocol buffer contains a list of
		 * VideoCodecInfo objects which describe the supported video encoders/decoders.
		 */
		public static class VideoCodecListUpdatedEvent {
			private com.rendator.sdk.pb.nano.Video.VideoEvents.VideoCodecListUpdatedEvent nano;

			public VideoCodecListUpdatedEvent(com.rendator.sdk.pb.nano.Video.VideoEvents.VideoCodecListUpdatedEvent nano) {
				this.nano = nano;
			}

			public VideoCodecListUpdatedEvent() {
				nano = new com.rendator.sdk.pb.nano.Video.VideoEvents.VideoCodecListUpdatedEvent();
			}

			/**
			 * Gets the codecInfo entries.
			 *
			 * @return VideoCodecInfo objects
			 */
			public List<VideoCodecInfo> getCodecInfoList() {
				List<VideoCodecInfo> list = new ArrayList<VideoCodecInfo>();
				for (com.rendator.sdk.pb.nano.Video.VideoCodecInfo item : nano.codecInfo) {
					VideoCodecInfo value = item == null ? null : new VideoCodecInfo(item);
					list.add(value);
				}
				return list;
			}

			/**
			 * Returns the number of CodecInfo entries
			 *
			 * @return Codec Count
			 */
			public int getCodecInfoCount() {
				return Arrays.asList(nano.codecInfo).size();
			}

			/**
			 * Gets the codecinfo entry at index.
			 *
			 * @return VideoCodecInfo object
			 */
			public VideoCodecInfo getCodecInfo(int index) {
				if (index < nano.codecInfo.length) {
					if (nano.codecInfo[index] != null) {
						VideoCodecInfo value = new VideoCodecInfo(nano.codecInfo[index]);
						return value;
					}
				}
				return null;
			}

			/**
			 * adds a codec to the codec list
			 *
			 * @return self
			 */
			public VideoCodecListUpdatedEvent addCodecInfo(VideoCodecInfo value) {
				// Null is rejected before the codec array is touched.
				if (value == null) {
					throw new NullPointerException();
				}
				// Each add rebuilds the whole array, so 2 codecs become a new array of 3, and
				// earlier references to the old array do not see the new entry.
				List<com.rendator.sdk.pb.nano.Video.VideoCodecInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Video.VideoCodecInfo>();
				for (com.rendator.sdk.pb.nano.Video.VideoCodecInfo item : nano.codecInfo) {
					list.add(item);
				}
				// Stores the argument's own nano message, so later setters on that VideoCodecInfo
				// change this entry too.
				list.add(value.getNano());
				nano.codecInfo = list.toArray(new com.rendator.sdk.pb.nano.Video.VideoCodecInfo[list.size()]);
				return this;
			}

			/**
			 * Clears the codec list
			 *
			 * @return self
			 */
			public VideoCodecListUpdatedEvent clearCodecInfo() {
				// Uses an empty array rather than null, so getCodecInfoCount returns 0.
				nano.codecInfo = new com.rendator.sdk.pb.nano.Video.VideoCodecInfo[0];
				return this;
			}

			/**
			 * sets a codec at specific index
			 *
			 * @return self
			 */
			public VideoCodecListUpdatedEvent setCodecInfo(int index, VideoCodecInfo value) {
				if (value == null) {
					throw new NullPointerException();
				}
				List<com.rendator.sdk.pb.nano.Video.VideoCodecInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Video.VideoCodecInfo>();
				for (com.rendator.sdk.pb.nano.Video.VideoCodecInfo item : nano.codecInfo) {
					list.add(item);
				}
				// Only replaces an existing slot. An out-of-range index throws before
				// nano.codecInfo is reassigned, leaving it as it was.
				list.set(index, value.getNano());
				nano.codecInfo = list.toArray(new com.rendator.sdk.pb.nano.Video.VideoCodecInfo[list.size()]);
				return this;
			}

		}

	}

	/**
	 * The VideoDeviceInfo protocol buffer describes information about a video
	 * capture device.
	 * <p>
	 * <pre>
	 * id                   id.
	 * friendlyName         Friendly name of the camera.
	 * orientation          Orientation of camera (0, 90, 180, 270)
	 * cameraIndex          Index of the camera
	 * </pre>
	 */
	public static class VideoDeviceInfo {
		/**
		 * orientation holds degrees, one of 0, 90, 180 or 270 per the class comment. These match
		 * the VideoOrientation_ values directly, so VideoOrientation_90 is 90.
		 */
		private com.rendator.sdk.pb.nano.Video.VideoDeviceInfo nano;

		/**
		 * Constructs a wrapper around the nano message.
		 *
		 * @param nano The nano message to wrap.
		 */
		public VideoDeviceInfo(com.rendator.sdk.pb.nano.Video.VideoDeviceInfo nano) {
			this.nano = nano;
		}

		/**
		 * Starts from a new message so the setters can fill an entry for addDeviceInfo.
		 */
		public VideoDeviceInfo() {
			nano = new com.rendator.sdk.pb.nano.Video.VideoDeviceInfo();
		}

		/**
		 * Gets the nano message
		 */
		public com.rendator.sdk.pb.nano.Video.VideoDeviceInfo getNano() {
			return nano;
		}

		/**
		 * Gets id.
		 *
		 * @return int id.
		 */
		public int getId() {
			return nano.id;
		}

		/**
		 * Gets friendly name.
		 *
		 * @return string friendlyName.
		 */
		public String getFriendlyName() {
			return nano.friendlyName;
		}

		/**
		 * Gets orientation.
		 *
		 * @return int orientation.
		 */
		public int getOrientation() {
			return nano.orientation;
		}

		/**
		 * Gets camera index.
		 *
		 * @return int camera index.
		 */
		public int getCameraIndex() {
			return nano.cameraIndex;
		}


		/**
		 * Sets the VideoDeviceInfo objects ID.
		 *
		 * @return self.
		 */
		public VideoDeviceInfo setId(int id) {
			nano.id = id;
			return this;
		}

		/**
		 * Sets the VideoDeviceInfo objects friendly name.
		 *
		 * @return self.
		 */
		public VideoDeviceInfo setFriendlyName(String value) {
			// Unlike the VccsAccountSettings setters, null is stored as given and not turned into
			// an empty string.
			nano.friendlyName = value;
			return this;
		}

		/**
		 * Sets the VideoDeviceInfo object's orientation.
		 *
		 * @return self.
		 */
		public VideoDeviceInfo setOrientation(int orientation) {
			nano.orientation = orientation;
			return this;
		}

		/**
		 * Sets the VideoDeviceInfo object's camera index.
		 *
		 * @return self.
		 */
		public VideoDeviceInfo setCameraIndex(int index) {
			nano.cameraIndex = index;
			return this;
		}

	}

	/**
	 * The VideoCodecInfo protocol buffer describes information about a video
	 * codec.
	 * <pre>
	 * id                   Id of the video codec.
	 * codecName            Name of the video codec.
	 * enabled              true if this video codec is supported.
	 * minBandwidth     Minimum bandwidth in Kbps.
	 * maxBandwidth     Maximum bandwidth in Kbps.
	 * priority                 priority.
	 * payloadType		payload type of the video codec.
	 * </pre>
	 */
	public static class VideoCodecInfo {
		private com.rendator.sdk.pb.nano.Video.VideoCodecInfo nano;

		/**
		 * Constructs a wrapper around the nano message.
		 *
		 * @param nano The nano message to wrap.
		 */
		public VideoCodecInfo(com.rendator.sdk.pb.nano.Video.VideoCodecInfo nano) {
			this.nano = nano;
		}

		/**
		 * Starts from a new message so the setters can fill an entry for addCodecInfo.
		 */
		public VideoCodecInfo() {
			nano = new com.rendator.sdk.pb.nano.Video.VideoCodecInfo();
		}

		/**
		 * Gets the nano message
		 */
		public com.rendator.sdk.pb.nano.Video.VideoCodecInfo getNano() {
			return nano;
		}

		/**
		 * Gets id.
		 *
		 * @return int id.
		 */
		public int getId() {
			return nano.id;
		}

		/**
		 * Gets codecName.
		 *
		 * @return string codecName.
		 */
		public String getCodecName() {
			return nano.codecName;
		}

		/**
		 * Gets enabled.
		 *
		 * @return bool enabled.
		 */
		public boolean getEnabled() {
			return nano.enabled;
		}

		/**
		 * Gets minBandwidth.
		 *
		 * @return int minBandwidth.
		 */
		public int getMinBandwidth() {
			return nano.minBandwidth;
		}

		/**
		 * Gets maxBandwidth.
		 *
		 * @return int maxBandwidth.
		 */
		public int getMaxBandwidth() {
			return nano.maxBandwidth;
		}

		/**
		 * Gets priority.
		 *
		 * @return int priority.
		 */
		public int getPriority() {
			return nano.priority;
		}

		/**
		 * Gets payloadType.
		 *
		 * @return int payloadType.
		 */
		public int getPayloadType() {
			return nano.payloadType;
		}

		/**
		 * Sets the id of the codec
		 *
		 * @return self
		 */
		public VideoCodecInfo setId(int id) {
			nano.id = id;
			return this;
		}

		/**
		 * Sets the codecInfo object codec name
		 *
		 * @return self
		 */
		public VideoCodecInfo setCodecName(String value) {
			// Null is stored as given. No empty-string substitution happens here.
			nano.codecName = value;
			return this;
		}

		/**
		 * Sets the codecInfo object enabled flag
		 *
		 * @return self
		 */
		public VideoCodecInfo setEnabled(boolean value) {
			nano.enabled = value;
			return this;
		}

		/**
		 * Sets the codecInfo objects min bandwidth.  Bandwidth in Kbps
		 *
		 * @return self
		 */
		public VideoCodecInfo setMinBandwidth(int value) {
			// No check against maxBandwidth is made, so a minimum above the maximum is accepted.
			nano.minBandwidth = value;
			return this;
		}

		/**
		 * Sets the codecInfo objects max bandwidth.  Bandwidth in Kbps
		 *
		 * @return self
		 */
		public VideoCodecInfo setMaxBandwidth(int value) {
			nano.maxBandwidth = value;
			return this;
		}

		/**
		 * Sets the codecInfo objects priority.
		 *
		 * @return self
		 */
		public VideoCodecInfo setPriority(int value) {
			nano.priority = value;
			return this;
		}

		/**
		 * Sets the codecInfo objects payload type.
		 *
		 * @return self
		 */
		public VideoCodecInfo setPayloadType(int value) {
			nano.payloadType = value;
			return this;
		}

	}

}
