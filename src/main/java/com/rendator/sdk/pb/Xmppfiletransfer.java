/*
 * Defines integer codes for XMPP file transfers and thin read-through wrappers over the nano
 * message classes that carry transfer state and events. Each wrapper keeps the nano object passed
 * to its constructor, and each getter reads a field of it directly, so no data is copied. Transfer
 * snapshots and new-transfer events expose their item arrays as XmppFileTransferItemDetail
 * wrappers. The fluent setters on those wrappers write back into the shared item message, which
 * getNano also hands out.
 */
package com.rendator.sdk.pb;

public interface Xmppfiletransfer {

	/**
	 * Each group of codes sits in its own hundred block: state 1000s, end reason 1100s, type
	 * 1200s, item end reason 1300s and item accept 1400s. A value from one group therefore never
	 * equals one from another, and None stays at 0 outside all blocks.
	 */
	int XmppFileTransferState_None = 0;
	int XmppFileTransferState_LocalOriginated = 1000;
	int XmppFileTransferState_RemoteOriginated	= 1010;
	int XmppFileTransferState_Connected = 1040;
	int XmppFileTransferState_Early = 1050;
	int XmppFileTransferState_Ended = 1060;
	
	int XmppFileTransferEndReason_Unknown = 1100;
	int XmppFileTransferEndReason_UserTerminatedLocally = 1110;
	int XmppFileTransferEndReason_UserTerminatedRemotely = 1120;
	int XmppFileTransferEndReason_ServerError = 1130;
	int XmppFileTransferEndReason_ServerRejected = 1140;

	int XmppFileTransferType_Incoming = 1200;
	int XmppFileTransferType_Outgoing = 1210;
	
	/**
	 * Item end reasons run from 1300 to 1370 in steps of ten, with Unknown set apart at 1399, the
	 * top of the block.
	 */
	int XmppFileTransferItemEndReason_Complete = 1300;
	int XmppFileTransferItemEndReason_Interrupted = 1310;
	int XmppFileTransferItemEndReason_Failed = 1320;
	int XmppFileTransferItemEndReason_LocalCancel = 1330;
	int XmppFileTransferItemEndReason_RemoteCancel = 1340;
	int XmppFileTransferItemEndReason_BadFile = 1350;
	int XmppFileTransferItemEndReason_BadConnection = 1360;
	int XmppFileTransferItemEndReason_FileTooLarge = 1370;
	int XmppFileTransferItemEndReason_Unknown = 1399;
	
	int XmppFtitem_notprocessed = 1400;
	int XmppFtitem_accepted = 1410;
	int XmppFtitem_rejected = 1420;
	
	/**
	 * Stream types are single-bit flags, so they can be combined with bitwise OR; for example,
	 * Socks5 | InBand gives 0x03. Auto is 0xFF, all eight low bits set, which covers every flag
	 * defined here.
	 */
	int FileTransferStreamType_Socks5 = 0x01;
	int FileTransferStreamType_InBand = 0x02;
	int FileTransferStreamType_OutOfBand = 0x04;
	int FileTransferStreamType_XEP0363 = 0x08;
	/**
	 * Same value as FileTransferStreamType_Auto, so either constant yields identical bits.
	 */
	@Deprecated
	int FileTransferStreamType_All = 0xFF;
	int FileTransferStreamType_Auto = 0xFF;

	/**
	 * Mutable view of one transfer item whose getters and setters work directly on the wrapped
	 * nano object. Each setter returns this, so calls chain, e.g. new
	 * XmppFileTransferItemDetail().setLocalfilePath(p).setFileSizeBytes(n).
	 */
	public static class XmppFileTransferItemDetail {

		private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail nano;

		/**
		 * Starts from an empty nano item so the setters have an object to write into.
		 */
		public XmppFileTransferItemDetail() {
			this.nano = new com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail();
		}

		/**
		 * Wraps the given item without copying, so later setter calls change that same object for
		 * everyone holding it.
		 */
		public XmppFileTransferItemDetail(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail nano) {
			this.nano = nano;
		}

		/**
		 * Returns the live wrapped object, so changes made through it and through the setters are
		 * seen by both.
		 */
		public com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail getNano() {
			return nano;
		}

