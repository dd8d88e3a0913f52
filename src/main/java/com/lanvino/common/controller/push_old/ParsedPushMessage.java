/*
 * Converts push payloads into a ParsedPushMessage holding top-level routing fields plus a nested
 * PushMessageData, and converts it back to a Bundle or Parcel. parseFromRemoteMessage copies the
 * Firebase string map into a Bundle and hands it to parseFromBundle. That parser reads the
 * top-level keys, then takes one of two paths: if a known English label key is present, the
 * sentence under it is split into event, caller and contents; otherwise the detailed fields are
 * read from a nested data bundle or the top level, with fallback key names. Both classes write and
 * read their Parcel fields in one fixed order, and Jackson annotations map JSON names onto fields.
 */
package com.lanvino.common.controller.push_old;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.lanvino.common.util.Log;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Arrays;
import java.util.Map;

public final class ParsedPushMessage implements Parcelable {
	
	/**
	 * A null bundle yields an empty message whose data is null.
	 */
	public static ParsedPushMessage parseFromBundle(Bundle bundle) {
		if (bundle == null) {
			return create();
		}
		
		ParsedPushMessage parsedPushMessage = new ParsedPushMessage();
		parsedPushMessage.event =			bundle.getString("event", "");
		parsedPushMessage.accountUUID =		bundle.getString("accountUUID", "");
		// Bundle.getString returns the default when a key is missing, null or of another type, so
		// priority becomes high here rather than the field's empty default.
		parsedPushMessage.priority =		bundle.getString("priority", "high");
		// No default: registrationIds stays null when the key is absent.
		parsedPushMessage.registrationIds = bundle.getStringArray("registration_ids");
		parsedPushMessage.tunnelURL =		bundle.getString("tunnelURL", "");
		parsedPushMessage.cpcData =			bundle.getString("cpc", "");
		
		// time_to_live may arrive as a string or an int. A string such as 3600 parses to 3600; an
		// int value makes getString return an empty string, parseInt throw, and the getInt
		// fallback below supply it. A parsed 0 also triggers the fallback.
		String timeToLiveString = bundle.getString("time_to_live", "");
		int timeToLive= 0;
		try {
			timeToLive = Integer.parseInt(timeToLiveString);
		} catch (NumberFormatException e) {
			// This may happen when the time_to_live is a Json number instead a string
		}
		if(timeToLive == 0) {
			timeToLive = bundle.getInt("time_to_live", 0);
		}
		
		parsedPushMessage.timeToLive = timeToLive;
		
		// The first label present in this order wins; a bundle holding both Call and Message is
		// parsed as Call.
		final String[] keysOfEnglishPushMessages = {"Incoming call", "Call", "Missed call", "Missed Call", "Notify", "Message", "IM"};
		
		String key = "";
		for (String keyEntry : keysOfEnglishPushMessages) {
			final boolean containsPushMessage = bundle.containsKey(keyEntry);
			if(containsPushMessage) {
				key = keyEntry;
				break;
			}
		}
		if(!TextUtils.isEmpty(key)) {
			String message = bundle.getString(key, "Unknown");
			parseEnglishPushMessage(String.valueOf(message), parsedPushMessage);
		} else {
			// When a nested data bundle exists, every read below uses it instead of the top level,
			// so top-level copies of these keys are ignored.
			final Bundle dataBundle = bundle.getBundle("data");
			if(dataBundle != null) {
				bundle = dataBundle;
			}
			
			final PushMessageData pushMessageData = PushMessageData.create();
			// Counts stay strings, defaulting to "0" when missing.
			pushMessageData.newMessageCount =	bundle.getString("newMessageCount", "0");
			pushMessageData.oldMessageCount =	bundle.getString("oldMessageCount", "0");
			// messageId takes priority; id is only read when messageId is missing or empty.
			pushMessageData.sessionId =			bundle.getString("messageId", "");
			if(TextUtils.isEmpty(pushMessageData.sessionId)) { pushMessageData.sessionId =	bundle.getString("id", ""); }
			
			final String threadId = bundle.getString("threadId", "");
			if(!TextUtils.isEmpty(threadId)) { pushMessageData.threadId =	threadId; }
			
			pushMessageData.caller =			bundle.getString("caller", "");
			if(TextUtils.isEmpty(pushMessageData.caller)) { pushMessageData.caller =	bundle.getString("fromUser", ""); }
			
			pushMessageData.callee =			bundle.getString("callee", "");
			if(TextUtils.isEmpty(pushMessageData.callee)) { pushMessageData.callee =	bundle.getString("toUser", ""); }
			
			// Content type falls back to plain text when not given.
			pushMessageData.contentType =		bundle.getString("contentType", "text/plain");
			
			pushMessageData.contents =			bundle.getString("messageContent", "");
			if(TextUtils.isEmpty(pushMessageData.contents)) { pushMessageData.contents =	bundle.getString("contents", ""); }
			
			pushMessageData.sendTime =			bundle.getString("sendTime", "");
			pushMessageData.errorCode =			bundle.getString("errorCode", "");
			pushMessageData.errorText =			bundle.getString("errorText", "");
			pushMessageData.errorContext =		bundle.getString("errorContext", "");
			pushMessageData.servingClusterUrl =	bundle.getString("servingClusterURL", "");
			// Only the lowercase key is read; toBundle writes both spellings so this reader finds
			// it.
			pushMessageData.messageType =		bundle.getString("messagetype", "");
			pushMessageData.testPushId =		bundle.getString("testPushID", "");
			pushMessageData.statusCode =		bundle.getString("statusCode", "");
			pushMessageData.statusText =		bundle.getString("statusText", "");
			
			parsedPushMessage.data = pushMessageData;
		}
		
		return parsedPushMessage;
	}
	
