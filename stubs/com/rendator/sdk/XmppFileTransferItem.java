// Stand-in for the SDK's XMPP file transfer item: one file of a transfer, its source on the sending side and its target on the receiving side.
package com.rendator.sdk;

import java.io.File;

public class XmppFileTransferItem {
	static final int PENDING = 0;
	static final int ACCEPTED = 1;
	static final int REJECTED = 2;
	static final int CANCELLED = 3;

	private final XmppFileTransfer mTransfer;
	private final int mHandle;
	final String mSource;
	final boolean mSourceIsUri;
	final String mName;
	final long mSize;
	File mTarget;
	int mState = PENDING;
	/** On the receiving side: the sender's item it copies. */
	XmppFileTransferItem mPeer;

	XmppFileTransferItem(XmppFileTransfer transfer, int handle, String source, boolean sourceIsUri, String name, long size) {
		mTransfer = transfer;
		mHandle = handle;
		mSource = source;
		mSourceIsUri = sourceIsUri;
		mName = name;
		mSize = size;
	}

	public int handle() {
		return mHandle;
	}

	public XmppFileTransfer getTransfer() {
		return mTransfer;
	}

	/** Receiving side: the file takes this item's content when the transfer is accepted. */
	public void acceptItem(File target) {
		synchronized (LoopbackNetwork.get()) {
			mTarget = target;
			mState = ACCEPTED;
		}
	}

	public void rejectItem() {
		synchronized (LoopbackNetwork.get()) {
			mState = REJECTED;
		}
	}

	/** Stops this item; both sides get its end. */
	public void cancelItem(String reason, int code) {
		synchronized (LoopbackNetwork.get()) {
			mTransfer.cancelItem(this);
		}
	}
}
