// Stand-in for the SDK's audio API: codec table, device list, mute and sound playback states, reported through SipAudioHandler.
package com.rendator.sdk;

import com.rendator.sdk.handler.SipAudioHandler;
import com.rendator.sdk.pb.Audio;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * No audio is captured or played: the stand-in keeps the settings the app makes and reports the
 * codec and device lists, volumes and sound completions the app asks for.
 */
public class SipAudio {
	/** Codec name, sampling rate, default payload type. */
	private static final Object[][] CODECS = {
			{"opus", 48000, 120},
			{"G722", 16000, 9},
			{"AMR-WB", 16000, 96},
			{"PCMU", 8000, 0},
			{"PCMA", 8000, 8},
			{"iLBC", 8000, 97},
			{"GSM", 8000, 3},
			{"G729", 8000, 18},
	};

	protected final SipPhone mPhone;
	private final List<SipAudioHandler> mHandlers = new CopyOnWriteArrayList<SipAudioHandler>();
	private final List<com.rendator.sdk.pb.nano.Audio.AudioCodecInfo> mCodecs = new ArrayList<com.rendator.sdk.pb.nano.Audio.AudioCodecInfo>();
	private boolean mMicMuted;
	private boolean mSpeakerMuted;
	private int mCaptureDeviceId = -1;
	private int mTelephoneEventPayloadType = 101;
	private int mDscp;
	private Audio.GainSettings mGainSettings;
	private final java.util.Map<Integer, Integer> mEchoCancellationModes = new java.util.HashMap<Integer, Integer>();
	private final java.util.Map<Integer, Integer> mNoiseSuppressionModes = new java.util.HashMap<Integer, Integer>();
	private final java.util.Map<Integer, Integer> mVadModes = new java.util.HashMap<Integer, Integer>();

	protected SipAudio(SipPhone phone) {
		mPhone = phone;
		for (int i = 0; i < CODECS.length; i++) {
			com.rendator.sdk.pb.nano.Audio.AudioCodecInfo c = new com.rendator.sdk.pb.nano.Audio.AudioCodecInfo();
			c.id = i + 1;
			c.codecName = (String) CODECS[i][0];
			c.samplingRate = (Integer) CODECS[i][1];
			c.payloadType = (Integer) CODECS[i][2];
			c.enabled = true;
			c.priority = CODECS.length - i;
			c.minBandwidth = c.samplingRate / 1000 * 8;
			c.maxBandwidth = c.samplingRate / 1000 * 64;
			mCodecs.add(c);
		}
	}

	public void addHandler(SipAudioHandler handler) {
		if (!mHandlers.contains(handler)) {
			mHandlers.add(handler);
		}
	}

	public void removeHandler(SipAudioHandler handler) {
		mHandlers.remove(handler);
	}