		public int getFileTransferItemHandle() {
			return nano.fileTransferItemHandle;
		}
		public XmppFileTransferItemDetail setFileTransferItemHandle( int fileTransferItemHandle ) {
			this.nano.fileTransferItemHandle = fileTransferItemHandle;
			return this;
		}

		public String getLocalfilePath() {
			return nano.localfilePath;
		}
		public XmppFileTransferItemDetail setLocalfilePath( String localfilePath ) {
			this.nano.localfilePath = localfilePath;
			return this;
		}

		public String getLocalfileName() {
			return nano.localfileName;
		}
		public XmppFileTransferItemDetail setLocalfileName( String localfileName ) {
			this.nano.localfileName = localfileName;
			return this;
		}

		public String getRemotefileName() {
			return nano.remotefileName;
		}
		public XmppFileTransferItemDetail setRemotefileName( String remotefileName ) {
			this.nano.remotefileName = remotefileName;
			return this;
		}

		public long getFileSizeBytes() {
			return nano.fileSizeBytes;
		}
		public XmppFileTransferItemDetail setFileSizeBytes( long fileSizeBytes ) {
			this.nano.fileSizeBytes = fileSizeBytes;
			return this;
		}
		public boolean getIsIncoming() {
			return nano.isIncoming;
		}
		public XmppFileTransferItemDetail setIsIncoming( boolean isIncoming ) {
			this.nano.isIncoming = isIncoming;
			return this;
		}

		public int getAcceptedState() {
			return nano.acceptedState;
		}
		public XmppFileTransferItemDetail setAcceptedState( int acceptedState ) {
			this.nano.acceptedState = acceptedState;
			return this;
		}
		public int getPercentComplete() {
			return nano.percentComplete;
		}
		public XmppFileTransferItemDetail setPercentComplete( int percentComplete ) {
			this.nano.percentComplete = percentComplete;
			return this;
		}

	}// XmppFileTransferItemDetail

	/**
	 * Read-only wrapper: it has only a constructor taking the nano message and getters, so its
	 * contents cannot be changed through it.
	 */
	public static class XmppFileTransferGetState {

		private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState nano;

		public XmppFileTransferGetState(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferGetState nano) {
			this.nano = nano;
		}

		public int getAccount() {
			return nano.account;
		}

		public int getFileTransferState() {
			return nano.fileTransferState;
		}

		public int getFileTransferType() {
			return nano.fileTransferType;
		}

		public String getRemoteAddress() {
			return nano.remoteAddress;
		}
		public String getRemoteDisplayName() {
			return nano.remoteDisplayName;
		}

		public int getEndReason() {
			return nano.endReason;
		}

		/**
		 * Builds a new list on each call. Each array slot is wrapped in a fresh
		 * XmppFileTransferItemDetail and null slots stay null, so list positions match array
		 * indexes. The wrappers share the underlying items, so their setters change this message.
		 */
		public java.util.List<XmppFileTransferItemDetail> getFileItemsList() {
			java.util.List<XmppFileTransferItemDetail> list = new java.util.ArrayList<>();
			for (com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail value : nano.fileItems) {
				list.add( value == null ? null : new XmppFileTransferItemDetail(value) );
			}
			return list;
		}
		/**
		 * Counts array slots, null ones included, so the count matches getFileItemsList().size().
		 */
		public int getFileItemsCount() {
			return java.util.Arrays.asList(nano.fileItems).size();
		}
		/**
		 * An index at or past the end, or a null slot, yields null rather than an exception; with
		 * two items, getFileItems(2) returns null.
		 */
		public XmppFileTransferItemDetail getFileItems( int index ) {
			if( index >= nano.fileItems.length || nano.fileItems[index] == null ) {
				return null;
			}
			return new XmppFileTransferItemDetail( nano.fileItems[index] );
		}

	}

	/**
	 * Groups read-only wrappers for the file transfer event messages; each one takes its nano
	 * event in the constructor and exposes only getters.
	 */
	public static class XmppFileTransferEvents {
		
		/**
		 * Uses the same item accessors as XmppFileTransferGetState, with the same null and index
		 * handling.
		 */
		public static class NewFileTransferEvent {

