// Stand-in for the SDK's Media message wrappers, written from the app's callers.
package com.rendator.sdk.pb;

/**
 * Wrapper over the nano MediaStackSettings message given to MediaManager.
 */
public interface Media {

	public static class MediaStackSettings {
		private com.rendator.sdk.pb.nano.Media.MediaStackSettings nano;

		public MediaStackSettings() {
			this.nano = new com.rendator.sdk.pb.nano.Media.MediaStackSettings();
		}

		public MediaStackSettings(com.rendator.sdk.pb.nano.Media.MediaStackSettings nano) {
			this.nano = nano;
		}

		/** The live message, not a copy. */
		public com.rendator.sdk.pb.nano.Media.MediaStackSettings getNano() {
			return this.nano;
		}

		public MediaStackSettings setStreamType(int streamType) {
			this.nano.streamType = streamType;
			return this;
		}

		public MediaStackSettings setAudioLayer(int audioLayer) {
			this.nano.audioLayer = audioLayer;
			return this;
		}

		public int getStreamType() {
			return this.nano.streamType;
		}

		public int getAudioLayer() {
			return this.nano.audioLayer;
		}
	}
}
