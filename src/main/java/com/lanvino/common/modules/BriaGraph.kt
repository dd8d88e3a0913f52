/*
 * Holds one lazily built instance of each program-wide object and the wiring between them. Each
 * member is a Single delegate whose first read runs its builder under that Single's lock. Builders
 * read other members, so dependencies are built on demand, in whatever order reads reach them.
 * init must come first, since application, and through it most builders, fails without it.
 * registerForShutdown queues teardowns that shutdown runs newest first, before reset forgets every
 * value so the next read builds afresh. Notification actions come back through
 * notificationActionDispatcher to the use cases' process.
 */
package com.lanvino.common.modules

import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.DraftInstantMessages
import com.lanvino.common.controller.im.GroupChat
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.IsComposingSource
import com.lanvino.common.controller.im.chatroom.ChatRoomApiImpl
import com.lanvino.common.controller.im.filetransfer.FileDownloads
import com.lanvino.common.controller.im.filetransfer.FileTransferApi
import com.lanvino.common.controller.im.filetransfer.FileUpload
import com.lanvino.common.controller.im.remotestorage.xmppsync.XmppSyncModule
import com.lanvino.common.controller.im.remotestorage.xmppsync.XmppSyncUiHelper
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.sip.SipChatApi
import com.lanvino.common.messagingandpresence.ChatRooms
import com.lanvino.common.messagingandpresence.MessagingAndPresence
import com.lanvino.common.messagingandpresence.SendSipImOverHttp
import com.lanvino.common.messagingandpresence.SendSipMessageOverSip
import com.lanvino.common.messagingandpresence.Sms
import com.lanvino.common.messagingandpresence.resolveIncomingSipMessageType
import com.lanvino.common.androidcontacts.AndroidContactsChangeNotifier
import com.lanvino.common.androidcontacts.AndroidContactsRepository
import com.lanvino.common.controller.contacts.CommonNameFormatterHolder
import com.lanvino.common.controller.contacts.buddy.BuddyComparator
import com.lanvino.common.controller.contacts.buddy.BuddyRequests
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.SipBuddies
import com.lanvino.common.controller.contacts.buddy.SipBuddyAccounts
import com.lanvino.common.controller.contacts.buddy.XmppBuddies
import com.lanvino.common.controller.contacts.buddy.XmppBuddyNameFormatterHolder
import com.lanvino.common.controller.contacts.ldap.LdapContactNameFormatterHolder
import com.lanvino.common.controller.contacts.ldap.LdapModule
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.contacts.local.ContactFetcher
import com.lanvino.common.controller.contacts.local.ContactManager
import com.lanvino.common.controller.contacts.local.ContactNameFormatterHolder
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.contacts.local.data.ContactsDB
import com.lanvino.common.controller.contacts.local.favorites.FavoritesApiImpl
import com.lanvino.common.controller.presence.OwnPresenceManager
import com.lanvino.common.controller.presence.OwnPresenceRepository
import com.lanvino.common.controller.presence.PresenceStatuses
import com.lanvino.common.controller.presence.SipBuddyPresenceController
import com.lanvino.common.nativecontacts.NativeContacts
import com.lanvino.common.teams.TeamsModule
import com.lanvino.common.xmpp.XmppRosterEventAggregator
import io.reactivex.BackpressureStrategy
import com.lanvino.common.snapandsend.PhotoUriHelper
import com.lanvino.common.snapandsend.PhotosDirectory
import com.lanvino.common.controller.broadworks.BroadworksModule
import android.content.ContentResolver
import androidx.annotation.StringRes
import androidx.core.app.NotificationManagerCompat
import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.settings.branding.GuiVisibilityStore
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.localization.LocaleChangedObservable
import com.lanvino.common.metrics.NetworkTrafficMonitor
import com.lanvino.common.threads.SingleThreadScheduledAndLoggedExecutor
import com.lanvino.common.util.DeviceFeatures
import com.lanvino.common.util.Log
import com.lanvino.common.util.rx.RxSettingsOwner
import com.lanvino.common.util.ScreenRecorderUI
import com.lanvino.common.util.phone.SingleTouchToCallHelper
import com.lanvino.common.util.device.Device
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * The program's object graph: builds each controller once, the first time it is asked for, and
 * hands out that one instance. Members are added as `val x: X by single { X(...) }`, or
 * `by single(XFactory)` with a factory object like those in this package; a member built with
 * registerForShutdown has its shutdown run by shutdown().
 *
 * Kotlin callers read members as properties (BriaGraph.settings); those written Java-style
 * (BriaGraph.getSettings()) get a twin function with a JVM name of its own.
 */
object BriaGraph {

    /** One member: built on first read, under its own lock, and forgotten on reset. */
    class Single<T> internal constructor(private val create: () -> T) : ReadOnlyProperty<Any?, T> {
        /**
         * Volatile, so a value written inside the lock is seen by the unlocked read in getValue on
         * any thread. UNSET marks "not built", which lets a null from create be kept as a built
         * value rather than rebuilt on every read.
         */
        @Volatile
        private var value: Any? = UNSET

        @Suppress("UNCHECKED_CAST")
        override fun getValue(thisRef: Any?, property: KProperty<*>): T {
            // Fast path: once the member is built, a read costs one volatile read and takes no
            // lock.
            val current = value
            if (current !== UNSET) return current as T
            // When two threads read first at once, only the one that enters first runs create. The
            // other finds the value set on its second check and returns that same instance.
            synchronized(this) {
                if (value === UNSET) {
                    // create may read other members and so lock their Singles in turn. An
                    // exception from create leaves the value UNSET, so the next read tries the
                    // build again.
                    value = create()
                }
                return value as T
            }
        }

        /**
         * Takes the same lock as getValue, so a build in progress finishes before the value is
         * cleared. The old instance is not torn down here, only dropped.
         */
        internal fun reset() {
            synchronized(this) { value = UNSET }
        }
    }

    /**
     * Sentinel for "not built", compared by identity. It is private, so no member's value can ever
     * be this object.
     */
    private object UNSET

    /**
     * Filled while BriaGraph initializes, because each `by single` runs single() as its property
     * is set up. After that the list holds every member, built or not, which is what reset walks.
     */
    private val members = mutableListOf<Single<*>>()

    /**
     * Registers the new Single under the list's lock as it is made.
     */
    private fun <T> single(create: () -> T): Single<T> =
        Single(create).also { synchronized(members) { members += it } }

    /**
     * Teardown closures in the order their members were built; shutdown runs them reversed.
     */
    private val shutdowns = mutableListOf<() -> Unit>()

    /** Has shutdown() run the given shutdown of this member; returns the member. */
    fun <T : Any> T.registerForShutdown(shutdown: (T) -> Unit): T {
        val member = this
        // Registration happens when the builder runs, so only members actually built get a
        // teardown. A member built again after a reset registers again.
        synchronized(shutdowns) { shutdowns += { shutdown(member) } }
        return this
    }

    /**
     * Volatile, so the application set by init is seen by builders running on other threads.
     */
    @Volatile
    private var mApplication: BriaApplication? = null

    /**
     * Called by the application first thing. A new application (e.g. each Robolectric test has
     * its own) starts with a new graph.
     */
    @JvmStatic
    fun init(application: BriaApplication) {
        // The same application again changes nothing, and built members are kept.
        if (mApplication === application) return
        if (mApplication != null) {
            Log.i("init - new application, the graph starts afresh")
            // A different application replaces an earlier one, and every member is forgotten.
            // reset clears the queued teardowns without running them.
            reset()
        }
        mApplication = application
    }

    /** Runs the registered shutdowns, last built first, and forgets every member. */
    @JvmStatic
    fun shutdown() {
        // Copies and clears under the lock, so the lock is not held while the teardowns run.
        // Teardowns registered by builders these trigger are not run in this pass and are dropped
        // by the reset below.
        val toRun = synchronized(shutdowns) { shutdowns.toList().also { shutdowns.clear() } }
        // Newest first. A member whose builder reads another member registers after it, so
        // dependents are torn down before what they use.
        toRun.asReversed().forEach {
            try {
                it()
            } catch (e: Exception) {
                Log.e("shutdown - exception", e)
            }
        }
        // Forgets every built value, so a read after shutdown builds a new instance.
        reset()
    }

