/*
 * Keeps one ongoing status notification in sync with account registration state, and uses it to
 * hold the app's controller service in the foreground. Account and channel changes, network
 * events, locale changes, granted microphone or camera flags, moving to the foreground and the
 * status setting all lead into updateAccountNotification. That method counts accounts by
 * registration group, picks icon, text, tap action and priority, and calls startForeground with a
 * fixed notification id. On API 34 and later the foreground service type depends on app visibility
 * and permissions and is kept in the companion's activeServiceType, which is shared with
 * createTemporaryStatus. The constructor wires every subscription and destroy undoes them.
 */
package com.lanvino.common.notification

import android.Manifest.permission
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service.STOP_FOREGROUND_REMOVE
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA
import android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.lanvino.common.R
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.notifications.NotificationParams.ENotificationType
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.ISettingsObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.ModuleClassFinder
import com.lanvino.common.modules.android.BackgroundOrForegroundObservable
import com.lanvino.common.modules.android.BackgroundOrForegroundState
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.network.NetworkStateReceiver.ENetworkType
import com.lanvino.common.permission.PermissionChecker
import com.lanvino.common.permission.PermissionsObservable
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.ControllersService
import com.lanvino.common.util.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * getString and notificationManager are used only once, in init, to create the channel; later
 * notification texts are read through mAppContext.
 */
