/*
 * Bridges a callback-driven conference SDK to RxJava. Each public operation builds a listener for
 * the SDK's reply events and an API-call lambda, then passes both to createSingle,
 * createCompletable or createObservable. On subscribe, the helper hands the listener the emitter,
 * registers it with addHandler, installs a cancellable that removes the handler and then fires the
 * call. Results reach subscribers only through the listener, because the helpers themselves emit
 * nothing but errors. Several listeners receive this instance, which gives them withDetails for
 * picking one conference out of a list update.
 */
package com.lanvino.common.controller.collaboration.rx.impl

import com.lanvino.common.controller.collaboration.rx.api.ISipVccsConferenceApi
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigFlags
import com.lanvino.common.controller.collaboration.rx.entities.ConferenceConfigValues
import com.lanvino.common.controller.collaboration.rx.entities.EventHolder
import com.lanvino.common.controller.collaboration.rx.entities.SubscriptionRequest
import com.lanvino.common.controller.collaboration.rx.exceptions.CollabConferenceException
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerCompletable
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerObservable
import com.lanvino.common.controller.collaboration.rx.rxlisteners.ConferenceListenerSingle
import com.rendator.sdk.SipVccsConferenceApi
import com.rendator.sdk.pb.VccsConference.*
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.util.concurrent.atomic.AtomicReference

/**
 * conferenceManager may be null. In that case nothing is registered, and every operation returns a
 * stream that fails with ERROR_API_MISSING on subscribe.
 */
