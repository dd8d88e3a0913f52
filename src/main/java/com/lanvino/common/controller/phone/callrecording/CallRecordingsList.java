/*
 * Keeps a descriptor for each active call recording, holding the call ids it covers and its
 * recording handle. Every lookup scans the list in insertion order and returns the first match, or
 * null when none matches. The active and paused checks build on getCallRecDescr, and put uses that
 * check to refuse a second descriptor for the same call ids.
 */
package com.lanvino.common.controller.phone.callrecording;

import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.Arrays;

// List of callRecordings, storing all info about every currently active callRecording.
class CallRecordingsList {
    /**
     * Insertion order matters: when a call takes part in several recordings, the participant
     * lookups return the oldest one.
     */
    private final ArrayList<CallRecordingDescr> mCallRecordingArr = new ArrayList<>();

    public String dump() {
        StringBuilder sb = new StringBuilder("callRec: callRecordings dump (" + mCallRecordingArr.size() + " items) :");
        for (int i = 0; i < mCallRecordingArr.size(); i++) {
            CallRecordingDescr rd = mCallRecordingArr.get(i);
            sb.append("\n *callRec:").append(rd.dump());
        }
        return sb.toString();
    }

    public CallRecordingDescr getAtIndex(int aIdx) { return mCallRecordingArr.get(aIdx); }

    /**
     * Only an exact match of the call id set counts (doesMatchExactly); a recording that merely
     * includes one of the calls is found by getCallRecDescrWithParticipant instead.
     */
    public CallRecordingDescr getCallRecDescr(final int[] aCallIds) {
        for (int i = 0;  i < mCallRecordingArr.size(); i++) {
            CallRecordingDescr rd = mCallRecordingArr.get(i);
            if (rd.doesMatchExactly(aCallIds))
                return rd;
        }
        return null;
    }

    //# return first callRecordingDescr containing given aCallId
    public CallRecordingDescr getCallRecDescrWithParticipant(final int aCallId) {
        for (int i = 0;  i < mCallRecordingArr.size(); i++) {
            CallRecordingDescr rd = mCallRecordingArr.get(i);
            if (rd.doesParticipate(aCallId))
                return rd;
        }
        return null;
    }

    // WARNING: may return null but this is ok in many cases, if you know what you're doing.
    public CallRecordingDescr getCallRecDescrWithTwoAudioStreams(final int aCallId) {
        for (int i = 0;  i < mCallRecordingArr.size(); i++) {
            CallRecordingDescr rd = mCallRecordingArr.get(i);
            // Skips descriptors with -1 in either call id slot, so only recordings of two calls
            // can match.
            if ((rd.getCallId1() != -1) && (rd.getCallId2() != -1)) {
                if (rd.doesParticipate(aCallId)) {
                    return rd;
                }
            }
        }
        return null;
    }

    boolean isCallRecordingActive(final int[] aCallIds) {
        return this.getCallRecDescr(aCallIds) != null;
    }

    /**
     * Call ids with no recording count as not paused rather than failing.
     */
    public boolean isCallRecordingPaused(final int[] aCallIds) {
        CallRecordingDescr rd = this.getCallRecDescr(aCallIds);
        if (rd == null)
            return false;
        else
            return rd.isCallRecordingPaused();
    }

    boolean isPartOfActiveCallRecording(final int aCallId) {
        return getCallRecDescrWithParticipant(aCallId) != null;
    }

    /**
     * A second put for the same call ids is logged and dropped, so the first recording handle
     * stays in use.
     */
    void put(final int[] aCallIds, final int aRecHandle) {
        if (isCallRecordingActive(aCallIds)) {
            Log.w("put - unexpected case: callRecording for callIds=" + getCallRecLogStr(aCallIds) + " is already in active state.");
            return;
        }
        mCallRecordingArr.add(new CallRecordingDescr(aCallIds, aRecHandle));
    }

    /**
     * A descriptor that is not in the list only logs a warning; nothing is thrown.
     */
    public void remove(CallRecordingDescr aCallRecDescr) {
        if (!mCallRecordingArr.remove(aCallRecDescr))
            Log.w("remove - CallRecordings::remove(): CallRecording is not removed: " + aCallRecDescr.dump());
    }

    public void removeAllCallRecDescr() {
        mCallRecordingArr.clear();
    }

    int size() { return mCallRecordingArr.size(); }

    /**
     * The call ids for the log, e.g. "[4,9]".
     */
    static String getCallRecLogStr(final int[] aCallIds) {
        // For {4, 9}, Arrays.toString gives "[4, 9]" and removing the space gives the compact
        // form; a null array logs as "null".
        return aCallIds == null ? "null" : Arrays.toString(aCallIds).replace(" ", "");
    }

} // class CallRecordingsList
