/*
 * Wraps one java.net HttpURLConnection so that requests use a shared CookieManager and can replace
 * the server certificate checks. The constructor copies the manager's cookies for the URL into the
 * request headers. Whichever of getResponseCode or getInputStream runs first hands the response
 * headers back to the manager, and that happens only once per connection. Most other methods pass
 * straight through to the wrapped connection. setCustomCpcCertValidation does nothing on plain
 * HTTP and replaces the socket factory, so it belongs before the connection opens. Each pinning
 * check runs the system check first and then looks for a pin anywhere in the chain.
 */
package com.lanvino.common.util.http.v2;

import android.util.Base64;

import com.lanvino.common.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * One HTTP(S) request of the app: a java.net connection that sends the cookies of the app's
 * store, keeps the cookies the server sets, and can check server certificates its own way
 * (accept all, or require one of a list of public key pins).
 */
public class CpcHttpConnection {

	/** A cookie the server set on this connection. */
	public static class CpcCookie {
		private final HttpCookie mCookie;

		CpcCookie(HttpCookie cookie) {
			mCookie = cookie;
		}

		public String getName() {
			return mCookie.getName();
		}

		public String getValue() {
			return mCookie.getValue();
		}

		public boolean hasExpired() {
			return mCookie.hasExpired();
		}
	}

	private final URL mUrl;
	private final HttpURLConnection mConnection;
	private boolean mDoInput = true;
	private final CookieManager mCookieManager;
	private boolean mCookiesStored;

