// Stand-in for the SDK's hardware video decoder probe: asks Android's MediaCodecList for a hardware decoder.
package com.rendator;

public class MediaCodecVideoDecoder {
	private MediaCodecVideoDecoder() {
	}

	public static boolean isVp8HwSupported() {
		return MediaCodecVideoEncoder.hasHardwareCodec("video/x-vnd.on2.vp8", false);
	}

	public static boolean isH264HwSupported() {
		return MediaCodecVideoEncoder.hasHardwareCodec("video/avc", false);
	}
}
