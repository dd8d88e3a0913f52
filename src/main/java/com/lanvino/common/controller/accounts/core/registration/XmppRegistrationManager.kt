/*
 * Drives an account's registration over two channels, a plain Xmpp channel and an XmppPush
 * channel, by turning lifecycle callbacks (create, enable, disable, delete, shutdown, background,
 * foreground, settings changes) into create, register, unregister, delete and destroy requests on
 * them. Channel state changes come back through onChannelStateChanged, which chains the next
 * steps: the push channel gets the Xmpp channel's SDK objects once Xmpp is Created, and is
 * registered once it is Created itself. In the background or during shutdown the manager hands off
 * from Xmpp to push: push is registered, and Xmpp is unregistered once push is Registered. A
 * daemon Timer delays the background handoff; pushTimer is shared with the timer thread under
 * pushTimerSync, and shutdownInProgress, once set, blocks new timers and timer actions.
 */
package com.lanvino.common.controller.accounts.core.registration

import android.content.Context
import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.registration.actions.ERegistrationAction
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp.EXmppRegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp_push.EXmppPushRegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.xmpp_push.XmppPushRegistrationChannelImpl
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.Log
import com.lanvino.common.util.internal.SetUtils
import com.lanvino.common.xmpp.XmppAccountSdkObjects
import com.rendator.sdk.android.SipPhoneAndroid
import java.util.Timer
import java.util.TimerTask