    private fun reset() {
        synchronized(shutdowns) { shutdowns.clear() }
        // Copies the list under its lock, then resets each Single outside it, since Single.reset
        // takes that Single's own lock.
        synchronized(members) { members.toList() }.forEach { it.reset() }
    }

    // region foundation

    val application: BriaApplication
        get() = mApplication ?: error("BriaGraph is used before the application was created")

    /**
     * The property's JVM getter is already named getApplication, so this function needs another
     * JVM name to avoid a clash. Kotlin callers writing getApplication() reach this function, and
     * both return the same object. Every twin below follows the same pattern.
     */
    @JvmName("getApplication\$twin")
    fun getApplication(): BriaApplication = application

    /** The scope of work that lasts as long as the application. */
    val appScope: CoroutineScope by single { CoroutineScope(SupervisorJob() + Dispatchers.Default) }

    /**
     * appScope's SupervisorJob keeps one failing child coroutine from cancelling the others.
     * Dispatchers.Default runs that scope's work on the shared background pool.
     */
    @JvmName("getAppScope\$twin")
    fun getAppScope(): CoroutineScope = appScope

    /**
     * Not a Single: it is read from the application each time, so it follows init to a new
     * application.
     */
    val contentResolver: ContentResolver
        get() = application.contentResolver

    @JvmName("getContentResolver\$twin")
    fun getContentResolver(): ContentResolver = contentResolver

    /**
     * Resolved through the current application on each call. Builders that take a (Int) -> String
     * get it as ::getString.
     */
    @JvmStatic
    fun getString(@StringRes resId: Int): String = application.getString(resId)

    /** The one thread instant messages are stored and sent on, in order. */
    val imExecutorService: SingleThreadScheduledAndLoggedExecutor by single { SingleThreadScheduledAndLoggedExecutor("IM") }

    val device: Device by single { Device() }

    /**
     * The factory object is itself the () -> T builder that single takes, in place of a lambda.
     */
    val notificationManager: NotificationManagerCompat by single(NotificationManagerFactory)

    @JvmName("getNotificationManager\$twin")
    fun getNotificationManager(): NotificationManagerCompat = notificationManager

    /**
     * Reads application and appScope, so building it builds appScope first.
     */
    val localeChangedObservable: LocaleChangedObservable by single { LocaleChangedObservable(application, appScope) }

    /**
     * Most members below read settings, so the first of them to be read builds it.
     */
    val settings: Settings by single { Settings.get(application) }

    @JvmName("getSettings\$twin")
    fun getSettings(): Settings = settings

    val guiVisibilityStore: GuiVisibilityStore by single { GuiVisibilityStore(settings) }

    @JvmName("getGuiVisibilityStore\$twin")
    fun getGuiVisibilityStore(): GuiVisibilityStore = guiVisibilityStore

    val screenRecorderUI: ScreenRecorderUI by single { ScreenRecorderUI(application) }

    /**
     * Given this process's uid, so its lines count only this app's traffic. Building it does not
     * start logging; startLogging must still be called.
     */
    val networkTrafficMonitor: NetworkTrafficMonitor by single { NetworkTrafficMonitor(android.os.Process.myUid()) }

    /**
     * Built without starting; ensureStarted records the step once, however many times it is
     * called.
     */
    val brace13538Fix: Brace13538Fix by single { Brace13538Fix() }

    /** The current settings owner, now and on each change. */
    val rxSettingsOwner: RxSettingsOwner by single { RxSettingsOwner(settings) }

    @JvmName("getRxSettingsOwner\$twin")
    fun getRxSettingsOwner(): RxSettingsOwner = rxSettingsOwner

    /**
     * Reads systemServices, which is declared further down. Order in the file does not matter,
     * since each member is built on first read and not at declaration.
     */
    val deviceFeatures: DeviceFeatures by single { DeviceFeatures(application, systemServices) }

    @JvmName("getDeviceFeatures\$twin")
    fun getDeviceFeatures(): DeviceFeatures = deviceFeatures

    val singleTouchToCallHelper: SingleTouchToCallHelper by single { SingleTouchToCallHelper(settings) }

    /** Tells each SDK phone the start makes which media permissions it has, and their changes. */
    val letSdkKnowOfPermissions: com.lanvino.common.permission.LetSdkKnowOfPermissions by single {
        // Maps each SIP stack instance the observable emits to its sipPhone, so a newly made phone
        // is handed over too.
        com.lanvino.common.permission.LetSdkKnowOfPermissions(
            permissionsObservable,
            com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable.getObservable().map { it.sipPhone }
        )
    }

    // endregion

    // region framework

    /** Presenters of the screens, one per screen constant, kept until the screen destroys it. */
    val presenterManager: com.lanvino.common.uiframework.presenters.PresenterManager by single {
        com.lanvino.common.uiframework.presenters.PresenterManager()
    }

    /** Saved screen state (screens' onSaveState/onRestoreState), kept for the process. */
    val uiStorage: com.lanvino.common.uiframework.screens.UiStorage by single {
        // A member rather than screen state, so saved state outlives the activities until shutdown
        // or init with a new application resets the graph.
        com.lanvino.common.uiframework.screens.UiStorage()
    }

    @JvmName("getUiStorage\$twin")
    fun getUiStorage(): com.lanvino.common.uiframework.screens.UiStorage = uiStorage

    val coloring: com.lanvino.common.uiframework.coloring.Coloring by single {
        // Built from the application alone, and read by branding below.
        com.lanvino.common.uiframework.coloring.Coloring(application)
    }

    @JvmName("getColoring\$twin")
    fun getColoring(): com.lanvino.common.uiframework.coloring.Coloring = coloring

    val branding: com.lanvino.common.uiframework.branding.Branding by single {
        // Reads coloring, so building branding builds coloring first.
        com.lanvino.common.uiframework.branding.Branding(settings, coloring)
    }

    @JvmName("getBranding\$twin")
    fun getBranding(): com.lanvino.common.uiframework.branding.Branding = branding

    /** The brand colours as the settings give them now. */
    @JvmStatic
    fun brandColors(): com.lanvino.common.uiframework.branding.BrandColors =
        com.lanvino.common.uiframework.branding.BrandColors(settings)

    val orion: com.lanvino.common.uiframework.activities.Orion by single {
        com.lanvino.common.uiframework.activities.Orion(application)
    }

    val theme: com.lanvino.common.uiframework.theme.Theme by single {
        // Takes ::getString, a reference to BriaGraph.getString, so the theme's strings come from
        // whichever application is current when it asks.
        com.lanvino.common.uiframework.theme.Theme(application, ::getString, appScope, settings)
    }

    @JvmName("getTheme\$twin")
    fun getTheme(): com.lanvino.common.uiframework.theme.Theme = theme

    /** accounts' controller.ClientConfig (debug mode); here until accounts' region takes it. */
    val clientConfig: com.lanvino.common.controller.ClientConfig by single {
        com.lanvino.common.controller.ClientConfig(application)
    }

    /** foundation's permission checker; here until foundation's region takes it. */
    val permissionChecker: com.lanvino.common.permission.PermissionChecker by single {
        // Gets a new SystemServices of its own rather than the systemServices member, so the two
        // are separate instances.
        com.lanvino.common.permission.PermissionChecker(application, com.lanvino.common.modules.android.SystemServices(application))
    }

    @JvmName("getPermissionChecker\$twin")
    fun getPermissionChecker(): com.lanvino.common.permission.PermissionChecker = permissionChecker

    val permissionsObservable: com.lanvino.common.permission.PermissionsObservable by single {
        // Reads permissionChecker and appScope, so building it builds both.
        com.lanvino.common.permission.PermissionsObservable(application, appScope, permissionChecker)
    }

    /** The "log out when charging" warning of an activity's main screen (a new one per call). */
    @JvmStatic
    fun logoutWhenChargingWarningDialog(activity: android.app.Activity): com.lanvino.common.logoutwhencharging.LogoutWhenChargingWarningDialog =
        com.lanvino.common.logoutwhencharging.LogoutWhenChargingWarningDialog(activity, settings)

