// Stand-in for the unserved com.codebutler android-websockets client: the same small API, handed on to org.java-websocket (Java-WebSocket).
package com.codebutler.android_websockets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * connect() opens the socket on a background thread; the listener is called on the main looper.
 * send() before the connection is open, or after it closed, reports onError.
 */
public class WebSocketClient {
	public interface Listener {
		void onConnect();

		void onMessage(String message);

		void onMessage(byte[] data);

		void onDisconnect(int code, String reason);

		void onError(Exception error);
	}

	private final URI mUri;
	private final Listener mListener;
	private final Map<String, String> mHeaders;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private org.java_websocket.client.WebSocketClient mSocket;

	/**
	 * Extra headers come in as a map and are copied into a new one, where the codebutler client
	 * takes a list of name-value pairs.
	 */
	public WebSocketClient(URI uri, Listener listener, Map<String, String> extraHeaders) {
		mUri = uri;
		mListener = listener;
		mHeaders = extraHeaders == null ? new HashMap<String, String>() : new HashMap<String, String>(extraHeaders);
	}

	public Listener getListener() {
		return mListener;
	}

	/**
	 * The context argument is not used here; the codebutler client's connect() takes no argument.
	 */
	public synchronized void connect(Context context) {
		if (mSocket != null && !mSocket.isClosed()) {
			return;
		}
		mSocket = new org.java_websocket.client.WebSocketClient(mUri, mHeaders) {
			@Override
			public void onOpen(ServerHandshake handshake) {
				post(new Runnable() {
					@Override
					public void run() {
						mListener.onConnect();
					}
				});
			}

			@Override
			public void onMessage(final String message) {
				post(new Runnable() {
					@Override
					public void run() {
						mListener.onMessage(message);
					}
				});
			}

			@Override
			public void onMessage(ByteBuffer bytes) {
				final byte[] data = new byte[bytes.remaining()];
				bytes.get(data);
				post(new Runnable() {
					@Override
					public void run() {
						mListener.onMessage(data);
					}
				});
			}

			@Override
			public void onClose(final int code, final String reason, boolean remote) {
				post(new Runnable() {
					@Override
					public void run() {
						mListener.onDisconnect(code, reason);
					}
				});
			}

			@Override
			public void onError(final Exception ex) {
				post(new Runnable() {
					@Override
					public void run() {
						mListener.onError(ex);
					}
				});
			}
		};
		mSocket.connect();
	}

	public synchronized void disconnect() {
		if (mSocket != null) {
			mSocket.close();
		}
	}

	public void send(String message) {
		org.java_websocket.client.WebSocketClient s = socket();
		if (s != null) {
			s.send(message);
		}
	}

	public void send(byte[] data) {
		org.java_websocket.client.WebSocketClient s = socket();
		if (s != null) {
			s.send(data);
		}
	}

	private synchronized org.java_websocket.client.WebSocketClient socket() {
		if (mSocket == null || !mSocket.isOpen()) {
			post(new Runnable() {
				@Override
				public void run() {
					mListener.onError(new IllegalStateException("WebSocket not connected: " + mUri));
				}
			});
			return null;
		}
		return mSocket;
	}

	private void post(Runnable r) {
		mHandler.post(r);
	}
}
