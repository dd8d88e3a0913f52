// Stand-in for the SDK's call recorder: writes a WAV file holding silence for the time it recorded (no audio flows in the stand-in).
package com.rendator.sdk;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

/** 8 kHz, 16-bit mono PCM. */
public class CpRecording {
	private static final int SAMPLE_RATE = 8000;
	private static final int BYTES_PER_SAMPLE = 2;

	private final CpRecordingApi mApi;
	private final int mHandle;
	private final String mPath;
	private final List<Integer> mConversations = new ArrayList<Integer>();
	private long mRecordedMs;
	private long mStartedAt = -1;

	CpRecording(CpRecordingApi api, int handle, String path) {
		mApi = api;
		mHandle = handle;
		mPath = path;
	}

	public int handle() {
		return mHandle;
	}

	public synchronized void recorderAddConversation(int conversation) {
		if (!mConversations.contains(conversation)) {
			mConversations.add(conversation);
		}
	}

	public synchronized void recorderRemoveConversation(int conversation) {
		mConversations.remove(Integer.valueOf(conversation));
	}

	public synchronized void recorderStart() {
		if (mStartedAt < 0) {
			mStartedAt = LoopbackNetwork.elapsed();
		}
		write();
	}

	public synchronized void recorderPause() {
		if (mStartedAt >= 0) {
			mRecordedMs += LoopbackNetwork.elapsed() - mStartedAt;
			mStartedAt = -1;
		}
		write();
	}

	public synchronized void recorderDestroy() {
		recorderPause();
		mApi.forget(this);
	}

	/** Rewrites the file: a WAV header and the silence recorded so far. */
	private void write() {
		long dataBytes = mRecordedMs * SAMPLE_RATE / 1000 * BYTES_PER_SAMPLE;
		File file = new File(mPath);
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(0);
			f.write(new byte[]{'R', 'I', 'F', 'F'});
			f.writeInt(Integer.reverseBytes((int) (36 + dataBytes)));
			f.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
			f.writeInt(Integer.reverseBytes(16));
			f.writeShort(Short.reverseBytes((short) 1));
			f.writeShort(Short.reverseBytes((short) 1));
			f.writeInt(Integer.reverseBytes(SAMPLE_RATE));
			f.writeInt(Integer.reverseBytes(SAMPLE_RATE * BYTES_PER_SAMPLE));
			f.writeShort(Short.reverseBytes((short) BYTES_PER_SAMPLE));
			f.writeShort(Short.reverseBytes((short) 16));
			f.write(new byte[]{'d', 'a', 't', 'a'});
			f.writeInt(Integer.reverseBytes((int) dataBytes));
			f.setLength(44 + dataBytes);
		} catch (IOException e) {
			Log.w("CpRecording", "write " + mPath + ": " + e);
		}
	}
}