	/**
	 * Splits an English notification sentence into event, caller and contents and stores them on
	 * the message's data, creating data if absent.
	 */
	private static void parseEnglishPushMessage(String message, ParsedPushMessage parsedPushMessage) {
		final String[][] messageIndicators = {
				{"Incoming call from", "Call from", "gcmInvite"},
				{"Incoming message from", "IM from", "gcmMessage"},
				{"Incoming notify from", "Notify from", "gcmNotify"},
				{"Missed call from", "Missed Call from", "gcmMissed"}
		};
		String contents = "";
		String caller = "";
		String event = "Unknown";
		String msg = message;
		final int len = messageIndicators.length;
		// There is no break, and each match recomputes msg from the original message, so the last
		// matching row wins. For "Missed Call from X", the first row matches on "Call from", then
		// the fourth row resets msg to "X " and event to gcmMissed.
		for (int i = 0; i < len; i++) {
			final String[] messageIndicator = messageIndicators[i];
			if (message.contains(messageIndicator[0]) || message.contains(messageIndicator[1])) {
				msg = message.replace(messageIndicator[0], "");
				msg = msg.replace(messageIndicator[1], "");
				// The trailing space guarantees indexOf finds a separator; for "Call from alice",
				// msg is "alice ", contents end up empty and caller is "alice".
				msg = msg.trim() + " ";
				event = messageIndicator[2];
			}
		}
		// Holds a character code for indexOf(int); by default the first space separates caller
		// from contents.
		int idx = ' ';
		if (msg.contains("(") && msg.contains(")")) {
			// Example: "IM from Bob Smith (bob) hi" becomes msg "Bob Smith (bob) hi ". That gives
			// contents "hi" and caller "Bob Smith (bob)".
			idx = ')'; // caller can contain spaces, so split after ')'
		}
		// When no label matched, msg is unchanged, contents stay empty and the whole trimmed
		// message becomes the caller with event Unknown. Otherwise, for "Call from alice hello
		// there", msg is "alice hello there " and contents become "hello there".
		if (!msg.equals(message)) {
			contents = msg.substring(msg.indexOf(idx) + 1);
			contents = contents.trim();
		}
		// The caller is what remains after removing the contents text; with empty contents the
		// trimmed msg is kept whole, giving "alice" in the example above.
		caller = msg.replace(contents, "");
		caller = caller.trim();
		
		PushMessageData data = parsedPushMessage.data;
		if (data == null) {
			data = PushMessageData.create();
		}
		parsedPushMessage.data = data;
		
		parsedPushMessage.event = event;
		parsedPushMessage.data.caller = caller;
		
		// Only message events keep contents; calls, notifies and missed calls keep just the
		// caller.
		if (event.equals("gcmMessage")) {
			parsedPushMessage.data.contents = contents;
			parsedPushMessage.data.contentType = "text/plain";
		}
	}

	public static ParsedPushMessage create() {
		ParsedPushMessage parsedPushMessage = new ParsedPushMessage();
		return parsedPushMessage;
	}

