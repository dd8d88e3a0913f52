/*
 * Read-only and read-write views over the nano file-transfer message classes, plus integer codes
 * for transfer states, types, end reasons and item acceptance. Each wrapper keeps a reference to
 * the nano object it was built from, and every getter reads the matching public field from that
 * object on each call. So a wrapper shows later changes made to that object, and setters on
 * SipFileTransferItemDetail write straight into it. The three classes that carry file items share
 * one pattern, in which every item is wrapped in a new SipFileTransferItemDetail when it is read.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface Filetransfer {
	/**
	 * Classes and fields declared in an interface are implicitly public and static, so these event
	 * wrappers can be reached from outside the package even without the public modifier; each one
	 * only reads fields.
	 */
	static class FileTransferEvents {
		static public class FileTransferItemProgressEvent {
			/**
			 * Holds the reference passed to the constructor without copying it; the getters below
			 * dereference it on every call.
			 */
			private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemProgressEvent nano;			
			public FileTransferItemProgressEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemProgressEvent nano) {
				this.nano = nano;
			}				
			public int getFileTransferItemHandle() {
				return this.nano.fileTransferItemHandle;
			}
			public int getPercent() {
				return this.nano.percent;
			}
		}
		static public class FileTransferEndedEvent {
			private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferEndedEvent nano;			
			public FileTransferEndedEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferEndedEvent nano) {
				this.nano = nano;
			}				
			public int getFileTransferState() {
				return this.nano.fileTransferState;
			}
			public int getEndReason() {
				return this.nano.endReason;
			}
			public String getSignallingEndEvent() {
				return this.nano.signallingEndEvent;
			}
			public String getSignallingEndReason() {
				return this.nano.signallingEndReason;
			}
			public int getSipResponseCode() {
				return this.nano.sipResponseCode;
			}
		}
		static public class FileTransferItemEndedEvent {
			private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemEndedEvent nano;			
			public FileTransferItemEndedEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferItemEndedEvent nano) {
				this.nano = nano;
			}				
			public int getFileTransferItemHandle() {
				return this.nano.fileTransferItemHandle;
			}
			public int getEndReason() {
				return this.nano.endReason;
			}
		}
		static public class ErrorEvent {
			private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.ErrorEvent nano;			
			public ErrorEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.ErrorEvent nano) {
				this.nano = nano;
			}				
			public String getErrorText() {
				return this.nano.errorText;
			}
		}
		static public class FileTransferConfiguredEvent {
			private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferConfiguredEvent nano;			
			public FileTransferConfiguredEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.FileTransferConfiguredEvent nano) {
				this.nano = nano;
			}				
			public int getFileTransferState() {
				return this.nano.fileTransferState;
			}
			public int getFileTransferType() {
				return this.nano.fileTransferType;
			}
			/**
			 * Builds a fresh ArrayList on each call, so changes to the returned list do not reach
			 * the nano array. Each element is wrapped in a new SipFileTransferItemDetail, and a
			 * null array slot stays null, so the list length always equals the array length.
			 */
			public List<SipFileTransferItemDetail> getFileItemsList() {
				List<SipFileTransferItemDetail> list = new ArrayList<SipFileTransferItemDetail>(); 
				for (com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail item : this.nano.fileItems) {
					list.add((item == null) ? null : new SipFileTransferItemDetail(item));
				}
				return list;
			}
			public int getFileItemsCount() {
				// Wrapping the array in Arrays.asList gives a size equal to the array's length.
				return Arrays.asList(this.nano.fileItems).size();
			}
			public SipFileTransferItemDetail getFileItems(int index) {
				// An index at or past the end returns null rather than throwing; for a three-item
				// array, index 3 gives null and index 1 gives a new wrapper around element 1. A
				// null slot also gives null, so null does not by itself mean out of range.
				return (index >= this.nano.fileItems.length) ? null : (this.nano.fileItems[index] == null) ? null : new SipFileTransferItemDetail(this.nano.fileItems[index]);
			}
		}
		static public class NewFileTransferEvent {
			private com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.NewFileTransferEvent nano;			
			public NewFileTransferEvent(com.rendator.sdk.pb.nano.Filetransfer.FileTransferEvents.NewFileTransferEvent nano) {
				this.nano = nano;
			}				
			public int getFileTransferState() {
				return this.nano.fileTransferState;
			}
			public int getFileTransferType() {
				return this.nano.fileTransferType;
			}
			public String getRemoteAddress() {
				return this.nano.remoteAddress;
			}
			public String getRemoteDisplayName() {
				return this.nano.remoteDisplayName;
			}
			public int getAccount() {
				return this.nano.account;
			}
			public List<SipFileTransferItemDetail> getFileItemsList() {
				List<SipFileTransferItemDetail> list = new ArrayList<SipFileTransferItemDetail>(); 
				for (com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail item : this.nano.fileItems) {
					list.add((item == null) ? null : new SipFileTransferItemDetail(item));
				}
				return list;
			}
			public int getFileItemsCount() {
				return Arrays.asList(this.nano.fileItems).size();
			}
			public SipFileTransferItemDetail getFileItems(int index) {
				return (index >= this.nano.fileItems.length) ? null : (this.nano.fileItems[index] == null) ? null : new SipFileTransferItemDetail(this.nano.fileItems[index]);
			}
		}
	}
	/**
	 * Snapshot view of one transfer, using the same copy-into-a-new-list and null-on-out-of-range
	 * item access as the event classes above.
	 */
	static public class SipFileTransferState {
		private com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferState nano;			
		public SipFileTransferState(com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferState nano) {
			this.nano = nano;
		}				
		public int getAccountHandle() {
			return this.nano.accountHandle;
		}
		public int getFileTransferState() {
			return this.nano.fileTransferState;
		}
		public int getFileTransferType() {
			return this.nano.fileTransferType;
		}
		public String getRemoteAddress() {
			return this.nano.remoteAddress;
		}
		public String getRemoteDisplayName() {
			return this.nano.remoteDisplayName;
		}
		public int getEndReason() {
			return this.nano.endReason;
		}
		public List<SipFileTransferItemDetail> getFileItemsList() {
			List<SipFileTransferItemDetail> list = new ArrayList<SipFileTransferItemDetail>(); 
			for (com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail item : this.nano.fileItems) {
				list.add((item == null) ? null : new SipFileTransferItemDetail(item));
			}
			return list;
		}
		public int getFileItemsCount() {
			return Arrays.asList(this.nano.fileItems).size();
		}
		public SipFileTransferItemDetail getFileItems(int index) {
			return (index >= this.nano.fileItems.length) ? null : (this.nano.fileItems[index] == null) ? null : new SipFileTransferItemDetail(this.nano.fileItems[index]);
		}
	}
	/**
	 * The only wrapper here that can also be written: setters change the shared nano object, so a
	 * value set through one wrapper shows in every other wrapper over the same object.
	 */
	static public class SipFileTransferItemDetail {
		private com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail nano;			
		public SipFileTransferItemDetail(com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail nano) {
			this.nano = nano;
		}				
		/**
		 * Starts from a new, empty nano message, for building an item from scratch and then
		 * handing it on through getNano.
		 */
		public SipFileTransferItemDetail() {
			this.nano = new com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail();
		}
		/**
		 * Returns the live nano object, not a copy, so edits made through it and through the
		 * setters affect the same data.
		 */
		public com.rendator.sdk.pb.nano.Filetransfer.SipFileTransferItemDetail getNano() {
			return nano;
		}				
		public int getFileTransferItemHandle() {
			return this.nano.fileTransferItemHandle;
		}
		/**
		 * Each setter returns this, so calls can be chained, for example new
		 * SipFileTransferItemDetail().setFileTransferItemHandle(5).setIsIncoming(true).
		 */
		public SipFileTransferItemDetail setFileTransferItemHandle(int value) {
			nano.fileTransferItemHandle = value;
			return this;
		}
		public int getAcceptedState() {
			return this.nano.acceptedState;
		}
		public SipFileTransferItemDetail setAcceptedState(int value) {
			nano.acceptedState = value;
			return this;
		}
		public String getLocalfilePath() {
			return this.nano.localfilePath;
		}
		public SipFileTransferItemDetail setLocalfilePath(String value) {
			nano.localfilePath = value;
			return this;
		}
		public String getLocalfileName() {
			return this.nano.localfileName;
		}
		public SipFileTransferItemDetail setLocalfileName(String value) {
			nano.localfileName = value;
			return this;
		}
		public String getRemotefileName() {
			return this.nano.remotefileName;
		}
		public SipFileTransferItemDetail setRemotefileName(String value) {
			nano.remotefileName = value;
			return this;
		}
		public long getFileSizeBytes() {
			return this.nano.fileSizeBytes;
		}
		public SipFileTransferItemDetail setFileSizeBytes(long value) {
			nano.fileSizeBytes = value;
			return this;
		}
		public boolean getIsIncoming() {
			return this.nano.isIncoming;
		}
		public SipFileTransferItemDetail setIsIncoming(boolean value) {
			nano.isIncoming = value;
			return this;
		}
		public int getPercentComplete() {
			return this.nano.percentComplete;
		}
		public SipFileTransferItemDetail setPercentComplete(int value) {
			nano.percentComplete = value;
			return this;
		}
	}
	/**
	 * Interface fields are implicitly public static final. Each group has its own numeric range:
	 * acceptance codes run 1400 to 1420, item end reasons 1300 to 1310, end reasons 1100 to 1140
	 * and types 1200 to 1210.
	 */
	int FileTransferItemAcceptedState_NotProcessed = 1400;
	int FileTransferItemAcceptedState_Accepted = 1410;
	int FileTransferItemAcceptedState_Rejected = 1420;
	int FileTransferItemEndReason_Complete = 1300;
	int FileTransferItemEndReason_Interrupted = 1310;
	int FileTransferEndReason_Unknown = 1100;
	int FileTransferEndReason_ServerError = 1130;
	int FileTransferEndReason_UserTerminatedLocally = 1110;
	int FileTransferEndReason_UserTerminatedRemotely = 1120;
	int FileTransferEndReason_ServerRejected = 1140;
	int FileTransferType_Incoming = 1200;
	int FileTransferType_Outgoing = 1210;
	int FileTransferState_None = 0;
	int FileTransferState_LocalOriginated = 1000;
	int FileTransferState_RemoteOriginated = 1010;
	/**
	 * The declaration order differs from the numeric order here: LocalRinging is 1030 and
	 * RemoteRinging is 1020. Code should compare against these names and not assume their order.
	 */
	int FileTransferState_LocalRinging = 1030;
	int FileTransferState_RemoteRinging = 1020;
	int FileTransferState_Connected = 1040;
	int FileTransferState_Early = 1050;
	int FileTransferState_Ended = 1060;
}