class NotificationStatus(private val mAppContext: Context,
                         getString: (resId: Int) -> String,
                         localeChangedObservable: Observable<GenericSignal>,
                         private val settings: Settings,
                         notificationManager: NotificationManagerCompat,
                         private val accounts: IAccounts,
                         networkStateReceiver: NetworkStateReceiver,
                         permissionsObservable: PermissionsObservable,
                         private val permissionChecker: PermissionChecker,
                         backgroundOrForegroundObservable: BackgroundOrForegroundObservable
                         ) {

    /**
     * Last network type seen. Every refresh path passes it in, and only init and the network
     * subscription assign it.
     */
    private var mNetworkType = networkStateReceiver.activeNetworkEvent.networkType

    /**
     * Any change to the account list rebuilds the notification with the last known network type;
     * the changes passed in are only logged.
     */
    private val accountsChangeObserver = IAccountsChangeObserver { changes ->
        Log.d("onAccountsChanged changes: $changes, network: $mNetworkType")
        this.updateAccountNotification(mNetworkType)
    }

    private val accountsStateObserver = object : IAccountsStateObserver {
        // Account-level registration state changes do nothing here; only the channel state
        // callback below refreshes the notification.
        override fun onStateChanged(account: Account, state: ERegistrationState) {
        }

        override fun onChannelStateChanged(account: Account, channel: AbstractRegistrationManager.RegistrationChannelId, state: IRegistrationChannelState) {
            // Channel changes on an account whose state is still Registering are ignored; any
            // other account state rebuilds the notification.
            if(account.state != ERegistrationState.Registering) {
                Log.d("onChannelStateChanged account: $account , channel: $channel , state: $state, network: $mNetworkType")
                this@NotificationStatus.updateAccountNotification(mNetworkType)
            }
        }
    }

    /**
     * Only true values pass the filter. On API 34 and later, reposting lets getServiceType add the
     * microphone type to the running foreground service; on older versions the event does nothing.
     */
    private val recordAudioPermissionsObservable = permissionsObservable.recordAudio.filter { it }
            .subscribe(
                    {
                        if(VERSION.SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE)
                            setupNotification()
                    },
                    { Log.e("Record audio permission observing failed", it) }
            )

    /**
     * Same as above for the camera flag, which can add the camera type on API 34 and later.
     */
    private val cameraPermissionsObservable = permissionsObservable.camera.filter { it }
            .subscribe(
                    {
                        if(VERSION.SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE)
                            setupNotification()
                    },
                    { Log.e("Camera permission observing failed", it) }
            )

    /**
     * Property initializers and the init block run top to bottom, so the two subscriptions above
     * exist before this field is read. Until then it is false and any updateAccountNotification
     * call returns early.
     */
    private var mNotificationsStatusEnabled = settings.getBool(ESetting.NotificationsStatusEnabled)
    private var mSettingsObserver: ISettingsObserver
    private var networkDisposable: Disposable? = null
    private val localeChangedDisposable: Disposable
    private val backgroundOrForegroundDisposable: Disposable

    /**
     * Public refresh entry point that reuses the last stored network type, so callers never pass
     * one.
     */
    fun setupNotification() {
        updateAccountNotification(mNetworkType)
    }

    /**
     * Removes the notification together with the foreground state, then detaches both account
     * observers and disposes the constructor's subscriptions. activeServiceType keeps its value
     * for any later instance.
     */
    fun destroy() {
        ControllersService.get()?.stopForeground(STOP_FOREGROUND_REMOVE)
        accounts.detachChangeObserver(accountsChangeObserver)
        accounts.detachStateObserver(accountsStateObserver)
        localeChangedDisposable.dispose()
        networkDisposable?.dispose()
        recordAudioPermissionsObservable.dispose()
        cameraPermissionsObservable.dispose()
        backgroundOrForegroundDisposable.dispose()
    }

    /**
     * Does nothing while the status setting is off. Otherwise it counts accounts into logged-in,
     * push-attempted and push-failed groups, derives the notification content from those counts
     * and reposts it through startForeground on the controller service.
     */
    private fun updateAccountNotification(networkType: ENetworkType) {
        if (mNotificationsStatusEnabled) {
            Log.d("Account registration status changed, network type: $networkType")

            // Strings are read on every call, so a locale change followed by setupNotification
            // produces the new language.
            val title = mAppContext.getString(R.string.tStatusBarNotification)

            var needsAttention = false
            val primaryAccount = accounts.primaryAccount
            var numberOfLoggedIn = 0
            var numberOfPushLoginsAttempted = 0
            var numberOfPushLoginsFailed = 0
            val numberOfAccounts = accounts.accounts.size

            // Each account lands in at most one group, tested in this order, and an account
            // matching no filter still counts in numberOfAccounts. Example: accounts passing
            // ACTIVE_SIP, XMPP_ACTIVE_PUSH and no filter give loggedIn 1, attempted 1, failed 0
            // and numberOfAccounts 3.
            for (acc in accounts.accounts) {
                if (AccountsFilter.ACTIVE_SIP.pass(acc) ||
                        AccountsFilter.ACTIVE_XMPP.pass(acc)) {
                    numberOfLoggedIn++
                } else if (AccountsFilter.SIP_ACTIVE_PUSH.pass(acc) ||
                        AccountsFilter.XMPP_ACTIVE_PUSH.pass(acc) ||
                        acc.isStrettoTunnelAccountEnabled()) {
                    numberOfPushLoginsAttempted++
                } else if (AccountsFilter.SIP_FAILED_PUSH.pass(acc) ||
                        AccountsFilter.XMPP_FAILED_PUSH.pass(acc)) {
                    numberOfPushLoginsFailed++
                }
            }

            // Any account outside the logged-in group sets needsAttention, whether it is pushed,
            // failed or unmatched. The flag is used only by the partial-login branch below.
            if (numberOfLoggedIn < numberOfAccounts) {
                needsAttention = true
            }

            // No XMPP account is active and at least one of them failed to register
            val registrationFailedXmpp = (accounts.getAccounts(AccountsFilter.ACTIVE_XMPP).size == 0) &&
                    accounts.getAccounts(AccountsFilter.XMPP).any { it.state == ERegistrationState.RegistrationFailed }


            // The defaults are no icon, no text, the show-accounts action and default priority.
            // The action is cleared only in branches with no push failures and at least one login
            // or push login. Failure, logged-out and partial cases keep it.
            var message: String? = null
            var icon = 0
            var action: String? = "INTENT_ACTION_SHOW_ACCOUNTS"
            var priority = NotificationManager.IMPORTANCE_DEFAULT

            // Nothing is logged in. If push is off, or no account is in either push group, it
            // reports a registration failure or logged-out. Otherwise the push counts decide the
            // text.
            if (numberOfLoggedIn == 0) {
                if (!settings.getBool(ESetting.FeaturePush) || (numberOfPushLoginsAttempted == 0 && numberOfPushLoginsFailed == 0)) {
                    icon = R.drawable.ic_stat_notify_notregistered
                    // The failure text is used if the primary account failed or the XMPP check
                    // above holds. Otherwise it is logged-out at minimum priority, which also
                    // covers the case with no primary account.
                    message = if (primaryAccount?.state == ERegistrationState.RegistrationFailed || registrationFailedXmpp) {
                        mAppContext.getString(R.string.tAccountRegistrationFailed)
                    } else {
                        priority = NotificationManager.IMPORTANCE_MIN
                        mAppContext.getString(R.string.tLoggedOut)
                    }
                } else {
                    // Exactly one push login was attempted. Example: attempted 1, failed 2 formats
                    // tMultiplePushRegisteredAndFailed with (1, 2) and keeps the show-accounts
                    // action.
                    if (numberOfPushLoginsAttempted == 1) {
                        icon = R.drawable.ic_stat_notify_push
                        if (numberOfPushLoginsFailed > 0) {
                            message = mAppContext.getString(R.string.tMultiplePushRegisteredAndFailed)
                            message = String.format(message, numberOfPushLoginsAttempted, numberOfPushLoginsFailed)
                        } else {
                            message = mAppContext.getString(R.string.tSingleLoggedInPush)
                            action = null
                        }
                        // With no data network the icon switches to not-registered, and a
                        // no-network suffix is appended to whichever text was chosen.
                        if (networkType == ENetworkType.NONE) {
                            icon = R.drawable.ic_stat_notify_notregistered
                            message += " - " + mAppContext.getString(R.string.tNoDataNetworkAvailable)
                        }
                        priority = NotificationManager.IMPORTANCE_MIN

                    } else {
                        // Here attempted is 0 or at least 2, and attempted plus failed is above 0.
                        // Not-registered is the default icon and stays for every failure case
                        // below.
                        icon = R.drawable.ic_stat_notify_notregistered

                        // No failures means attempted is at least 2, so the push icon and a count
                        // are shown. For example, 3 formats tMultipleLoggedInPush with 3.
                        if (numberOfPushLoginsFailed <= 0) {
                            icon = R.drawable.ic_stat_notify_push
                            message = mAppContext.getString(R.string.tMultipleLoggedInPush)
                            message = String.format(message, numberOfPushLoginsAttempted)
                            if (networkType == ENetworkType.NONE) {
                                icon = R.drawable.ic_stat_notify_notregistered
                                message += " - " + mAppContext.getString(R.string.tNoDataNetworkAvailable)
                            }
                            action = null
                            priority = NotificationManager.IMPORTANCE_MIN
                        } else {
                            // Failures are present. With attempts too, the mixed text is used;
                            // otherwise one failure gets the single text, and for example 2
                            // failures format tMultiplePushFailed with 2.
                            if (numberOfPushLoginsAttempted > 0) {
                                message = mAppContext.getString(R.string.tMultiplePushRegisteredAndFailed)
                                message = String.format(message, numberOfPushLoginsAttempted, numberOfPushLoginsFailed)
                            } else if (numberOfPushLoginsFailed == 1) {
                                message = mAppContext.getString(R.string.tSinglePushFailed)
                            } else {
                                message = mAppContext.getString(R.string.tMultiplePushFailed)
                                message = String.format(message, numberOfPushLoginsFailed)
                            }
                            priority = NotificationManager.IMPORTANCE_MIN
                        }
                    }
                }
            } else if (primaryAccount != null && (primaryAccount.state == ERegistrationState.Unregistered || primaryAccount.state == ERegistrationState.RegistrationFailed) && needsAttention) {
                icon = R.drawable.ic_stat_notify_registered
                message = mAppContext.getString(R.string.tPartialLoggedIn)
                priority = NotificationManager.IMPORTANCE_MIN
            } else if (numberOfLoggedIn == 1) {
                // There is one and only 1 account signed in
                if (numberOfPushLoginsAttempted > 0) {
                    // One login plus push attempts reuses the multi-account format strings with
                    // loggedIn 1 as first argument. For example, one failed push out of two
                    // attempts gives (1, 2, 1).
                    if (numberOfPushLoginsFailed > 0) {
                        message = mAppContext.getString(R.string.tMultipleLoggedInWithPushAndFailed)
                        message = String.format(message, numberOfLoggedIn, numberOfPushLoginsAttempted, numberOfPushLoginsFailed)
                    } else {
                        message = mAppContext.getString(R.string.tMultipleLoggedInWithPush)
                        message = String.format(message, numberOfLoggedIn, numberOfPushLoginsAttempted)
                        action = null
                    }
                    icon = R.drawable.ic_stat_notify_push
                } else {
                    // No push attempts. A push failure still gets the push-failed text with the
                    // show-accounts action, for example (1, 1); otherwise the single-login text is
                    // shown with no action.
                    if (numberOfPushLoginsFailed > 0) {
                        message = mAppContext.getString(R.string.tMultipleLoggedInWithPushFailed)
                        message = String.format(message, numberOfLoggedIn, numberOfPushLoginsFailed)
                    } else {
                        message = mAppContext.getString(R.string.tSingleLoggedIn)
                        action = null
                    }
                    icon = R.drawable.ic_stat_notify_registered
                }
                priority = NotificationManager.IMPORTANCE_MIN
            } else if (numberOfLoggedIn > 1) {
                // Several logged in and no push attempts. For example, 3 logged in and none failed
                // formats tMultipleLoggedIn with 3 and clears the action.
                if (numberOfPushLoginsAttempted <= 0) {
                    icon = R.drawable.ic_stat_notify_registered
                    if (numberOfPushLoginsFailed > 0) {
                        message = mAppContext.getString(R.string.tMultipleLoggedInWithPushFailed)
                        message = String.format(message, numberOfLoggedIn, numberOfPushLoginsFailed)
                    } else {
                        message = mAppContext.getString(R.string.tMultipleLoggedIn)
                        message = String.format(message, numberOfLoggedIn)
                        action = null
                    }
                    priority = NotificationManager.IMPORTANCE_MIN
                } else {
                    // Several logged in plus push attempts get the push icon. Failures add their
                    // count as a third argument, for example (2, 1, 1).
                    if (numberOfPushLoginsFailed > 0) {
                        message = mAppContext.getString(R.string.tMultipleLoggedInWithPushAndFailed)
                        message = String.format(message, numberOfLoggedIn, numberOfPushLoginsAttempted, numberOfPushLoginsFailed)
                    } else {
                        message = mAppContext.getString(R.string.tMultipleLoggedInWithPush)
                        message = String.format(message, numberOfLoggedIn, numberOfPushLoginsAttempted)
                        action = null
                    }
                    icon = R.drawable.ic_stat_notify_push
                    priority = NotificationManager.IMPORTANCE_MIN
                }
            } else {
                action = null
                priority = NotificationManager.IMPORTANCE_MIN
            }

            // The timestamp is reset on every rebuild, so the shown time is that of the last
            // refresh.
            val `when`: Long = System.currentTimeMillis()

            val builder = NotificationCompat.Builder(mAppContext, channelId)
            // A tap opens the main activity, carrying the action chosen above, which may be null.
            val intent = Intent(mAppContext, ModuleClassFinder.getInstance().mainActivityClass)
            intent.action = action
            Log.d("status notification text: $message")
            // Request code 0 makes every rebuild target the same PendingIntent.
            // FLAG_CANCEL_CURRENT drops the old one so the new action takes effect, and
            // FLAG_IMMUTABLE stops the receiver from altering it.
            builder.setContentIntent(PendingIntent.getActivity(mAppContext, 0, intent,
                    PendingIntent.FLAG_IMMUTABLE or
                    PendingIntent.FLAG_CANCEL_CURRENT))
            builder.setSmallIcon(icon)
            builder.setWhen(`when`)
            builder.setContentTitle(title)
            builder.setContentText(message)
            builder.setPriority(priority)
            // The notification is ongoing and reposted under the same id by startForeground, so
            // each update replaces the existing notification instead of adding one.
            builder.setOngoing(true)
            builder.setCategory(NotificationCompat.CATEGORY_STATUS)

            Log.d("Starting service in foreground.")
            // Errors from build or startForeground are only logged.
            try {
                val notification = builder.build()
                val service = ControllersService.get()
                // With no running service nothing is posted or recorded, and the next refresh
                // repeats the attempt.
                if(service != null) {
                    if (VERSION.SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        Log.d("Active foreground service type: ${EForegroundServiceType.toString(activeServiceType)}")
                        val type = getServiceType()
                        // The stored type only ever moves to a non-default type. Example: stored
                        // SPECIAL_USE, app in foreground with microphone allowed gives MICROPHONE,
                        // which is stored. Later, during a background refresh, getServiceType
                        // returns the default, the condition fails and MICROPHONE is still passed.
                        if (type != DEFAULT_FOREGROUND_SERVICE_TYPE && activeServiceType != type) {
                            activeServiceType = type
                            Log.d("Foreground service type changed to: ${EForegroundServiceType.toString(type)}")
                        }
                        service.startForeground(notificationId, notification, activeServiceType)
                    } else {
                        service.startForeground(notificationId, notification)
                        Log.d("Started service in foreground.")
                    }
                    // Records the fixed id under the ongoing type in NotificationHelper, as
                    // createTemporaryStatus also does.
                    NotificationHelper.addToActiveMap(ENotificationType.Ongoing, notificationId)
                }
                else Log.e("No service.")
            } catch (e: Exception) {
                Log.e("Starting service failed: ", e)
            }
        }
    }

    // Microphone/camera service types while in foreground with the permissions granted, special use otherwise
    private fun getServiceType(): Int {
        // Visibility is read from BriaGraph's observable at call time. Each type needs both the
        // runtime flag from permissionChecker and the matching FOREGROUND_SERVICE_* permission, so
        // allowing both microphone and camera yields the two flags combined.
        return if (BriaGraph.backgroundOrForegroundObservable.currentState == BackgroundOrForegroundState.Foreground) {
            var type = 0
            if (permissionChecker.recordAudio &&
                    permissionChecker.isPermissionGranted(permission.FOREGROUND_SERVICE_MICROPHONE)) {
                type = type or FOREGROUND_SERVICE_TYPE_MICROPHONE
            }
            if (permissionChecker.camera &&
                    permissionChecker.isPermissionGranted(permission.FOREGROUND_SERVICE_CAMERA)) {
                type = type or FOREGROUND_SERVICE_TYPE_CAMERA
            }

            if (type == 0)
                DEFAULT_FOREGROUND_SERVICE_TYPE
            else type
        } else
            DEFAULT_FOREGROUND_SERVICE_TYPE
    }

    init {
        mNetworkType = networkStateReceiver.activeNetworkEvent.networkType
        // The channel must exist before any notification is built on channelId. It is created
        // before the subscriptions below can trigger an update.
        createChannel(getString, notificationManager)

        // Reacts only to the status setting. Turning it on reposts at once. Turning it off removes
        // the notification with the foreground state, and later refresh calls return early until
        // it is on again.
        mSettingsObserver = ISettingsObserver {
            observableSettings ->
            if (observableSettings.contains(ESetting.NotificationsStatusEnabled)) {
                mNotificationsStatusEnabled = settings.getBool(ESetting.NotificationsStatusEnabled)
                if (mNotificationsStatusEnabled) {
                    Log.v("onSettingsChanged network: $mNetworkType")
                    updateAccountNotification(mNetworkType)
                } else {
                    ControllersService.get()?.stopForeground(STOP_FOREGROUND_REMOVE)
                }
            }
        }

        // Network events are subscribed on the io scheduler but handled on the main thread. Each
        // event stores the new type before rebuilding, so refreshes from other sources use it too.
        networkDisposable = networkStateReceiver.networkEventFlowable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                        onError = { Log.e("Network event observing failed", it) },
                        onComplete = { Log.d("Network event observing completed") },
                        onNext = { event ->
                            mNetworkType = event.networkType
                            updateAccountNotification(mNetworkType)
                        }
                )


        // The observer is also held in mSettingsObserver, so it stays reachable as long as this
        // object does. It is registered for the status setting only.
        settings.attachWeakObserver(mSettingsObserver, setOf(ESetting.NotificationsStatusEnabled))
        accounts.attachChangeObserver(accountsChangeObserver)
        accounts.attachStateObserver(accountsStateObserver)
        // A locale change reposts, so texts, which are read on each update, follow the new
        // language.
        localeChangedDisposable = localeChangedObservable.subscribe({ setupNotification() },
                { Log.e("Locale change observing failed", it) })
        // Only transitions to Foreground repost, which lets getServiceType pick microphone or
        // camera once the app is visible. Moving to the background triggers nothing.
        backgroundOrForegroundDisposable = backgroundOrForegroundObservable.observable
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    if(it == BackgroundOrForegroundState.Foreground)
                        setupNotification()
                }, { Log.e("Background or foreground state observing failed", it) })
    }

    /**
     * Maps each ServiceInfo foreground type flag to a name; it is used only for logging types.
     */
    private enum class EForegroundServiceType constructor(val value: Int) {
        DATA_SYNC(ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC),
        MEDIA_PLAYBACK(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK),
        PHONE_CALL(ServiceInfo.FOREGROUND_SERVICE_TYPE_PHONE_CALL),
        LOCATION(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION),
        CONNECTED_DEVICE(ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE),
        MEDIA_PROJECTION(ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION),
        CAMERA(ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA),
        MICROPHONE(ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE),
        HEALTH(ServiceInfo.FOREGROUND_SERVICE_TYPE_HEALTH),
        MESSAGING(ServiceInfo.FOREGROUND_SERVICE_TYPE_REMOTE_MESSAGING),
        SYSTEM_EXEMPTED(ServiceInfo.FOREGROUND_SERVICE_TYPE_SYSTEM_EXEMPTED),
        SHORT_SERVICE(ServiceInfo.FOREGROUND_SERVICE_TYPE_SHORT_SERVICE),
        SPECIAL_USE(ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
        companion object {
            /**
             * Joins with a bar the names of every flag set in serviceType, in declaration order.
             * For example, CAMERA or MICROPHONE gives CAMERA|MICROPHONE, and a value with no
             * matching flag gives an empty string.
             */
            fun toString(serviceType: Int): String {
                var typeStr = ""
                for(type in values())
                    if(type.value and serviceType > 0) {
                        if(typeStr.isNotEmpty())
                            typeStr += "|"
                        typeStr += type.name
                    }
                return typeStr
            }
        }
    }

    companion object {
        /**
         * Shared by the channel and both builders, so temporary and regular notifications use one
         * channel.
         */
        private const val channelId = "status_channel_id"
        /**
         * One id serves both notifications, so the regular one replaces the temporary one on its
         * first update.
         */
        private val notificationId = NotificationId.SERVICE_NOTIFICATION_ID
        private const val DEFAULT_FOREGROUND_SERVICE_TYPE = ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE
        /**
         * Lives in the companion, so it is shared by every instance and outlives destroy. Below
         * API 34 it stays 0 and is never passed to startForeground.
         */
        private var activeServiceType = if(VERSION.SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE) DEFAULT_FOREGROUND_SERVICE_TYPE else 0

        /**
         * Android allows creating a channel with an existing id and then only updates its name and
         * description, so both init and createTemporaryStatus call this.
         */
        fun createChannel(getString: (resId: Int) -> String, notificationManager: NotificationManagerCompat) {
            val name: CharSequence = getString(R.string.tNotificationChannelConnectivityTitle)
            val descriptionText: String = getString(R.string.tNotificationChannelConnectivityDescription)

            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW)
            channel.description = descriptionText
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(channel)
        }

        /**
         * Puts the given service in the foreground with a starting text, the not-registered icon
         * and no intent action, without needing a NotificationStatus. It creates the channel
         * itself. On API 34 and later it uses the default special-use type and stores it in
         * activeServiceType, so the next update compares against that type.
         */
        fun createTemporaryStatus(service: ControllersService) {
            val getString = { id: Int -> service.getString(id) }
            val notificationManager = NotificationManagerCompat.from(service)
            createChannel(getString, notificationManager)
            val builder = NotificationCompat.Builder(service, channelId)
            builder.setContentIntent(PendingIntent.getActivity(service, 0, Intent(service, ModuleClassFinder.getInstance().mainActivityClass),
                    PendingIntent.FLAG_IMMUTABLE or
                    PendingIntent.FLAG_CANCEL_CURRENT))
            builder.setSmallIcon(R.drawable.ic_stat_notify_notregistered)
            builder.setWhen(System.currentTimeMillis())
            builder.setContentTitle(service.getString(R.string.tStatusBarNotification))
            builder.setContentText(service.getString(R.string.tStartingApplication))
            builder.setPriority(NotificationManager.IMPORTANCE_MIN)
            builder.setOngoing(true)
            builder.setCategory(NotificationCompat.CATEGORY_STATUS)
            Log.d("Starting service in foreground. Temporary status")
            try {
                val notification = builder.build()
                if(VERSION.SDK_INT >= VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    service.startForeground(notificationId, notification, DEFAULT_FOREGROUND_SERVICE_TYPE)
                    activeServiceType = DEFAULT_FOREGROUND_SERVICE_TYPE
                }
                else
                    service.startForeground(notificationId, notification)
                Log.d("Started service in foreground. Temporary status")
                NotificationHelper.addToActiveMap(ENotificationType.Ongoing, notificationId)
            } catch (e: Exception) {
                Log.e("Starting service failed:", e)
            }
        }
    }
}