	//region - attributes
	public PushMessageData data;
	public String event = "";
	public String accountUUID = "";
	public String priority = "";
	/**
	 * JSON names differ from field names here; the Bundle uses the same names as JSON.
	 */
	@JsonProperty("registration_ids") public String[] registrationIds;
	@JsonProperty("time_to_live") public int timeToLive;
	public String tunnelURL = "";
	public String cpcData = "";
	//endregion

	//region - constructors
	public ParsedPushMessage() {
		// constructor for Jackson parser
	}
	//endregion

	//region - Class PushMessageData
	public static final class PushMessageData implements Parcelable {
		public String newMessageCount = "";
		public String oldMessageCount = "";
		/**
		 * JSON key id maps here; Bundle parsing reads messageId first, then id.
		 */
		@JsonProperty("id") public String sessionId = "";
		public String caller = "";
		public String callee = "";
		public String contentType = "";
		public String contents = "";
		public String sendTime = "";
		public String errorCode = "";
		public String errorText = "";
		public String errorContext = "";
		public String servingClusterUrl = "";
		public String messageType = "";
		public String testPushId = "";
		public String threadId = "";
		public String statusCode = "";
		public String statusText = "";

		public static PushMessageData create() {
			PushMessageData pushMessageData = new PushMessageData();
			return pushMessageData;
		}

		//region - constructors
		public PushMessageData() {
			// constructor for Jackson parser
		}
		//endregion

		//region - Parcelable: Creator
		public static final Creator<PushMessageData> CREATOR = new Creator<PushMessageData>() {
			public PushMessageData createFromParcel(Parcel parcel) {
				return new PushMessageData(parcel);
			}

			public PushMessageData[] newArray(int size) {
				return new PushMessageData[size];
			}
		};
		//endregion

		//region - Parcelable: methods
		public PushMessageData(Parcel parcel) {
			// Read order must match writeToParcel exactly, with threadId fourth, or every later
			// field shifts.
			newMessageCount = parcel.readString();
			oldMessageCount = parcel.readString();
			sessionId = parcel.readString();
			threadId = parcel.readString();
			caller = parcel.readString();
			callee = parcel.readString();
			contentType = parcel.readString();
			contents = parcel.readString();
			sendTime = parcel.readString();
			errorCode = parcel.readString();
			errorText = parcel.readString();
			errorContext = parcel.readString();
			servingClusterUrl = parcel.readString();
			messageType = parcel.readString();
			testPushId = parcel.readString();
			statusCode = parcel.readString();
			statusText = parcel.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}
		//endregion

		@Override
		public String toString() {
			return "PushMessageData{" +
				"newMessageCount='" + newMessageCount + '\'' +
				", oldMessageCount='" + oldMessageCount + '\'' +
				", sessionId='" + sessionId + '\'' +
				", threadId='" + threadId + '\'' +
				", caller='" + caller + '\'' +
				", callee='" + callee + '\'' +
				", contentType='" + contentType + '\'' +
				", contents='" + contents + '\'' +
				", sendTime='" + sendTime + '\'' +
				", errorCode='" + errorCode + '\'' +
				", errorText='" + errorText + '\'' +
				", servingClusterUrl='" + servingClusterUrl + '\'' +
				", messageType='" + messageType + '\'' +
				", testPushID='" + testPushId + '\'' +
				", statusCode='" + statusCode + '\'' +
				", statusText='" + statusText + '\'' +
				'}';
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// Write order mirrors the Parcel constructor; a new field must go at the same position
			// in both.
			parcel.writeString(newMessageCount);
			parcel.writeString(oldMessageCount);
			parcel.writeString(sessionId);
			parcel.writeString(threadId);
			parcel.writeString(caller);
			parcel.writeString(callee);
			parcel.writeString(contentType);			
			parcel.writeString(contents);
			parcel.writeString(sendTime);
			parcel.writeString(errorCode);
			parcel.writeString(errorText);
			parcel.writeString(errorContext);
			parcel.writeString(servingClusterUrl);
			parcel.writeString(messageType);
			parcel.writeString(testPushId);
			parcel.writeString(statusCode);
			parcel.writeString(statusText);
		}
	}
	//endregion

