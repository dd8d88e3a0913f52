package com.lanvino.common.controller.remotedebug;

/**
 * A status text for the user: of the remote debug connection itself (shown on the help desk screen,
 * and in the notification bar when notifBar is set), or of a job a console command ran (e.g. a call).
 */
public class RemoteDebugStatusMessage {
	public enum ECategory {
		REMOTE_DEBUG,
		PHONE
	}

	public enum EType {
		INFO,
		WARNING,
		ERROR
	}

	private final String mMessage;
	private final boolean mNotifBar;
	private final ECategory mCategory;
	private final EType mType;

	/** A connection status (category REMOTE_DEBUG, type INFO). */
	public RemoteDebugStatusMessage(String message, boolean notifBar) {
		this(message, notifBar, ECategory.REMOTE_DEBUG, EType.INFO);
	}

	public RemoteDebugStatusMessage(String message, ECategory category, EType type) {
		this(message, false, category, type);
	}

	private RemoteDebugStatusMessage(String message, boolean notifBar, ECategory category, EType type) {
		mMessage = message;
		mNotifBar = notifBar;
		mCategory = category;
		mType = type;
	}

	public String getMessage() {
		return mMessage;
	}

	public boolean getNotifBar() {
		return mNotifBar;
	}

	public ECategory getCategory() {
		return mCategory;
	}

	public EType getType() {
		return mType;
	}
}
