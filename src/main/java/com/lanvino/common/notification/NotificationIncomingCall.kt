/*
 * Shows, updates and removes the system notification for ringing incoming calls, and keeps the
 * notification channels they use in step with the ringtone and heads-up settings. The init block
 * rebuilds four incoming-call channels: normal, without heads-up, silent, and silent without
 * heads-up. A settings observer recreates the two sounding channels under new ids when the
 * ringtone changes, because a channel's sound cannot be changed after it is created. Call events
 * from CallsApiImpl, a screen-off receiver, a gravity-sensor flip gesture and a quick-response
 * stream mark a call id as silenced, shushed or quick-responded. updateIncomingPhoneNotification
 * then picks a notification type from those marks and posts the notification on the matching
 * channel. handleAction receives the Decline and Answer intents built into the notification, and
 * onCallUpdated, onCallEnded and handleAction cancel it once the call is active, ended or handled.
 */
package com.lanvino.common.notification

import android.annotation.TargetApi
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Person
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Icon
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationManagerCompat

import com.lanvino.common.R
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.notifications.NotificationParams
import com.lanvino.common.controller.phone.EPhoneAudioOutput
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.phone.callsapi.CallInfo
import com.lanvino.common.controller.phone.callsapi.CallsApiExistenceNotifier
import com.lanvino.common.controller.phone.callsapi.CallsApiImpl
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults
import com.lanvino.common.javashims.JavaFunction1
import com.lanvino.common.metrics.PerfLog
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.modules.android.BackgroundOrForegroundState
import com.lanvino.common.modules.android.SystemServices
import com.lanvino.common.ui.Avatar
import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.helpers.CallUiActive
import com.lanvino.common.uiframework.helpers.QuickRensponseActive
import com.lanvino.common.util.AndroidUtils
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Utils

import io.reactivex.disposables.Disposable

import java.util.EnumSet

/**
 * Listens to call events as an ICallsApiListener; mFindContactByNumber turns a call's search data
 * into a contact match used for the caller name and avatar, and mSystemServices supplies the power
 * manager read when choosing a full-screen intent.
 */