	//region - toBundle
	public Bundle toBundle(boolean flat) {
		Bundle bundle = new Bundle();

		bundle.putString("event", event);
		bundle.putString("accountUUID", accountUUID);
		bundle.putString("priority", priority);
		bundle.putStringArray("registration_ids", registrationIds);
		bundle.putInt("time_to_live", timeToLive);
		bundle.putString("tunnelURL", tunnelURL);
		bundle.putString("cpc", cpcData);
		
		PushMessageData data = this.data;
		// A missing data object is written as empty defaults, so the data keys are always present.
		if (data == null) {
			data = PushMessageData.create();
		}
		
		Bundle dataBundle = new Bundle();
		dataBundle.putString("newMessageCount", data.newMessageCount);
		dataBundle.putString("oldMessageCount", data.oldMessageCount);
		// Written under both sessionId and messageId; parseFromBundle reads messageId back.
		dataBundle.putString("sessionId", data.sessionId);
		dataBundle.putString("messageId", data.sessionId);
		dataBundle.putString("threadId", data.threadId);
		dataBundle.putString("caller", data.caller);
		dataBundle.putString("callee", data.callee);
		dataBundle.putString("contentType", data.contentType);
		// Parsing reads messageContent first, so this key is reached through its fallback.
		dataBundle.putString("contents", data.contents);
		dataBundle.putString("sendTime", data.sendTime);
		dataBundle.putString("errorCode", data.errorCode);
		dataBundle.putString("errorText", data.errorText);
		dataBundle.putString("errorContext", data.errorContext);
		dataBundle.putString("servingClusterURL", data.servingClusterUrl);
		dataBundle.putString("messageType", data.messageType);
		dataBundle.putString("messagetype", data.messageType);
		dataBundle.putString("testPushID", data.testPushId);
		dataBundle.putString("statusCode", data.statusCode);
		dataBundle.putString("statusText", data.statusText);

		if (flat) {
			bundle.putAll(dataBundle);
		} else {
			bundle.putBundle("data", dataBundle);
		}
		return bundle;
	}
	//endregion

	//region - toString
	@Override
	public String toString() {
		return "ParsedPushMessage{" +
			"data=" + data +
			", event='" + event + '\'' +
			", accountUUID='" + accountUUID + '\'' +
			", priority='" + priority + '\'' +
			", registrationIds=" + Arrays.toString(registrationIds) +
			", timeToLive=" + timeToLive +
			", tunnelURL='" + tunnelURL + '\'' +
			", cpcData='" + cpcData + '\'' +
			'}';
	}
	//endregion

	//region - Parcelable: Creator
	public static final Creator<ParsedPushMessage> CREATOR = new Creator<ParsedPushMessage>() {
		public ParsedPushMessage createFromParcel(Parcel parcel) {
			return new ParsedPushMessage(parcel);
		}

		public ParsedPushMessage[] newArray(int size) {
			return new ParsedPushMessage[size];
		}
	};
	//endregion

	//region - Parcelable: methods
	public ParsedPushMessage(Parcel parcel) {
		// A null data written by writeParcelable reads back as null; fields follow the same order
		// as writeToParcel.
		data = parcel.readParcelable(PushMessageData.class.getClassLoader());
		event = parcel.readString();
		accountUUID = parcel.readString();
		priority = parcel.readString();
		// Pairs with writeStringArray, which also carries a null array through as null.
		registrationIds = parcel.createStringArray();
		timeToLive = parcel.readInt();
		tunnelURL = parcel.readString();
		cpcData = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeParcelable(data, flags);
		parcel.writeString(event);
		parcel.writeString(accountUUID);
		parcel.writeString(priority);
		parcel.writeStringArray(registrationIds);
		parcel.writeInt(timeToLive);
		parcel.writeString(tunnelURL);
		parcel.writeString(cpcData);
	}
	//endregion
	
	//region - parse JSON
	public static ParsedPushMessage parseFromRemoteMessage(RemoteMessage remoteMessage) {

		// A null message or null data map yields an empty message.
		if (remoteMessage != null) {
			final Map<String, String> dataSet = remoteMessage.getData();

			if (dataSet != null) {
				// Every value arrives as a string, so time_to_live always takes the parseInt path.
				Bundle bundle = new Bundle(dataSet.size());
				for (Map.Entry<String, String> entry : dataSet.entrySet()) {
					Log.d("PushMessageHelper.ParsedPushMessage",
						entry.getKey() + " - " + entry.getValue());
					bundle.putString(entry.getKey(), entry.getValue());
				}
				return parseFromBundle(bundle);
			}
		}
		ParsedPushMessage parsedPushMessage = create();
		return parsedPushMessage;
	}
	//endregion
}
