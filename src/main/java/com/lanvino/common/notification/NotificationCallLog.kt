/*
 * Builds and maintains one missed-call notification from the call log's unread missed calls. The
 * constructor subscribes to the settings-owner stream and, when present, BroadWorks service
 * events, and each emission rebuilds a single main chain in initializeMissedCallObserver. That
 * chain gates on the missed-call setting and switches to the repository's unread missed calls,
 * which feed updateMissedCallNotification. The posted notification's delete intent carries
 * ACTION_CALL_LOG_DISMISS, and handleAction with that action marks all calls read. destroy()
 * disposes the four subscriptions held in the Disposable fields.
 */
package com.lanvino.common.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.lanvino.common.R
import com.lanvino.common.R.drawable
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.getContactNameOnFailNumberWithDomain
import com.lanvino.common.controller.calllog.logicalAccountId
import com.lanvino.common.controller.calllog.numberForContacts
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.notifications.NotificationParams.ENotificationType
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.util.Log
import com.lanvino.common.util.Validator
import com.lanvino.common.util.rx.BoolSettingStateFlow
import com.lanvino.common.util.rx.RxSettingsOwner
import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.rx2.asObservable
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Notification for missed calls
 */
class NotificationCallLog(
    private val mAppContext: Context,
    scope: CoroutineScope?,
    private val mAccountsC: IAccounts,
    private val mNotificationManager: NotificationManagerCompat,
    private val mCallLogRepo: CallLogRepository,
    private val mSettings: @JvmSuppressWildcards Settings,
    private val mRxSettingsOwner: RxSettingsOwner
) {

    private var mAccountFlowDisposable: Disposable? = null
    private var mBwServiceEventDisposable: Disposable? = null
    private var mClearMissedCallsDisposable: Disposable? = null
    private var mMainDisposable: Disposable? = null
    /**
     * Holds the NotificationsMissedCallEnabled setting as a state flow;
     * initializeMissedCallObserver converts it to an Observable on each rebuild.
     */
    private val mNotificationsMissedCallEnabledStateFlow: BoolSettingStateFlow = BoolSettingStateFlow(scope!!, mSettings, ESetting.NotificationsMissedCallEnabled)

    init {
        observeSettingsOwner()
        observeBroadworks()

        // The channel with the old id is deleted before the new one is created, so only the
        // channel whose id the builder uses stays registered.
        mNotificationManager.deleteNotificationChannel("call_history_channel_id")

        val importance = NotificationManager.IMPORTANCE_LOW
        val title = mAppContext.getString(R.string.tNotificationChannelCallHistoryTitle)
        var channel = NotificationChannel("call_history_channel_id_updated", title, importance)
        channel.enableVibration(false)
        channel.enableLights(true)
        channel.setSound(null, channel.audioAttributes) // disable sound
        mNotificationManager.createNotificationChannel(channel)
    }

    /**
     * distinctUntilChanged means a repeated owner value does not rebuild the main chain; only an
     * actual change does.
     */
    private fun observeSettingsOwner() {
        mAccountFlowDisposable = mRxSettingsOwner.behaviorObservable
            .distinctUntilChanged()
            .subscribe(
                { initializeMissedCallObserver(it) },
                { Log.e("observeSettingsOwner", it) }
            )
    }

    /**
     * With no BroadWorks module, nothing is subscribed and mBwServiceEventDisposable stays null,
     * which dispose() tolerates. Each event rebuilds the chain for the current settings owner
     * after a 250 ms delay on the io scheduler.
     */
    private fun observeBroadworks() {
        if (BriaGraph.broadWorksModule != null) {
            mBwServiceEventDisposable = BriaGraph.broadWorksModule!!.getBwServiceEventPublisher()
                .delay(250L, TimeUnit.MILLISECONDS, Schedulers.io())
                .subscribeBy(
                    onNext = { initializeMissedCallObserver(mSettings.owner) },
                    onError = { Log.e("observeBroadworks", it) },
                    onComplete = { Log.d("observeBroadworks: completed") }
                )
        }
    }

    /**
     * Synchronized because it is reached both from the settings-owner stream and from the delayed
     * io-scheduler BroadWorks stream, and it replaces mMainDisposable.
     */
    @Synchronized
    private fun initializeMissedCallObserver(owner: String) {
        Log.v("initializeMissedCallObserver: $owner")

        // Dropping the previous chain first keeps a single subscription posting the missed-call
        // notification.
        mMainDisposable?.dispose()

        // A false setting value cancels the notification and is then filtered out. A true value
        // makes switchMap subscribe afresh to the unread missed calls, dropping any earlier inner
        // subscription.
        mMainDisposable = mNotificationsMissedCallEnabledStateFlow.stateFlow.asObservable(EmptyCoroutineContext)
            .doOnNext { Log.v("initializeMissedCallObserver: NotificationsMissedCallEnabled = $it") }

            // Cancel existing notification if disabled
            .doOnNext { generateMissedCallNotification ->
                if (!generateMissedCallNotification)
                    // The enum ordinal is the same id that updateMissedCallNotification posts
                    // under, so this cancels that notification.
                    mNotificationManager.cancel(ENotificationType.MissedCall.ordinal)
            } // Cancel missed call notification if disabled
            .filter { it }

            .switchMap { mCallLogRepo.unreadMissedCalls.toObservable() }
            .subscribe(
                { updateMissedCallNotification(it) },
                { Log.e("initializeMissedCallObserver", it) }
            )
    }

    /**
     * Disposes all four subscriptions. It neither cancels a posted notification nor deletes the
     * channel.
     */
    fun destroy() {
        dispose(mClearMissedCallsDisposable)
        dispose(mMainDisposable)
        dispose(mAccountFlowDisposable)
        dispose(mBwServiceEventDisposable)
    }

    /**
     * Null intents, null actions and any action other than the dismiss action are ignored.
     */
    fun handleAction(intent: Intent?) {
        if (intent != null && intent.action != null) {
            if ("ACTION_CALL_LOG_DISMISS" == intent.action) {
                markAllRead()
            }
        }
    }

    /**
     * Adds up to two actions, a call-back action and, when SMS is allowed, a send-SMS action. Both
     * use notificationID as their PendingIntent request code.
     */
    private fun addActionButtons(
        builder: NotificationCompat.Builder?,
        count: Int,
        remoteNumber: String?,
        accountThatReceivedTheCall: Account?,
        notificationID: Int
    ) {
        // A null or empty number adds no buttons at all.
        if (builder != null && remoteNumber != null && !TextUtils.isEmpty(remoteNumber)) {
            Log.v("number: $remoteNumber")

            // Add the 'Call' button & 'Send SMS' button only if the notification is for one missed call
            if (!Validator.isAnonymousAddress(remoteNumber) &&
                !"anonymous".equals(remoteNumber, ignoreCase = true) &&
                count == 1
            ) {

                // Call back
                val accountId = if (accountThatReceivedTheCall != null) accountThatReceivedTheCall.identifier else ""

                // Intent for calling the number back
                val callLogIntent = Intent(mAppContext, ModuleClassFinder.getInstance().mainActivityClass)
                // The main activity is expected to dial the number in the URI data with the
                // account given in the extra; when no account received the call, an empty
                // identifier is sent.
                callLogIntent.action = "FAST_SHORTCUT_ACTION_CALL"
                callLogIntent.data = Uri.parse("cpctel:$remoteNumber?dial")
                callLogIntent.putExtra("CLEAR_MISSED_CALL_NOTIFICATION", true)
                callLogIntent.putExtra("EXTRA_CALL_ACCOUNT_IDENTIFIER", accountId)

                // The request code equals the content intent's id, but the different action keeps
                // the PendingIntents distinct. FLAG_ONE_SHOT lets it fire only once.
                val secondPending = PendingIntent.getActivity(
                    mAppContext,
                    notificationID,
                    callLogIntent,
                    PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
                )

                builder.addAction(
                    drawable.btn_call__comm_log_details,
                    mAppContext.getString(R.string.callLog), secondPending
                )

                // SMS needs both the receiving account's IsSMS flag and the global Sms setting. A
                // null account therefore never gets the SMS button.
                if (accountThatReceivedTheCall != null && accountThatReceivedTheCall.getBool(EAccountSetting.IsSMS) &&
                    mSettings.getBool(ESetting.Sms)
                ) {

                    // Intent for opening a new SMS
                    val sendSmsIntent = Intent(mAppContext, ModuleClassFinder.getInstance().mainActivityClass)
                    sendSmsIntent.action = "ACTION_SEND_SMS"
                    sendSmsIntent.putExtra("SEND_SMS_TO", remoteNumber)
                    sendSmsIntent.putExtra(
                        "SEND_SMS_FROM_ACCOUNT_IDENTIFIER",
                        accountThatReceivedTheCall.identifier
                    )
                    // FLAG_UPDATE_CURRENT overwrites the extras of a matching existing
                    // PendingIntent, so a later notification targets the new number.
                    val thirdPending = PendingIntent.getActivity(
                        mAppContext,
                        notificationID,
                        sendSmsIntent,
                        PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    )
                    builder.addAction(
                        drawable.btn_sms_comm_log_details,
                        mAppContext.getString(R.string.tSendSms), thirdPending
                    )
                }
            }
        }
    }

    /**
     * Any earlier mark-read subscription is disposed before a new one starts. The merge currently
     * wraps a single repository Completable.
     */
    private fun markAllRead() {
        dispose(mClearMissedCallsDisposable)

        val nbStreams = ArrayList<Completable>()
        nbStreams.add(mCallLogRepo.markAllRead())

        mClearMissedCallsDisposable = Completable.merge(nbStreams)
            .subscribe(
                { Log.d("Mark all stream. Stream count: " + nbStreams.size) },
                { Log.e("markAllRead", it) })
    }

    /**
     * With 3 unread calls, the title is the multiple-calls string formatted with 3, the text is
     * empty and no account or number is set. With 1 call, the contact name or number is used. With
     * 0, the notification is cancelled.
     */
    private fun updateMissedCallNotification(missedEntities: List<CallLogEntity>) {
        Log.v("updateMissedCallNotification: missedEntities size = " + missedEntities.size)

        val title: String
        val text: String?
        var remote: String? = null
        var ret: Account? = null
        if (missedEntities.size > 1) {
            title = String.format(mAppContext.getString(R.string.tMultipleMissedCalls), missedEntities.size)
            text = ""
        } else if (missedEntities.size == 1) {
            val missedEntity = missedEntities[0]
            title = mAppContext.getString(R.string.tSingleMissedCall)

            text = missedEntity.getContactNameOnFailNumberWithDomain(mSettings, mAppContext)
            // The account comes from the entity's logical id and may be null. When full BroadWorks
            // is enabled, it is replaced by the BroadWorks account.
            ret = mAccountsC.getAccount(missedEntity.logicalAccountId)
            remote = missedEntity.numberForContacts

            val broadWorksModule = BriaGraph.broadWorksModule
            if (broadWorksModule != null && broadWorksModule.isBroadworksFullEnabled()) {
                try {
                    ret = broadWorksModule.getBWAccount()
                } catch (e: Exception) {
                    // Any failure getting the BroadWorks account is rethrown as a RuntimeException
                    // with the message "bw", so it reaches the subscriber in the main chain.
                    throw RuntimeException("bw")
                }
            }
        } else {
            Log.v("updateMissedCallNotification: cancel missed call notification")
            // An empty unread list, such as after markAllRead, removes the notification instead of
            // posting one.
            mNotificationManager.cancel(ENotificationType.MissedCall.ordinal)
            return
        }

        // A fixed id means each update replaces the previous missed-call notification instead of
        // stacking a new one.
        val id = ENotificationType.MissedCall.ordinal

        // Create the notification builder.
        val builder = NotificationCompat.Builder(mAppContext, "call_history_channel_id_updated")

        // Hide the timestamp.
        builder.setShowWhen(false)

        // The notification gets canceled when the user clicks on a bar.
        builder.setAutoCancel(true)

        // Lights.
        NotificationHelper.setLightsOn(builder, mSettings, mAppContext)

        // Notification content.
        builder.setContentTitle(title)
        builder.setContentText(text)

        // Intent to execute when the user clicks the notification.
        val defaultContent = Intent(mAppContext, ModuleClassFinder.getInstance().mainActivityClass)
        defaultContent.action = "NOTIFICATION_VOIP_MISSED_CALL"

        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent for this request code and intent
        // before creating the new one.
        val defaultContentPending = PendingIntent.getActivity(
            mAppContext,
            id, defaultContent,
            PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        builder.setContentIntent(defaultContentPending)

        // Notification icon.
        builder.setSmallIcon(drawable.ic_stat_notify_call_missed)

        // Set the name of the account that received the call
        ret?.let { builder.setSubText(it.getStr(EAccountSetting.AccountName)) }

        // Handle notification dismissed
        val dismissIntent = Intent(mAppContext, ModuleClassFinder.getInstance().serviceClass)
        // Swiping the notification away sends this action to the service class, which leads to
        // markAllRead through handleAction.
        dismissIntent.setAction("ACTION_CALL_LOG_DISMISS")
        val pendingDismissIntent =
            PendingIntent.getService(
                mAppContext,
                id,
                dismissIntent,
                PendingIntent.FLAG_IMMUTABLE
            )

        builder.setDeleteIntent(pendingDismissIntent)
        // The count shown is the size of the unread list, e.g. 3 for three missed calls.
        builder.setNumber(missedEntities.size)

        // The list size is passed as count, so call and SMS buttons appear only for a single
        // missed call.
        addActionButtons(builder, missedEntities.size, remote, ret, id)

        // Group missed call notifications.
        builder.setGroup("NOTIFICATION_MISSED_CALLS")

        // Build the new notification.
        val notification = builder.build()

        // Post the notification on screen.
        NotificationHelper.postNotification(id, notification, mNotificationManager)

        // Add the generated notification to the active notifications list.
        NotificationHelper.addToActiveMap(ENotificationType.MissedCall, id)
    }

    /**
     * Null-tolerant, since some disposables stay null until their stream is subscribed.
     */
    private fun dispose(disposable: Disposable?) {
        disposable?.dispose()
    }
}
