/*
 * Holds one immutable presence value, a status plus a free-text note. The constructor normalises
 * the note so that readers never see null, and long notes are shortened through SdkStringCutter.
 */
package com.lanvino.common.controller.presence;

import android.text.TextUtils;

import com.lanvino.common.util.im.SdkStringCutter;

public class OwnPresence {
    /**
     * Notes longer than this many characters are passed to SdkStringCutter.truncate with this
     * limit. Notes at or under it are kept as given.
     */
    public static final int PRESENCE_MAX_NOTE = 64;

    private final EPresenceStatus mStatus;
    private final String mPresenceNote;

    public OwnPresence(EPresenceStatus status, String presenceNote) {
        mStatus = status;
        if(presenceNote == null) {
            presenceNote = "";
        }
        if (presenceNote.length() > PRESENCE_MAX_NOTE) {
            presenceNote = SdkStringCutter.INSTANCE.truncate(presenceNote, PRESENCE_MAX_NOTE);
        }
        mPresenceNote = presenceNote;
    }

    public boolean isStatusOffline() {
        // Five statuses count as offline. Besides Offline itself, appearing offline, unknown,
        // pending authorization and blocked all return true.
        return (mStatus == EPresenceStatus.Offline
                || mStatus == EPresenceStatus.AppearOffline
                || mStatus == EPresenceStatus.Unknown
                || mStatus == EPresenceStatus.PendingAuthorization
                || mStatus == EPresenceStatus.Blocked);
    }

    public EPresenceStatus getStatus() {
        return mStatus;
    }

    public String getRealPresenceNote() {
        if (!TextUtils.isEmpty(mPresenceNote)) {
            return mPresenceNote;
        }
        else {
            return "";
        }
    }

    @Override
    public String toString() {
        return "Status: " + mStatus + " Note: " + mPresenceNote;
    }
}
