/*
 * Posts and refreshes ongoing-call notifications, and shows a toast explaining why a call ended.
 * Call events arrive once CallsApiExistenceNotifier emits the calls API and this object registers
 * as its listener. Each call to render goes through updatePhoneNotification, which chooses a
 * notification id (one per call, or one shared id for all conference legs) and texts based on call
 * state, then builds through a cached Notification.Builder for that id. A settings observer turns
 * the feature on or off and cancels the posted notifications when it is turned off. A watchdog
 * reschedules itself every five seconds and cancels every recorded id once the calls API reports
 * no calls; destroy() stops it and detaches the listeners.
 */
package com.lanvino.common.notification

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Icon
import android.os.Build
import android.text.Html
import android.util.SparseArray

import androidx.core.app.NotificationManagerCompat

import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.notifications.NotificationParams
import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiExistenceNotifier
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.sip.SipResponseCode
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.util.BriaSipError
import com.lanvino.common.util.Log
import com.lanvino.common.util.StringUtils
import com.lanvino.common.util.ThreadExecutors
import com.lanvino.common.util.Utils
import com.lanvino.common.util.Validator
import com.lanvino.common.util.kotlin.ListUtils
import com.lanvino.common.util.phone.PhoneNumberUtils

import io.reactivex.disposables.Disposable

import java.util.EnumSet
import java.util.HashSet
import java.util.concurrent.CopyOnWriteArraySet

import org.threeten.bp.Duration

