/*
 * Builds the JSON bodies sent to the public push server and sends them by HTTP POST. Every builder
 * starts from accountRequest, which sets the action and the stored push UUID, then adds its own
 * fields and wraps the object under one key. create and delete go under accountRequest; subscribe,
 * unsubscribe, networkDeregistered and test go under publicPushRequest. post returns a
 * PostResponse, whose code getErrorString turns into user text. JSON errors are only logged, so a
 * builder still returns whatever was put before the failure.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.public_push;

import android.content.Context;
import android.text.TextUtils;

import com.lanvino.common.R;
import com.lanvino.common.controller.accounts.core.AccountData;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EPublicPushType;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * The public push server's JSON requests and the HTTP POST that sends them. Account requests go in
 * an "accountRequest" object, push subscription requests in a "publicPushRequest" object; the
 * server answers in the same form.
 */
public class PublicPushUtils {

	/**
	 * Used as both the connect and the read timeout, so each phase of a POST can wait up to 30
	 * seconds.
	 */
	private static final int TIMEOUT_MS = 30 * 1000;

	/** The server's status and body; status -1 when no answer came. */
	public static class PostResponse {
		/**
		 * The HTTP status, or -1 when the request threw before a status was read.
		 */
		public final int responseCode;
		/**
		 * The response or error body, which is empty when the server sent no stream. On failure it
		 * holds the exception message, or the text "null" when the exception has no message.
		 */
		public final String response;

		PostResponse(int responseCode, String response) {
			this.responseCode = responseCode;
			this.response = response;
		}
	}

	private PublicPushUtils() {
	}

	/** The account's push UUID; a new one when the account has none yet. */
	public static String getAccountUUID(AccountData account) {
		// accountRequest reads only the stored PushAccountUUID setting, so a UUID generated here
		// appears in requests only after it has been saved there.
		String uuid = account.getStr(EAccountSetting.PushAccountUUID);
		return TextUtils.isEmpty(uuid) ? UUID.randomUUID().toString() : uuid;
	}

	/**
	 * A new random id on each call, sent as testPushID in the test request.
	 */
	public static String getTestPushID() {
		return UUID.randomUUID().toString();
	}

	/**
	 * On Android, JSONObject.put with a null value removes the key, so any setting that returns
	 * null is simply left out of the request.
	 */
	public static String buildJsonCreateRequest(AccountData account, String applicationId, Settings settings, Context context) {
		JSONObject request = accountRequest(account, "create");
		try {
			request.put("applicationID", applicationId);
			request.put("username", account.getStr(EAccountSetting.UserName));
			request.put("domain", account.getStr(EAccountSetting.Domain));
			request.put("password", account.getStr(EAccountSetting.Password));
			request.put("outboundProxy", account.getStr(EAccountSetting.OutProxy));
			request.put("sipProxy", account.getStr(EAccountSetting.SipProxy));
			request.put("pushType", settings.getStr(ESetting.PushType));
			request.put("userAgent", context.getPackageName());
		} catch (JSONException e) {
			Log.e("buildJsonCreateRequest - " + e);
		}
		return wrap("accountRequest", request);
	}

	public static String buildJsonDeleteRequest(AccountData account) {
		return wrap("accountRequest", accountRequest(account, "delete"));
	}

	public static String buildJsonSubscribeRequest(AccountData account, String instanceId, String applicationId, String pushToken,
			boolean tcpTlsEnabled, int transportType, boolean ignoreTlsVerification) {
		JSONObject request = accountRequest(account, "subscribe");
		try {
			request.put("instanceID", instanceId);
			request.put("applicationID", applicationId);
			request.put("pushToken", pushToken);
			// Without TCP/TLS enabled, the transport is always sent as 2 whatever transportType
			// holds; otherwise transportType is sent as given.
			request.put("transport", tcpTlsEnabled ? transportType : 2);
			request.put("ignoreTlsVerification", ignoreTlsVerification);
			EPublicPushType mode = account.getEnum(EAccountSetting.PublicPushMode, EPublicPushType.class);
			// mode is sent only when the account has a PublicPushMode, and then by its REST API
			// name.
			if (mode != null) {
				request.put("mode", mode.getRestApiName());
			}
			request.put("allowIncomingCalls", account.getBool(EAccountSetting.AllowIncomingCalls));
		} catch (JSONException e) {
			Log.e("buildJsonSubscribeRequest - " + e);
		}
		return wrap("publicPushRequest", request);
	}

