// Stand-in for the SDK's XMPP file transfer event handler interface, with the members the app implements.
package com.rendator.sdk.handler;

import com.rendator.sdk.XmppAccount;
import com.rendator.sdk.XmppFileTransfer;
import com.rendator.sdk.pb.Xmppfiletransfer;

public interface XmppFileTransferHandler {
	void onServiceAvailability(XmppAccount account, Xmppfiletransfer.XmppFileTransferEvents.ServiceAvailabilityEvent evt);

	void onNewFileTransferEvent(XmppFileTransfer transfer, Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent evt);

	void onFileTransferEndedEvent(XmppFileTransfer transfer, Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent evt);

	void onFileTransferItemEndedEvent(XmppFileTransfer transfer, Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent evt);

	void onFileTransferItemProgressEvent(XmppFileTransfer transfer, Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent evt);

	void onErrorEvent(XmppFileTransfer transfer, Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent evt);
}