class NotificationInCall(
    private val mAppContext: Context,
    private val settings: ISettingsReader<ESetting>,
    private val mPhoneC: PhoneController,
    private val mNotificationManager: NotificationManagerCompat,
    private val mBranding: Branding
) : ICallsApiListener {
    /**
     * Null until CallsApiExistenceNotifier emits, so every use goes through a safe call and
     * silently does nothing before then.
     */
    private var callsApiImpl: CallsApiImpl? = null
    /**
     * Call ids of conference legs. The identity hash code of this set instance is also the shared
     * notification id for the conference notification, and that id stays fixed because the set is
     * never replaced.
     */
    private val mConferenceSet: MutableSet<Int> = HashSet()

    /**
     * Keyed by notification id, so later updates for the same call or conference modify the same
     * builder instead of creating a new one.
     */
    private val mBuilders = SparseArray<Notification.Builder>()

    /**
     * Every per-call id passed to updatePhoneNotification. Copy-on-write lets the watchdog iterate
     * a snapshot on its scheduled thread while call callbacks add ids.
     */
    private val mWatchdogIds = CopyOnWriteArraySet<Int>()
    /**
     * True only when active-call notifications are enabled and SuppressCallUI is off.
     */
    private var mNotificationsActiveCallEnabled: Boolean
    private val callsApiDisposable: Disposable
    private val mSettingsObserver: ISettingsObserver
    /**
     * Volatile so the watchdog, which runs on a scheduled executor, sees destroy() being called.
     */
    @Volatile
    private var mDestroyed = false

    init {
        //filter out calls from active call notification in case supress call ui is enabled
        mNotificationsActiveCallEnabled = (settings.getBool(ESetting.NotificationsActiveCallEnabled)
                && !settings.getBool(ESetting.SuppressCallUI))
        // The emitted object is cast to CallsApiImpl before registering. The empty error consumer
        // discards any stream error.
        callsApiDisposable = CallsApiExistenceNotifier.flowable.subscribe(
            {callsApiImpl ->
                this.callsApiImpl = callsApiImpl as CallsApiImpl
                this.callsApiImpl?.addListener(this@NotificationInCall)
            }
        ) {}
        // The channel is default importance but has no sound, vibration, lights or badge. Its id
        // must match the one used in getNotificationForAndroidOAndAbove.
        val notChannelName = mAppContext.getString(R.string.tNotificationChannelCallsTitle)
        val notificationChannel =
            NotificationChannel("calls_channel_id", notChannelName, NotificationManager.IMPORTANCE_DEFAULT)
        notificationChannel.enableVibration(false)
        notificationChannel.enableLights(false)
        notificationChannel.setShowBadge(false)
        notificationChannel.setSound(null, notificationChannel.audioAttributes)
        mNotificationManager.createNotificationChannel(notificationChannel)
        // Recomputes the flag only when NotificationsActiveCallEnabled is among the changed
        // settings. A change to NotificationsEnabled alone reaches this observer but has no
        // effect. When enabled, the current active call is rendered at once; when disabled, the
        // Call-type id, every watchdog id and the conference id are cancelled.
        mSettingsObserver = ISettingsObserver { changedSettings ->
            if (changedSettings.contains(ESetting.NotificationsActiveCallEnabled)) {
                mNotificationsActiveCallEnabled = (settings.getBool(ESetting.NotificationsActiveCallEnabled)
                        && !settings.getBool(ESetting.SuppressCallUI))
                if (mNotificationsActiveCallEnabled) {
                    updatePhoneNotification(this@NotificationInCall.callsApiImpl?.getActiveCall())
                } else {
                    mNotificationManager.cancel(NotificationParams.ENotificationType.Call.ordinal)
                    removeNotifications()
                    mNotificationManager.cancel(System.identityHashCode(mConferenceSet))
                }
            }
        }
        // Attached weakly, so the observer is kept in a field to stay reachable for as long as
        // this object lives.
        Settings.get(mAppContext).attachWeakObserver(
            mSettingsObserver,
            EnumSet.of(ESetting.NotificationsEnabled, ESetting.NotificationsActiveCallEnabled)
        )
        // The first pass usually runs before the calls API exists, so it only schedules the next
        // pass.
        startWatchdog()
    }

    /**
     * Already posted notifications are not cancelled here. The flag only stops the watchdog at its
     * next scheduled run.
     */
    fun destroy() {
        mDestroyed = true
        Settings.get(mAppContext).detachObserver(mSettingsObserver)
        callsApiImpl?.removeListener(this)
        callsApiDisposable.dispose()
    }

    override fun onNewCall(newCall: CallInfo, first: Boolean) {}
    override fun onCallRecordingNotification(message: String) {}
    override fun onCallRecordingStatusChanged() {}
    override fun onCallRecordingStartRequested() {}
    override fun onOutputChanged(output: EPhoneAudioOutput) {}
    /**
     * Rendered for every state. updatePhoneNotification itself skips states other than outgoing,
     * incoming and active.
     */
    override fun onActiveCallChanged(newActiveCall: CallInfo) {
        Log.v("onActiveCallChanged: call state: " + newActiveCall.state)
        updatePhoneNotification(newActiveCall)
    }

    /**
     * A conference leg not yet in mConferenceSet still has its per-call notification. It is
     * cancelled because conference legs are shown under the shared conference id.
     */
    override fun onCallUpdated(call: CallInfo) {
        // conference call that is not tracked in the conference set yet
        if (call.isConference && !mConferenceSet.contains(call.callId)) {
            NotificationHelper.cancelNotifications(
                NotificationHelper.generateActiveCallNotificationId(call.callId),
                NotificationParams.ENotificationType.Call, mNotificationManager
            )
        }
        // Only active calls are re-rendered on update. Other state changes are shown through
        // onActiveCallChanged.
        if (call.state === CallInfo.ECallState.ACTIVE) {
            Log.d("onCallUpdated: " + call.state.name + " call id: " + call.callId)
            updatePhoneNotification(call)
        }
    }

    /**
     * The builder cached under the old id would never be used again. The remaining notification is
     * rebuilt for whichever call the API now ranks most important.
     */
    override fun onCallIdUpdated(oldCallId: Int, newCallId: Int) {
        //we can get rid of builder for old call id
        val id = NotificationHelper.generateActiveCallNotificationId(oldCallId)
        mBuilders.remove(id)
        NotificationHelper.cancelNotifications(id, NotificationParams.ENotificationType.Call, mNotificationManager)
        updatePhoneNotification(callsApiImpl?.getMostImportantCall())
    }

    /**
     * The conference notification, its builder and the conference set are dropped on every ended
     * call, not just on conference legs.
     */
    override fun onCallEnded(endedCall: CallInfo, last: Boolean) {
        val notId = NotificationHelper.generateActiveCallNotificationId(endedCall.callId)
        //we can get rid of builder for old call id
        mBuilders.remove(notId)

        if (last) {
            NotificationHelper.cancelNotifications(notId, NotificationParams.ENotificationType.Call, mNotificationManager)
        } else {
            NotificationHelper.cancelNotifications(notId, NotificationParams.ENotificationType.Call, mNotificationManager)
            updatePhoneNotification(callsApiImpl?.getMostImportantCall())
        }
        mBuilders.remove(System.identityHashCode(mConferenceSet))
        NotificationHelper.cancelNotifications(
            System.identityHashCode(mConferenceSet),
            NotificationParams.ENotificationType.Call, mNotificationManager
        )
        mConferenceSet.clear()
        // A null callsApiImpl makes this comparison false, so the type-wide cancel only runs when
        // the API exists and reports zero calls.
        if (callsApiImpl?.getCalls()?.size == 0) {
            NotificationHelper.cancelNotifications(
                NotificationParams.ENotificationType.Call, mNotificationManager)
            mBuilders.clear()
        }
        showCallEndToast(endedCall)
    }

    /**
     * Example: an outgoing call gets the outgoing-call subtitle and the remote name as title. A
     * call in any state other than outgoing, incoming or active returns before anything is posted.
     * The id added for the watchdog is always the per-call one, because it is recorded before a
     * conference swaps in the shared id.
     */
    private fun updatePhoneNotification(callInfo: CallInfo?) {
        if (mNotificationsActiveCallEnabled && callInfo != null) {
            var id = NotificationHelper.generateActiveCallNotificationId(callInfo.callId)
            mWatchdogIds.add(id)
            // Every conference call currently in the API is added to the set, so later
            // onCallUpdated events for these legs do not cancel anything.
            if (callInfo.isConference) {
                val calls = callsApiImpl?.calls
                val conferenceCalls = calls?.let { ListUtils.filter(it) { call -> call.isConference } } ?: emptyList()
                for (i in conferenceCalls.indices) {
                    val call = conferenceCalls[i]
                    mConferenceSet.add(call.callId)
                }
                id = System.identityHashCode(mConferenceSet)
            }
            val type = NotificationParams.ENotificationType.Call
            var subtitle: String
            var middleTitle = callInfo.remoteDisplayName
            Log.d("callInfo.getState(): " + callInfo.state + " in call notification id: " + id)
            if (CallInfo.ECallState.OUTGOING == callInfo.state) {
                subtitle = mAppContext.getString(R.string.tOutgoingCall)
            } else if (CallInfo.ECallState.INCOMING == callInfo.state) {
                subtitle = mAppContext.getString(R.string.tIncomingCall)
            } else if (CallInfo.ECallState.ACTIVE == callInfo.state) {
                val calls = callsApiImpl?.calls ?: emptyList<CallInfo>()
                // With calls [A, B, C], the middle title joins the names of A and B, the first two
                // in the API list, whether or not they are conference legs.
                if (callInfo.isConference && calls.size > 1) {
                    subtitle = mAppContext.getString(R.string.tConferenceCallInProgress)
                    middleTitle = mAppContext.getString(
                        R.string.tOneAndTwo,
                        calls[0].remoteDisplayName,
                        calls[1].remoteDisplayName
                    )
                } else {
                    subtitle = mAppContext.getString(R.string.tCallInProgress)
                    // Local hold takes precedence over remote hold when both are set.
                    if (callInfo.isLocalHold) {
                        subtitle = mAppContext.getString(R.string.tOnHold)
                    } else if (callInfo.isRemoteHold) {
                        subtitle = mAppContext.getString(R.string.tOnHoldByOtherPartyGeneric)
                    }
                }
            } else {
                return
            }
            val notification = getNotificationForAndroidOAndAbove(id, middleTitle, subtitle, callInfo)
            NotificationHelper.postNotification(id, notification, mNotificationManager)
            // Records the id under the Call type in NotificationHelper's active map after posting.
            NotificationHelper.addToActiveMap(type, id)
        }
    }

    private fun getNotificationForAndroidOAndAbove(
        notId: Int,
        middleTitle: String?,
        subtitle: String?,
        callInfo: CallInfo?
    ): Notification {
        // Reused builders keep values from earlier builds, and every setter below overwrites them
        // on each update.
        var builder = mBuilders[notId]
        if (builder == null) {
            builder = Notification.Builder(mAppContext, "calls_channel_id")
            mBuilders.put(notId, builder)
        }
        builder.setShowWhen(false)
        builder.setOngoing(true)
        builder.setSmallIcon(R.drawable.ic_stat_notify_incall)
        val incomingCallActivityIntent = Intent(mAppContext, ModuleClassFinder.getInstance().callActivityClass)
        builder.setColor(mBranding.colorBrandTint.value)
        builder.setColorized(true)

        //If device locked - intent to show incoming
        incomingCallActivityIntent.action = "com.lanvino.voip.action.ACTIVE_CALL_NOTIFICATION"
        incomingCallActivityIntent.putExtra(
            "NOTIFICATION_INCOMING_CALL_ID_EXTRA",
            callInfo!!.callId
        )
        // The request code is the notification id, so calls with different ids get separate
        // PendingIntents. FLAG_CANCEL_CURRENT replaces the previous one for the same id, so the
        // current call id extra is used. The same intent is used both as the full-screen intent
        // and as the tap action.
        val fullScreenPendingIntent = PendingIntent.getActivity(
            mAppContext, notId, incomingCallActivityIntent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.setFullScreenIntent(fullScreenPendingIntent, true)

        // Set the intent that will fire when the user taps the notification
        builder.setContentIntent(fullScreenPendingIntent)
        // The chronometer counts from the notification's when time and is only requested for
        // active calls.
        if (callInfo.state === CallInfo.ECallState.ACTIVE) {
            builder.setUsesChronometer(true)
        }
        val contactIcon = getContactIcon(callInfo)
        val person = Person.Builder()
            .setName(middleTitle)
            .setImportant(true)
            .setIcon(contactIcon)
            .build()
        builder.addPerson(person)
        // Routed to the service class, which is expected to pass it to handleAction using the same
        // action string and extra key.
        val hangupIntent = Intent(mAppContext, ModuleClassFinder.getInstance().serviceClass)
        hangupIntent.action = "NOTIFICATION_DECLINE_ONGOING_CALL"
        hangupIntent.putExtra(NOTIFICATION_DECLINE_ONGOING_CALL_ID_EXTRA, callInfo.callId)
        val intent = PendingIntent.getService(
            mAppContext, notId, hangupIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        // CallStyle is used on Android 12 and later, except on devices for which Utils.System
        // reports the two excluded manufacturers. In that path the Person carries the name and the
        // subtitle becomes the content text. The fallback path adds an explicit decline action,
        // shows the subtitle as title and the name as text, and uses the contact avatar as the
        // small icon when there is one.
        val isAtLeast12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
        if (isAtLeast12 && !Utils.System.isOppoDevice() && !Utils.System.isOnePlusDevice()) {
            builder.setStyle(Notification.CallStyle.forOngoingCall(person, intent))
            builder.setContentText(subtitle)
        } else {
            val action = Notification.Action.Builder(
                Icon.createWithResource(mAppContext, R.drawable.ic_notification_dissmis),
                mAppContext.getString(R.string.tDecline), intent
            ).build()
            builder.setActions(action)
            builder.setContentTitle(subtitle)
            builder.setContentText(middleTitle)
            if (contactIcon != null) {
                builder.setSmallIcon(contactIcon)
            }
        }
        return builder.build()
    }

    /**
     * Returns null when contact matching is off, no contact matches, the contact has no avatar, or
     * the bitmap cannot be obtained. Otherwise it returns the avatar cropped to a circle.
     */
    private fun getContactIcon(callInfo: CallInfo): Icon? {
        if (settings.getBool(ESetting.CallerIdContactsMatching)) {
            val item = BriaGraph.findContactByNumber(callInfo.searchData)
            val avatar = item?.avatar
            if (avatar != null) {
                val bitmap = NotificationHelper.getBitmap(avatar)
                if (bitmap != null) {
                    val circularBitmap = NotificationHelper.prepareCirclePhoto(bitmap, mAppContext)
                    return Icon.createWithBitmap(circularBitmap)
                }
            }
        }
        return null
    }

    /**
     * A missing id extra falls back to 0. Hangup is skipped when the phone controller has no calls
     * API.
     */
    fun handleAction(intent: Intent?) {
        if (intent != null && intent.action != null) {
            if ("NOTIFICATION_DECLINE_ONGOING_CALL" == intent.action) {
                val callId = intent.getIntExtra(NOTIFICATION_DECLINE_ONGOING_CALL_ID_EXTRA, 0)
                NotificationHelper.cancelNotifications(
                    callId,
                    NotificationParams.ENotificationType.Call, mNotificationManager
                )
                if (mPhoneC.callsApi != null) mPhoneC.callsApi!!.hangup(callId)
            }
        }
    }

    /**
     * Runs every five seconds until destroyed. Ids are never removed from mWatchdogIds, so each
     * idle pass cancels all of them again. Each pass schedules the next as new work rather than
     * calling itself directly, so the stack does not grow.
     */
    private fun startWatchdog() {
        if (mDestroyed) return
        if (callsApiImpl?.getCalls()?.size == 0) {
            for (callsId in mWatchdogIds) {
                mNotificationManager.cancel(callsId)
            }
        }
        ThreadExecutors.scheduleWorkWithDelay(Duration.ofSeconds(5)
        ) { startWatchdog() }
    }

    /**
     * Cancels the recorded ids but keeps them in the set for later watchdog passes.
     */
    fun removeNotifications() {
        for (wd in mWatchdogIds) {
            mNotificationManager.cancel(wd)
        }
    }

    /**
     * The status code selects the message. A gone status is reported as a failure with its own
     * text. A terminated request means a missed call if direction is 1, otherwise a silent
     * cancellation. A moved-temporarily status returns with no toast. Any other non-OK, non-zero
     * code is reported as a failure, with a data-lost reason when there is no status text and no
     * network. reasonKnown limits the generic SIP error text to the branded-errors case.
     */
    private fun showCallEndToast(endedCall: CallInfo) {
        var silent = false //suppress toast
        var helpfulMessage = false
        // the message already names the reason, so a generic SIP error is added only for branded errors
        var reasonKnown = false
        var sipReason = ""
        val statusCode = endedCall.statusCode
        val statusText = endedCall.statusText
        var message = mAppContext.getString(R.string.tPhoneTabCallEnded)
        if (statusCode == SipResponseCode.SC_GONE.code) {
            message = mAppContext.getString(R.string.tPhoneTabCallFailed)
            if (!statusText.isNullOrEmpty()) {
                helpfulMessage = true
                sipReason = "$statusCode - $statusText"
            }
        } else if (statusCode == SipResponseCode.SC_BUSY_HERE.code && endedCall.direction == 1) {
            if (endedCall.isCanceled) {
                silent = true
                message = mAppContext.getString(R.string.tPhoneTabCallCancelled)
                reasonKnown = true
            }
        } else if (statusCode == SipResponseCode.SC_REQUEST_TERMINATED.code) {
            if (endedCall.direction == 1) {
                silent = endedCall.isSuppressedLog
                message = mAppContext.getString(R.string.tPhoneTabMissedCall)
            } else {
                silent = true
                message = mAppContext.getString(R.string.tPhoneTabCallCancelled)
            }
            reasonKnown = true
        } else if (statusCode == SipResponseCode.SC_BUSY_EVERYWHERE.code) {
            if (endedCall.direction == 1) {
                if (endedCall.isDispositionVM) {
                    message = mAppContext.getString(R.string.tPhoneTabIncoming) + " " +
                            mAppContext.getString(R.string.tPhoneTabCallDisposition)
                }
                reasonKnown = true
            } else if (endedCall.direction == 0) {
                message = mAppContext.getString(R.string.tPhoneTabCallFailed)
            }
        } else if (statusCode == SipResponseCode.SC_DECLINE.code) {
            if (endedCall.direction == 1) {
                message =
                    mAppContext.getString(R.string.tPhoneTabIncoming) + " " + mAppContext.getString(R.string.tPhoneTabCallFailed)
                reasonKnown = true
            } else {
                message = mAppContext.getString(R.string.tPhoneTabCallFailed)
            }
        } else if (statusCode == SipResponseCode.SC_MOVED_TEMPORARILY.code) {
            return
        } else if (statusCode != SipResponseCode.SC_OK.code) {
            if (statusCode != 0) {
                message = mAppContext.getString(R.string.tPhoneTabCallFailed)
            }
            if ((statusText == null || "" == statusText)
                && !BriaGraph.networkStateReceiver.activeNetworkEvent.hasNetwork
            ) {
                helpfulMessage = true
                sipReason = "$statusCode - " + mAppContext.getString(R.string.sbDataConnectionLost)
            }
        }
        val brandedSipErrors = settings.getBool(ESetting.FeatureBrandedSipErrors)
        // Example: an incoming missed call sets reasonKnown, so a SIP error text is looked up only
        // if branded SIP errors are enabled. Lookup results starting with the tSipErr_ prefix are
        // discarded.
        if (!helpfulMessage && statusCode != SipResponseCode.SC_OK.code && (!reasonKnown || brandedSipErrors)) {
            val userMsg = BriaSipError.getUserMsg(
                mAppContext, brandedSipErrors,
                statusCode, statusText
            )
            if (!userMsg!!.startsWith("tSipErr_")) {
                sipReason = userMsg
            }
        }
        // Builds the description of the remote party. With both a name and a user this is "name (
        // user ) ", otherwise whichever one is non-empty.
        var extra = ""
        val remoteDisplayName = endedCall.remoteDisplayName
        if (remoteDisplayName.length > 0) {
            extra = remoteDisplayName
        }
        var remoteUser = endedCall.remoteUser
        if (remoteUser.length > 0) {
            remoteUser = endedCall.remoteUser
            // For this brand, numeric users get the brand's number formatting. Non-numeric users
            // are combined with the name unformatted. All other brands format the user with
            // PhoneNumberUtils.
            if (Utils.Brands.isBrand(mAppContext, "Metaswitch")) {
                if (Validator.isNumeric(remoteUser)) {
                    remoteUser = Validator.getMetaswitchFormattedNumber(remoteUser)
                    if (extra.length != 0) {
                        extra = "$extra ( $remoteUser ) "
                    } else {
                        extra = remoteUser
                    }
                } else {
                    if (extra.length != 0) {
                        remoteUser = "$extra ( $remoteUser ) "
                    }
                    extra = remoteUser
                }
            } else {
                remoteUser = PhoneNumberUtils.getFormattedNumber(remoteUser, true)
                if (extra.length != 0) {
                    extra = "$extra ( $remoteUser ) "
                } else {
                    extra = remoteUser
                }
            }
        }
        var accountName = ""
        if (endedCall.account != null) {
            // The account name is cut to 20 characters and is shown only when more than one SIP
            // account exists.
            val name = StringUtils.truncateToLength(
                endedCall.account?.getStr(EAccountSetting.AccountName).toString(), 20, true
            )
            if (name != null) accountName = name
        }
        if (!silent) {
            //if Grab Call is enabled and grab call specific toast message is enabled
            //then check if call failed for grab call number then show apropriate message
            val isGrabCallEnabled = settings.getBool(ESetting.GrabCallEnabled)
            val isGrabCallSpecificMessageEnabled = settings.getBool(ESetting.GrabCallFailedToastMessageOverride)
            // For failures at or above the bad-request code, if the trimmed display name or
            // formatted number matches the grab-call URI ignoring case, the switch-failed toast
            // replaces the normal one and the method returns.
            if (isGrabCallEnabled && isGrabCallSpecificMessageEnabled) {
                if (statusCode >= SipResponseCode.SC_BAD_REQUEST.code) {
                    val grabCallSipUri = settings.getStr(ESetting.GrabCallSipUri)
                    val numberUser = PhoneNumberUtils.getFormattedNumber(endedCall.remoteUser, true)
                    val displayName = endedCall.remoteDisplayName
                    // trim the whitespace .. must be at least 1 char
                    if (displayName.length > 0 && displayName.trim { it <= ' ' }.equals(grabCallSipUri, ignoreCase = true) ||
                        numberUser.length > 0 && numberUser.equals(grabCallSipUri, ignoreCase = true)
                    ) {
                        message = mAppContext.getString(R.string.tPhoneTabSwitchCallFailed)
                        BriaGraph.getToaster().toastLongWhenInBackgroundOrForeground(message)
                        return
                    }
                }
            }
            // The plain call-ended text never produces a toast, so a normal hangup stays quiet.
            // Without a SIP reason, the remote-party description is used as the second line.
            if (message != mAppContext.getString(R.string.tPhoneTabCallEnded)) {
                if (sipReason.length == 0) {
                    sipReason = extra
                }
                if (BriaGraph.getAccounts().getAccounts(AccountsFilter.SIP).size > 1) {
                    message = "<b>$message</b>  <small>(acct. $accountName)</small><br>$sipReason"
                } else {
                    message = "<b>$message</b>" + "<br>" + sipReason
                }
                // The HTML markup is converted back to plain text because the toaster takes a
                // String, so the bold and small styling are not kept.
                val fromHtml = Html.fromHtml(message, 0)
                BriaGraph.getToaster().toastLongWhenInBackgroundOrForeground(fromHtml.toString())
            }
        }
    }

    /**
     * Extra key shared by the decline PendingIntent and handleAction. Both sides must use the same
     * string.
     */
    companion object {
        private const val NOTIFICATION_DECLINE_ONGOING_CALL_ID_EXTRA =
            "NOTIFICATION_DECLINE_ONGOING_CALL_ID_EXTRA"
    }
}