class NotificationIncomingCall(
    private val mAppContext: Context,
    private val mNotificationManager: NotificationManagerCompat,
    notificationChannelGroups: NotificationChannelGroups,
    private val mPhoneC: PhoneController,
    private val mFindContactByNumber: JavaFunction1<String, FindContactResult?>,
    private val mBranding: Branding,
    private val mSystemServices: SystemServices
) : ICallsApiListener {
    /**
     * Settings are read again at each decision instead of being cached, so a changed setting takes
     * effect on the next notification update without rebuilding this object.
     */
    private val mSettings: Settings = Settings.get(mAppContext)

    companion object {

        // These extra keys are written into the Decline and Answer intents in the two
        // action-button helpers and read back in handleAction, so both sides must use the same
        // constant.
        private const val NOTIFICATION_DECLINE_CALL_ID_EXTRA = "NOTIFICATION_DECLINE_CALL_ID_EXTRA"
        private const val NOTIFICATION_ANSWER_CALL_ID_EXTRA = "NOTIFICATION_ANSWER_CALL_ID_EXTRA"
    }

    /**
     * Null until CallsApiExistenceNotifier emits; the receiver, the sensor listener, the
     * quick-response subscriber, handleAction, getNotificationType and destroy all dereference it
     * with !!.
     */
    private var callsApiImpl: CallsApiImpl? = null
    /**
     * Last orientation reported by the gravity listener. It starts as null and is reset to None
     * when a call ends, so a shush only counts after a FaceUp reading has been seen during the
     * current ringing.
     */
    private var mCurrentFacing: ESensorDevice? = null
    /**
     * Latest value from CallUiActive, or null before that observable has emitted; onNewCall reads
     * it to decide whether to rename the call from the contact match.
     */
    private var mIsCallUIActive: Boolean? = null
    /**
     * The three call-id marks start at -1, take the id of the call they apply to, and are compared
     * in getNotificationType; the code shown never clears them when a call ends, only overwrites
     * them with the next marked call.
     */
    private var mQuickResponseChosenForCallId: Int = -1
    private var mSilencedCallId: Int = -1
    private var mShushedCallId: Int = -1

    /**
     * Although three actions are registered, only ACTION_SCREEN_OFF while a call is ringing has an
     * effect: the call is marked silenced and reposted, which getNotificationType maps to the
     * silent channel.
     */
    private val mScreenOff = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val calls = callsApiImpl!!
            val incomingCall = calls.incomingCall

            if (incomingCall != null && Intent.ACTION_SCREEN_OFF == intent.action) {
                mSilencedCallId = incomingCall.callId
                Log.d("onReceive: ACTION_SCREEN_OF, silenced Call Id: $mSilencedCallId")

                // Reposting under the same notification id replaces the ringing notification
                // instead of adding a second one.
                updateIncomingPhoneNotification(incomingCall, getContactAvatar(incomingCall))
            }
        }
    }

    /**
     * Runs as a property initializer, before the init block; each CallsApiImpl the flowable emits
     * replaces the field and gets this object added as a listener.
     */
    private val callsApiDisposable: Disposable? =
        CallsApiExistenceNotifier.flowable.subscribe({ x: CallsApiImpl ->
            callsApiImpl = x
            x.addListener(this)
        }, Throwable::printStackTrace)

    /**
     * Null-tolerant at every use; the gravity listener is registered on it when an incoming call
     * arrives and removed on answer, decline or call end.
     */
    private val mSensorManager: SensorManager? =
        mAppContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * Both subscriptions are assigned in the init block and disposed in destroy.
     */
    private val mCallUIActive: Disposable?
    private val mQuickResponseActive: Disposable?

    private val mSettingsRingtoneObserver: ISettingsObserver

    /**
     * Kotlin runs property initializers and init blocks in source order, so mScreenOff,
     * callsApiDisposable and mSensorManager exist here, but mSensorListener below does not yet and
     * must not be used in this block.
     */
    init {
        listenForScreenTurningOff()
        // Runs before any channel is built, so the Ringtone value read for the channel sound below
        // is already the corrected one.
        checkAndCorrectRingtoneSetting()

        //delete old incoming notification channels
        mNotificationManager.deleteNotificationChannel("incoming_calls_channel_id")
        // Channels under these fixed ids are removed so that only the setting-numbered channels
        // created below are offered for incoming calls.
        mNotificationManager.deleteNotificationChannel("incoming_calls_channel_id_updated")

        //recreate new incoming notification channels
        val name: CharSequence? = mAppContext.getString(R.string.tNotificationChannelIncomingCallsTitle)
        // The id is the integer setting as text, e.g. IncomingCallChannelId 5 gives channel "5";
        // deleteOldAndCreateNewChannel raises it when the ringtone changes.
        val incomingCallsChannelId = mSettings.getInt(ESetting.IncomingCallChannelId).toString()
        Log.v("NotificationIncomingCall: creating new channel with id: $incomingCallsChannelId")
        val channel = NotificationChannel(
            incomingCallsChannelId,
            name,
            NotificationManager.IMPORTANCE_HIGH
        )

        channel.enableVibration(true)
        // In an Android vibration pattern the first value is the delay before starting and the
        // rest alternate between on and off times, so this vibrates at once in one-second pulses
        // with one-second pauses.
        channel.vibrationPattern =
            longArrayOf(0L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L)
        channel.enableLights(true)

        val audioAttr = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()

        val customRingtoneUri: Uri?
        if (Utils.System.isChromebook(mAppContext)) {
            customRingtoneUri = Uri.parse(Utils.getAppRingtoneUriStr(mAppContext))
            channel.setSound(customRingtoneUri, audioAttr)
        } else {
            customRingtoneUri = Uri.parse(mSettings.getStr(ESetting.Ringtone))
            channel.setSound(customRingtoneUri, audioAttr)

            Log.v("NotificationIncomingCall: ringtone settings: " + mSettings.getStr(ESetting.Ringtone))
        }

        // All four incoming-call channels join the same group from NotificationChannelGroups.
        channel.group = notificationChannelGroups.incomingCalls.groupId
        Log.v("NotificationIncomingCall: create channel : " + channel.id + " ,ringtone settings: " + mSettings.getStr(ESetting.Ringtone))

        // Creating a channel whose id already exists does not change its sound or vibration, so a
        // new ringtone needs a channel under a new id, as done in deleteOldAndCreateNewChannel.
        mNotificationManager.createNotificationChannel(channel)

        //create incoming call channel without HeadsUp
        //delete old incoming without HeadsUp notification channels
        mNotificationManager.deleteNotificationChannel("incoming_calls_without_headsup_channel_id")
        mNotificationManager.deleteNotificationChannel("incoming_calls_without_headsup_channel_id_updated")

        //recreate new incoming notification channels
        val incomingWithoutHeadsUpCallsChannelTitle: CharSequence =
            mAppContext.getString(R.string.tNotificationChannelIncomingCallsWithoutHeadsUpTitle)
        // Unlike the main channel, this id is stored as a string setting, since recreated ids take
        // the form "withoutHeadsUpId<n>".
        val incomingWithoutHeadsUpCallsChannelId = mSettings.getStr(ESetting.WithoutHeadsUpChannelId)!!
        Log.d("NotificationIncomingCall: creating new channel without headsUp with id: $incomingWithoutHeadsUpCallsChannelId")

        // IMPORTANCE_DEFAULT still plays sound but does not make the notification peek on screen;
        // heads-up display needs IMPORTANCE_HIGH, as used for the main channel.
        val notificationChannelWithoutHeadsUp = NotificationChannel(
            incomingWithoutHeadsUpCallsChannelId, incomingWithoutHeadsUpCallsChannelTitle, NotificationManager.IMPORTANCE_DEFAULT
        )

        notificationChannelWithoutHeadsUp.enableVibration(true)
        notificationChannelWithoutHeadsUp.enableLights(true)
        notificationChannelWithoutHeadsUp.setShowBadge(false)

        notificationChannelWithoutHeadsUp.vibrationPattern =
            longArrayOf(0L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L, 1000L)
        val audioAttrWithoutHeadsUp = AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE).build()
        // Shares the URI chosen for the main channel, so both sounding channels start with the
        // same ringtone.
        notificationChannelWithoutHeadsUp.setSound(customRingtoneUri, audioAttrWithoutHeadsUp)
        notificationChannelWithoutHeadsUp.group = notificationChannelGroups.incomingCalls.groupId

        mNotificationManager.createNotificationChannel(notificationChannelWithoutHeadsUp)

        // Compares each sounding channel's current sound with the Ringtone setting and recreates
        // the channel only when they differ, so repeated notifications with unchanged values do
        // not churn channel ids.
        mSettingsRingtoneObserver = ISettingsObserver { changedSettings: Set<ESetting?> ->
            if (changedSettings.contains(ESetting.Ringtone) || changedSettings.contains(ESetting.NotificationsUseHeadsUp)) {
                Log.d("onSettingsChanged: ringtone : " + mSettings.getStr(ESetting.Ringtone) + ", NotificationsUseHeadsUp: " + mSettings.getBool(ESetting.NotificationsUseHeadsUp))
                val notificationChannelId = mSettings.getInt(ESetting.IncomingCallChannelId).toString()
                val notificationChannel = mNotificationManager.getNotificationChannel(notificationChannelId)

                Log.d("Current incoming notificationChannel id: $notificationChannelId")

                // Returning here leaves the whole observer, so the without-heads-up channel is
                // also left unchecked on this pass.
                if (notificationChannel == null) {
                    Log.w("Current incoming NotificationChannel is null, id: $notificationChannelId")
                    return@ISettingsObserver
                }

                // A channel with no sound counts as different, so a stored ringtone that was set
                // while the channel was silent also triggers recreation.
                if (notificationChannel.sound == null || notificationChannel.sound.toString() != mSettings.getStr(ESetting.Ringtone)) {
                    // With IncomingCallChannelId 5 this deletes channel "5", stores 6 and creates
                    // channel "6" with the new sound.
                    deleteOldAndCreateNewChannel(notificationChannelId, false)
                }

                // The without-heads-up channel is brought in line only while heads-up
                // notifications are turned off in settings.
                if (!mSettings.getBool(ESetting.NotificationsUseHeadsUp)) {
                    //without headsUp notification
                    val notificationChannelWithoutHeadsUp = mSettings.getStr(ESetting.WithoutHeadsUpChannelId)!!
                    val notificationChannelIdWithoutHeadsUp = mNotificationManager.getNotificationChannel(notificationChannelWithoutHeadsUp)
                    Log.d("NotificationsUseHeadsUp: " + mSettings.getStr(ESetting.NotificationsUseHeadsUp) + ", without headsUp notificationChannel id: " + notificationChannelWithoutHeadsUp)

                    if (notificationChannelIdWithoutHeadsUp == null) {
                        Log.w("without headsUp notificationChannel is null, id: $notificationChannelWithoutHeadsUp")
                        return@ISettingsObserver
                    }

                    // Equal sound strings mean the channel already plays the chosen ringtone, so
                    // nothing is deleted.
                    if (notificationChannelIdWithoutHeadsUp.sound != null && notificationChannelIdWithoutHeadsUp.sound.toString() == mSettings.getStr(ESetting.Ringtone)) {
                        Log.d("WithOut HeadsUp Channel sound and ringtone setting are same, no need to update channel")
                        return@ISettingsObserver
                    }

                    // This runs after any main-channel recreation in the same pass, so if
                    // IncomingCallChannelId went from 5 to 6 above, the new id here is
                    // "withoutHeadsUpId7".
                    deleteOldAndCreateNewChannel(notificationChannelWithoutHeadsUp, true)
                }
            }

        }

        // The observer is only called for changes to these two settings, matching the two keys it
        // tests.
        mSettings.attachWeakObserver(mSettingsRingtoneObserver, EnumSet.of(ESetting.Ringtone, ESetting.NotificationsUseHeadsUp))

        //create incoming call channels as silent
        val silentIncomingCallsChannelTitle: CharSequence? = mAppContext.getString(R.string.tNotificationChannelSilentIncomingCallsTitle)
        // The silent channels use fixed ids and are created again on each construction; their
        // settings never change, so they need no renumbering.
        val notificationChannelSilent = NotificationChannel(
            "incoming_calls_silent_channel_id",
            silentIncomingCallsChannelTitle,
            NotificationManager.IMPORTANCE_HIGH
        )

        notificationChannelSilent.enableVibration(false)
        notificationChannelSilent.enableLights(false)
        // A null sound makes the channel post without playing a ringtone, and vibration and lights
        // are off above.
        notificationChannelSilent.setSound(null, notificationChannelSilent.audioAttributes)
        notificationChannelSilent.group = notificationChannelGroups.incomingCalls.groupId

        mNotificationManager.createNotificationChannel(notificationChannelSilent)

        //create siltent incoming call without HeadsUp channel
        val silenceIncomingWithoutHeadsUpCallsChannelTitle: CharSequence =
            mAppContext.getString(R.string.tNotificationChannelSilenceIncomingCallsWithoutHeadsUpTitle)

        // Silent and without heads-up: used for auto-answer with a zero timer, for quick
        // responses, for shushed calls in some cases, and for without-heads-up calls while another
        // call is active.
        val notificationChannelSilenceWithoutHeadsUp = NotificationChannel(
            "incoming_calls_silent_without_headsup_channel_id",
            silenceIncomingWithoutHeadsUpCallsChannelTitle,
            NotificationManager.IMPORTANCE_DEFAULT
        )

        notificationChannelSilenceWithoutHeadsUp.enableVibration(false)
        notificationChannelSilenceWithoutHeadsUp.enableLights(false)
        notificationChannelSilenceWithoutHeadsUp.setShowBadge(false)

        notificationChannelSilenceWithoutHeadsUp.setSound(null, audioAttrWithoutHeadsUp)
        notificationChannelSilenceWithoutHeadsUp.group = notificationChannelGroups.incomingCalls.groupId

        mNotificationManager.createNotificationChannel(notificationChannelSilenceWithoutHeadsUp)

        // Only tracks the latest flag; onNewCall reads it when a contact match is found.
        mCallUIActive = CallUiActive.getObservable().subscribe(
            { x: Boolean? -> mIsCallUIActive = x },
            Throwable::printStackTrace
        )

        // Marks the ringing call as quick-responded so the repost below falls into
        // IncomingCallSilentWithoutHeadsUp; no avatar is passed for this update.
        mQuickResponseActive = QuickRensponseActive.getObservable().subscribe({
            val calls = callsApiImpl!!
            val incomingCall = calls.incomingCall

            if (incomingCall == null) {
                Log.w("Quick response No call.")
                return@subscribe
            }

            mQuickResponseChosenForCallId = incomingCall.callId
            Log.d("Quick response call id: $mQuickResponseChosenForCallId")

            updateIncomingPhoneNotification(incomingCall, null)

        }, Throwable::printStackTrace)
    }

    /**
     * Detects a flip of the device from face up to face down while a call rings, which silences it
     * when the FlipToSilence setting allows.
     */
    private val mSensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // Events from other sensors are ignored; only the default gravity sensor's readings
            // change the facing state.
            val gravity = mSensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY)
            if (event.sensor == gravity) {
                // values[2] is the gravity component along the device's z axis; a reading below
                // this threshold is treated as face down and any other reading as face up.
                if (event.values[2] < -9.316318f) {
                    // A shush needs the previous state to be FaceUp, so a device already lying
                    // face down when the call starts does not silence it until it has been turned
                    // up and then down again.
                    if (ESensorDevice.FaceUp === mCurrentFacing) {
                        Log.d("Shush gesture.")
                        val calls = callsApiImpl!!
                        val incomingCall = calls.incomingCall

                        if (incomingCall != null) {
                            // The call is marked shushed even when FlipToSilence is off; only the
                            // repost below is skipped in that case.
                            mShushedCallId = incomingCall.callId
                            Log.d("onSensorChanged: turn off the sound and vibration")

                            if (mSettings.getBool(ESetting.FlipToSilence)) {
                                // The repost waits one second on the main thread and runs only if
                                // the same call is still the incoming call, so a call that ended
                                // or changed in that second is left alone.
                                Handler(Looper.getMainLooper()).postDelayed({
                                    if (callsApiImpl?.incomingCall?.callId == incomingCall.callId) {
                                        updateIncomingPhoneNotification(
                                            incomingCall,
                                            getContactAvatar(incomingCall)
                                        )
                                    }
                                }, 1000)
                            } else {
                                Log.d("onSensorChanged: Flip to silence is turned off, don't silence ringing")
                            }
                        }
                    }
                    // The facing state is updated after the shush check, which is why the check
                    // above sees the orientation from the previous event.
                    if (ESensorDevice.FaceDown !== mCurrentFacing) {
                        mCurrentFacing = ESensorDevice.FaceDown
                    }
                } else if (ESensorDevice.FaceUp !== mCurrentFacing) {
                    // Any reading at or above the threshold sets FaceUp, arming the next face-down
                    // reading as a shush.
                    mCurrentFacing = ESensorDevice.FaceUp
                }
            }
        }

        // Accuracy changes do not affect the flip gesture.
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    /**
     * Replaces a sounding channel with a copy under a new id that uses the current Ringtone
     * setting; if the old channel no longer exists it only logs and returns.
     */
    private fun deleteOldAndCreateNewChannel(notificationChannelId: String, isWithoutHeadsUp: Boolean) {
        val notificationChannelIdCurrent = mNotificationManager.getNotificationChannel(notificationChannelId)
        Log.d("Recreate notificationChannel id: $notificationChannelId")

        if (notificationChannelIdCurrent == null) {
            Log.w("Recreate notificationChannel is null, id: $notificationChannelId")
            return
        }

        // The old channel is deleted before the copy is created; its name, importance and other
        // properties were already read into notificationChannelIdCurrent above.
        mNotificationManager.deleteNotificationChannel(notificationChannelId)

        val oldChannelName: String = notificationChannelIdCurrent.name.toString()

        // Both kinds take their number from IncomingCallChannelId plus one, but only the main
        // channel stores the increment back, e.g. with 6 stored a without-heads-up recreation
        // yields "withoutHeadsUpId7" and leaves the integer at 6.
        val nextId = mSettings.getInt(ESetting.IncomingCallChannelId) + 1
        val newChannelId: String

        if (!isWithoutHeadsUp) {
            mSettings.set(ESetting.IncomingCallChannelId, nextId)
            newChannelId = nextId.toString()
        } else {
            newChannelId = "withoutHeadsUpId$nextId"

            mSettings.set(ESetting.WithoutHeadsUpChannelId, newChannelId)
        }

        Log.d("deleteOldAndCreateNewChannel: newChannelID: $newChannelId")

        val notificationChannelNew = NotificationChannel(
            newChannelId,
            oldChannelName,
            notificationChannelIdCurrent.importance
        )

        // Vibration, lights, audio attributes, Do Not Disturb bypass, badge and group are copied
        // so that only the id and the sound change.
        notificationChannelNew.vibrationPattern = notificationChannelIdCurrent.vibrationPattern
        notificationChannelNew.enableVibration(notificationChannelIdCurrent.shouldVibrate())
        notificationChannelNew.enableLights(notificationChannelIdCurrent.shouldShowLights())
        // A null or empty Ringtone setting gives a null URI, which makes the new channel silent;
        // otherwise the setting is parsed as the sound URI.
        val customRingtoneUri: Uri? =
            if (mSettings.getStr(ESetting.Ringtone)?.isEmpty() != false)  null else Uri.parse(
                mSettings.getStr(ESetting.Ringtone)
            )

        Log.d("onSettingsChanged: customRingtoneUri: $customRingtoneUri")

        notificationChannelNew.setSound(customRingtoneUri, notificationChannelIdCurrent.audioAttributes)
        notificationChannelNew.setBypassDnd(notificationChannelIdCurrent.canBypassDnd())
        notificationChannelNew.setShowBadge(notificationChannelIdCurrent.canShowBadge())
        notificationChannelNew.group = notificationChannelIdCurrent.group
        mNotificationManager.createNotificationChannel(notificationChannelNew)

        Log.d("old incoming channel deleted and new is created with id: " + notificationChannelNew.id)
    }


    /**
     * A Ringtone setting ending with the suffix checked here is replaced with the app's default
     * ringtone from SettingDefaults; other values are left as they are.
     */
    private fun checkAndCorrectRingtoneSetting() {
        Log.v("checkAndCorrectRingtoneSetting: current Ringtone settings: " + mSettings.getStr(ESetting.Ringtone))
        if (mSettings.getStr(ESetting.Ringtone)?.endsWith("chromebook_ringtone") == true) {
            Log.v("checkAndCorrectRingtoneSetting: set correct ringtone: " + SettingDefaults.get(mAppContext).getStr(ESetting.Ringtone))
            mSettings.set(ESetting.Ringtone, SettingDefaults.get(mAppContext).getStr(ESetting.Ringtone))
        }
    }

    /**
     * Stops every event source this object started: the call listener, the screen receiver and the
     * three subscriptions. Calling it before a CallsApiImpl has been delivered fails at the !!
     * dereference.
     */
    fun destroy() {
        callsApiImpl!!.removeListener(this)
        mAppContext.unregisterReceiver(mScreenOff)

        mQuickResponseActive?.dispose()
        mCallUIActive?.dispose()
        callsApiDisposable?.dispose()
    }

    /**
     * Handles the service intents built by the action-button helpers; intents with no action, or
     * with other actions, are ignored.
     */
    fun handleAction(intent: Intent?) {
        if (intent?.action == null) return

        when (intent.action) {
            "NOTIFICATION_DECLINE_CALL" -> {
                // A missing extra reads as call id 0.
                val callId = intent.getIntExtra(NOTIFICATION_DECLINE_CALL_ID_EXTRA, 0)
                cancelIncomingNotification(callId)
                // Unregistering the gravity listener here means a flip after the user has declined
                // or answered cannot affect a later notification update.
                mSensorManager?.unregisterListener(mSensorListener)
                mPhoneC.incomingVoipCallDeclined(callId)
            }
            "NOTIFICATION_ANSWER_CALL" -> {
                val callId = intent.getIntExtra(NOTIFICATION_ANSWER_CALL_ID_EXTRA, 0)
                cancelIncomingNotification(callId)
                mSensorManager?.unregisterListener(mSensorListener)
                // answer() takes no call id, so the id from the extra is only used to cancel that
                // call's notification.
                callsApiImpl!!.answer()

                // The call screen is opened after answering unless SuppressCallUI is set; a failed
                // start is logged and the answered call continues.
                if (!BriaGraph.settings.getBool(ESetting.SuppressCallUI)) {
                    val callActivity = Intent(mAppContext, ModuleClassFinder.instance.callActivityClass)

                    // NEW_TASK is needed to start an activity from the application context, and
                    // CLEAR_TOP brings an existing call activity to the front instead of stacking
                    // another.
                    callActivity.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
                    callActivity.action = Intent.ACTION_VIEW
                    callActivity.putExtra("AVOID_WIZARD", true)

                    try {
                        Log.d("Starting activity: $callActivity")
                        mAppContext.startActivity(callActivity)
                    } catch (e: Exception) {
                        Log.e("Activity failed to start. error: ", e)
                    }
                }
            }
        }
    }

    /**
     * Builds the caller text: the remote display name, optionally prefixed with the remote URI,
     * with the unsipped URI as a fallback when the result is empty.
     */
    private fun getContentText(callInfo: CallInfo): String {
        var contentText: String
        val remoteName = callInfo.remoteDisplayName

        // A remote name of exactly "Anonymous" is replaced by the localized string; any other name
        // is shown as received.
        contentText = if (remoteName != null && remoteName.equals("Anonymous")) {
            mAppContext.getString(R.string.tAnonymous)
        } else {
            remoteName!!
        }

        // Example: name "Reception" and a domain-stripped URI "1001" give "1001 Reception", or the
        // full unsipped URI before the name when ShowUriDomain is on.
        if (mSettings.getBool(ESetting.ShowNumberInNotification)) {
            var sipUri = SipAddressUtils.unSipify(callInfo.remoteUri)

            val unSipifyAndRemoveDomain = SipAddressUtils.removeDomain(sipUri)

            if(!mSettings.getBool(ESetting.ShowUriDomain)){
                sipUri = unSipifyAndRemoveDomain
            }

            // The prefix is skipped when the name already contains the number, so a caller whose
            // display name is the number is not shown twice.
            if (!contentText.contains(unSipifyAndRemoveDomain)) {
                contentText = "$sipUri $contentText"
            }
        }

        // An empty result falls back to the remote URI without its SIP prefix.
        if (contentText.isEmpty()) {
            contentText =  SipAddressUtils.unSipify(callInfo.remoteUri)
            Log.e("contentText: $contentText")
        }

        Log.d("updateIncomingPhoneNotification: contentText: $contentText")

        return contentText
    }

    /**
     * Builds the first line: incoming video or audio call, an optional account name in
     * parentheses, and the forwarding party on a second line.
     */
    private fun getContentTitle(callInfo: CallInfo): String {
        // A video call is titled as video only while the VideoEnabled setting is on; otherwise it
        // is shown as an audio call.
        var contentTitle = if (callInfo.isIncomingVideoCall() && mSettings.getBool(ESetting.VideoEnabled)) {
            mAppContext.getString(R.string.tIncomingVideoCall)
        } else {
            mAppContext.getString(R.string.tIncomingAudioCall)
        }

        // The account name is appended only when the setting is on and the call carries an
        // account.
        if (mSettings.getBool(ESetting.NotificationsShowAccount)) {
            val account = callInfo.account
            if (account != null) {
                val accountName = account.getStr(EAccountSetting.AccountName)
                contentTitle += " ($accountName)"
            }
        }

        // The forwarding line is added only when the setting is on and the call has a non-empty
        // forwarding address, formatted with the account's domain and the ShowUriDomain setting.
        if (BriaGraph.settings.getBool(ESetting.ShowCallForwardingPartyId)
            && !TextUtils.isEmpty(callInfo.callForwardingPartyAddress)) {
            val cfPartyAddress: String = callInfo.callForwardingPartyAddress

            val cfPartyName: String = callInfo.callForwardingPartyDisplayName

            val callInfoAccountDomain = callInfo.account?.getStr(EAccountSetting.Domain)

            contentTitle += "\n" + SipAddressUtils.formatCallForwardingPartyId(cfPartyAddress, cfPartyName, callInfoAccountDomain, BriaGraph.settings.getBool(ESetting.ShowUriDomain), false, mAppContext)
        }

        return contentTitle
    }


    /**
     * Picks one of four notification types by checking in order: auto-answer, quick response,
     * silenced, shushed, then the heads-up settings; the first match wins, and an active call then
     * mutes the result.
     */
    private fun getNotificationType(
        callInfo: CallInfo,
        callFocusedAndShushed: Boolean
    ): NotificationParams.ENotificationType {
        var notificationType: NotificationParams.ENotificationType = NotificationParams.ENotificationType.IncomingCall

        // Auto-answer calls never use heads-up: a timer of 0 posts silently, and any other timer
        // plays the ringtone until answered.
        if (callInfo.isAutoAnswer) {
            val autoAnswerTime = mSettings.getLong(ESetting.AutoAnswerTimer)

            notificationType = if (autoAnswerTime == 0L) {
                NotificationParams.ENotificationType.IncomingCallSilentWithoutHeadsUp
            } else {
                NotificationParams.ENotificationType.IncomingCallWithoutHeadsUp
            }
        } else if (callInfo.callId == mQuickResponseChosenForCallId) {
            // A quick-responded call is posted silently and without heads-up, taking precedence
            // over the silenced and shushed marks.
            notificationType = NotificationParams.ENotificationType.IncomingCallSilentWithoutHeadsUp
        } else if (callInfo.callId == mSilencedCallId) {
            // A call silenced by turning the screen off keeps heads-up but loses sound.
            notificationType = NotificationParams.ENotificationType.IncomingCallSilent
        } else if (callInfo.callId == mShushedCallId) {
            // A shushed call keeps heads-up only when heads-up is enabled and the call screen is
            // not focused, e.g. heads-up on and no call screen gives IncomingCallSilent.
            notificationType = if (mSettings.getBool(ESetting.NotificationsUseHeadsUp) && !callFocusedAndShushed)
                NotificationParams.ENotificationType.IncomingCallSilent
            else NotificationParams.ENotificationType.IncomingCallSilentWithoutHeadsUp
        } else if (!mSettings.getBool(ESetting.NotificationsUseHeadsUp) && !mustUseHeadsUp()) {
            // Heads-up is dropped only when the setting is off and mustUseHeadsUp does not force
            // it.
            notificationType = NotificationParams.ENotificationType.IncomingCallWithoutHeadsUp
        }

        Log.d("Selected notification type: $notificationType")

        // If there is other call in progress - do not ring and vibrate. Modify notificationType, show banner only
        val activeCall = callsApiImpl!!.activeCall
        // With another call already active, the two sounding types become their silent variants so
        // the incoming call does not ring over it; silent types are kept as they are.
        if (activeCall != null) {
            if (notificationType == NotificationParams.ENotificationType.IncomingCall)
                notificationType = NotificationParams.ENotificationType.IncomingCallSilent
            if (notificationType == NotificationParams.ENotificationType.IncomingCallWithoutHeadsUp)
                notificationType = NotificationParams.ENotificationType.IncomingCallSilentWithoutHeadsUp

            Log.d("do not ring and vibrate during active call, notificationType = $notificationType")
        }

        return notificationType
    }


    /**
     * Maps each notification type to the channel id it is posted on; the two sounding channels
     * read their current ids from settings, since ringtone changes renumber them.
     */
    private fun getChannelId(notificationType: NotificationParams.ENotificationType): String {
        return when (notificationType) {
            NotificationParams.ENotificationType.IncomingCall -> mSettings.getInt(ESetting.IncomingCallChannelId).toString()
            NotificationParams.ENotificationType.IncomingCallSilent -> "incoming_calls_silent_channel_id"
            NotificationParams.ENotificationType.IncomingCallWithoutHeadsUp -> mSettings.getStr(ESetting.WithoutHeadsUpChannelId)!!
            NotificationParams.ENotificationType.IncomingCallSilentWithoutHeadsUp -> "incoming_calls_silent_without_headsup_channel_id"
            else -> {
                // Any other type is logged and falls back to the main incoming-call channel.
                Log.e("Unexpected type: $notificationType")
                mSettings.getInt(ESetting.IncomingCallChannelId).toString()
            }
        }
    }

    /**
     * Builds the notification on the channel for the given type, using the notification id as the
     * request code of its pending intents.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun getNotificationForAndroidOAndAbove(
        callInfo: CallInfo,
        notificationType: NotificationParams.ENotificationType,
        notificationID: Int,
        contactAvatar: Avatar?
    ): Notification {
        val channelId = getChannelId(notificationType)
        val notificationBuilder = Notification.Builder(mAppContext, channelId)
        // Hiding the timestamp keeps the notification from showing when the call started ringing.
        notificationBuilder.setShowWhen(false)

        // The notification is ongoing, so it cannot be swiped away, unless the NotificationsWearOS
        // setting is on.
        if (!BriaGraph.settings.getBool(ESetting.NotificationsWearOS)) {
            notificationBuilder.setOngoing(true)
        }
        notificationBuilder.setSmallIcon(R.drawable.ic_stat_notify_incall)

        val callActivity = Intent(mAppContext, ModuleClassFinder.instance.callActivityClass)

        notificationBuilder.setColor(mBranding.colorBrandTint.value)
        notificationBuilder.setColorized(true)

        callActivity.action = "com.lanvino.voip.action.ACTIVE_CALL"
        // Tapping the notification opens the call activity with the active-call action;
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with the same request code.
        notificationBuilder.setContentIntent(PendingIntent.getActivity(mAppContext, notificationID, callActivity, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_CANCEL_CURRENT))

        notificationBuilder.setCategory(Notification.CATEGORY_CALL)

        // Only the two heads-up types get a full-screen intent and answer and decline buttons;
        // without-heads-up types are posted with neither, and without the person or text the
        // helpers set.
        if (notificationType == NotificationParams.ENotificationType.IncomingCall ||
            notificationType == NotificationParams.ENotificationType.IncomingCallSilent) {
            val isInteractive = mSystemServices.powerManager.isInteractive

            Log.d("isInteractive $isInteractive")

            // The call activity is used as the full-screen target only while the screen is not
            // interactive and SuppressCallUI is off; otherwise an empty intent is attached.
            val intent = if (!isInteractive && !BriaGraph.settings.getBool(ESetting.SuppressCallUI)) {
                Intent(mAppContext, ModuleClassFinder.instance.callActivityClass)
            } else {
                Intent()
            }
            notificationBuilder.setFullScreenIntent(PendingIntent.getActivity(mAppContext, notificationID, intent, PendingIntent.FLAG_IMMUTABLE), true)

            // Version 31 (Android S) and later use the platform call style; earlier versions add
            // plain action buttons.
            if (Build.VERSION.SDK_INT >= 31) {
                addActionButtonsForAndroidS(callInfo, notificationID, notificationBuilder, contactAvatar)
            } else {
                addActionButtons(callInfo, notificationID, notificationBuilder, contactAvatar)
            }
        }

        return notificationBuilder.build()
    }

    /**
     * Uses Notification.CallStyle, which draws the decline and answer buttons itself from the two
     * pending intents and the caller Person.
     */
    @RequiresApi(Build.VERSION_CODES.S)
    private fun addActionButtonsForAndroidS(
        callInfo: CallInfo,
        notificationID: Int,
        notificationBuilder: Notification.Builder,
        contactAvatar: Avatar?
    ) {
        val declineIntent = Intent(mAppContext, ModuleClassFinder.instance.serviceClass)
        declineIntent.action = "NOTIFICATION_DECLINE_CALL"
        declineIntent.putExtra(NOTIFICATION_DECLINE_CALL_ID_EXTRA, callInfo.callId)

        // Decline and answer share the same request code but carry different actions, so the
        // platform keeps them as separate pending intents; FLAG_UPDATE_CURRENT refreshes their
        // call-id extras on each repost.
        val declineAction = PendingIntent.getService(
            mAppContext, notificationID, declineIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val answerIntent = Intent(mAppContext, ModuleClassFinder.instance.serviceClass)
        answerIntent.action = "NOTIFICATION_ANSWER_CALL"
        answerIntent.putExtra(NOTIFICATION_ANSWER_CALL_ID_EXTRA, callInfo.callId)
        answerIntent.putExtra("AVOID_WIZARD", true)

        val answerService = PendingIntent.getService(
            mAppContext, notificationID, answerIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // The Person's name carries the caller text from getContentText, which the call style
        // shows as the caller.
        val iconBuilder = Person.Builder().setName(getContentText(callInfo)).setImportant(true)

        if (contactAvatar != null) {
            val bitmap = NotificationHelper.getBitmap(contactAvatar)
            if (bitmap != null) {
                // The avatar bitmap is cropped to a circle before it becomes the caller's icon;
                // with no avatar or no bitmap the Person has no icon.
                val mainIcon = Icon.createWithBitmap(NotificationHelper.prepareCirclePhoto(bitmap, mAppContext))
                iconBuilder.setIcon(mainIcon)
            }
        }

        val person = iconBuilder.build()

        notificationBuilder.addPerson(person)
        // Here the content text is the title string (call kind, account, forwarding party),
        // because the caller text is already shown as the Person's name.
        notificationBuilder.setContentText(getContentTitle(callInfo))
        notificationBuilder.setStyle(Notification.CallStyle.forIncomingCall(person, declineAction, answerService))
    }

    /**
     * Builds separate Decline and Answer actions that start the service with the actions handled
     * in handleAction, and sets title and text directly.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private fun addActionButtons(
        callInfo: CallInfo,
        notificationID: Int,
        notificationBuilder: Notification.Builder,
        contactAvatar: Avatar?
    ) {
        val declineIntent = Intent(mAppContext, ModuleClassFinder.instance.serviceClass)
        declineIntent.action = "NOTIFICATION_DECLINE_CALL"
        declineIntent.putExtra(NOTIFICATION_DECLINE_CALL_ID_EXTRA, callInfo.callId)

        val declineActionPending = PendingIntent.getService(
            mAppContext, notificationID, declineIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val noAnswerAction = Notification.Action.Builder(Icon.createWithResource(mAppContext, R.drawable.ic_notification_dissmis), mAppContext.getString(R.string.tDecline), declineActionPending).build()
        notificationBuilder.addAction(noAnswerAction)

        val answerIntent = Intent(mAppContext, ModuleClassFinder.instance.serviceClass)
        answerIntent.action = "NOTIFICATION_ANSWER_CALL"
        answerIntent.putExtra(NOTIFICATION_ANSWER_CALL_ID_EXTRA, callInfo.callId)

        val answerActionPending = PendingIntent.getService(
            mAppContext, notificationID, answerIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val yesAnswerAction = Notification.Action.Builder(Icon.createWithResource(mAppContext, R.drawable.ic_notification_answer), mAppContext.getString(R.string.tAnswer), answerActionPending).build()
        notificationBuilder.addAction(yesAnswerAction)

        // The Person icon comes from the avatar's IconCompat form, while the large icon below uses
        // the circle-cropped bitmap when one is available.
        val icon: Icon? = contactAvatar?.toIconCompat(mAppContext)?.toIcon(mAppContext)

        val person = Person.Builder().setName(getContentText(callInfo)).setImportant(true).setIcon(icon).build()

        if (contactAvatar != null) {
            val bitmap = NotificationHelper.getBitmap(contactAvatar)
            if (bitmap != null) {
                val mainIcon = Icon.createWithBitmap(NotificationHelper.prepareCirclePhoto(bitmap, mAppContext))
                notificationBuilder.setLargeIcon(mainIcon)
            }
        }

        notificationBuilder.addPerson(person)
        notificationBuilder.setContentText(getContentText(callInfo))
        notificationBuilder.setContentTitle(getContentTitle(callInfo))

    }


    /**
     * Posts or replaces the incoming-call notification for one call; a null call only logs and
     * returns.
     */
    private fun updateIncomingPhoneNotification(callInfo: CallInfo?, contactAvatar: Avatar?) {
        if (callInfo == null) {
            Log.e("No call info.")
            return
        }

        Log.d("updateIncomingPhoneNotification for call id: " + callInfo.callId)

        var callFocusedAndShushed = false
        val activity = AbstractActivity.getFocusedActivity()
        // When the call activity has focus and is not in picture-in-picture mode, the notification
        // is skipped, except for a shushed call, which is reposted with callFocusedAndShushed set.
        if (activity != null
            && !AndroidUtils.isInPictureInPictureMode(activity)
            && activity.javaClass == ModuleClassFinder.instance.callActivityClass
            ) {
            if (callInfo.callId == mShushedCallId) {
                callFocusedAndShushed = true
            } else {
                Log.d("Call activity is shown, skipping notification.")
                return
            }
        }

        val notificationType: NotificationParams.ENotificationType = getNotificationType(callInfo, callFocusedAndShushed)

        // The notification id is derived from the call id, so reposts for the same call replace
        // each other and cancelIncomingNotification can find them.
        val notificationID = NotificationHelper.generateIncomingCallNotificationId(callInfo.callId)

        Log.d("call id: " + callInfo.callId + ", call status: " + callInfo.state + ", notificationID = " + notificationID)

        val notification: Notification = getNotificationForAndroidOAndAbove(callInfo, notificationType, notificationID, contactAvatar)
        // FLAG_INSISTENT makes the notification sound repeat until the notification is cancelled
        // or the user opens the notification shade.
        notification.flags = notification.flags or Notification.FLAG_INSISTENT

        NotificationHelper.postNotification(notificationID, notification, mNotificationManager)
        // The type is recorded with the id so that cancelNotifications can later be asked to clear
        // it by type.
        NotificationHelper.addToActiveMap(notificationType, notificationID)
    }

    /**
     * Heads-up is forced while the app is in the background and cannot draw overlays, since no
     * other visible surface can announce the call then.
     */
    private fun mustUseHeadsUp(): Boolean {
        return BriaGraph.backgroundOrForegroundObservable.currentState == BackgroundOrForegroundState.Background && !BriaGraph.permissionChecker.specialPermissions.canDrawOverlays()
    }

    /**
     * Returns the matched contact's avatar, or null when contact matching is off or no contact
     * matches.
     */
    fun getContactAvatar(callInfo: CallInfo): Avatar? {
        var contactAvatar: Avatar? = null

        if (mSettings.getBool(ESetting.CallerIdContactsMatching)) {
            val result = mFindContactByNumber.apply(callInfo.searchData)
            if (result != null) {
                contactAvatar = result.avatar
            }
        }

        return contactAvatar
    }


    /**
     * The receiver is registered once at construction and unregistered in destroy.
     */
    private fun listenForScreenTurningOff() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_USER_PRESENT)

        // From Tiramisu the receiver is registered as not exported, so other apps cannot send it
        // these actions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mAppContext.registerReceiver(mScreenOff, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            mAppContext.registerReceiver(mScreenOff, intentFilter)
        }
    }

    /**
     * Once a call becomes ACTIVE its ringing notification is removed; other state changes leave it
     * in place.
     */
    override fun onCallUpdated(call: CallInfo) {
        val state = call.state

        if (state == CallInfo.ECallState.ACTIVE) {
            val notificationID = NotificationHelper.generateIncomingCallNotificationId(call.callId)
            Log.d("onCallUpdated: call state: $state notificationID: $notificationID")

            cancelIncomingNotification(call.callId)
        }
    }

    override fun onCallIdUpdated(oldCallId: Int, newCallId: Int) {}
    override fun onCallRecordingNotification(message: String?) {}
    override fun onCallRecordingStartRequested() {}
    override fun onCallRecordingStatusChanged() {}
    override fun onOutputChanged(output: EPhoneAudioOutput) {}

    /**
     * For incoming calls only: matches the caller against contacts, posts the first notification,
     * and starts listening for the flip gesture.
     */
    override fun onNewCall(newCall: CallInfo, first: Boolean) {
        if (newCall.isIncoming) {
            Log.d("onNewCall: call id:" + newCall.callId)
            var contactAvatar: Avatar? = null

            if (mSettings.getBool(ESetting.CallerIdContactsMatching)) {
                // The contact lookup is timed with PerfLog because it runs before the first
                // notification is posted.
                val p = PerfLog.startTrace("onNewCall#ContactMatching")
                val result = mFindContactByNumber.apply(newCall.searchData)
                p.stopAndPrintToLog()

                if (result != null) {
                    // The matched name and avatar are applied only while the call screen is not
                    // active; otherwise the call keeps its remote name and the notification has no
                    // avatar.
                    if (!mIsCallUIActive!!) {
                        newCall.setRemoteDisplayName(result.displayName)
                        contactAvatar = result.avatar
                        Log.d("onNewCall: contacts found, newCall id: " + newCall.callId)
                    } else {
                        Log.d("onNewCall: contacts found, newCall id: " + newCall.callId + "call UI is active, do not update incoming notification")
                    }
                }
            }

            // With SuppressCallUI on, no notification is posted, but the gravity listener below is
            // still registered.
            if (!BriaGraph.settings.getBool(ESetting.SuppressCallUI)) {
                updateIncomingPhoneNotification(newCall, contactAvatar)
            }

            // SENSOR_DELAY_NORMAL is enough for a flip gesture and keeps the sensor's event rate
            // low while the call rings.
            mSensorManager?.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_NORMAL)
        }
    }

    /**
     * Removes the call's notification and stops the flip listener whenever any call ends.
     */
    override fun onCallEnded(endedCall: CallInfo, last: Boolean) {
        val state = endedCall.state

        val notificationID = NotificationHelper.generateIncomingCallNotificationId(endedCall.callId)
        Log.d("onCallEnded: call state: $state notificationID: $notificationID")

        cancelIncomingNotification(endedCall.callId)

        if (mSensorManager != null) {
            mSensorManager.unregisterListener(mSensorListener)
            // Resetting to None means the next call needs a fresh face-up reading before a flip
            // can shush it.
            mCurrentFacing = ESensorDevice.None
        }
    }

    /**
     * The type a call was posted with may have changed between reposts, so all four types are
     * cancelled for its notification id.
     */
    private fun cancelIncomingNotification(incomingCallId: Int) {
        val notificationID = NotificationHelper.generateIncomingCallNotificationId(incomingCallId)

        NotificationHelper.cancelNotifications(notificationID, NotificationParams.ENotificationType.IncomingCall, mNotificationManager)
        NotificationHelper.cancelNotifications(notificationID, NotificationParams.ENotificationType.IncomingCallWithoutHeadsUp, mNotificationManager)
        NotificationHelper.cancelNotifications(notificationID, NotificationParams.ENotificationType.IncomingCallSilentWithoutHeadsUp, mNotificationManager)
        NotificationHelper.cancelNotifications(notificationID, NotificationParams.ENotificationType.IncomingCallSilent, mNotificationManager)
    }

    /**
     * Orientation states for the flip gesture; None is the reset state after a call ends.
     */
    enum class ESensorDevice {
        None,
        FaceDown,
        FaceUp
    }

    /**
     * Switching the active call needs no notification change here; getNotificationType reads the
     * active call whenever a notification is built.
     */
    override fun onActiveCallChanged(newActiveCall: CallInfo) {}
}
