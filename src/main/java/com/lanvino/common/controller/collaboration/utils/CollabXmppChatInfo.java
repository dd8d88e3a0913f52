/*
 * Holds the connection details for an XMPP chat room: domain, proxy, port, room JID, username and
 * password. It moves them between Android components either as a Parcel or as a Bundle keyed by
 * the KEY_CHAT_ constants. Identity comes from domain, room JID and username alone, so two
 * instances that differ only in proxy, port or password are equal and hash alike.
 */
package com.lanvino.common.controller.collaboration.utils;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CollabXmppChatInfo implements Parcelable {

	/**
	 * Bundle keys written by toBundle; code reading that Bundle must use these same constants to
	 * get the values back.
	 */
	public static final String KEY_CHAT_PROXY = "CHAT_PROXY";
	public static final String KEY_CHAT_DOMAIN = "CHAT_DOMAIN";
	public static final String KEY_CHAT_USERNAME = "CHAT_USERNAME";
	public static final String KEY_CHAT_PASSWORD = "CHAT_PASSWORD";
	public static final String KEY_CHAT_JID = "CHAT_JID";
	public static final String KEY_CHAT_PORT = "CHAT_PORT";

	private String mProxy;
	private String mDomain;
	private String mUsername;
	private String mPassword;
	private String mChatRoomJid;
	private int mPort;
	
	/**
	 * The parameter order differs from both the field order and the Parcel order: domain comes
	 * first and the room JID fourth. Any of the strings may be null.
	 */
	public CollabXmppChatInfo(String domain, String proxy, int port, String roomJid, String username, String password ) {
		mDomain = domain;
		mProxy = proxy;
		mPort = port;
		mChatRoomJid = roomJid;
		mUsername = username;
		mPassword = password;
	}

	public String getDomain() {
		return mDomain;
	}

	public void setDomain(String domain) {
		this.mDomain = domain;
	}

	public String getProxy() {
		return mProxy;
	}

	public void setProxy(String proxy) {
		this.mProxy = proxy;
	}

	public int getPort() {
		return mPort;
	}

	public void setPort(int port) {
		this.mPort = port;
	}
	
	public String getChatRoomJid() {
		return mChatRoomJid;
	}

	public String getUsername() {
		return mUsername;
	}

	public void setUsername(String username) {
		this.mUsername = username;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		this.mPassword = password;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		CollabXmppChatInfo that = (CollabXmppChatInfo) o;

		// Null-tolerant comparison: two null domains match, while a null and a non-null one do
		// not. The same pattern covers room JID and username; proxy, port and password are not
		// compared.
		if (mDomain != null ? !mDomain.equals(that.mDomain) : that.mDomain != null) return false;
		if (mChatRoomJid != null ? !mChatRoomJid.equals(that.mChatRoomJid) : that.mChatRoomJid != null) return false;
		return mUsername != null ? mUsername.equals(that.mUsername) : that.mUsername == null;
	}

	@Override
	public int hashCode() {
		// Mixes the same three fields that equals compares, using 31 as the multiplier and 0 for a
		// null field, so equal objects hash alike; with all three null the result is 0.
		int result = mDomain != null ? mDomain.hashCode() : 0;
		result = 31 * result + (mChatRoomJid != null ? mChatRoomJid.hashCode() : 0);
		result = 31 * result + (mUsername != null ? mUsername.hashCode() : 0);
		return result;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is domain, proxy, room JID, username, password, port. The Parcel
		// constructor reads in exactly this order, so a new field must be added to both at the
		// same position.
		dest.writeString(this.mDomain);
		dest.writeString(this.mProxy);
		dest.writeString(this.mChatRoomJid);
		dest.writeString(this.mUsername);
		dest.writeString(this.mPassword);
		dest.writeInt(this.mPort);
	}

	/**
	 * Rebuilds an instance from a Parcel written by writeToParcel; the reads must mirror that
	 * write order, or values land in the wrong fields.
	 */
	protected CollabXmppChatInfo(Parcel in) {
		this.mDomain = in.readString();
		this.mProxy = in.readString();
		this.mChatRoomJid = in.readString();
		this.mUsername = in.readString();
		this.mPassword = in.readString();
		this.mPort = in.readInt();
	}

	/**
	 * Required by Parcelable so the framework can recreate single instances and arrays of them
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<CollabXmppChatInfo> CREATOR = new Parcelable.Creator<CollabXmppChatInfo>() {
		@Override
		public CollabXmppChatInfo createFromParcel(Parcel source) {
			return new CollabXmppChatInfo(source);
		}

		@Override
		public CollabXmppChatInfo[] newArray(int size) {
			return new CollabXmppChatInfo[size];
		}
	};

	@Override
	public String toString() {
		return "CollabXmppChatInfo{" +
				"mProxy='" + mProxy + '\'' +
				", mDomain='" + mDomain + '\'' +
				", mUsername='" + mUsername + '\'' +
				", mPassword='" + mPassword + '\'' +
				", mChatRoomJid='" + mChatRoomJid + '\'' +
				", mPort=" + mPort +
				'}';
	}

	/**
	 * Builds a fresh Bundle on each call, with every field under its KEY_CHAT_ constant; the port
	 * is stored as an int and the rest as strings.
	 */
	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString(KEY_CHAT_JID, mChatRoomJid);
		bundle.putString(KEY_CHAT_PROXY, mProxy);
		bundle.putString(KEY_CHAT_DOMAIN, mDomain);
		bundle.putString(KEY_CHAT_USERNAME, mUsername);
		bundle.putString(KEY_CHAT_PASSWORD, mPassword);
		bundle.putInt(KEY_CHAT_PORT, mPort);
		return bundle;
	}
}