    /** Server-side messages (announcements); unowned, here with the badges that read it. */
    val ssmController: com.lanvino.common.controller.ssm.SsmController by single {
        com.lanvino.common.controller.ssm.SsmController(settings)
    }

    @JvmName("getSsmController\$twin")
    fun getSsmController(): com.lanvino.common.controller.ssm.SsmController = ssmController

    /** The contacts-tab badge (buddy requests) of the main coordinators. */
    val bottomNavigationBadges: com.lanvino.common.uireusable.BottomNavigationBadges by single {
        // Kotlin evaluates arguments left to right, so a first read builds settings, accounts,
        // buddyRequests and then ssmController, skipping any already built.
        com.lanvino.common.uireusable.BottomNavigationBadges(settings, accounts, buddyRequests, ssmController)
    }

    @JvmName("getBottomNavigationBadges\$twin")
    fun getBottomNavigationBadges(): com.lanvino.common.uireusable.BottomNavigationBadges = bottomNavigationBadges

    /** The badge of the drawer's settings item. */
    val settingsBadge: com.lanvino.common.uireusable.SettingsBadge by single {
        // The same members as bottomNavigationBadges, plus ::getString for its text.
        com.lanvino.common.uireusable.SettingsBadge(settings, accounts, buddyRequests, ssmController, ::getString)
    }

    /** Intents of third-party launchers (call, join a conference) the main shell hands on. */
    val thirdPartyLauncherSupport: com.lanvino.common.authentication.ThirdPartyLauncherSupport by single {
        // phoneCtrl and collaborationController are passed as lambdas, so they are built only when
        // the support first calls them. provisioning is passed as a value, so it is built together
        // with the support.
        com.lanvino.common.authentication.ThirdPartyLauncherSupport(
            settings,
            { phoneCtrl.callsApi },
            { collaborationController },
            {
                // The service class comes from ModuleClassFinder, and startServiceCompat starts it
                // under the tag ThirdPartyLauncherSupport.
                val service = android.content.Intent(application, com.lanvino.common.modules.ModuleClassFinder.instance.serviceClass)
                com.lanvino.common.util.AndroidUtils.startServiceCompat(application, service, "ThirdPartyLauncherSupport")
            },
            provisioning,
        )
    }

    /** When to ask for a store review (the main coordinator shows the rater dialog). */
    val goodReviewDriver: com.lanvino.common.modules.store.GoodReviewDriver by single(GoodReviewDriverFactory)

    // endregion

    // region calls

    val systemServices: com.lanvino.common.modules.android.SystemServices by single {
        // The instance handed to deviceFeatures, tapi, addGpsSipHeader, the PTT members and others
        // that take system services.
        com.lanvino.common.modules.android.SystemServices(application)
    }

    @JvmName("getSystemServices\$twin")
    fun getSystemServices(): com.lanvino.common.modules.android.SystemServices = systemServices

    /** Whether any activity of the app is started (the app is in the foreground). */
    val backgroundOrForegroundObservable: com.lanvino.common.modules.android.BackgroundOrForegroundObservable by single {
        // Takes appScope, so reading it builds appScope first.
        com.lanvino.common.modules.android.BackgroundOrForegroundObservable(appScope, application)
    }

    @JvmName("getBackgroundOrForegroundObservable\$twin")
    fun getBackgroundOrForegroundObservable(): com.lanvino.common.modules.android.BackgroundOrForegroundObservable =
        backgroundOrForegroundObservable

    val toaster: com.lanvino.common.modules.android.Toaster by single {
        // Gets the foreground observable; toastLongWhenInBackgroundOrForeground, used by the
        // notification reply use cases, is one of its calls.
        com.lanvino.common.modules.android.Toaster(application, backgroundOrForegroundObservable)
    }

    @JvmName("getToaster\$twin")
    fun getToaster(): com.lanvino.common.modules.android.Toaster = toaster

    val androidSoundInfo: com.lanvino.common.sdkwrapper.AndroidSoundInfo by single {
        com.lanvino.common.sdkwrapper.AndroidSoundInfo(application)
    }

    @JvmName("getAndroidSoundInfo\$twin")
    fun getAndroidSoundInfo(): com.lanvino.common.sdkwrapper.AndroidSoundInfo = androidSoundInfo

    /** Account balances (airtime) for the dialer and the tablet toolbar; its flowable is null while FeatureAccountBalance is off. */
    val accountBalanceModule: com.lanvino.common.airtimesharing.AccountBalanceModule? by single {
        // Reads accounts, so building it builds the accounts member first.
        com.lanvino.common.airtimesharing.AccountBalanceModule(application, settings, accounts)
    }


    /**
     * Built by PhoneControllerFactory, like the other factory-built members, with the factory as
     * the builder.
     */
    val phoneCtrl: com.lanvino.common.controller.phone.PhoneController by single(PhoneControllerFactory)

    @JvmName("getPhoneCtrl\$twin")
    fun getPhoneCtrl(): com.lanvino.common.controller.phone.PhoneController = phoneCtrl

    val videoController: com.lanvino.common.controller.video.VideoController by single(VideoControllerFactory)

    @JvmName("getVideoController\$twin")
    fun getVideoController(): com.lanvino.common.controller.video.VideoController = videoController

    /** How calls encrypt their media (SRTP) per account. */
    val mediaEncryption: com.lanvino.common.sdkwrapper.MediaEncryption by single { com.lanvino.common.sdkwrapper.MediaEncryption() }

    @JvmName("getMediaEncryption\$twin")
    fun getMediaEncryption(): com.lanvino.common.sdkwrapper.MediaEncryption = mediaEncryption

    val callBlockingHelper: com.lanvino.common.controller.phone.CallBlockingHelper by single {
        // Reads accounts along with settings.
        com.lanvino.common.controller.phone.CallBlockingHelper(settings, accounts)
    }

    @JvmName("getCallBlockingHelper\$twin")
    fun getCallBlockingHelper(): com.lanvino.common.controller.phone.CallBlockingHelper = callBlockingHelper

    val tapi: com.lanvino.common.tapi.TAPI by single {
        // A single-thread executor of its own, made when tapi is built and made again after each
        // reset. It is separate from the IM executor.
        com.lanvino.common.tapi.TAPI(permissionChecker, systemServices.telephonyManager, java.util.concurrent.Executors.newSingleThreadExecutor())
    }

    val callActivityStarter: com.lanvino.common.ui.CallActivityStarter by single { com.lanvino.common.ui.CallActivityStarter(application) }

    val trackCallHandover: com.lanvino.common.controller.phone.TrackCallHandover by single {
        // Reads networkStateReceiver from the accounts region.
        com.lanvino.common.controller.phone.TrackCallHandover(networkStateReceiver)
    }

    val trackTelecomFrameworkIntegration: com.lanvino.common.controller.phone.telecom.TrackTelecomFrameworkIntegration by single {
        com.lanvino.common.controller.phone.telecom.TrackTelecomFrameworkIntegration(settings)
    }

    /**
     * A first call builds settings, networkStateReceiver and licenseController if they are not
     * built yet; it is a function, not a member.
     */
    fun canUseVideoWithAccount(account: com.lanvino.common.controller.accounts.core.Account?): Boolean =
        com.lanvino.common.videocall.canUseVideoWithAccount(settings, networkStateReceiver, licenseController, account)

    /**
     * Reads phoneCtrl twice; the first read builds it.
     */
    fun prepareAudioDeviceSelectionPopup(popupMenu: androidx.appcompat.widget.PopupMenu) =
        com.lanvino.common.ui.prepareAudioDeviceSelectionPopup(phoneCtrl.callsApi, phoneCtrl, popupMenu)

    /** The call log (this device's database; synced with the remote call-log server while that sync is on). */
    val callLogRepo: com.lanvino.common.controller.calllog.repository.CallLogRepository by single {
        // remoteCallLogStorage is passed as a trailing lambda, so the remote sync and its SIP
        // stack subscription are built only when the repository first calls it.
        com.lanvino.common.controller.calllog.repository.LocalCallLogRepository(
            application,
            callLogDatabase,
            settings,
            rxSettingsOwner
        ) { remoteCallLogStorage }
    }