internal class SipVccsConferenceApiImpl(
        private val conferenceManager: SipVccsConferenceApi?
) : ISipVccsConferenceApi {

    /**
     * Message texts are compile-time constants built from EVENT_MISSING; for example,
     * LIST_EVENT_MISSING is "Query list event is missing". This class throws only
     * ERROR_API_MISSING and ERROR_ACTION_FAILED; the others are not referenced here.
     */
    internal companion object {
        const val EVENT_MISSING = "event is missing"
        const val ERROR_API_MISSING = "SDK module not available"
        // subscription
        const val SUBSCRIBE_EVENT_MISSING = "Subscription $EVENT_MISSING"
        const val UNSUBSCRIBE_EVENT_MISSING = "Unsubscription $EVENT_MISSING"
        const val CONNECTION_EVENT_MISSING = "Conference connection $EVENT_MISSING"
        const val DETAILS_EVENT_MISSING = "Query conference details $EVENT_MISSING"
        const val LIST_EVENT_MISSING = "Query list $EVENT_MISSING"
        // toggle conference settings
        const val ERROR_ACTION_FAILED = "Conference action failed"
        const val PARTICIPANTS_LOCK_EVENT_MISSING = "Participants lock $EVENT_MISSING"
        const val MUTE_LOCK_EVENT_MISSING = "Mute lock $EVENT_MISSING"
        const val MUTE_OTHERS_EVENT_MISSING = "Mute others $EVENT_MISSING"
        const val CHIME_CHANGE_EVENT_MISSING = "Chime change $EVENT_MISSING"
        const val ASSIGN_VIDEO_FLOOR_EVENT_MISSING = "Video floor assignment $EVENT_MISSING"
        const val VIDEO_LAYOUT_EVENT_MISSING = "Video layout change $EVENT_MISSING"
        const val VIDEO_RESOLUTION_EVENT_MISSING = "Video resolution change $EVENT_MISSING"
        // participant
        const val PARTICIPANT_KICK_EVENT_MISSING = "Participant kick $EVENT_MISSING"
        const val PARTICIPANT_MUTE_EVENT_MISSING = "Participant mute $EVENT_MISSING"
        const val PARTICIPANT_CHANGE_EVENT_MISSING = "Participant list change $EVENT_MISSING"
        const val PARTICIPANT_REC_EVENT_MISSING = "Participant recording $EVENT_MISSING"
        // vmr
        const val XMPP_INFO_EVENT_MISSING = "XMPP account info $EVENT_MISSING"
        const val INVITE_EVENT_MISSING = "Conference invite $EVENT_MISSING"
        const val SCREENSHARE_PRESENTER_EVENT_MISSING = "Screenshare presenter $EVENT_MISSING"
        // configure
        const val FETCH_CONFIG_EVENT_MISSING = "Fetch conference config $EVENT_MISSING"
        const val SET_CONFIG_EVENT_MISSING = "Set conference config $EVENT_MISSING"
        // updates
        const val SCREENSHARE_CHANGE_EVENT_MISSING = "Screenshare config $EVENT_MISSING"
        const val VOICE_ACTIVITY_CHANGE_EVENT_MISSING = "Voice activity $EVENT_MISSING"
        // network recording feature
        const val NETWORK_RECORDING_EVENT_MISSING = "Network recording $EVENT_MISSING"
    }

    // conference operation

    override fun getConferenceConnectionInfo(accountId: Int, subscriptionCode: String): Single<EventHolder<ConferenceConnectionInfoEvent>> {
        // Each method creates a fresh listener and action per call, but the returned stream is
        // lazy. Nothing reaches the SDK until subscription, and each new subscription re-registers
        // that same listener with a new emitter.
        val listener = ConnectionInfoSingleListener(accountId)
        val action = ConnectionInfoApiCall(accountId, subscriptionCode)
        return createSingle(listener, action)
    }

    override fun getConferenceList(accountId: Int): Single<EventHolder<List<ConferenceDetails>>> {
        val listener = ConferenceListSingleListener(accountId)
        val action = ConferenceListApiCall(accountId)
        return createSingle(listener, action)
    }

    override fun getConferenceDetails(accountId: Int, conferenceId: Int): Single<EventHolder<ConferenceDetails>> {
        // The listener receives this instance, which gives it access to the internal withDetails
        // helper.
        val listener = ConferenceDetailsSingleListener(accountId, conferenceId, this)
        val action = ConferenceDetailsApiCall(accountId, conferenceId)
        return createSingle(listener, action)
    }

    override fun subscribe(request: SubscriptionRequest): Single<EventHolder<SubscribeEvent>> {
        // The account id used for registration and for errors comes from the request itself.
        val accountId = request.accountId
        val listener = SubscribeSingleListener(accountId)
        val action = SubscribeApiCall(request)
        return createSingle(listener, action)
    }

    override fun unsubscribe(accountId: Int, bridgeNumber: String): Completable {
        val listener = UnsubscribeCompletableListener(accountId)
        val action = UnsubscribeApiCall(accountId, bridgeNumber)
        return createCompletable(listener, action)
    }

    override fun setParticipantsLock(accountId: Int, conferenceId: Int, lock: Boolean): Completable {
        val listener = ParticipantsLockCompletableListener(accountId, conferenceId, this, lock)
        val action = ParticipantsLockApiCall(accountId, conferenceId, lock)
        return createCompletable(listener, action)
    }

    override fun setMuteLock(accountId: Int, conferenceId: Int, lock: Boolean): Completable {
        val listener = MuteLockCompletableListener(accountId, conferenceId, this, lock)
        val action = MuteLockApiCall(accountId, conferenceId, lock)
        return createCompletable(listener, action)
    }

    override fun setMuteOthers(accountId: Int, conferenceId: Int, mute: Boolean): Completable {
        val listener = MuteOthersCompletableListener(accountId, conferenceId, mute)
        val action = MuteOthersApiCall(accountId, conferenceId, mute)
        return createCompletable(listener, action)
    }

    override fun setChimeStatus(accountId: Int, conferenceId: Int, chimeEnabled: Boolean): Completable {
        val listener = ChimeStatusCompletableListener(accountId, conferenceId, chimeEnabled)
        val action = ChimeStatusApiCall(accountId, conferenceId, chimeEnabled)
        return createCompletable(listener, action)
    }

    override fun setNetworkRecording(accountId: Int, conferenceId: Int, record: Boolean): Completable {
        val listener = NetworkRecordingCompletableListener(accountId, conferenceId, this)
        val action = NetworkRecordingApiCall(accountId, conferenceId, record)
        return createCompletable(listener, action)
    }

    override fun setVideoFloorParticipant(accountId: Int, conferenceId: Int, participantId: Int): Completable {
        val listener = VideoFloorCompletableListener(accountId, conferenceId, participantId)
        val action = VideoFloorApiCall(accountId, conferenceId, participantId)
        return createCompletable(listener, action)
    }

    override fun setVideoLayout(accountId: Int, conferenceId: Int, layout: VideoLayout): Completable {
        val listener = VideoLayoutCompletableListener(accountId, conferenceId, this, layout)
        val action = VideoLayoutApiCall(accountId, conferenceId, layout)
        return createCompletable(listener, action)
    }

    override fun setVideoResolution(accountId: Int, conferenceId: Int, resolution: Int): Completable {
        val listener = VideoResolutionCompletableListener(accountId, conferenceId, this, resolution)
        // VideoResolutionApiCall takes resolution first, ahead of the account and conference ids.
        val action = VideoResolutionApiCall(resolution, accountId, conferenceId)
        return createCompletable(listener, action)
    }

    override fun kickParticipant(accountId: Int, conferenceId: Int, participantHandle: Int): Completable {
        val listener = KickParticipantCompletableListener(accountId, conferenceId, participantHandle)
        // KickParticipantApiCall likewise takes the participant handle before the account and
        // conference ids.
        val action = KickParticipantApiCall(participantHandle, accountId, conferenceId)
        return createCompletable(listener, action)
    }

    override fun muteParticipant(accountId: Int, conferenceId: Int, participantHandle: Int, mute: Boolean): Completable {
        val listener = MuteParticipantCompletableListener(accountId, conferenceId, mute, participantHandle)
        val action = MuteParticipantApiCall(accountId, conferenceId, participantHandle, mute)
        return createCompletable(listener, action)
    }

    override fun setParticipantRecording(accountId: Int, conferenceId: Int, participantId: Int, record: Boolean): Completable {
        val listener = ParticipantRecordingCompletableListener(accountId, conferenceId, participantId, record)
        val action = ParticipantRecordingApiCall(accountId, conferenceId, participantId, record)
        return createCompletable(listener, action)
    }

    override fun getXmppAccountInfo(accountId: Int, conferenceId: Int, guestMode: Boolean): Single<EventHolder<XMPPAccountInfoEvent>> {
        val listener = XmppAccountInfoSingleListener(accountId, conferenceId)
        val action = XmppAccountInfoApiCall(accountId, conferenceId, guestMode)
        return createSingle(listener, action)
    }

    override fun getConferenceInvite(accountId: Int, conferenceId: Int): Single<EventHolder<OnQueryConferenceInvite>> {
        val listener = ConferenceInviteSingleListener(accountId, conferenceId)
        val action = ConferenceInviteApiCall(accountId, conferenceId)
        return createSingle(listener, action)
    }

    override fun setScreenSharePresenter(accountId: Int, conferenceId: Int, participantId: Int): Single<EventHolder<OnSetScreenSharePresenter>> {
        val listener = ScreenSharePresenterSingleListener(accountId, conferenceId, participantId)
        val action = ScreenSharePresenterApiCall(accountId, conferenceId, participantId)
        return createSingle(listener, action)
    }

    override fun getConferenceConfig(accountId: Int, conferenceId: Int): Single<EventHolder<ConferenceConfigEvent>> {
        val listener = ConferenceConfigSingleListener(accountId, conferenceId)
        val action = ConferenceConfigApiCall(accountId, conferenceId)
        return createSingle(listener, action)
    }

    override fun setConferenceConfig(accountId: Int, conferenceId: Int, values: ConferenceConfigValues, flags: ConferenceConfigFlags): Completable {
        val listener = SetConferenceConfigCompletableListener(accountId, conferenceId)
        val action = SetConferenceConfigApiCall(accountId, conferenceId, values, flags)
        return createCompletable(listener, action)
    }

    // listeners - kept in live
    override fun observeParticipantChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<List<ParticipantStatus>>> {
        // This helper never completes the stream. The handler stays registered, emitting through
        // the listener, until the subscriber disposes. ParticipantChangesApiCall is passed as an
        // object, not constructed per call.
        val listener = ParticipantChangesObservableListener(accountId, conferenceId)
        return createObservable(listener, ParticipantChangesApiCall)
    }

    override fun observeScreenShareChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<ScreenShareConfigEvent>> {
        val listener = ScreenShareChangesObservableListener(accountId, conferenceId)
        return createObservable(listener, ScreenShareChangesApiCall)
    }

    override fun observeVoiceActivityChanges(accountId: Int, conferenceId: Int): Observable<EventHolder<OnVoiceActivityChanged>> {
        val listener = VoiceActivityChangesObservableListener(accountId, conferenceId)
        return createObservable(listener, VoiceActivityChangesApiCall)
    }

    /**
     * Shared shape of the long-lived streams; apiCall runs with the SDK object as its receiver and
     * returns a status code.
     */
    private fun <E> createObservable(
            listener: ConferenceListenerObservable<E>,
            apiCall: SipVccsConferenceApi.() -> Int
    ): Observable<E> {

        val accountId = listener.accountId
        val conferenceId = listener.conferenceId
        // The local copy of the nullable property lets the null check smart-cast it, and lets the
        // create lambda capture the non-null reference.
        val conferenceManager = conferenceManager
        return if (conferenceManager != null) {
            Observable.create { emitter ->
                listener.setEmitter(emitter)
                // The emitter is set before addHandler and before the call, so any event the
                // listener gets, even one raised during apiCall, already has an emitter to go to.
                val handle = conferenceManager.addHandler(accountId, listener)
                // Disposal removes the SDK handler and then clears the listener's emitter, without
                // checking which subscription set it.
                emitter.setCancellable {
                    handle.removeHandler()
                    listener.setEmitter(null)
                }
                // Runs only after registration, so replies from the moment of the call onward
                // reach the registered listener.
                val result = conferenceManager.apiCall()
                // error result of an SDK call
                if (result == -2147483647) {
                    // Only this exact return value fails the stream; any other value leaves it
                    // waiting on the listener. tryOnError drops the error instead of reporting it
                    // as undeliverable if the emitter is already disposed or terminated. The
                    // terminal error runs the cancellable, which removes the handler.
                    emitter.tryOnError(CollabConferenceException(accountId, conferenceId, ERROR_ACTION_FAILED))
                }
            }
        } else {
            // Fails on subscribe without touching the SDK; the exception takes the ids from the
            // listener.
            Observable.error<E>(CollabConferenceException(accountId, conferenceId, ERROR_API_MISSING))
        }
    }

    /**
     * One-shot variant with the same registration order as createObservable, except for the
     * emitter guard below.
     */
    private fun <E> createSingle(
            listener: ConferenceListenerSingle<E>,
            apiCall: SipVccsConferenceApi.() -> Int
    ): Single<E> {

        val accountId = listener.accountId
        val conferenceId = listener.conferenceId
        val conferenceManager = conferenceManager
        return if (conferenceManager != null) {
            // One reference per returned Single, shared by all of its subscriptions and holding
            // the latest one's emitter. For example, subscribe A, then B: currentEmitter holds B,
            // so disposing A removes A's handler but leaves the listener's emitter pointing at B.
            val currentEmitter = AtomicReference<Any?>()
            Single.create { emitter ->
                currentEmitter.set(emitter)
                listener.setEmitter(emitter)
                val handle = conferenceManager.addHandler(accountId, listener)
                emitter.setCancellable {
                    handle.removeHandler()
                    // compareAndSet clears the emitter only while this subscription is still the
                    // latest. The cancellable also runs when the Single terminates through success
                    // or error.
                    if (currentEmitter.compareAndSet(emitter, null)) listener.setEmitter(null)
                }
                val result = conferenceManager.apiCall()
                // error result of an SDK call
                if (result == -2147483647) {
                    // Same status test as the other helpers; if the listener has already delivered
                    // the result, tryOnError does nothing.
                    emitter.tryOnError(CollabConferenceException(accountId, conferenceId, ERROR_ACTION_FAILED))
                }
            }
        } else {
            Single.error<E>(CollabConferenceException(accountId, conferenceId, ERROR_API_MISSING))
        }
    }

    /**
     * Valueless counterpart of createSingle, with the same registration order, latest-emitter
     * guard and failure handling.
     */
    private fun createCompletable(
            listener: ConferenceListenerCompletable,
            apiCall: SipVccsConferenceApi.() -> Int
    ): Completable {

        val accountId = listener.accountId
        val conferenceId = listener.conferenceId
        val conferenceManager = conferenceManager
        return if (conferenceManager != null) {
            val currentEmitter = AtomicReference<Any?>()
            Completable.create { emitter ->
                currentEmitter.set(emitter)
                listener.setEmitter(emitter)
                val handle = conferenceManager.addHandler(accountId, listener)
                emitter.setCancellable {
                    handle.removeHandler()
                    if (currentEmitter.compareAndSet(emitter, null)) listener.setEmitter(null)
                }
                val result = conferenceManager.apiCall()
                // error result of an SDK call
                if (result == -2147483647) {
                    emitter.tryOnError(CollabConferenceException(accountId, conferenceId, ERROR_ACTION_FAILED))
                }
            }
        } else {
            Completable.error(CollabConferenceException(accountId, conferenceId, ERROR_API_MISSING))
        }
    }

    // internal helpers

    internal fun <R> withDetails(
            conferenceId: Int,
            event: OnConferenceListUpdated,
            converter: (ConferenceDetails) -> R
    ): R? {
        // The count check is only a shortcut, since an empty change list would reach null through
        // firstOrNull anyway. Matching compares each entry's details id, a Long, with conferenceId
        // widened by toLong().
        if (event.conferenceListUpdatedEvent.conferenceListChangeCount > 0) {
            event.conferenceListUpdatedEvent.conferenceListChange
                    .filter { it.conferenceDetails.id == conferenceId.toLong() }
                    .map { it.conferenceDetails }
                    .firstOrNull()?.let {
                        // Non-local return from inside the inline let, so the converter's result
                        // leaves withDetails at once. For example, conferenceId 42 over entries
                        // with ids 7 and 42 converts the details of 42; with no 42, the method
                        // falls through to null. A converter that returns null cannot be told
                        // apart from no match.
                        return converter.invoke(it)
                    }
        }
        return null
    }
}
