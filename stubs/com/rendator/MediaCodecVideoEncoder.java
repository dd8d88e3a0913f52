// Stand-in for the SDK's hardware video encoder probe: asks Android's MediaCodecList for a hardware encoder.
package com.rendator;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class MediaCodecVideoEncoder {
	private MediaCodecVideoEncoder() {
	}

	public static boolean isVp8HwSupported() {
		return hasHardwareCodec("video/x-vnd.on2.vp8", true);
	}

	public static boolean isH264HwSupported() {
		return hasHardwareCodec("video/avc", true);
	}

	static boolean hasHardwareCodec(String mime, boolean encoder) {
		try {
			for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
				if (info.isEncoder() != encoder || !info.isHardwareAccelerated()) {
					continue;
				}
				for (String type : info.getSupportedTypes()) {
					if (type.equalsIgnoreCase(mime)) {
						return true;
					}
				}
			}
		} catch (RuntimeException e) {
			return false;
		}
		return false;
	}
}