    @JvmName("getCallLogRepo\$twin")
    fun getCallLogRepo(): com.lanvino.common.controller.calllog.repository.CallLogRepository = callLogRepo

    /** The client's usage counters (analytics). */
    val cpAnalytics: com.lanvino.common.analytics.cp.CpAnalytics by single(CpAnalyticsFactory)

    // endregion

    // region calllog
    /** The call log database (calllog.db): the log itself and the queue of changes for the remote sync server. */
    val callLogDatabase: com.lanvino.common.controller.calllog.db.CallLogDatabase by single {
        // Shared: callLogRepo and remoteCallLogStorage both read this one database.
        com.lanvino.common.controller.calllog.db.CallLogDatabase.create(application, settings)
    }

    /** Remote call-log sync (FeatureRemoteSync + UseCallHistoryStrettoSync): starts once the SIP stack is there. */
    val remoteCallLogStorage: com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage by single {
        // Takes three DAOs from the one callLogDatabase. Once built, it subscribes to the SIP
        // stack observable and hands each emitted phone to onSipPhoneReady. The subscription, not
        // the storage, is what registers for shutdown, so shutdown disposes it.
        com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage(
            settings, accounts, callLogDatabase.callLogDao(), callLogDatabase.hardDeleteDao(), callLogDatabase.syncDao(),
            application, backgroundOrForegroundObservable
        ).also { storage ->
            com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable.getObservable()
                .subscribe({ storage.onSipPhoneReady(it.sipPhone) }, { com.lanvino.common.util.Log.e("remoteCallLogStorage - SIP stack: $it") })
                .registerForShutdown { it.dispose() }
        }
    }
    // endregion

    // region accounts

    /** The network the device is on, and its changes (registration redoes itself on them). */
    val networkStateReceiver: com.lanvino.common.network.NetworkStateReceiver by single {
        // Takes systemServices, so building it builds that member first.
        com.lanvino.common.network.NetworkStateReceiver(systemServices)
    }

    /** The accounts and their registration (Accounts keeps its own single instance). */
    val accounts: com.lanvino.common.controller.accounts.core.IAccounts by single {
        // The member wraps what Accounts.get returns for the application.
        com.lanvino.common.controller.accounts.core.Accounts.get(application)
    }

    @JvmName("getAccounts\$twin")
    fun getAccounts(): com.lanvino.common.controller.accounts.core.IAccounts = accounts

    /** Accounts and the primary account as a stream, one item per change. */
    val accountsFlowable: com.lanvino.common.util.AccountsFlowable by single {
        // Reads accounts and appScope, so building it builds both.
        com.lanvino.common.util.AccountsFlowable(accounts, appScope)
    }

    val licenseController: com.lanvino.common.controller.license.LicenseController by single {
        // Reads device, so building it builds device first.
        com.lanvino.common.controller.license.LicenseController(application, device)
    }

    @JvmName("getLicenseController\$twin")
    fun getLicenseController(): com.lanvino.common.controller.license.LicenseController = licenseController

    val billingCtrl: com.lanvino.common.controller.billing.BillingCtrl by single {
        com.lanvino.common.controller.billing.BillingCtrl(application, settings)
    }

    @JvmName("getBillingCtrl\$twin")
    fun getBillingCtrl(): com.lanvino.common.controller.billing.BillingCtrl = billingCtrl

    /** Login to the provisioning server and the settings it gives. */
    val provisioning: com.lanvino.common.controller.provisioning.core.Provisioning by single {
        // Reads networkStateReceiver, so building it builds that member first.
        com.lanvino.common.controller.provisioning.core.Provisioning(application, settings, networkStateReceiver)
    }

    /** The dial plans the provisioning server gives the SIP accounts. */
    val provisioningDialPlan: com.lanvino.common.controller.provisioning.core.ProvisioningDialPlan by single {
        com.lanvino.common.controller.provisioning.core.ProvisioningDialPlan(accounts)
    }

    /** Voicemail counts over the accounts. */
    val mwi: com.lanvino.common.controller.accounts.core.mwi.Mwi by single(MwiFactory)

    // endregion

    // region contacts
    val contactsDB: ContactsDB by single { ContactsDB(application) }
    /**
     * Shares contactsDB with contactsManager, sipBuddies and the other readers of that member.
     */
    val contactFetcher: ContactFetcher by single { ContactFetcher(contentResolver, contactsDB) }
    /**
     * Reads permissionsObservable, so building it builds permissionsObservable and
     * permissionChecker.
     */
    val androidContactsChangeNotifier: AndroidContactsChangeNotifier by single { AndroidContactsChangeNotifier(contentResolver, permissionsObservable) }
    /**
     * Reads the notifier's flowable at build time, so building the manager builds the notifier
     * and, through it, the permission members.
     */
    val contactsManager: ContactManager by single { ContactManager(contentResolver, contactsDB, contactFetcher, androidContactsChangeNotifier.getFlowable()) }
    @JvmName("getContactsManager\$twin")
    fun getContactsManager(): ContactManager = contactsManager
    /**
     * The next three formatter holders are each built from this one.
     */
    val commonNameFormatterHolder: CommonNameFormatterHolder by single { CommonNameFormatterHolder(appScope, settings) }
    @JvmName("getCommonNameFormatterHolder\$twin")
    fun getCommonNameFormatterHolder(): CommonNameFormatterHolder = commonNameFormatterHolder
    val contactNameFormatterHolder: ContactNameFormatterHolder by single { ContactNameFormatterHolder(commonNameFormatterHolder) }
    val xmppBuddyNameFormatterHolder: XmppBuddyNameFormatterHolder by single { XmppBuddyNameFormatterHolder(commonNameFormatterHolder) }
    val ldapContactNameFormatterHolder: LdapContactNameFormatterHolder by single { LdapContactNameFormatterHolder(commonNameFormatterHolder) }
    val androidContactsRepository: AndroidContactsRepository by single {
        // Takes the formatter holder's observable, read at build time, so building the repository
        // builds both holders.
        AndroidContactsRepository(permissionsObservable, contentResolver, contactNameFormatterHolder.observable, contactsManager, settings)
    }
    @JvmName("getAndroidContactsRepository\$twin")
    fun getAndroidContactsRepository(): AndroidContactsRepository = androidContactsRepository
    val favoritesApi: FavoritesApiImpl by single { FavoritesApiImpl(application, settings, contactFetcher) }
    @JvmName("getFavoritesApi\$twin")
    fun getFavoritesApi(): FavoritesApiImpl = favoritesApi
    val nativeContacts: NativeContacts by single { NativeContacts(settings) }
    @JvmName("getNativeContacts\$twin")
    fun getNativeContacts(): NativeContacts = nativeContacts
    val teams: TeamsModule by single { TeamsModule(application, accounts) }
    @JvmName("getTeams\$twin")
    fun getTeams(): TeamsModule = teams
    /**
     * Reads accounts, so building it builds the accounts member.
     */
    val xmppRosterEventAggregator: XmppRosterEventAggregator by single { XmppRosterEventAggregator(accounts) }
    val buddyRequests: BuddyRequests by single { BuddyRequests() }
    @JvmName("getBuddyRequests\$twin")
    fun getBuddyRequests(): BuddyRequests = buddyRequests
    /**
     * A first read builds accounts, xmppRosterEventAggregator, buddyRequests and
     * xmppBuddyNameFormatterHolder, in that order.
     */
    val xmppBuddies: XmppBuddies by single { XmppBuddies(accounts, xmppRosterEventAggregator, buddyRequests, xmppBuddyNameFormatterHolder) }
    @JvmName("getXmppBuddies\$twin")
    fun getXmppBuddies(): XmppBuddies = xmppBuddies
    val sipBuddyPresenceController: SipBuddyPresenceController by single { SipBuddyPresenceController() }
    /**
     * Reads accounts, like most buddy members.
     */
    val sipBuddyAccounts: SipBuddyAccounts by single { SipBuddyAccounts(accounts) }
    @JvmName("getSipBuddyAccounts\$twin")
    fun getSipBuddyAccounts(): SipBuddyAccounts = sipBuddyAccounts
    val sipBuddies: SipBuddies by single {
        // contactsManager.observable becomes a Flowable that keeps only the latest item when its
        // consumer falls behind (BackpressureStrategy.LATEST).
        SipBuddies(accounts, contactsDB, contactFetcher, contactNameFormatterHolder, sipBuddyAccounts, sipBuddyPresenceController,
            contactsManager.observable.toFlowable(BackpressureStrategy.LATEST))
    }
    @JvmName("getSipBuddies\$twin")
    fun getSipBuddies(): SipBuddies = sipBuddies
    /**
     * Reads both buddy kinds, so building it builds xmppBuddies and sipBuddies with all their
     * inputs.
     */
    val buddies: Buddies by single { Buddies(xmppBuddies, sipBuddies) }
    @JvmName("getBuddies\$twin")
    fun getBuddies(): Buddies = buddies
    val buddyComparator: BuddyComparator by single { BuddyComparator() }
    @JvmName("getBuddyComparator\$twin")
    fun getBuddyComparator(): BuddyComparator = buddyComparator
    val presenceStatuses: PresenceStatuses by single { PresenceStatuses(settings) }
    /**
     * Built from settings alone, and read by notificationMessages together with
     * ownPresenceManager.
     */
    val ownPresenceRepository: OwnPresenceRepository by single { OwnPresenceRepository(settings) }
    @JvmName("getOwnPresenceRepository\$twin")
    fun getOwnPresenceRepository(): OwnPresenceRepository = ownPresenceRepository
    val ownPresenceManager: OwnPresenceManager by single(OwnPresenceManagerFactory)
    @JvmName("getOwnPresenceManager\$twin")
    fun getOwnPresenceManager(): OwnPresenceManager = ownPresenceManager
    /**
     * Reads networkStateReceiver along with settings.
     */
    val ldapModule: LdapModule by single { LdapModule(settings, networkStateReceiver) }

