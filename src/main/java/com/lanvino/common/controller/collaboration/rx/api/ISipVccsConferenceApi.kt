/*
 * Declares the conference operations the app needs from the SDK, each keyed by an SDK account id
 * and, for most, a conference id. Queries return a Single whose answer event comes wrapped in an
 * EventHolder recording the account and conference it belongs to. Commands that need no answer
 * data are Completables, and server pushes for one conference arrive as Observables.
 */
package com.lanvino.common.controller.collaboration.rx.api

import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigFlags
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigValues
import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest
import com.rendator.sdk.pb.VccsConference.ConferenceConfigEvent
import com.rendator.sdk.pb.VccsConference.ConferenceConnectionInfoEvent
import com.rendator.sdk.pb.VccsConference.ConferenceDetails
import com.rendator.sdk.pb.VccsConference.OnQueryConferenceInvite
import com.rendator.sdk.pb.VccsConference.OnSetScreenSharePresenter
import com.rendator.sdk.pb.VccsConference.OnVoiceActivityChanged
import com.rendator.sdk.pb.VccsConference.ParticipantStatus
import com.rendator.sdk.pb.VccsConference.ScreenShareConfigEvent
import com.rendator.sdk.pb.VccsConference.SubscribeEvent
import com.rendator.sdk.pb.VccsConference.VideoLayout
import com.rendator.sdk.pb.VccsConference.XMPPAccountInfoEvent
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Conference requests of the SDK as Rx streams. Each Single or Completable sends its request when
 * subscribed; the observe* streams deliver the server's updates until disposed.
 */
interface ISipVccsConferenceApi {

    /**
     * Keyed by the subscription code instead of a conference id, so it can run before the
     * conference's handle is known.
     */
    fun getConferenceConnectionInfo(accountId: Int, subscriptionCode: String): Single<EventHolder<ConferenceConnectionInfoEvent>>

    /**
     * Covers the whole account rather than one conference, delivering every conference's details
     * in one list.
     */
    fun getConferenceList(accountId: Int): Single<EventHolder<List<ConferenceDetails>>>

    fun getConferenceDetails(accountId: Int, conferenceId: Int): Single<EventHolder<ConferenceDetails>>

    /**
     * All subscriber fields travel in the request object; the SubscribeEvent in the answer carries
     * the outcome of the join.
     */
    fun subscribe(request: SubscriptionRequest): Single<EventHolder<SubscribeEvent>>

    /**
     * Identifies the conference by bridge number, not by conference id.
     */
    fun unsubscribe(accountId: Int, bridgeNumber: String): Completable

    fun setParticipantsLock(accountId: Int, conferenceId: Int, lock: Boolean): Completable

    fun setMuteLock(accountId: Int, conferenceId: Int, lock: Boolean): Completable

    fun setMuteOthers(accountId: Int, conferenceId: Int, mute: Boolean): Completable

    fun setChimeStatus(accountId: Int, conferenceId: Int, chimeEnabled: Boolean): Completable

    fun setNetworkRecording(accountId: Int, conferenceId: Int, record: Boolean): Completable

    fun setVideoFloorParticipant(accountId: Int, conferenceId: Int, participantId: Int): Completable

    fun setVideoLayout(accountId: Int, conferenceId: Int, layout: VideoLayout): Completable

    fun setVideoResolution(accountId: Int, conferenceId: Int, resolution: Int): Completable

    /**
     * Targets the participant by handle, while the floor, recording and presenter calls take a
     * participant id.
     */
    fun kickParticipant(accountId: Int, conferenceId: Int, participantHandle: Int): Completable

    fun muteParticipant(accountId: Int, conferenceId: Int, participantHandle: Int, mute: Boolean): Completable

    fun setParticipantRecording(accountId: Int, conferenceId: Int, participantId: Int, record: Boolean): Completable

    fun getXmppAccountInfo(accountId: Int, conferenceId: Int, guestMode: Boolean): Single<EventHolder<XMPPAccountInfoEvent>>

    fun getConferenceInvite(accountId: Int, conferenceId: Int): Single<EventHolder<OnQueryConferenceInvite>>

    /**
     * Unlike the other setters, this returns the server's answer event, so callers can read the
     * result of the presenter change.
     */
    fun setScreenSharePresenter(accountId: Int, conferenceId: Int, participantId: Int): Single<EventHolder<OnSetScreenSharePresenter>>

    fun getConferenceConfig(accountId: Int, conferenceId: Int): Single<EventHolder<ConferenceConfigEvent>>

    /**
     * Pair each changed field in values with its flag; for example, changing only the participant
     * PIN needs ConferenceConfigFlags(participantPin = true), whose mask is 1.
     */
    fun setConferenceConfig(accountId: Int, conferenceId: Int, values: ConferenceConfigValues, flags: ConferenceConfigFlags): Completable

    /**
     * These three streams are scoped to one conference of one account, and they keep running until
     * their subscriber disposes them.
     */
    fun observeParticipantChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<List<ParticipantStatus>>>

    fun observeScreenShareChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<ScreenShareConfigEvent>>

    fun observeVoiceActivityChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<OnVoiceActivityChanged>>
}