	public static String buildJsonUnsubscribeRequest(AccountData account) {
		return wrap("publicPushRequest", accountRequest(account, "unsubscribe"));
	}

	public static String buildJsonNetworkDeregisteredRequest(AccountData account) {
		return wrap("publicPushRequest", accountRequest(account, "networkDeregistered"));
	}

	public static String buildJsonTestObject(AccountData account, String applicationId, String pushToken, String testPushId) {
		JSONObject request = accountRequest(account, "test");
		try {
			request.put("applicationID", applicationId);
			request.put("pushToken", pushToken);
			request.put("testPushID", testPushId);
		} catch (JSONException e) {
			Log.e("buildJsonTestObject - " + e);
		}
		return wrap("publicPushRequest", request);
	}

	private static JSONObject accountRequest(AccountData account, String action) {
		JSONObject request = new JSONObject();
		try {
			request.put("action", action);
			request.put("accountUUID", account.getStr(EAccountSetting.PushAccountUUID));
		} catch (JSONException e) {
			Log.e("accountRequest - " + e);
		}
		return request;
	}

	/**
	 * Puts the request under a single key and serializes it. For example, buildJsonDeleteRequest
	 * gives {"accountRequest":{"action":"delete","accountUUID":...}}.
	 */
	private static String wrap(String name, JSONObject request) {
		JSONObject container = new JSONObject();
		try {
			container.put(name, request);
		} catch (JSONException e) {
			Log.e("wrap - " + e);
		}
		return container.toString();
	}

	/** The text of a push server or HTTP error code. */
	public static String getErrorString(int code, Context context) {
		// -1 is PostResponse's no-answer code and is shown as "server unreachable"; any other code
		// is inserted into the general server error text.
		if (code == -1) {
			return context.getString(R.string.tPushServerUnreachable);
		}
		return context.getString(R.string.tPushServerError, code);
	}

	/**
	 * POSTs the JSON to the push server with the given basic authorization.
	 */
	public static PostResponse post(String url, String authorization, String json, Settings settings) {
		HttpURLConnection connection = null;
		try {
			// openConnection can throw before connection is assigned, which leaves it null for the
			// finally block.
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			// authorization is sent exactly as given after the Basic prefix, so the caller must
			// already have encoded it as the Basic scheme expects.
			connection.setRequestProperty("Authorization", "Basic " + authorization);
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			// Fixed-length streaming sends the exact byte count without buffering the body, and it
			// has to be set before getOutputStream.
			connection.setFixedLengthStreamingMode(body.length);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body);
			}
			int code = connection.getResponseCode();
			// Statuses of 400 and above deliver their body on the error stream, and getInputStream
			// would throw for them. A null error stream is read as an empty body.
			InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
			return new PostResponse(code, in == null ? "" : readAll(in));
		} catch (IOException | RuntimeException e) {
			Log.w("post - " + url + " failed: " + e);
			return new PostResponse(-1, String.valueOf(e.getMessage()));
		} finally {
			// Runs on both success and failure, after the body has already been read into the
			// response.
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Collects the whole stream and closes it through try-with-resources; the loop ends when read
	 * returns -1 at end of stream.
	 */
	private static String readAll(InputStream in) throws IOException {
		try (InputStream input = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = input.read(buffer)) > 0) {
				out.write(buffer, 0, read);
			}
			// Decoding only after all bytes are collected keeps intact any multi-byte UTF-8
			// character that is split across two 4096-byte reads.
			return out.toString("UTF-8");
		}
	}
}