    /**
     * Makes its own PhotosDirectory, separate from the photosDirectory member.
     */
    val photoUriHelper: PhotoUriHelper by single { PhotoUriHelper(application, PhotosDirectory(application)) }
    @JvmName("getPhotoUriHelper\$twin")
    fun getPhotoUriHelper(): PhotoUriHelper = photoUriHelper

    /** BroadWorks XSI services; it checks itself whether BroadWorks is on and licensed. */
    val broadWorksModule: BroadworksModule? by single {
        // Gets toaster and billingCtrl among its inputs, so building it builds them.
        BroadworksModule(settings, application, accounts, billingCtrl, toaster, networkStateReceiver, appScope)
    }
    @JvmName("getBroadWorksModule\$twin")
    fun getBroadWorksModule(): BroadworksModule? = broadWorksModule

    /**
     * Goes straight to contactFetcher, building it and contactsDB on first use.
     */
    fun getContactById(contactId: String): Contact? = contactFetcher.fetchById(contactId)

    /**
     * A new builder on each call, over the one contactFetcher.
     */
    fun startContactsSearch(): ContactFetcher.Builder = ContactFetcher.Builder(contactFetcher)

    /**
     * Same as findContactByNumberAndName, with an empty name.
     */
    fun findContactByNumber(number: String?): FindContactResult? = findContactByNumberAndName(number, "")

    /**
     * A null displayName is passed on as an empty name. contactFetcher is passed only while
     * nativeContacts.enabled is true and null otherwise; ldapModule is always passed.
     */
    fun findContactByNumberAndName(number: String?, displayName: String?): FindContactResult? =
        FindContactResult.find(number, displayName ?: "", accounts, xmppBuddies, sipBuddies, if (nativeContacts.enabled) contactFetcher else null, ldapModule)
    // endregion

    // region merge

    /** Conferences (VCCS): joining, hosting, participants. */
    val collaborationController: com.lanvino.common.controller.collaboration.CollaborationController by single(CollaborationControllerFactory)

    @JvmName("getCollaborationController\$twin")
    fun getCollaborationController(): com.lanvino.common.controller.collaboration.CollaborationController = collaborationController

    // endregion

    // region wizard

    val wizardManager: com.lanvino.common.wizard.WizardManager by single {
        // Reads addGpsSipHeader, which is declared below in this region.
        com.lanvino.common.wizard.WizardManager(application, settings, permissionChecker, addGpsSipHeader)
    }

    @JvmName("getWizardManager\$twin")
    fun getWizardManager(): com.lanvino.common.wizard.WizardManager = wizardManager

    /** App-wide events from controllers to presenters (e.g. the subscription state changed). */
    val coordinatedEventAggregator: com.lanvino.common.controller.coordinatedevents.CoordinatedEventAggregator by single {
        // One instance behind both of the side views below.
        com.lanvino.common.controller.coordinatedevents.CoordinatedEventAggregator()
    }

    /**
     * Not a member of its own: the same aggregator seen through its publish interface, and
     * likewise for the listener side below.
     */
    val coordinatedEventAggregatorPublishSide: com.lanvino.common.controller.coordinatedevents.ICoordinatedEventPublishSide
        get() = coordinatedEventAggregator

    val coordinatedEventAggregatorListenerSide: com.lanvino.common.controller.coordinatedevents.ICoordinatedEventListenerSide
        get() = coordinatedEventAggregator

    @JvmName("getCoordinatedEventAggregatorListenerSide\$twin")
    fun getCoordinatedEventAggregatorListenerSide(): com.lanvino.common.controller.coordinatedevents.ICoordinatedEventListenerSide =
        coordinatedEventAggregatorListenerSide

    /** The device's location for the GPS SIP header, when the brand turns the feature on. */
    val addGpsSipHeader: com.lanvino.common.feature.AddGpsSipHeader by single {
        // Uses the locationManager of the systemServices member.
        com.lanvino.common.feature.AddGpsSipHeader(settings, permissionChecker, systemServices.locationManager)
    }

    val onboardingModule: com.lanvino.common.controller.onboarding.OnboardingModule by single {
        // Uses the telephonyManager of systemServices, like tapi.
        com.lanvino.common.controller.onboarding.OnboardingModule(settings, systemServices.telephonyManager)
    }

    /** Imports from another edition of the app installed on the device. */
    val migrateCtrl: com.lanvino.common.controller.migrate.MigrateCtrl by single {
        // Reads settings along with the application.
        com.lanvino.common.controller.migrate.MigrateCtrl(application, settings)
    }

    @JvmName("getMigrateCtrl\$twin")
    fun getMigrateCtrl(): com.lanvino.common.controller.migrate.MigrateCtrl = migrateCtrl

    // endregion

    // region messaging

    /** IM feature switches (BriaSipGraph's presence-editability decider asks it). */
    val instantMessage: com.lanvino.common.controller.im.InstantMessage by single {
        // The members from here to groupChat are each built from settings alone.
        com.lanvino.common.controller.im.InstantMessage(settings)
    }

    val messagingAndPresence: MessagingAndPresence by single { MessagingAndPresence(settings) }

    val sms: Sms by single { Sms(settings) }

    val chatRooms: ChatRooms by single { ChatRooms(settings) }

    val groupChat: GroupChat by single { GroupChat(settings) }

    /**
     * Built by ImDataFactory. The use cases, chatApi, sipChatApi and xmppSyncModule all read this
     * one instance.
     */
    val imData: ImData by single(ImDataFactory)

    @JvmName("getImData\$twin")
    fun getImData(): ImData = imData

    /** The chat room repository of the IM data (it follows the settings owner). */
    val CHAT_REPO: ChatRepoImpl
        get() = imData.chatRepo

    /**
     * One instance, passed to both sipChatApi and chatApi so they share it.
     */
    val isComposingSource: IsComposingSource by single { IsComposingSource() }

    val draftInstantMessages: DraftInstantMessages by single { DraftInstantMessages() }

    /**
     * The member, distinct from the PhotosDirectory that photoUriHelper makes for itself.
     */
    val photosDirectory: PhotosDirectory by single { PhotosDirectory(application) }

    val xmppSyncModule: XmppSyncModule by single {
        // Takes imExecutorService, so its work runs on the same single IM thread as the other IM
        // work.
        XmppSyncModule(application, accounts, imData, settings, imExecutorService)
    }

    /**
     * Read from xmppSyncModule each time, so reading it builds the module.
     */
    val xmppSyncUiHelper: XmppSyncUiHelper
        get() = xmppSyncModule.uiHelper

