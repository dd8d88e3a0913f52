package com.lanvino.common.controller.collaboration;

/**
 * Events of the conference the CollaborationController monitors. All are called on the main
 * thread.
 */
public interface ICollaborationObserver {

    /** The conference server connection of the monitored conference came up or went away. */
    void onVccsConnectionChanged(boolean connectionAvailable);

    /** The conference asks for a PIN before it can be joined. */
    void onPinRequired();

    void onPinSubscriptionFailed(String wrongPin);

    void onPinSubscriptionSuccess(String okPin);

    /** The host locked the conference, so joining it was refused. */
    void onConferenceLockedSubscribeFailed();

    /** Joining failed for another reason; the conference is no longer monitored. */
    void onSubscribeFailed(String reason);

    /** The conference was joined; its call to the bridge is being placed. */
    void onConferenceJoined();

    /** The monitored conference was left, by the user, the host or the server. */
    void onConferenceLeft();

    /** The host removed this user from the conference. */
    void onSelfKicked();

    /** The participant list changed. */
    void onParticipantsChanged();

    /** Conference settings changed: locks, mute all, tones, layout, resolution, recording. */
    void onConferenceUpdated();

    /** Screen sharing started, stopped or moved to another presenter. */
    void onScreenshareChanged(boolean active, String url);

    /** Who is talking changed. */
    void onVoiceActivityChanged(int participantId);

    /** A conference action failed; message says what to tell the user. */
    void onCollabCallError(String message);
}