			private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent nano;

			public NewFileTransferEvent(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.NewFileTransferEvent nano) {
				this.nano = nano;
			}

			public int getFileTransferState() {
				return nano.fileTransferState;
			}

			public int getFileTransferType() {
				return nano.fileTransferType;
			}

			public String getRemoteAddress() {
				return nano.remoteAddress;
			}
			public String getRemoteDisplayName() {
				return nano.remoteDisplayName;
			}

			public int getAccount() {
				return nano.account;
			}

			public java.util.List<XmppFileTransferItemDetail> getFileItemsList() {
				java.util.List<XmppFileTransferItemDetail> list = new java.util.ArrayList<>();
				for (com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferItemDetail value : nano.fileItems) {
					list.add( value == null ? null : new XmppFileTransferItemDetail(value) );
				}
				return list;
			}
			public int getFileItemsCount() {
				return java.util.Arrays.asList(nano.fileItems).size();
			}
			public XmppFileTransferItemDetail getFileItems( int index ) {
				if( index >= nano.fileItems.length || nano.fileItems[index] == null ) {
					return null;
				}
				return new XmppFileTransferItemDetail( nano.fileItems[index] );
			}

		}

		public static class ErrorEvent {

			private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent nano;

			public ErrorEvent(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ErrorEvent nano) {
				this.nano = nano;
			}

			public String getErrorText() {
				return nano.errorText;
			}

		}

		/**
		 * Carries XEP-0363 (HTTP File Upload) service details: an availability flag, a service
		 * string and a maximum file size held as a long.
		 */
		public static class ServiceAvailabilityEvent {

			private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ServiceAvailabilityEvent nano;

			public ServiceAvailabilityEvent(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.ServiceAvailabilityEvent nano) {
				this.nano = nano;
			}

			public boolean getXEP0363_available() {
				return nano.xEP0363Available;
			}

			public String getXEP0363_service() {
				return nano.xEP0363Service;
			}

			public long getXEP0363_maxFileSize() {
				return nano.xEP0363MaxFileSize;
			}

		}
		
		/**
		 * Reports the end of a whole transfer, unlike FileTransferItemEndedEvent, which reports
		 * one item by its handle.
		 */
		public static class FileTransferEndedEvent {
			
			private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent nano;
			
			public FileTransferEndedEvent( com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferEndedEvent nano ) {
				this.nano = nano;
			}
			
			public int getFileTransferState() {
				return nano.fileTransferState;
			}
			
			public int getEndReason() {
				return nano.endReason;
			}
			
			public int getXmppResponseCode() {
				return nano.xmppResponseCode;
			}
			
			public String getSignallingEndEvent() {
				return nano.signallingEndEvent;
			}
			
			public String getSignallingEndReason() {
				return nano.signallingEndReason;
			}
			
		}
		
		/**
		 * Identifies its item by fileTransferItemHandle, the same field name the item detail and
		 * progress event carry, and gives the stream type attempted as a plain int.
		 */
		public static class FileTransferItemEndedEvent {
			
			private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent nano;
			
			public FileTransferItemEndedEvent( com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemEndedEvent nano ) {
				this.nano = nano;
			}
			
			public int getFileTransferItemHandle() {
				return nano.fileTransferItemHandle;
			}
			
			public int getEndReason() {
				return nano.endReason;
			}
			
			public int getStreamTypeAttempted() {
				return nano.streamTypeAttempted;	
			}
			
			public String getRemoteFileURI() {
				return nano.remoteFileURI;
			}
			
		}
		
		/**
		 * Progress for one item, keyed by the same handle field as FileTransferItemEndedEvent;
		 * percent is returned as the raw int with no range check here.
		 */
		public static class FileTransferItemProgressEvent {

			private com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent nano;

			public FileTransferItemProgressEvent(com.rendator.sdk.pb.nano.Xmppfiletransfer.XmppFileTransferEvents.FileTransferItemProgressEvent nano) {
				this.nano = nano;
			}

			public int getFileTransferItemHandle() {
				return nano.fileTransferItemHandle;
			}
			
			public int getPercent() {
				return nano.percent;
			}
			
		}
		
	}// XmppFileTransferEvents

}