    @JvmName("getXmppSyncUiHelper\$twin")
    fun getXmppSyncUiHelper(): XmppSyncUiHelper = xmppSyncUiHelper

    val fileTransfer: FileTransferApi by single(FileTransferFactory)

    /**
     * Built by FileUploadFactory; chatApi's builder reads it.
     */
    val fileUpload: FileUpload by single(FileUploadFactory)

    /**
     * A lambda: chatApi is read only when it is called, which matters because chatApi's builder
     * itself reads fileUpload.
     */
    internal val fileUploadGetChatApi: () -> ChatApi = { chatApi }

    /**
     * Does nothing with the upload it is given.
     */
    internal val fileUploadNotifyUpload: (FileUpload.Upload) -> Unit = { }

    /**
     * getString through the current application, as a function value.
     */
    internal val fileUploadGetString: (Int) -> String = { getString(it) }

    val fileDownloads: FileDownloads by single(FileDownloadsFactory)

    val sipChatApi: SipChatApi by single {
        // ::resolveIncomingSipMessageType is the top-level function from messagingandpresence.
        // SendSipMessageOverSip and SendSipImOverHttp are made new here, each with imData.
        SipChatApi(
            settings, accounts, imData, imExecutorService, ::resolveIncomingSipMessageType,
            SendSipMessageOverSip(imData), SendSipImOverHttp(application, imData, settings), isComposingSource
        )
    }

    val chatApi: ChatApi by single {
        // A first read builds, in argument order, everything from settings to xmppSyncUiHelper,
        // including sipChatApi and the file members. Its destroy is then queued for shutdown.
        ChatApi(
            settings, accounts, imExecutorService, appScope, imData, buddies, groupChat, ::getString,
            networkStateReceiver, fileTransfer, fileUpload, sipChatApi, ::resolveIncomingSipMessageType,
            isComposingSource, xmppSyncUiHelper
        ).registerForShutdown { it.destroy() }
    }

    @JvmName("getChatApi\$twin")
    fun getChatApi(): ChatApi = chatApi

    /**
     * Read through chatApi each time, so reading it builds chatApi.
     */
    val chatRoomApi: ChatRoomApiImpl
        get() = chatApi.chatRoomApi

    /** Finds the strings of the chat room mention list. */
    fun chatRoomMentionsLookup(@StringRes resId: Int): String = getString(resId)

    // endregion

    // region notify

    /** The groups the notification channels are listed under. */
    val notificationChannelGroups: com.lanvino.common.notification.NotificationChannelGroups by single {
        // Takes ::getString and the notificationManager member.
        com.lanvino.common.notification.NotificationChannelGroups(::getString, notificationManager)
    }

    /** The strings the status notification is built with (its factory reads them). */
    val notificationStatusFunction: (Int) -> String get() = ::getString

    /**
     * A new creator on each call, aimed at ModuleClassFinder's notification action receiver class.
     * Each use-case IntentCreator below wraps one of these.
     */
    fun notificationActionDispatcherIntentCreator(): com.lanvino.common.notification.NotificationActionDispatcher.IntentCreator =
        com.lanvino.common.notification.NotificationActionDispatcher.IntentCreator(application, ModuleClassFinder.instance.notificationActionReceiverClass)

    /**
     * A new PTT dismiss creator on each call; notificationPtt takes one.
     */
    fun useCasePttNotificationDismissedIntentCreator() =
        com.lanvino.common.pushtotalk.UseCasePttNotificationDismissed.IntentCreator(notificationActionDispatcherIntentCreator())

    val notificationIncomingCall: com.lanvino.common.notification.NotificationIncomingCall by single {
        // JavaFunction1 wraps findContactByNumber as a function value, run when the notification
        // looks up a caller.
        com.lanvino.common.notification.NotificationIncomingCall(
            application, notificationManager, notificationChannelGroups, phoneCtrl,
            com.lanvino.common.javashims.JavaFunction1 { number -> findContactByNumber(number) }, branding, systemServices
        )
    }

    val notificationInCall: com.lanvino.common.notification.NotificationInCall by single {
        // Reads phoneCtrl and branding along with notificationManager.
        com.lanvino.common.notification.NotificationInCall(application, settings, phoneCtrl, notificationManager, branding)
    }

    val notificationCallLog: com.lanvino.common.notification.NotificationCallLog by single {
        // Reads callLogRepo, so building it builds the repository and the call log database.
        com.lanvino.common.notification.NotificationCallLog(application, appScope, accounts, notificationManager, callLogRepo, settings, rxSettingsOwner)
    }

    val notificationStatus: com.lanvino.common.notification.NotificationStatus by single(NotificationStatusFactory)

    /** Reminders to call back that the user set on a call (calllog's, unstaffed: here with their notification). */
    val callReminders: com.lanvino.common.controller.calllog.CallReminders by single {
        // Its shutdown is queued at build time and runs in shutdown().
        com.lanvino.common.controller.calllog.CallReminders(application, settings, systemServices).registerForShutdown { it.shutdown() }
    }

    @JvmName("getCallReminders\$twin")
    fun getCallReminders(): com.lanvino.common.controller.calllog.CallReminders = callReminders

    val notificationCallReminder: com.lanvino.common.notification.NotificationCallReminder by single {
        // Reads callReminders, so building it builds the reminders and queues their shutdown.
        com.lanvino.common.notification.NotificationCallReminder(application, notificationManager, callReminders, branding)
    }

    val notificationPtt: com.lanvino.common.notification.NotificationPtt by single {
        // Given its own dismiss intent creator, made at build time.
        com.lanvino.common.notification.NotificationPtt(application, settings, notificationManager, useCasePttNotificationDismissedIntentCreator())
    }

    /** The notifications that follow the app from its start, and the carrying out of their actions. */
    val notificationsHandler: com.lanvino.common.notification.NotificationsHandler by single {
        // Reads notificationMessages, notificationActionDispatcher and the other notifications
        // first. notificationRemoteDebug is read in also only to build it, which also queues its
        // destroy; the value itself is not used.
        com.lanvino.common.notification.NotificationsHandler(
            notificationIncomingCall, notificationInCall, notificationCallLog, notificationMessages, notificationStatus,
            notificationCallReminder, notificationActionDispatcher, notificationBriaApi
        ).also { notificationRemoteDebug }
    }

    val pttDebug: com.lanvino.common.pushtotalk.PttDebug by single { com.lanvino.common.pushtotalk.PttDebug(appScope) }

    val pushToTalk: com.lanvino.common.pushtotalk.PushToTalk by single {
        // Reads networkStateReceiver and permissionChecker, so building it builds both.
        com.lanvino.common.pushtotalk.PushToTalk(appScope, settings, networkStateReceiver, permissionChecker)
    }

    @JvmName("getPushToTalk\$twin")
    fun getPushToTalk(): com.lanvino.common.pushtotalk.PushToTalk = pushToTalk

    val pttService: com.lanvino.common.pushtotalk.PttService by single {
        // Maps each SIP stack instance to its phone; destroy is queued for shutdown.
        com.lanvino.common.pushtotalk.PttService(
            com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable.getObservable().map { it.sipPhone },
            settings, pushToTalk, accounts, xmppBuddies, pttDebug
        ).registerForShutdown { it.destroy() }
    }

    @JvmName("getPttService\$twin")
    fun getPttService(): com.lanvino.common.pushtotalk.PttService = pttService

    /**
     * Reads pushToTalk, so building it builds pushToTalk first.
     */
    val pttMute: com.lanvino.common.pushtotalk.PttMute by single { com.lanvino.common.pushtotalk.PttMute(appScope, pushToTalk) }

    @JvmName("getPttMute\$twin")
    fun getPttMute(): com.lanvino.common.pushtotalk.PttMute = pttMute

    val strettoSettings: com.lanvino.common.strettosettings.StrettoSettings by single {
        com.lanvino.common.strettosettings.StrettoSettings(settings)
    }

    val pttChannels: com.lanvino.common.pushtotalk.PttChannels by single {
        // Reads strettoSettings, declared just above, along with settings.
        com.lanvino.common.pushtotalk.PttChannels(appScope, settings, strettoSettings)
    }