	public void queryCodecList() {
		final com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioCodecListUpdatedEvent nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioCodecListUpdatedEvent();
		synchronized (this) {
			List<com.rendator.sdk.pb.nano.Audio.AudioCodecInfo> copy = new ArrayList<com.rendator.sdk.pb.nano.Audio.AudioCodecInfo>();
			for (com.rendator.sdk.pb.nano.Audio.AudioCodecInfo c : mCodecs) {
				copy.add(copyOf(c));
			}
			nano.codecInfo = copy.toArray(new com.rendator.sdk.pb.nano.Audio.AudioCodecInfo[0]);
		}
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipAudioHandler h : mHandlers) {
					h.onAudioCodecListUpdatedEvent(SipAudio.this, new Audio.AudioEvents.AudioCodecListUpdatedEvent(nano));
				}
			}
		});
	}

	public void queryDeviceList() {
		final com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceListUpdatedEvent nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceListUpdatedEvent();
		nano.deviceInfo = currentDevices().toArray(new com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo[0]);
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipAudioHandler h : mHandlers) {
					h.onAudioDeviceListUpdatedEvent(SipAudio.this, new Audio.AudioEvents.AudioDeviceListUpdatedEvent(nano));
				}
			}
		});
	}

	/** The audio routes of this device; the Android phone lists the ones the system has. */
	protected List<com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo> currentDevices() {
		List<com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo>();
		list.add(device(1, "Earpiece", Audio.AudioDeviceRole_Headset, true));
		list.add(device(2, "Speakerphone", Audio.AudioDeviceRole_SpeakerPhone, false));
		return list;
	}

	protected static com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo device(int id, String name, int role, boolean isDefault) {
		com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo d = new com.rendator.sdk.pb.nano.Audio.AudioDeviceInfo();
		d.id = id;
		d.friendlyName = name;
		d.role = role;
		d.deviceType = Audio.MediaDeviceType_Render;
		d.defaultSystemDevice = isDefault;
		d.defaultSystemCommDevice = isDefault;
		return d;
	}

	private static com.rendator.sdk.pb.nano.Audio.AudioCodecInfo copyOf(com.rendator.sdk.pb.nano.Audio.AudioCodecInfo c) {
		com.rendator.sdk.pb.nano.Audio.AudioCodecInfo r = new com.rendator.sdk.pb.nano.Audio.AudioCodecInfo();
		r.id = c.id;
		r.codecName = c.codecName;
		r.enabled = c.enabled;
		r.samplingRate = c.samplingRate;
		r.minBandwidth = c.minBandwidth;
		r.maxBandwidth = c.maxBandwidth;
		r.priority = c.priority;
		r.payloadType = c.payloadType;
		return r;
	}

	private synchronized com.rendator.sdk.pb.nano.Audio.AudioCodecInfo codec(int id) {
		for (com.rendator.sdk.pb.nano.Audio.AudioCodecInfo c : mCodecs) {
			if (c.id == id) {
				return c;
			}
		}
		return null;
	}

	public synchronized void setCodecEnabled(int codecId, boolean enabled) {
		com.rendator.sdk.pb.nano.Audio.AudioCodecInfo c = codec(codecId);
		if (c != null) {
			c.enabled = enabled;
		}
	}

	public synchronized void setCodecPriority(int codecId, int priority) {
		com.rendator.sdk.pb.nano.Audio.AudioCodecInfo c = codec(codecId);
		if (c != null) {
			c.priority = priority;
		}
	}

	public synchronized void setCodecPayloadType(int codecId, int payloadType) {
		com.rendator.sdk.pb.nano.Audio.AudioCodecInfo c = codec(codecId);
		if (c != null) {
			c.payloadType = payloadType;
		}
	}

	/** The enabled codec of highest priority, as a call of this phone would negotiate it. */
	synchronized com.rendator.sdk.pb.nano.Audio.AudioCodecInfo preferredCodec() {
		com.rendator.sdk.pb.nano.Audio.AudioCodecInfo best = null;
		for (com.rendator.sdk.pb.nano.Audio.AudioCodecInfo c : mCodecs) {
			if (c.enabled && (best == null || c.priority > best.priority)) {
				best = c;
			}
		}
		return best;
	}

	public synchronized void setTelephoneEventPayloadType(int payloadType) {
		mTelephoneEventPayloadType = payloadType;
	}

	public void setMicMute(boolean muted) {
		synchronized (this) {
			mMicMuted = muted;
		}
		fireVolume();
	}

	public void setSpeakerMute(boolean muted) {
		synchronized (this) {
			mSpeakerMuted = muted;
		}
		fireVolume();
	}

	private void fireVolume() {
		final com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceVolumeEvent nano = new com.rendator.sdk.pb.nano.Audio.AudioEvents.AudioDeviceVolumeEvent();
		synchronized (this) {
			nano.micMuted = mMicMuted;
			nano.speakerMuted = mSpeakerMuted;
			nano.micVolumeLevel = mMicMuted ? 0 : 255;
			nano.speakerVolumeLevel = mSpeakerMuted ? 0 : 255;
		}
		SipPhone.post(new Runnable() {
			@Override
			public void run() {
				for (SipAudioHandler h : mHandlers) {
					h.onAudioDeviceVolumeEvent(SipAudio.this, new Audio.AudioEvents.AudioDeviceVolumeEvent(nano));
				}
			}
		});
	}

	public synchronized boolean isMicMuted() {
		return mMicMuted;
	}

	/** Selects the device by its id; devices are taken from the last reported list. */
	public synchronized void setCaptureDevice(Audio.AudioDeviceInfo device) {
		mCaptureDeviceId = device == null ? -1 : device.getId();
	}

	public synchronized int getCaptureDeviceId() {
		return mCaptureDeviceId;
	}

	public synchronized void setGainSettings(Audio.GainSettings settings) {
		mGainSettings = settings;
	}

	public synchronized void SetAudioDscp(int dscp) {
		mDscp = dscp;
	}

	public synchronized void setEchoCancellationMode(int role, int mode) {
		mEchoCancellationModes.put(role, mode);
	}

	public synchronized void setNoiseSuppressionMode(int role, int mode) {
		mNoiseSuppressionModes.put(role, mode);
	}

	public synchronized void setVadMode(int role, int mode) {
		mVadModes.put(role, mode);
	}

	/**
	 * Plays a sound on the device of the given role; returns its handle. A "file:" uri that can't
	 * be read fails; anything else completes at once unless it repeats (then it runs until
	 * stopPlaySound).
	 */
	public int playSound(int role, int audioUsage, String uri, boolean repeat) {
		final int handle = SipPhone.nextHandle();
		boolean readable = true;
		if (uri != null && uri.startsWith("file:")) {
			readable = new java.io.File(uri.substring("file:".length())).canRead();
		}
		final com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundCompleteEvent done = new com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundCompleteEvent();
		done.soundHandle = handle;
		final com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundFailureEvent failed = new com.rendator.sdk.pb.nano.Audio.AudioEvents.PlaySoundFailureEvent();
		failed.soundHandle = handle;
		if (!readable) {
			SipPhone.post(new Runnable() {
				@Override
				public void run() {
					for (SipAudioHandler h : mHandlers) {
						h.onPlaySoundFailureEvent(SipAudio.this, new Audio.AudioEvents.PlaySoundFailureEvent(failed));
					}
				}
			});
		} else if (!repeat) {
			SipPhone.post(new Runnable() {
				@Override
				public void run() {
					for (SipAudioHandler h : mHandlers) {
						h.onPlaySoundCompleteEvent(SipAudio.this, new Audio.AudioEvents.PlaySoundCompleteEvent(done));
					}
				}
			});
		}
		return handle;
	}

	public void stopPlaySound(int soundHandle) {
	}
}
