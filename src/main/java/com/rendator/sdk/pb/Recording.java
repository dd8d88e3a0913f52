/*
 * Wraps the nano recording messages in Java objects whose setters write straight into a held
 * message and return the wrapper, so calls can be chained. The int constants are the codes stored
 * in the reason and includedStreams fields. RecorderFilenamesEvent converts between wrapper arrays
 * and the nano files array. Reading wraps each stored entry around the same message. Writing
 * builds fresh entries field by field and appends them after those already held.
 */
package com.rendator.sdk.pb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface Recording {
public static final int RecordingStopReason_Unknown = 0;
public static final int RecordingStopReason_NoSpace = 1;
public static final int RecordingStopReason_BadFile = 2;
public static final int RecordingStreams_None = 0;
public static final int RecordingStreams_Local = 1;
public static final int RecordingStreams_Remote = 2;
/**
 * Both is 3, which equals Local (1) OR Remote (2); nothing here combines or tests these values,
 * they are stored as a plain int.
 */
public static final int RecordingStreams_Both = 3;

public static class RecorderFilenameInfo {
	private com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo nano;

	/**
	 * Goes through the setters so a new info starts as not completed, with RecordingStreams_None
	 * and an empty filename, instead of relying on the nano message's own defaults.
	 */
	public RecorderFilenameInfo() {
		
		nano = new com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo();
		setCompleted(false);
		setIncludedStreams(RecordingStreams_None);
		setFilename("");
	}
	
	/**
	 * Keeps the given message itself, not a copy, so changes made through this wrapper are seen by
	 * anyone else holding that message.
	 */
	public RecorderFilenameInfo(com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo info) {
		nano = info;
	}

	public com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo getNano() {
		return nano;
	}

	public RecorderFilenameInfo setCompleted(boolean completed) {
		nano.completed = completed;
		return this;
	}
	public boolean getCompleted() {
		return nano.completed;
	}
	public RecorderFilenameInfo setIncludedStreams(int includedStreams) {
		nano.includedStreams = includedStreams;
		return this;
	}
	public int getIncludedStreams() {
		return nano.includedStreams;
	}
	/**
	 * A null name is stored as an empty string, so getFilename on a wrapper filled through this
	 * setter returns an empty string, not null.
	 */
	public RecorderFilenameInfo setFilename(String filename) {
		if (filename == null) {
		    nano.filename = new String("");
		    return this;
		}
		nano.filename = filename;
		return this;
	}
	public String getFilename() {
		return nano.filename;
	}

}

public static class RecordingEvents {

    public static class RecorderFilenamesEvent {

	private com.rendator.sdk.pb.nano.Recording.RecordingEvents.RecorderFilenamesEvent nano;

	public RecorderFilenamesEvent(com.rendator.sdk.pb.nano.Recording.RecordingEvents.RecorderFilenamesEvent nano) {
		this.nano = nano;
	}

	public RecorderFilenamesEvent() {
		
		nano = new com.rendator.sdk.pb.nano.Recording.RecordingEvents.RecorderFilenamesEvent();
		
	}
	/**
	 * Returns a new array on each call. Its entries wrap the stored messages without copying, so
	 * setters on them change this event. A null slot stays null in the same position.
	 */
	public RecorderFilenameInfo[] getFiles() {
		List<RecorderFilenameInfo> objList = new ArrayList<RecorderFilenameInfo>();
		for (com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo info : nano.files) {
			objList.add( (info == null) ? null : new RecorderFilenameInfo(info));
		}
		return objList.toArray(new RecorderFilenameInfo[objList.size()]);
	}
	/**
	 * Appends rather than replaces: with two files already held, passing three leaves five.
	 * Passing null is the one path that resets, leaving an empty array and dropping what was held.
	 */
	public RecorderFilenamesEvent setFiles(RecorderFilenameInfo[] filesList) {
		// mutable copy so the new entries can be appended to the existing ones
		List<com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo> list = new ArrayList<com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo>(Arrays.asList(nano.files));
		if (filesList == null) {
		    nano.files = new com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo[0];
		    return this;
		}
		for (int i=0;i < filesList.length; i++) {
		// Copies the three fields into a new message, so later changes to the caller's wrapper do
		// not reach this event.
		com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo entry = new com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo();
					entry.completed = filesList[i].getCompleted();
					entry.includedStreams = filesList[i].getIncludedStreams();
					entry.filename = filesList[i].getFilename();
					list.add(entry);
		}
		nano.files = list.toArray(new com.rendator.sdk.pb.nano.Recording.RecorderFilenameInfo[list.size()]);
		return this;
	}
    }
    public static class RecordingStoppedEvent {

	private com.rendator.sdk.pb.nano.Recording.RecordingEvents.RecordingStoppedEvent nano;

	public RecordingStoppedEvent(com.rendator.sdk.pb.nano.Recording.RecordingEvents.RecordingStoppedEvent nano) {
		this.nano = nano;
	}

	public RecordingStoppedEvent() {
		
		nano = new com.rendator.sdk.pb.nano.Recording.RecordingEvents.RecordingStoppedEvent();
		
	}
	public int getRecorderHandle() {
		return nano.recorderHandle;
	}
	public int getReason() {
		return nano.reason;
	}
	public RecordingStoppedEvent setRecorderHandle(int recorderHandle) {
		nano.recorderHandle = recorderHandle;
		return this;
	}
	public RecordingStoppedEvent setReason(int reason) {
		nano.reason = reason;
		return this;
	}
    }
}

}