    /**
     * Built from pttChannels, so reading it builds the channels.
     */
    val pttChannelsUi: com.lanvino.common.pushtotalk.PttChannelsUi by single { com.lanvino.common.pushtotalk.PttChannelsUi(pttChannels) }

    val pttConversations: com.lanvino.common.pushtotalk.PttConversations by single {
        // Makes a new PttExecutor at build time and takes the CallsApiExistenceNotifier flowable
        // directly. A first read builds about every PTT and phone member in its argument list.
        com.lanvino.common.pushtotalk.PttConversations(
            application, appScope, ::getString, pushToTalk,
            com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable.getObservable(),
            pttService, settings, permissionChecker, com.lanvino.common.pushtotalk.PttExecutor(), toaster, phoneCtrl,
            com.lanvino.common.controller.phone.callsapi.CallsApiExistenceNotifier.flowable,
            accounts, systemServices, pttChannels, pttMute, backgroundOrForegroundObservable, xmppBuddies
        ).registerForShutdown { it.destroy() }
    }

    @JvmName("getPttConversations\$twin")
    fun getPttConversations(): com.lanvino.common.pushtotalk.PttConversations = pttConversations

    /** The hardware push-to-talk button, with the driver the brand provisions. */
    val ainaAdapter: com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderAdapter by single {
        // All three Bluetooth drivers are made and passed at build time. The trailing lambda calls
        // handleEmergencyButton each time it runs, and reads settings, ownPresenceManager and
        // phoneCtrl then.
        com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderAdapter(
            appScope, settings, systemServices, permissionChecker,
            com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderBespokeLe(application, systemServices.bluetoothManager),
            com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderSpp(systemServices.bluetoothManager),
            com.lanvino.common.pushtotalk.aina.AinaPttVoiceResponderRxLe(application),
            pushToTalk, pttConversations, pttDebug, permissionsObservable
        ) { com.lanvino.common.emergency.handleEmergencyButton(application, ::getString, settings, ownPresenceManager, phoneCtrl) }
    }

    /**
     * The notification server connection (SNS; the start calls it snsHttpApi): it carries the
     * server's provisioning refresh and logout commands to provisioning.
     */
    val snsHttpApi: com.lanvino.common.sns.StrettoNotificationService by single {
        // The command handler gets phoneCtrl.callsApi through a lambda, read when a command needs
        // it. collaborationController and provisioning are built with the service.
        com.lanvino.common.sns.StrettoNotificationService(
            application, appScope, com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable.getObservable(), settings, rxSettingsOwner,
            com.lanvino.common.sns.SnsCommandHandler({ phoneCtrl.callsApi }, collaborationController, provisioning)
        )
    }

    // endregion

    // region services

    /** The help desk console connection (remote debug) and the commands it carries out. */
    val remoteDebugController: com.lanvino.common.controller.remotedebug.RemoteDebugController by single {
        // Its destroy is queued for shutdown.
        com.lanvino.common.controller.remotedebug.RemoteDebugController(application, settings, accounts, phoneCtrl)
            .registerForShutdown { it.destroy() }
    }

    @JvmName("getRemoteDebugController\$twin")
    fun getRemoteDebugController(): com.lanvino.common.controller.remotedebug.RemoteDebugController = remoteDebugController

    /**
     * The twin of networkStateReceiver, placed here with the services.
     */
    @JvmName("getNetworkStateReceiver\$twin")
    fun getNetworkStateReceiver(): com.lanvino.common.network.NetworkStateReceiver = networkStateReceiver

    /** The ongoing notification while the help desk console is connected. */
    val notificationRemoteDebug: com.lanvino.common.notification.NotificationRemoteDebug by single {
        // Reads remoteDebugController, so building it builds the controller and queues both
        // destroys, the controller's first.
        com.lanvino.common.notification.NotificationRemoteDebug(application, notificationManager, remoteDebugController, settings)
            .registerForShutdown { it.destroy() }
    }

    /** The control API: the hub its handlers join, the handlers, who may use it, and its WebSocket transport. */
    val briaApiEventHandler: com.lanvino.common.briaapi.EventHandler by single { com.lanvino.common.briaapi.EventHandler() }

    val notificationBriaApi: com.lanvino.common.notification.NotificationBriaApi by single {
        // Read by briaApiAccessController below and by notificationsHandler.
        com.lanvino.common.notification.NotificationBriaApi(application, notificationManager)
    }

    val briaApiAccessController: com.lanvino.common.briaapi.AccessController by single {
        // Reads notificationBriaApi along with settings.
        com.lanvino.common.briaapi.AccessController(notificationBriaApi, settings)
    }

    val briaApiAccountsHandler: com.lanvino.common.briaapi.handlers.accounts.AccountsHandler by single {
        // Shares briaApiEventHandler with the other two handlers and the server.
        com.lanvino.common.briaapi.handlers.accounts.AccountsHandler(briaApiEventHandler, accounts, provisioning)
    }

    /** Needs the SIP stack: built when the server is, after the start has made the stack. */
    val briaApiCallHandler: com.lanvino.common.briaapi.handlers.call.CallHandler by single {
        // blockingFirst holds the building thread until the SIP stack observable emits, so a read
        // before any stack exists waits there.
        com.lanvino.common.briaapi.handlers.call.CallHandler(
            briaApiEventHandler, phoneCtrl, com.lanvino.common.sdkwrapper.SipStackManagerInstanceObservable.getObservable().blockingFirst(),
            accounts, settings, application
        )
    }

    val briaApiContactsHandler: com.lanvino.common.briaapi.handlers.contacts.ContactsHandler by single {
        // Contact lookup goes through findContactByNumber in a lambda, run on each lookup.
        com.lanvino.common.briaapi.handlers.contacts.ContactsHandler(
            briaApiEventHandler, { findContactByNumber(it) }, permissionChecker, application, ownPresenceManager, presenceStatuses
        )
    }

    /** Started by the start's noncritical components; serves while ESetting.BriaApiEnabled is on. */
    val briaApiServer: com.lanvino.common.briaapi.BriaApiServer by single {
        // The next three reads are only for their side effect: building the handlers on the shared
        // briaApiEventHandler before the server. The order is accounts, call (which may wait for
        // the SIP stack), then contacts.
        briaApiAccountsHandler
        briaApiCallHandler
        briaApiContactsHandler
        // Its destroy is queued after the handlers are built.
        com.lanvino.common.briaapi.BriaApiServer(settings, briaApiEventHandler, briaApiAccessController)
            .registerForShutdown { it.destroy() }
    }

    /** The floating call heads (ESetting.UseCallHeads); the start calls start(). */
    val callHeads: com.lanvino.common.controller.callhead.CallHeadController by single {
        // Reads pttConversations, so building call heads builds the whole PTT chain.
        com.lanvino.common.controller.callhead.CallHeadController(application, settings, phoneCtrl, pttConversations, permissionChecker) {
            // A number's avatar is the matched contact's avatar, or Avatar.None when no contact
            // matches.
            findContactByNumber(it)?.avatar ?: com.lanvino.common.ui.Avatar.None
        }.registerForShutdown { it.destroy() }
    }


    /** The strings the file notifications are built with (their factories read them). */
    val notificationFileDownloadFunction: (Int) -> String get() = ::getString
    /**
     * Like the download function above, a fresh reference to getString on each read.
     */
    val notificationFileUploadFunction: (Int) -> String get() = ::getString

    /**
     * The intent creators from here on are new on each call, each wrapping a new dispatcher
     * creator.
     */
    fun useCaseReplyToOneOnOneConversationFromNotificationIntentCreator() =
        com.lanvino.common.messagingandpresence.UseCaseReplyToOneOnOneConversationFromNotification.IntentCreator(notificationActionDispatcherIntentCreator())

    fun useCaseReplyToGroupChatFromNotificationIntentCreator() =
        com.lanvino.common.messagingandpresence.UseCaseReplyToGroupChatFromNotification.IntentCreator(notificationActionDispatcherIntentCreator())

    fun useCaseMarkReadOneOnOneConversationFromNotificationIntentCreator() =
        com.lanvino.common.messagingandpresence.UseCaseMarkReadOneOnOneConversationFromNotification.IntentCreator(notificationActionDispatcherIntentCreator())

