package com.lanvino.common.sdkwrapper;

import com.rendator.sdk.pb.Conversation;

/**
 * Told by the call manager when calls are added to or removed from its list, when a call gets a
 * new id, when a call's media changes and when its statistics are refreshed.
 */
public interface ICallManagerObserver {

    enum ECallListChangeType {
        Add,
        Remove
    }

    enum EMediaType {
        Audio,
        Video
    }

    void onCallListChanged(int callId, ECallListChangeType change);

    void onCallIdChanged(int oldCallId, int newCallId);

    void onMediaStatusUpdated(int callId, EMediaType type);

    void onCallStatisticsUpdated(int callId, Conversation.ConversationStatistics statistics);
}
