/*
 * Gives empty bodies to the ICollaborationObserver callbacks it overrides, so a subclass overrides
 * only the events it needs and ignores the rest. Each of these callbacks returns nothing and does
 * nothing here. A callback the subclass leaves alone, such as a screen share or voice activity
 * change, is received and dropped without effect.
 */
package com.lanvino.common.controller.collaboration.utils;

import com.lanvino.common.controller.collaboration.ICollaborationObserver;

/**
 * Empty ICollaborationObserver, so an observer overrides only the events it needs.
 */
public abstract class CollabObserverAdapter implements ICollaborationObserver {

    @Override
    public void onVccsConnectionChanged(boolean connectionAvailable) {
    }

    @Override
    public void onPinRequired() {
    }

    @Override
    public void onPinSubscriptionFailed(String wrongPin) {
    }

    @Override
    public void onPinSubscriptionSuccess(String okPin) {
    }

    @Override
    public void onConferenceLockedSubscribeFailed() {
    }

    @Override
    public void onSubscribeFailed(String reason) {
    }

    @Override
    public void onConferenceJoined() {
    }

    @Override
    public void onConferenceLeft() {
    }

    @Override
    public void onSelfKicked() {
    }

    @Override
    public void onParticipantsChanged() {
    }

    @Override
    public void onConferenceUpdated() {
    }

    @Override
    public void onScreenshareChanged(boolean active, String url) {
    }

    @Override
    public void onVoiceActivityChanged(int participantId) {
    }

    @Override
    public void onCollabCallError(String message) {
    }
}
