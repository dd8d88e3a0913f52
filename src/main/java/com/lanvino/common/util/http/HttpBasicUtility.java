package com.lanvino.common.util.http;

import android.text.TextUtils;
import android.util.Base64;

import com.lanvino.common.util.Log;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helpers for the app's plain HTTP requests: form queries, bodies, and Basic or Digest
 * authorization.
 */
public final class HttpBasicUtility {

	/** Milliseconds a BroadWorks XSI request may take to connect, and to read. */
	public static final int BW_CONNECTION_TIMEOUT = 30000;

	private static final Pattern AUTH_PARAM = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");

	private HttpBasicUtility() {
	}

	/** The parameters as an application/x-www-form-urlencoded query, in UTF-8. */
	public static String getQuery(Map<String, String> params) throws UnsupportedEncodingException {
		return getQuery(params, "UTF-8");
	}

	public static String getQuery(Map<String, String> params, String charset) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(URLEncoder.encode(entry.getKey() == null ? "" : entry.getKey(), charset))
					.append('=')
					.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), charset));
		}
		return query.toString();
	}

	/** Writes the text in UTF-8 and closes the stream. */
	public static void writeToOutputStream(OutputStream stream, String data) throws IOException {
		try {
			stream.write(data.getBytes(StandardCharsets.UTF_8));
			stream.flush();
		} finally {
			stream.close();
		}
	}

	/** Reads the whole stream as UTF-8 text and closes it; null for no stream. */
	public static String readFromInputStream(InputStream stream) throws IOException {
		if (stream == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = stream.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			stream.close();
		}
	}

	/** The value of a Basic Authorization header. */
	public static String getBasicAuthorization(String username, String password) {
		String credentials = (username == null ? "" : username) + ":" + (password == null ? "" : password);
		return "Basic " + Base64.encodeToString(credentials.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	/**
	 * Prepares a request with Basic authorization (when a user name is given): method, timeouts,
	 * user agent, and the query written as the body when doOutput.
	 */
	public static CpcHttpConnection handleHttpAuthentication(CpcHttpConnection connection, String username, String password,
			String method, int timeoutMillis, String userAgent, boolean doInput, boolean doOutput, String query) throws IOException {
		connection.setRequestMethod(method);
		if (timeoutMillis > 0) {
			connection.setConnectTimeout(timeoutMillis);
			connection.setReadTimeout(timeoutMillis);
		}
		if (!TextUtils.isEmpty(userAgent)) {
			connection.setRequestProperty("User-Agent", userAgent);
		}
		if (!TextUtils.isEmpty(username)) {
			connection.setRequestProperty("Authorization", getBasicAuthorization(username, password));
		}
		connection.setDoInput(doInput);
		if (doOutput) {
			connection.setDoOutput(true);
			if (query != null) {
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				writeToOutputStream(connection.getOutputStream(), query);
			}
		}
		return connection;
	}

	/** The Authorization header of a BroadWorks XSI request: Basic, or none. */
	public static String getBWHTTPAuthHeader(boolean basicAuth, String username, String password) {
		if (!basicAuth || TextUtils.isEmpty(username)) {
			return "";
		}
		return getBasicAuthorization(username, password);
	}

	/**
	 * Prepares a BroadWorks XSI request: the given Authorization header (if any), method, user
	 * agent, XSI timeouts, and the data written as an XML body when doOutput.
	 */
	public static CpcHttpConnection handleHttpAuthenticationBW(CpcHttpConnection connection, String authHeader, String method,
			String userAgent, boolean doInput, boolean doOutput, String data) throws IOException {
		connection.setRequestMethod(method);
		connection.setConnectTimeout(BW_CONNECTION_TIMEOUT);
		connection.setReadTimeout(BW_CONNECTION_TIMEOUT);
		if (!TextUtils.isEmpty(userAgent)) {
			connection.setRequestProperty("User-Agent", userAgent);
		}
		if (!TextUtils.isEmpty(authHeader)) {
			connection.setRequestProperty("Authorization", authHeader);
		}
		connection.setDoInput(doInput);
		if (doOutput) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
			writeToOutputStream(connection.getOutputStream(), data == null ? "" : data);
		}
		return connection;
	}

	/**
	 * The Authorization header answering the challenge (WWW-Authenticate) of a request that came
	 * back 401: Digest (MD5, qop auth) or Basic. Empty when there was no challenge.
	 */
	public static String getAuthorizationRequest(CpcHttpConnection connection, String username, String password) {
		String challenge = connection.getHeaderField("WWW-Authenticate");
		if (TextUtils.isEmpty(challenge)) {
			return "";
		}
		if (!challenge.regionMatches(true, 0, "Digest", 0, 6)) {
			return getBasicAuthorization(username, password);
		}
		Map<String, String> params = new LinkedHashMap<>();
		Matcher matcher = AUTH_PARAM.matcher(challenge.substring(6));
		while (matcher.find()) {
			params.put(matcher.group(1).toLowerCase(Locale.US), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
		}
		String realm = params.get("realm");
		String nonce = params.get("nonce");
		String qop = params.get("qop");
		String uri = connection.getURL().getFile();
		if (uri.isEmpty()) {
			uri = "/";
		}
		try {
			String ha1 = md5(username + ":" + realm + ":" + password);
			String ha2 = md5(connection.getRequestMethod() + ":" + uri);
			StringBuilder header = new StringBuilder("Digest username=\"").append(username)
					.append("\", realm=\"").append(realm)
					.append("\", nonce=\"").append(nonce)
					.append("\", uri=\"").append(uri).append('"');
			if (qop != null && qop.contains("auth")) {
				String cnonce = Long.toHexString(new SecureRandom().nextLong());
				String nc = "00000001";
				String response = md5(ha1 + ":" + nonce + ":" + nc + ":" + cnonce + ":auth:" + ha2);
				header.append(", qop=auth, nc=").append(nc).append(", cnonce=\"").append(cnonce)
						.append("\", response=\"").append(response).append('"');
			} else {
				header.append(", response=\"").append(md5(ha1 + ":" + nonce + ":" + ha2)).append('"');
			}
			if (params.containsKey("opaque")) {
				header.append(", opaque=\"").append(params.get("opaque")).append('"');
			}
			header.append(", algorithm=MD5");
			return header.toString();
		} catch (NoSuchAlgorithmException e) {
			Log.e("getAuthorizationRequest - no MD5", e);
			return "";
		}
	}

	private static String md5(String text) throws NoSuchAlgorithmException {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder hex = new StringBuilder();
		for (byte b : digest) {
			hex.append(String.format(Locale.US, "%02x", b));
		}
		return hex.toString();
	}
}