    fun useCaseMarkReadChatRoomFromNotificationIntentCreator() =
        com.lanvino.common.messagingandpresence.UseCaseMarkReadChatRoomFromNotification.IntentCreator(notificationActionDispatcherIntentCreator())

    fun useCaseOneOnOneConversationNotificationDismissedIntentCreator() =
        com.lanvino.common.messagingandpresence.UseCaseOneOnOneConversationNotificationDismissed.IntentCreator(notificationActionDispatcherIntentCreator())

    fun useCaseChatRoomNotificationDismissedIntentCreator() =
        com.lanvino.common.messagingandpresence.UseCaseChatRoomNotificationDismissed.IntentCreator(notificationActionDispatcherIntentCreator())

    fun useCaseFileUploadCanceledIntentCreator() =
        com.lanvino.common.fileupload.UseCaseFileUploadCanceled.IntentCreator(notificationActionDispatcherIntentCreator())

    fun useCaseFileDownloadCanceledIntentCreator() =
        com.lanvino.common.fileupload.UseCaseFileDownloadCanceled.IntentCreator(notificationActionDispatcherIntentCreator())

    val useCaseReplyToOneOnOneConversationFromNotification by single {
        // toaster and forceNotifications are passed as lambdas, read each time the use case runs
        // rather than when it is built.
        com.lanvino.common.messagingandpresence.UseCaseReplyToOneOnOneConversationFromNotification(
            { toaster }, ::getString, application, imExecutorService, imData, notificationManager,
            { notificationMessages.forceNotifications() }, chatApi, accounts
        )
    }

    val useCaseReplyToGroupChatFromNotification by single {
        // Arguments in the order of UseCaseReplyToGroupChatFromNotification's constructor; the
        // toaster is read lazily, as in the reply use case above.
        com.lanvino.common.messagingandpresence.UseCaseReplyToGroupChatFromNotification(
            { toaster }, ::getString, imExecutorService, imData, notificationManager, chatApi
        )
    }

    val useCaseMarkReadOneOnOneConversationFromNotification by single {
        // Gets imExecutorService as its Executor, so the read-marking queues behind other IM work.
        com.lanvino.common.messagingandpresence.UseCaseMarkReadOneOnOneConversationFromNotification(imExecutorService, imData, notificationManager)
    }

    val useCaseMarkReadChatRoomFromNotification by single {
        com.lanvino.common.messagingandpresence.UseCaseMarkReadChatRoomFromNotification(imExecutorService, imData, notificationManager)
    }

    val useCaseOneOnOneConversationNotificationDismissed by single {
        // Needs no notification manager, since it only marks the conversation.
        com.lanvino.common.messagingandpresence.UseCaseOneOnOneConversationNotificationDismissed(imExecutorService, imData)
    }

    val useCaseChatRoomNotificationDismissed by single {
        com.lanvino.common.messagingandpresence.UseCaseChatRoomNotificationDismissed(imExecutorService, imData)
    }

    val useCasePttNotificationDismissed by single {
        // pttConversations is read only when the use case calls the lambda.
        com.lanvino.common.pushtotalk.UseCasePttNotificationDismissed { pttConversations }
    }

    /**
     * fileUpload is read only when the use case calls the lambda; fileDownloads below is read the
     * same way.
     */
    val useCaseFileUploadCanceled by single { com.lanvino.common.fileupload.UseCaseFileUploadCanceled { fileUpload } }

    val useCaseFileDownloadCanceled by single { com.lanvino.common.fileupload.UseCaseFileDownloadCanceled { fileDownloads } }

    /** Hands each broadcast action of a notification to its use case. */
    val notificationActionDispatcher: com.lanvino.common.notification.NotificationActionDispatcher by single {
        // Given an action, returns the process function of its use case. Only the branch taken
        // reads its property, so each use case is built on the first dispatch of its own action.
        com.lanvino.common.notification.NotificationActionDispatcher { action ->
            when (action) {
                // A bound reference: reading the property here builds the use case, and process
                // then runs on the receiver's intent.
                com.lanvino.common.notification.NotificationActionDispatcher.Action.ReplyToOneOnOneConversation -> useCaseReplyToOneOnOneConversationFromNotification::process
                com.lanvino.common.notification.NotificationActionDispatcher.Action.ReplyToGroupChat -> useCaseReplyToGroupChatFromNotification::process
                com.lanvino.common.notification.NotificationActionDispatcher.Action.MarkReadOneOnOneConversation -> useCaseMarkReadOneOnOneConversationFromNotification::process
                com.lanvino.common.notification.NotificationActionDispatcher.Action.MarkReadChatRoom -> useCaseMarkReadChatRoomFromNotification::process
                com.lanvino.common.notification.NotificationActionDispatcher.Action.OneOnOneConversationNotificationDismissed -> useCaseOneOnOneConversationNotificationDismissed::process
                com.lanvino.common.notification.NotificationActionDispatcher.Action.ChatRoomNotificationDismissed -> useCaseChatRoomNotificationDismissed::process
                com.lanvino.common.notification.NotificationActionDispatcher.Action.PttNotificationDismissed -> useCasePttNotificationDismissed::process
                com.lanvino.common.notification.NotificationActionDispatcher.Action.FileUploadCanceled -> useCaseFileUploadCanceled::process
                com.lanvino.common.notification.NotificationActionDispatcher.Action.FileDownloadCanceled -> useCaseFileDownloadCanceled::process
            }
        }
    }

    val notificationMessages: com.lanvino.common.notification.NotificationMessages by single {
        // Gets six intent creators, one for each action its notifications offer.
        // notificationActionDispatcher above routes each action that comes back to the matching
        // use case.
        com.lanvino.common.notification.NotificationMessages(
            application, settings, notificationManager, notificationChannelGroups, ownPresenceManager, ownPresenceRepository,
            imData, branding, imExecutorService,
            com.lanvino.common.javashims.JavaFunction1 { conversation ->
                com.lanvino.common.notification.getAvatarAndDisplayNameForNotifications(
                    application, xmppBuddies, ::findContactByNumber, settings.getBool(com.lanvino.common.controller.settings.ESetting.ShowUriDomain), conversation
                )
            },
            useCaseOneOnOneConversationNotificationDismissedIntentCreator(),
            useCaseChatRoomNotificationDismissedIntentCreator(),
            useCaseMarkReadChatRoomFromNotificationIntentCreator(),
            useCaseMarkReadOneOnOneConversationFromNotificationIntentCreator(),
            useCaseReplyToGroupChatFromNotificationIntentCreator(),
            useCaseReplyToOneOnOneConversationFromNotificationIntentCreator(),
            phoneCtrl,
            buddies
        )
    }

    /**
     * Built by its factory, which the doc comment says reads notificationFileDownloadFunction.
     */
    val notificationFileDownload: com.lanvino.common.notification.NotificationFileDownload by single(NotificationFileDownloadFactory)

    val notificationFileUpload: com.lanvino.common.notification.NotificationFileUpload by single(NotificationFileUploadFactory)


    // endregion

    // region settings

    // Kotlin callers of the settings screens ask for these Java-style.
    @JvmName("getAccountsFlowable\$twin")
    fun getAccountsFlowable(): com.lanvino.common.util.AccountsFlowable = accountsFlowable

    /**
     * The settings screens' Java-style access to provisioning, like the other twins in this
     * region.
     */
    @JvmName("getProvisioning\$twin")
    fun getProvisioning(): com.lanvino.common.controller.provisioning.core.Provisioning = provisioning

    @JvmName("getRemoteCallLogStorage\$twin")
    fun getRemoteCallLogStorage(): com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage = remoteCallLogStorage

    val quickResponseHelper: com.lanvino.voip.ui.main.settings.preferences.QuickResponseHelper by single {
        // Built from settings and the application; the settings screens reach it through the twin
        // below.
        com.lanvino.voip.ui.main.settings.preferences.QuickResponseHelper(settings, application)
    }

    @JvmName("getQuickResponseHelper\$twin")
    fun getQuickResponseHelper(): com.lanvino.voip.ui.main.settings.preferences.QuickResponseHelper = quickResponseHelper

    // endregion

}