	public CpcHttpConnection(URL url, CookieManager cookieManager) throws IOException {
		mUrl = url;
		// openConnection does not connect yet; a URL whose scheme is neither http nor https fails
		// this cast with a ClassCastException.
		mConnection = (HttpURLConnection) url.openConnection();
		mCookieManager = cookieManager;
		try {
			// The manager returns header lists such as Cookie ["a=1", "b=2"], which become the
			// single header "a=1; b=2".
			Map<String, List<String>> cookies = cookieManager.get(url.toURI(), Collections.<String, List<String>>emptyMap());
			for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
				// Empty lists are skipped, so no empty Cookie header is sent.
				if (!entry.getValue().isEmpty()) {
					mConnection.setRequestProperty(entry.getKey(), String.join("; ", entry.getValue()));
				}
			}
		} catch (URISyntaxException e) {
			// A URL that is not a valid URI, such as one with unescaped spaces, is still
			// requested, just without cookies.
			Log.w("CpcHttpConnection - no cookies for " + url + ": " + e);
		}
	}

	public URL getURL() {
		return mUrl;
	}

	public void setRequestMethod(String method) throws IOException {
		mConnection.setRequestMethod(method);
	}

	public String getRequestMethod() {
		return mConnection.getRequestMethod();
	}

	public void setRequestProperty(String key, String value) {
		mConnection.setRequestProperty(key, value);
	}

	public void setConnectTimeout(int timeoutMillis) {
		mConnection.setConnectTimeout(timeoutMillis);
	}

	public void setReadTimeout(int timeoutMillis) {
		mConnection.setReadTimeout(timeoutMillis);
	}

	/**
	 * As on Android, doInput false only refuses getInputStream: the response code, message and
	 * headers are still read (the java.net connection would refuse those too).
	 */
	public void setDoInput(boolean doInput) {
		mDoInput = doInput;
	}

	public void setDoOutput(boolean doOutput) {
		mConnection.setDoOutput(doOutput);
	}

	public void setInstanceFollowRedirects(boolean follow) {
		mConnection.setInstanceFollowRedirects(follow);
	}

	public void setFixedLengthStreamingMode(int length) {
		mConnection.setFixedLengthStreamingMode(length);
	}

	public void connect() throws IOException {
		mConnection.connect();
	}

	public void disconnect() {
		mConnection.disconnect();
	}

	public OutputStream getOutputStream() throws IOException {
		return mConnection.getOutputStream();
	}

	public InputStream getInputStream() throws IOException {
		if (!mDoInput) {
			throw new java.net.ProtocolException("Cannot read from URLConnection if doInput=false (call setDoInput(true))");
		}
		try {
			return mConnection.getInputStream();
		} finally {
			// This runs in finally, so cookies are stored even when an error status makes the
			// stream call throw, provided the headers were read.
			storeCookies();
		}
	}

	public InputStream getErrorStream() {
		return mConnection.getErrorStream();
	}

	public int getResponseCode() throws IOException {
		int code = mConnection.getResponseCode();
		storeCookies();
		return code;
	}

	/**
	 * Unlike getResponseCode, this and the header getters do not store cookies.
	 */
	public String getResponseMessage() throws IOException {
		return mConnection.getResponseMessage();
	}

	public String getHeaderField(String name) {
		return mConnection.getHeaderField(name);
	}

	public String getContentType() {
		return mConnection.getContentType();
	}

	public int getContentLength() {
		return mConnection.getContentLength();
	}

	public Map<String, List<String>> getHeaderFields() {
		return mConnection.getHeaderFields();
	}

	/** The cookies the server set in its response. */
	public List<CpcCookie> getCookies() {
		List<CpcCookie> cookies = new ArrayList<>();
		Map<String, List<String>> headers = mConnection.getHeaderFields();
		for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
			// HttpURLConnection keeps the status line under a null key; the header name is matched
			// case-insensitively.
			if (entry.getKey() == null || !entry.getKey().equalsIgnoreCase("Set-Cookie")) {
				continue;
			}
			for (String header : entry.getValue()) {
				try {
					// One header may yield several cookies; an unparsable header is logged and
					// skipped as a whole, and the other headers are still read.
					for (HttpCookie cookie : HttpCookie.parse(header)) {
						cookies.add(new CpcCookie(cookie));
					}
				} catch (IllegalArgumentException e) {
					Log.w("getCookies - invalid cookie: " + header);
				}
			}
		}
		return cookies;
	}

	private void storeCookies() {
		// Calling getResponseCode and then getInputStream stores the cookies only once.
		if (mCookiesStored) {
			return;
		}
		// The flag is set before the put, so a failed put is logged and not retried.
		mCookiesStored = true;
		try {
			mCookieManager.put(mUrl.toURI(), mConnection.getHeaderFields());
		} catch (IOException | URISyntaxException e) {
			Log.w("storeCookies - " + e);
		}
	}

	/**
	 * How an HTTPS server's certificate is checked: all are accepted when ignoreCertificates;
	 * otherwise the system's trust applies, and with pins (base64 SHA-256 of a public key) one
	 * certificate of the chain must match one, or the request fails when pinningRequired.
	 */
	public void setCustomCpcCertValidation(boolean ignoreCertificates, List<String> pins, boolean pinningRequired) {
		if (!(mConnection instanceof HttpsURLConnection)) {
			return;
		}
		HttpsURLConnection https = (HttpsURLConnection) mConnection;
		try {
			X509TrustManager trustManager;
			if (ignoreCertificates) {
				trustManager = new AcceptAllTrustManager();
				https.setHostnameVerifier((hostname, session) -> true);
			} else {
				// With null or empty pins only the system check applies.
				trustManager = new PinningTrustManager(systemTrustManager(), pins == null ? Collections.<String>emptyList() : pins, pinningRequired);
			}
			SSLContext context = SSLContext.getInstance("TLS");
			// Null key managers mean no client certificate is offered, and a null random source
			// means the default one.
			context.init(null, new TrustManager[]{trustManager}, null);
			https.setSSLSocketFactory(context.getSocketFactory());
		} catch (Exception e) {
			// If setup fails before setSSLSocketFactory runs, the connection keeps its earlier
			// socket factory.
			Log.e("setCustomCpcCertValidation - unable to set up certificate checks", e);
		}
	}

	/**
	 * A null KeyStore makes the default factory use the platform's installed CA certificates; the
	 * first X509 manager found is used.
	 */
	private static X509TrustManager systemTrustManager() throws Exception {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		for (TrustManager manager : factory.getTrustManagers()) {
			if (manager instanceof X509TrustManager) {
				return (X509TrustManager) manager;
			}
		}
		throw new IllegalStateException("no system trust manager");
	}

	private static final class AcceptAllTrustManager implements X509TrustManager {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}

	private static final class PinningTrustManager implements X509TrustManager {
		private final X509TrustManager mSystem;
		private final List<String> mPins;
		private final boolean mPinningRequired;

		PinningTrustManager(X509TrustManager system, List<String> pins, boolean pinningRequired) {
			mSystem = system;
			mPins = pins;
			mPinningRequired = pinningRequired;
		}

		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			mSystem.checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			// The system check runs first and throws on failure, so pins can only narrow what the
			// system already accepts.
			mSystem.checkServerTrusted(chain, authType);
			if (mPins.isEmpty()) {
				return;
			}
			// A match on any certificate of the chain passes, whether leaf, intermediate or root.
			for (X509Certificate certificate : chain) {
				if (mPins.contains(pinOf(certificate))) {
					return;
				}
			}
			// Without pinningRequired a mismatch is only logged, and the connection goes ahead.
			if (mPinningRequired) {
				throw new CertificateException("no certificate of the chain matches a pinned public key");
			}
			Log.w("checkServerTrusted - no pinned public key matched");
		}

		private static String pinOf(X509Certificate certificate) throws CertificateException {
			try {
				// The digest covers the public key's encoded form; its 32 bytes give a
				// 44-character Base64 pin, padding included.
				byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
				return Base64.encodeToString(digest, Base64.NO_WRAP);
			} catch (Exception e) {
				throw new CertificateException(e);
			}
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			// Passing the system's accepted issuers through keeps what the socket reports the same
			// as with plain system trust.
			return mSystem.getAcceptedIssuers();
		}
	}
}
