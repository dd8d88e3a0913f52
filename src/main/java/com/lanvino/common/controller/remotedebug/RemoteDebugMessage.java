/*
 * Turns a console message into its JSON text and back. serialize writes the six fields under fixed
 * keys. deserialize reads them again and maps the type and source names onto the enums. Bad JSON
 * or an unknown enum name comes out as a RemoteDebugException, so callers catch only one exception
 * type.
 */
package com.lanvino.common.controller.remotedebug;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One message between the app and the help desk console, carried as a JSON text frame over the
 * remote debug WebSocket: {"type": "REQUEST", "source": "CONSOLE", "content": "ping", "refId": ...,
 * "user": ..., "key": ...}. Absent fields read as null.
 */
public class RemoteDebugMessage {
	public enum Type {
		REQUEST,
		RESPONSE,
		ERROR
	}

	public enum Source {
		MOBILE_CLIENT,
		CONSOLE,
		SERVER
	}

	/**
	 * Both serialize and deserialize use these keys, so renaming one breaks the format the console
	 * expects.
	 */
	private static final String TYPE = "type";
	private static final String CONTENT = "content";
	private static final String SOURCE = "source";
	private static final String REF_ID = "refId";
	private static final String USER = "user";
	private static final String KEY = "key";

	private final Type mType;
	private final String mContent;
	private final Source mSource;
	private final String mRefId;
	private final String mUser;
	private final String mKey;

	public RemoteDebugMessage(Type type, String content, Source source, String refId, String user, String key) {
		mType = type;
		mContent = content;
		mSource = source;
		mRefId = refId;
		mUser = user;
		mKey = key;
	}

	public Type getType() {
		return mType;
	}

	public String getContent() {
		return mContent;
	}

	public Source getSource() {
		return mSource;
	}

	public String getRefId() {
		return mRefId;
	}

	public String getUser() {
		return mUser;
	}

	public String getKey() {
		return mKey;
	}

	public String serialize() throws RemoteDebugException {
		try {
			JSONObject json = new JSONObject();
			// JSONObject.put with a null value removes the key, so null fields are left out of the
			// text. deserialize reads them back as null.
			json.put(TYPE, mType == null ? null : mType.name());
			json.put(CONTENT, mContent);
			json.put(SOURCE, mSource == null ? null : mSource.name());
			json.put(REF_ID, mRefId);
			json.put(USER, mUser);
			json.put(KEY, mKey);
			return json.toString();
		} catch (JSONException e) {
			throw new RemoteDebugException(e.getMessage());
		}
	}

	/**
	 * Type.valueOf and Source.valueOf match case-sensitively. "request" raises
	 * IllegalArgumentException, which is caught below like a JSON error.
	 */
	public static RemoteDebugMessage deserialize(String text) throws RemoteDebugException {
		try {
			JSONObject json = new JSONObject(text);
			String type = optString(json, TYPE);
			String source = optString(json, SOURCE);
			return new RemoteDebugMessage(
					type == null ? null : Type.valueOf(type),
					optString(json, CONTENT),
					source == null ? null : Source.valueOf(source),
					optString(json, REF_ID),
					optString(json, USER),
					optString(json, KEY));
		} catch (JSONException | IllegalArgumentException e) {
			throw new RemoteDebugException("Invalid message: " + e.getMessage());
		}
	}

	/**
	 * isNull is true for an absent key and for JSON null. Any other value is turned into text, so
	 * a refId sent as the number 42 reads as "42".
	 */
	private static String optString(JSONObject json, String name) {
		return json.isNull(name) ? null : json.optString(name);
	}
}
