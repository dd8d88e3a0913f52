/*
 * Holds the state of one call recording: one or two call ids, with -1 meaning no second call, plus
 * a recording handle, a start time and pause flags. Callers find a record by an exact call-id
 * match or by single-call participation. They set the pause state through setCallRecordingPaused,
 * and the pause queries read it back.
 */
package com.lanvino.common.controller.phone.callrecording;

import com.lanvino.common.util.Log;

// Descriptive head for mCallRecordings, holding single callRecording record.
class CallRecordingDescr {
    private static final String LOG_TAG = "CallRecordingDescr";

    private final int mCallRecordingHandle;
    private int mCallId1;
    /**
     * A value of -1 marks a single-call recording, which is what a one-element array in
     * doesMatchExactly requires.
     */
    private int mCallId2 = -1;
    private boolean mbCallRecordingPaused;
    /**
     * Starts true, but it only matters while paused, and setCallRecordingPaused overwrites it
     * together with the paused flag.
     */
    private boolean mbPausedSoAutoResumeIsPossible = true;
    /** When the recording started (ms since 1970); the recording's file name carries it. */
    private final long mCallRecordingStartTime;

    CallRecordingDescr(int[] aCallIds, int aRecHandle) {
        mCallId1 = aCallIds[0];
        // Any length other than 2 stores -1, and an empty array fails one line earlier with
        // ArrayIndexOutOfBoundsException.
        mCallId2 = aCallIds.length == 2 ? aCallIds[1] : -1;
        mCallRecordingHandle = aRecHandle;
        mCallRecordingStartTime = System.currentTimeMillis();
        mbCallRecordingPaused = false; // updated later through setCallRecordingPaused()
    }

    boolean doesMatchExactly(final int[] aCallIds) {
        // Order does not matter, so the ids [5,7] match a record that stores 7 and 5.
        if (aCallIds.length == 2) {
            return ((mCallId1 == aCallIds[0]) && (mCallId2 == aCallIds[1])) ||
                   ((mCallId1 == aCallIds[1]) && (mCallId2 == aCallIds[0]));
        }
        else if (aCallIds.length == 1)
            return mCallId1 == aCallIds[0] && mCallId2 == -1;
        else {
            Log.e(LOG_TAG, "callRec: unexpected case in doesMatch(): aCallIds.length=" + aCallIds.length);
            return false;
        }
    }

    // True if single aCallId matches either mCallId1 or mCallId2
    boolean doesParticipate(final int aCallId) {
        // An argument of -1 returns true for every single-call record, because its mCallId2 holds
        // -1.
        boolean bRet = mCallId1 == aCallId ||
                       mCallId2 == aCallId;
        return bRet;
    }

    String dump() {
        return String.format("callId1=%d callId2=%d paused=%b handle=%d", mCallId1, mCallId2, mbCallRecordingPaused, mCallRecordingHandle);
    }

    String dumpCallIds() {
        return String.format("[%d,%d]", mCallId1, mCallId2);
    }

    int getCallId1() { return mCallId1; }

    int getCallId2() { return mCallId2; }

    int getCallRecordingHandle() { return mCallRecordingHandle; }

    long getCallRecordingStartTime() { return mCallRecordingStartTime; }

    boolean isAutomaticResumePossible() { return mbCallRecordingPaused && mbPausedSoAutoResumeIsPossible; }

    boolean isCallRecordingPaused() {
        // A handle of 0 reports not paused whatever the paused flag holds.
        return mCallRecordingHandle != 0 && mbCallRecordingPaused;
    }

    void setCallId2(int aCallId) { mCallId2 = aCallId; }

    void setCallRecordingPaused(boolean aCallRecordingIsPaused, boolean abPausedSoAutomaticResumeIsPossible) {
        mbCallRecordingPaused = aCallRecordingIsPaused;
        mbPausedSoAutoResumeIsPossible = abPausedSoAutomaticResumeIsPossible;
    }

} // class CallRecordingDescr