class XmppRegistrationManager(
    context: Context,
    sipPhoneAndroid: SipPhoneAndroid,
    observer: IRegistrationManagerObserver,
    accountData: AccountData,
    isAppInBackground: Boolean,
    private val settings: ISettingsReader<ESetting>
) : AbstractRegistrationManager(
    context, sipPhoneAndroid, observer, accountData, isAppInBackground
) {
    /**
     * Lock for pushTimer, which both this manager's callers and the timer thread
     * (PushTimerTask.run) read and write.
     */
    private val pushTimerSync = Object()
    private var pushTimer: Timer? = null
    /**
     * Set by the first onShutdown and never cleared in this class; it stops new push timers, makes
     * a firing timer task do nothing, makes push Registered unregister Xmpp, and is passed to
     * every destroy call here.
     */
    private var shutdownInProgress = false

    /**
     * Reads through mAccountDataRef on every access; the !! throws NullPointerException if the
     * reference yields null.
     */
    private val accountData: AccountData
        get() = mAccountDataRef.get()!!

    /**
     * The Xmpp channel is always created but registered only for an enabled account; the push
     * channel is not touched here but is set up later from onChannelStateChanged when Xmpp reaches
     * Created.
     */
    override fun onCreate(): RegistrationRequestContext {
        val ctx = super.onCreate()

        getChannel(ERegistrationChannel.Xmpp).create(ctx)

        if (accountData.getBool(EAccountSetting.Enabled)) {
            getChannel(ERegistrationChannel.Xmpp).register(ctx)
        }

        return ctx
    }

    /**
     * Only Xmpp is registered on enable; push registration follows from onChannelStateChanged once
     * Xmpp reaches Registered.
     */
    override fun onEnable(): RegistrationRequestContext {
        val requestContext = super.onEnable()

        if (accountData.getBool(EAccountSetting.Enabled)) {
            getChannel(ERegistrationChannel.Xmpp).register(requestContext)
        }

        return requestContext
    }

    override fun onDisable(): RegistrationRequestContext {
        val ctx = super.onDisable()

        // isPushReady is false both when the push channel cannot execute actions yet and when it
        // does not exist, and either case also unregisters Xmpp.
        if (isPushEnabled()) {
            getChannel(ERegistrationChannel.XmppPush).unregister(ctx)

            if (!isPushReady()) {
                // in case xmpp push is not ready we unregister xmpp as well
                getChannel(ERegistrationChannel.Xmpp).unregister(ctx)
            }
        } else {
            getChannel(ERegistrationChannel.Xmpp).unregister(ctx)
        }

        return ctx
    }

    override fun onDelete(): RegistrationRequestContext {
        val ctx = super.onDelete()

        // Push is torn down before Xmpp because it was built from the Xmpp channel's SDK objects
        // (see createPushChannel).
        if (channelExists(ERegistrationChannel.XmppPush)) {
            getChannel(ERegistrationChannel.XmppPush).unregister(ctx)
            getChannel(ERegistrationChannel.XmppPush).delete(ctx)
            getChannel(ERegistrationChannel.XmppPush).destroy(ctx, shutdownInProgress)
        }

        deleteXmppChannel(ctx)

        return ctx
    }

    override fun onShutdown(): RegistrationRequestContext {
        Log.d("onShutdown")

        val ctx = super.onShutdown()

        // super.onShutdown runs on every call, but the teardown below runs only on the first;
        // later calls just return a fresh context.
        if (!shutdownInProgress) {
            shutdownInProgress = true

            cancelPushTimer()

            if (!isPushEnabled()) {
                deleteXmppChannel(ctx)
            } else {
                if (accountData.getBool(EAccountSetting.Enabled)) {
                    Log.d("Registering for xmpp push")

                    // If push is already Registered the handoff only needs Xmpp unregistered;
                    // otherwise push is registered, and its Registered transition unregisters Xmpp
                    // in onChannelStateChanged because shutdownInProgress is now true.
                    val pushState = getChannelState(ERegistrationChannel.XmppPush) as EXmppPushRegistrationState

                    if (pushState == EXmppPushRegistrationState.Registered) {
                        getChannel(ERegistrationChannel.Xmpp).unregister(ctx)
                    } else {
                        getChannel(ERegistrationChannel.XmppPush).register(ctx)
                    }
                } else {
                    Log.d("Account is disabled, not registering for xmpp push")

                    if (channelExists(ERegistrationChannel.XmppPush)) {
                        getChannel(ERegistrationChannel.XmppPush).unregister(ctx)
                        getChannel(ERegistrationChannel.XmppPush).delete(ctx)
                        getChannel(ERegistrationChannel.XmppPush).destroy(ctx, shutdownInProgress)
                    }
                }
            }
        }

        return ctx
    }

    /**
     * Example with push on and the account enabled: push Registered and Xmpp Unregistered gives
     * true; push Registered but Xmpp still Registered gives false, so shutdown waits for the
     * handoff to finish.
     */
    override fun isReadyToShutdown(): Boolean {
        return if (isPushEnabled()) {
            if (channelExists(ERegistrationChannel.XmppPush) && accountData.getBool(EAccountSetting.Enabled)) {
                val pushState = getChannelState(ERegistrationChannel.XmppPush) as EXmppPushRegistrationState
                val xmppState = getChannelState(ERegistrationChannel.Xmpp) as EXmppRegistrationState

                // Registered and RegistrationFailed are checked on the nested ERegistrationState,
                // while Deleted is matched on the push state itself.
                val isPushReady =
                    (pushState.state === ERegistrationState.Registered || pushState.state === ERegistrationState.RegistrationFailed || pushState == EXmppPushRegistrationState.Deleted)

                val isXmppReady =
                    (xmppState.state === ERegistrationState.Unregistered || xmppState.state === ERegistrationState.RegistrationFailed)

                isPushReady && isXmppReady
            } else {
                true
            }
        } else {
            // Without push only Unregistered counts; unlike the push branch, a failed Xmpp
            // registration does not make the manager ready.
            if (channelExists(ERegistrationChannel.Xmpp)) {
                val xmppState = (getChannelState(ERegistrationChannel.Xmpp) as EXmppRegistrationState).state

                xmppState === ERegistrationState.Unregistered
            } else {
                true
            }
        }
    }

    override fun onBackground(): RegistrationRequestContext {
        val requestContext = super.onBackground()

        // Backgrounding does not act at once; the timer acts after BACKGROUND_DELAY_MS if the app
        // is still in the background.
        startPushTimer()

        return requestContext
    }

    override fun onForeground(): RegistrationRequestContext {
        val requestContext = super.onForeground()

        // The background handoff may have unregistered Xmpp, so with push on it is registered
        // again. The pending timer is not cancelled here; its task sees mIsAppInBackground false
        // and does nothing.
        if (isPushEnabled() && accountData.getBool(EAccountSetting.Enabled)) {
            getChannel(ERegistrationChannel.Xmpp).register(requestContext)
        }

        return requestContext
    }

    override fun onChannelStateChanged(
        channel: AbstractRegistrationChannel,
        requestContext: RegistrationRequestContext
    ) {
        Log.i("onChannelStateChanged - account: ${accountData.getStr(EAccountSetting.AccountName)} - channel: ${channel.channel.name} - state: ${channel.state.name} - origin: ${requestContext.origin.name}")

        super.onChannelStateChanged(channel, requestContext)

        if (channel.channel === ERegistrationChannel.Xmpp) {
            val xmppState = channel.state as EXmppRegistrationState

            // Xmpp Created supplies the SDK objects the push channel needs, and Deleting warns
            // push before those objects go away.
            if (xmppState === EXmppRegistrationState.Created) {
                createPushChannel(requestContext)
            } else if (xmppState === EXmppRegistrationState.Deleting) {
                destroyPushChannel(requestContext)
            } else if (xmppState === EXmppRegistrationState.Registered) {
                // Once Xmpp is Registered, push learns the SDK account is enabled and is
                // registered. The timer restart lets a backgrounded app hand off to push again
                // after the delay.
                if (channelExists(ERegistrationChannel.XmppPush)) {
                    getChannel(ERegistrationChannel.XmppPush).handleExternalEvent(
                        requestContext,
                        "event_sdk_acc_enabled",
                        null
                    )

                    if (accountData.getBool(EAccountSetting.Enabled)) {
                        getChannel(ERegistrationChannel.XmppPush).register(requestContext)
                    }

                    startPushTimer()
                }
            } else if (xmppState === EXmppRegistrationState.Unregistering) {
                if (channelExists(ERegistrationChannel.XmppPush)) {
                    // When the queued next Xmpp action is Delete, the push channel is deleted and
                    // destroyed first, so it does not outlive the Xmpp objects it uses.
                    if (channel.peekNextAction() === ERegistrationAction.Delete) {
                        getChannel(ERegistrationChannel.XmppPush).delete(requestContext)
                        getChannel(ERegistrationChannel.XmppPush).destroy(
                            requestContext,
                            shutdownInProgress
                        )
                    }

                    getChannel(ERegistrationChannel.XmppPush).handleExternalEvent(
                        requestContext,
                        "event_sdk_acc_disabled",
                        null
                    )
                }
            }
        } else if (channel.channel === ERegistrationChannel.XmppPush) {
            val pushState = channel.state as EXmppPushRegistrationState

            // The push channel walks itself forward: Configured leads to create, and Created leads
            // to register for an enabled account.
            if (pushState === EXmppPushRegistrationState.Configured) {
                channel.create(requestContext)
            }

            if (pushState === EXmppPushRegistrationState.Created) {
                if (accountData.getBool(EAccountSetting.Enabled)) {
                    channel.register(requestContext)
                }
            }

            if (pushState === EXmppPushRegistrationState.Registered) {
                // Push is Registered, so in the background or during shutdown Xmpp is no longer
                // needed and is unregistered.
                if (mIsAppInBackground || shutdownInProgress) {
                    getChannel(ERegistrationChannel.Xmpp).unregister(requestContext)
                }
            }

            // When account is disabled and the push channel state changes, we need to send unregister request to xmpp
            if (!accountData.getBool(EAccountSetting.Enabled)) {
                // The cast is nullable, so a missing Xmpp state matches none of the states below
                // and nothing is unregistered.
                val xmppState = getChannelState(ERegistrationChannel.Xmpp) as EXmppRegistrationState?

                if (xmppState === EXmppRegistrationState.Registered
                    || xmppState === EXmppRegistrationState.Registering
                    || xmppState === EXmppRegistrationState.RegistrationFailed || xmppState === EXmppRegistrationState.Deleted
                ) {
                    getChannel(ERegistrationChannel.Xmpp).unregister(requestContext)
                }
            }
        }
    }

    /**
     * Tears Xmpp down in the order unregister, delete, destroy, and does nothing if the channel
     * does not exist.
     */
    private fun deleteXmppChannel(ctx: RegistrationRequestContext) {
        if (channelExists(ERegistrationChannel.Xmpp)) {
            getChannel(ERegistrationChannel.Xmpp).unregister(ctx)
            getChannel(ERegistrationChannel.Xmpp).delete(ctx)
            getChannel(ERegistrationChannel.Xmpp).destroy(ctx, shutdownInProgress)
        }
    }

    /**
     * Only channels whose accountSettings overlap changedSettings are rebuilt. Example: changing a
     * setting of a Registered channel gives unregister, delete, create, register; an Unregistered
     * channel only gets delete and create.
     */
    override fun onUpdate(changedSettings: MutableSet<out EAccountSetting>): RegistrationRequestContext {
        val requestContext = RegistrationRequestContext(RegistrationRequestContext.EOrigin.OnUpdate)

        for (channel in mChannels.values) {
            // A channel whose nested state is null is skipped even if its settings changed.
            channel.state.state?.let {
                val accountSettingsIntersection =
                    SetUtils.intersection(changedSettings, channel.accountSettings)

                if (accountSettingsIntersection.isEmpty()) {
                    // noop, nothing to do in the channel
                } else {
                    // unregister, delete, create, register
                    when (it) {
                        ERegistrationState.Registered,
                        ERegistrationState.Registering,
                        ERegistrationState.RegistrationFailed -> {
                            channel.unregister(requestContext)
                            channel.delete(requestContext)
                            channel.create(requestContext)
                            channel.register(requestContext)
                        }
                        else -> {
                            // can't unregister, so we don't
                            channel.delete(requestContext)
                            channel.create(requestContext)
                        }
                    }
                }
            }
        }

        return requestContext
    }

    /**
     * Always false, so this manager never reports an active call.
     */
    override fun haveCall(): Boolean {
        return false
    }

    override fun onSettingsChanged(changedSettings: MutableSet<ESetting>): RegistrationRequestContext {
        val requestContext: RegistrationRequestContext

        // Only switching ImPresence on adds work: for an enabled account with push on, a
        // foreground app registers Xmpp and a background app registers push; with push off, Xmpp
        // is registered. super.onSettingsChanged runs on every path.
        if (changedSettings.contains(ESetting.ImPresence)) {
            Log.d("onSettingsChanged - ImPresence has changed.")

            if (settings.getBool(ESetting.ImPresence)) {
                Log.d("onSettingsChanged - ImPresence is true now.")

                requestContext = super.onSettingsChanged(changedSettings)

                if (accountData.getBool(EAccountSetting.Enabled)) {
                    Log.d("onSettingsChanged - account is enabled, put register action on queue.")

                    if (isPushEnabled()) {
                        if (!mIsAppInBackground) {
                            getChannel(ERegistrationChannel.Xmpp).register(requestContext)
                        } else {
                            getChannel(ERegistrationChannel.XmppPush).register(requestContext)
                        }
                    } else {
                        getChannel(ERegistrationChannel.Xmpp).register(requestContext)
                    }
                }
            } else {
                requestContext = super.onSettingsChanged(changedSettings)
            }
        } else {
            requestContext = super.onSettingsChanged(changedSettings)
        }

        return requestContext
    }

    /**
     * Push is used only when both global push settings and the account's UsePushNotifications are
     * true.
     */
    private fun isPushEnabled(): Boolean {
        return settings.getBool(ESetting.FeatureXmppPush) &&
                settings.getBool(ESetting.EnableXmppPush) &&
                accountData.getBool(EAccountSetting.UsePushNotifications)
    }

    private fun isPushReady(): Boolean {
        if (channelExists(ERegistrationChannel.XmppPush)) {
            // The cast assumes the XmppPush channel is an XmppPushRegistrationChannelImpl; any
            // other type throws ClassCastException.
            val pushChannel = getChannel(ERegistrationChannel.XmppPush) as XmppPushRegistrationChannelImpl

            return pushChannel.canExecuteActions
        }

        return false
    }

    /**
     * Hands the Xmpp channel's SDK objects to the push channel as an external event; without them
     * only an error is logged and push stays uncreated.
     */
    private fun createPushChannel(requestContext: RegistrationRequestContext) {
        if (isPushEnabled()) {
            val sdkObjects = getChannelData(
                ERegistrationChannel.Xmpp, ""
            ).get(ERegistrationChannelData.XmppSdkObjects)

            if (sdkObjects != null && sdkObjects as? XmppAccountSdkObjects != null) {
                getChannel(ERegistrationChannel.XmppPush).handleExternalEvent(
                    requestContext,
                    "event_sdk_acc_created",
                    sdkObjects
                )
            } else {
                Log.e("createPushChannel - SDK objects are not created")
            }
        }
    }

    private fun destroyPushChannel(requestContext: RegistrationRequestContext) {
        if (channelExists(ERegistrationChannel.XmppPush)) {
            getChannel(ERegistrationChannel.XmppPush).handleExternalEvent(
                requestContext,
                "event_sdk_acc_being_destroyed",
                null
            )
        }
    }

    /**
     * Cancelling first keeps at most one timer pending, so each call restarts the delay.
     */
    private fun startPushTimer() {
        cancelPushTimer()

        if (shutdownInProgress) {
            Log.d("PushTimerTask.run - shutdown in progress, not starting push timer")
        } else {
            synchronized(pushTimerSync) {
                // Timer(true) runs on a daemon thread, so a pending timer does not keep the
                // process alive.
                pushTimer = Timer(true)
                pushTimer!!.schedule(PushTimerTask(), BACKGROUND_DELAY_MS.toLong())

                Log.d("startPushTimer - starting push timer with delay $BACKGROUND_DELAY_MS")
            }
        }
    }

    /**
     * Returns whether a timer was pending; cancelling drops its scheduled task.
     */
    private fun cancelPushTimer(): Boolean {
        synchronized(pushTimerSync) {
            pushTimer ?: return false

            pushTimer!!.cancel()
            pushTimer = null

            Log.d("cancelPushTimer - canceling push timer")

            return true
        }
    }

    inner class PushTimerTask : TimerTask() {
        /**
         * startPushTimer assigns pushTimer before building the task, so this captures the task's
         * own timer.
         */
        private val ownTimer = pushTimer

        override fun run() {
            // The task runs once, so its timer is cancelled and, if still current, the reference
            // is cleared to mark that no timer is pending.
            synchronized(pushTimerSync) {
                ownTimer?.cancel()
                if (pushTimer === ownTimer) pushTimer = null
            }

            // shutdownInProgress and mIsAppInBackground are read again here because they may have
            // changed during the delay.
            if (shutdownInProgress) {
                Log.d("PushTimerTask.run - shutdown in progress, ignoring background action")
            } else if (!mIsAppInBackground) {
                Log.d("PushTimerTask.run - app is not in the background")
            } else {
                val requestContext = RegistrationRequestContext(RegistrationRequestContext.Origin("PushTimerTask"))

                if (isPushEnabled() && accountData.getBool(EAccountSetting.Enabled)) {
                    val pushState = getChannelState(ERegistrationChannel.XmppPush) as EXmppPushRegistrationState

                    // Same handoff as in onShutdown: unregister Xmpp if push is already
                    // Registered, otherwise register push and let its Registered transition
                    // unregister Xmpp.
                    if (pushState == EXmppPushRegistrationState.Registered) {
                        getChannel(ERegistrationChannel.Xmpp).unregister(requestContext)
                    } else {
                        getChannel(ERegistrationChannel.XmppPush).register(requestContext)
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Delay before the background handoff, 5000 ms, so 5 seconds after onBackground or after
         * Xmpp reaches Registered.
         */
        private const val BACKGROUND_DELAY_MS = 5000
    }
}
