// Stand-in for the SDK's XMPP file transfer: offers files to another account of the loopback XMPP server and copies those it accepts.
package com.rendator.sdk;

import android.content.Context;
import android.net.Uri;

import com.rendator.sdk.handler.XmppFileTransferHandler;
import com.rendator.sdk.pb.Xmppfiletransfer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class XmppFileTransfer {
	private final XmppApiFileTransfer mApi;
	private final int mHandle;
	private final int mType;
	private final List<XmppFileTransferItem> mItems = new ArrayList<XmppFileTransferItem>();
	private String mRemote = "";
	private XmppFileTransfer mPeer;
	private boolean mEnded;

	XmppFileTransfer(XmppApiFileTransfer api, int handle, int type) {
		mApi = api;
		mHandle = handle;
		mType = type;
	}

	public int handle() {
		return mHandle;
	}

	public XmppApiFileTransfer getApi() {
		return mApi;
	}

	public void addParticipant(String jid) {
		synchronized (LoopbackNetwork.get()) {
			mRemote = LoopbackXmpp.bare(jid);
		}
	}

	/** An item for a file given by a content URI, with the name to send it under. */
	public XmppFileTransferItem newXmppFileTransferItem(String uri, String name) {
		long size = -1;
		Context context = context(mApi.getAccount());
		if (context != null) {
			try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri))) {
				size = in == null ? -1 : count(in);
			} catch (IOException | RuntimeException e) {
				size = -1;
			}
		}
		return addItem(new XmppFileTransferItem(this, SipPhone.nextHandle(), uri, true, name, size));
	}

	public XmppFileTransferItem newXmppFileTransferItem(File file) {
		return addItem(new XmppFileTransferItem(this, SipPhone.nextHandle(), file.getAbsolutePath(), false, file.getName(), file.length()));
	}

	private XmppFileTransferItem addItem(XmppFileTransferItem item) {
		synchronized (LoopbackNetwork.get()) {
			mItems.add(item);
		}
		return item;
	}

	public XmppFileTransferItem getXmppFileTransferItem(int handle) {
		synchronized (LoopbackNetwork.get()) {
			for (XmppFileTransferItem i : mItems) {
				if (i.handle() == handle) {
					return i;
				}
			}
			return null;
		}
	}

	private static Context context(XmppAccount account) {
		SipPhone phone = account.getPhone();
		return phone instanceof com.rendator.sdk.android.SipPhoneAndroid ? ((com.rendator.sdk.android.SipPhoneAndroid) phone).getContext() : null;
	}

	private static long count(InputStream in) throws IOException {
		long n = 0;
		byte[] buf = new byte[8192];
		int r;
		while ((r = in.read(buf)) > 0) {
			n += r;
		}
		return n;
	}

	/** Offers the items to the participant; an account that isn't connected can't get them. */
	public void start() {
		synchronized (LoopbackNetwork.get()) {
			XmppAccount target = LoopbackNetwork.get().findXmpp(mRemote);
			announce(this, Xmppfiletransfer.XmppFileTransferType_Outgoing, mRemote);
			if (target == null) {
				error("recipient-unavailable: " + mRemote);
				for (XmppFileTransferItem i : mItems) {
					itemEnded(this, i, Xmppfiletransfer.XmppFileTransferItemEndReason_Failed);
				}
				ended(this, Xmppfiletransfer.XmppFileTransferEndReason_ServerError);
				return;
			}
			XmppApiFileTransfer receiverApi = XmppApiFileTransfer.get(target);
			XmppFileTransfer incoming = new XmppFileTransfer(receiverApi, SipPhone.nextHandle(), Xmppfiletransfer.XmppFileTransferType_Incoming);
			incoming.mRemote = mApi.getAccount().bareJid();
			incoming.mPeer = this;
			mPeer = incoming;
			for (XmppFileTransferItem i : mItems) {
				XmppFileTransferItem copy = new XmppFileTransferItem(incoming, SipPhone.nextHandle(), i.mSource, i.mSourceIsUri, i.mName, i.mSize);
				copy.mPeer = i;
				incoming.mItems.add(copy);
			}
			announce(incoming, Xmppfiletransfer.XmppFileTransferType_Incoming, incoming.mRemote);
		}
	}

	/** Receiving side: takes the accepted items; the others are refused. */
	public void accept() {
		synchronized (LoopbackNetwork.get()) {
			if (mPeer == null || mEnded || mType != Xmppfiletransfer.XmppFileTransferType_Incoming) {
				return;
			}
			Context senderContext = context(mPeer.mApi.getAccount());
			for (XmppFileTransferItem i : new ArrayList<XmppFileTransferItem>(mItems)) {
				if (i.mState == XmppFileTransferItem.CANCELLED) {
					continue;
				}
				if (i.mState != XmppFileTransferItem.ACCEPTED || i.mTarget == null) {
					i.mState = XmppFileTransferItem.REJECTED;
					itemEnded(this, i, Xmppfiletransfer.XmppFileTransferItemEndReason_LocalCancel);
					itemEnded(mPeer, i.mPeer, Xmppfiletransfer.XmppFileTransferItemEndReason_RemoteCancel);
					continue;
				}
				int reason = copy(senderContext, i) ? Xmppfiletransfer.XmppFileTransferItemEndReason_Complete : Xmppfiletransfer.XmppFileTransferItemEndReason_BadFile;
				if (reason == Xmppfiletransfer.XmppFileTransferItemEndReason_Complete) {
					progress(mPeer, i.mPeer, 100);
					progress(this, i, 100);
				}
				itemEnded(mPeer, i.mPeer, reason);
				itemEnded(this, i, reason);
			}
			ended(mPeer, Xmppfiletransfer.XmppFileTransferEndReason_UserTerminatedRemotely);
			ended(this, Xmppfiletransfer.XmppFileTransferEndReason_UserTerminatedLocally);
		}
	}

	private static boolean copy(Context senderContext, XmppFileTransferItem item) {
		try (InputStream in = item.mSourceIsUri
				? (senderContext == null ? null : senderContext.getContentResolver().openInputStream(Uri.parse(item.mSource)))
				: new FileInputStream(item.mSource);
			 OutputStream out = new FileOutputStream(item.mTarget)) {
			if (in == null) {
				return false;
			}
			byte[] buf = new byte[8192];
			int r;
			while ((r = in.read(buf)) > 0) {
				out.write(buf, 0, r);
			}
			return true;
		} catch (IOException | RuntimeException e) {
			return false;
		}
	}

	/** Receiving side: refuses the whole transfer. */
	public void reject() {
		synchronized (LoopbackNetwork.get()) {
			if (mPeer == null || mEnded) {
				return;
			}
			for (XmppFileTransferItem i : mItems) {
				itemEnded(this, i, Xmppfiletransfer.XmppFileTransferItemEndReason_LocalCancel);
				itemEnded(mPeer, i.mPeer, Xmppfiletransfer.XmppFileTransferItemEndReason_RemoteCancel);
			}
			ended(mPeer, Xmppfiletransfer.XmppFileTransferEndReason_ServerRejected);
			ended(this, Xmppfiletransfer.XmppFileTransferEndReason_UserTerminatedLocally);
		}
	}

	/** Either side: stops the transfer. */
	public void end() {
		synchronized (LoopbackNetwork.get()) {
			if (mEnded) {
				return;
			}
			if (mPeer != null && !mPeer.mEnded) {
				ended(mPeer, Xmppfiletransfer.XmppFileTransferEndReason_UserTerminatedRemotely);
			}
			ended(this, Xmppfiletransfer.XmppFileTransferEndReason_UserTerminatedLocally);
		}
	}

	void cancelItem(XmppFileTransferItem item) {
		if (item.mState == XmppFileTransferItem.CANCELLED) {
			return;
		}
		item.mState = XmppFileTransferItem.CANCELLED;
		itemEnded(this, item, Xmppfiletransfer.XmppFileTransferItemEndReason_LocalCancel);
		XmppFileTransferItem other = null;
		if (mPeer != null) {
			for (XmppFileTransferItem i : mPeer.mItems) {
				if (i == item.mPeer || i.mPeer == item) {
					other = i;
				}
			}
		}
		if (other != null) {
			other.mState = XmppFileTransferItem.CANCELLED;
			itemEnded(mPeer, other, Xmppfiletransfer.XmppFileTransferItemEndReason_RemoteCancel);
		}
	}

	// ------------------------------------------------------------------ events

	private static void announce(final XmppFileTransfer t, int type, String remote) {
		final com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent();
		nano.fileTransferType = type;
		nano.fileTransferState = type == Xmppfiletransfer.XmppFileTransferType_Outgoing ? Xmppfiletransfer.XmppFileTransferState_LocalOriginated : Xmppfiletransfer.XmppFileTransferState_RemoteOriginated;
		nano.remoteAddress = remote;
		nano.remoteDisplayName = LoopbackNetwork.userOf(remote);
		nano.account = t.mApi.getAccount().handle().get();
		List<com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail> items = new ArrayList<com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail>();
		for (XmppFileTransferItem i : t.mItems) {
			com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail d = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail();
			d.fileTransferItemHandle = i.handle();
			d.remotefileName = i.mName;
			d.localfileName = i.mName;
			d.localfilePath = type == Xmppfiletransfer.XmppFileTransferType_Outgoing ? i.mSource : "";
			d.fileSizeBytes = i.mSize;
			d.isIncoming = type == Xmppfiletransfer.XmppFileTransferType_Incoming;
			items.add(d);
		}
		nano.fileItems = items.toArray(new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail[0]);
		t.mApi.fire(new XmppApiFileTransfer.Dispatch() {
			@Override
			public void to(XmppFileTransferHandler h) {
				h.onNewFileTransferEvent(t, new Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent(nano));
			}
		});
	}

	private static void progress(final XmppFileTransfer t, XmppFileTransferItem item, int percent) {
		final com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent();
		nano.fileTransferItemHandle = item.handle();
		nano.percent = percent;
		t.mApi.fire(new XmppApiFileTransfer.Dispatch() {
			@Override
			public void to(XmppFileTransferHandler h) {
				h.onFileTransferItemProgressEvent(t, new Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent(nano));
			}
		});
	}

	private static void itemEnded(final XmppFileTransfer t, XmppFileTransferItem item, int reason) {
		final com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent();
		nano.fileTransferItemHandle = item.handle();
		nano.endReason = reason;
		nano.remoteFileURI = item.mTarget != null ? item.mTarget.getAbsolutePath() : "";
		t.mApi.fire(new XmppApiFileTransfer.Dispatch() {
			@Override
			public void to(XmppFileTransferHandler h) {
				h.onFileTransferItemEndedEvent(t, new Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent(nano));
			}
		});
	}

	private static void ended(final XmppFileTransfer t, int reason) {
		t.mEnded = true;
		final com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent();
		nano.fileTransferState = Xmppfiletransfer.XmppFileTransferState_Ended;
		nano.endReason = reason;
		t.mApi.fire(new XmppApiFileTransfer.Dispatch() {
			@Override
			public void to(XmppFileTransferHandler h) {
				h.onFileTransferEndedEvent(t, new Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent(nano));
			}
		});
	}

	private void error(String text) {
		final com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent();
		nano.errorText = text;
		mApi.fire(new XmppApiFileTransfer.Dispatch() {
			@Override
			public void to(XmppFileTransferHandler h) {
				h.onErrorEvent(XmppFileTransfer.this, new Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent(nano));
			}
		});
	}
}
