/*
 * Wraps a Bluetooth socket's input and output streams for sending and receiving data. Writes go
 * straight to the output stream, as UTF-8 text or raw bytes. Incoming data is either polled by a
 * background thread that hands each read to a listener, or read once by an Observable that sends a
 * request, takes the reply and relays it to a second socket. destroy stops the reader thread
 * before it closes both streams.
 */
package com.lanvino.common.controller.phone.telecom.bt.poly;

import android.bluetooth.BluetoothSocket;

import com.lanvino.common.util.Log;

import io.reactivex.Observable;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

public class PolyWrapperStream {
	private OutputStream mOutputStream;
	private InputStream mInputStream;
	private ReadInputThread mReadInputThread;

	/**
	 * If getting either stream throws, the error is only logged and the unset field stays null.
	 */
	PolyWrapperStream(BluetoothSocket socket) {
		try {
			mInputStream = socket.getInputStream();
			mOutputStream = socket.getOutputStream();
		} catch (IOException e) {
			Log.d("Error creating stream: " + e);
		}
	}

	/**
	 * IOExceptions are logged, not thrown, so callers cannot tell whether the write succeeded.
	 */
	void write(final String echoMessage) {
		new ArrayList<byte[]>();
		try {
			mOutputStream.write(echoMessage.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			Log.w("write - exception while writing to output stream: " + e);
		}
	}

	void writeBytes(final byte[] message) {
		try {
			mOutputStream.write(message);
		} catch (IOException e) {
			Log.w("writeBytes - exception while writing to output stream: " + e);
		}
	}

	/**
	 * Each call starts a new thread and replaces the stored reference, so stopReadingInput can
	 * only stop the latest one.
	 */
	public void startReadingInput(IReadInputListener listener) {
		mReadInputThread = new ReadInputThread(listener);
		mReadInputThread.start();
	}

	public void stopReadingInput() {
		if (mReadInputThread != null) {
			mReadInputThread.interrupt();
			try {
				// Waits at most 1000 ms for the thread to end; the reference is cleared even if it
				// is still running.
				mReadInputThread.join(1000);
			} catch (InterruptedException e) {
			}
			mReadInputThread = null;
		}
	}

	/**
	 * Runs on each subscription and emits two values: the reply text, then a status message.
	 * Exceptions thrown inside are delivered to the subscriber as an error.
	 */
	Observable<String> readAndWriteToIosClient(final Socket clientSocket, final String object) {
		Log.d("readAndWriteToIosClient");
		return Observable.create(emitter -> {
			mOutputStream.write(object.getBytes(StandardCharsets.UTF_8));
			/* Read response from poly */
			final byte[] buffer = new byte[1024];
			int bytes = mInputStream.read(buffer);
			// Trims the buffer to the count actually read, e.g. 12 bytes read gives a 12-byte
			// array.
			byte[] result = Arrays.copyOf(buffer, bytes);

			emitter.onNext(new String(result));
			Log.d("readAndWriteToIosClient - ios sending result => " + new String(result));

			/* Write response to ios */
			clientSocket.getOutputStream().write(result);
			emitter.onNext("Sent data to IOS device.");
		});
	}

	/**
	 * The reader is stopped first. Each stream is closed in its own try, so a failure closing the
	 * output still lets the input close.
	 */
	public void destroy() {
		stopReadingInput();

		try {
			if (mOutputStream != null) {
				mOutputStream.close();
				mOutputStream = null;
			}
		} catch (IOException ex) {
			Log.w("destroy - Exception closing output stream: " + ex);
		}
		try {
			if (mInputStream != null) {
				mInputStream.close();
				mInputStream = null;
			}
		} catch (IOException ex) {
			Log.w("destroy - Exception closing input stream: " + ex);
		}
	}

	public interface IReadInputListener {
		void onNewMessage(byte[] msg, int size);
	}

	private class ReadInputThread extends Thread {
		/**
		 * A weak reference keeps this thread from holding the listener alive.
		 */
		private final WeakReference<IReadInputListener> mListener;

		ReadInputThread(IReadInputListener listener) {
			mListener = new WeakReference<>(listener);
		}

		@Override
		public void run() {
			try {
				// The loop also ends when sleep is interrupted, because its InterruptedException
				// reaches the catch.
				while (!interrupted()) {
					final byte[] buffer = new byte[1024];
					int size;
					size = mInputStream.read(buffer);
					// A fresh 1024-byte buffer is passed on every pass, so the listener may keep
					// it, but only the first size bytes are data.
					mListener.get().onNewMessage(buffer, size);
					sleep(100);
				}
			} catch (Exception ex) {
				Log.w("Exception reading input: " + ex);
			}
		}
	}
}
