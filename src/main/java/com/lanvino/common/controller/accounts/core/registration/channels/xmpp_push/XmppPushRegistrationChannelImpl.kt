/*
 * Drives the push channel of an XMPP account through its states on the channel's action thread.
 * External events only record the SDK push object and the connection flag, and queue StateChange
 * actions, so Configured and Deleted take effect in order with create, register, unregister and
 * delete. The push object and the configured flag together gate registerAction. Register and
 * unregister each finish within one action, and stateChangeTimeout covers a Registering or
 * Unregistering left behind.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.xmpp_push

import android.content.Context
import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.registration.RegistrationRequestContext
import com.lanvino.common.controller.accounts.core.registration.actions.ERegistrationAction
import com.lanvino.common.controller.accounts.core.registration.actions.RegistrationAction
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelObserver
import com.lanvino.common.controller.accounts.core.registration.channels.RegistrationChannelError
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.util.Log
import com.lanvino.common.xmpp.XmppAccountSdkObjects
import com.rendator.sdk.XmppPush
import com.rendator.sdk.android.SipPhoneAndroid
import java.util.EnumMap
import java.util.EnumSet

/**
 * Keeps the XMPP server pushing the account's messages to this device while the app does not hold
 * the XMPP connection. It works on the SDK push object of the XMPP channel: that channel's events
 * ("event_sdk_acc_created" with the SDK objects, "event_sdk_acc_enabled"/"_disabled" when it
 * connects/disconnects, "event_sdk_acc_being_destroyed") come in through handleExternalEvent.
 * Giving the push object the push server and this device's push token gives Configured, create
 * gives Created, register (enabling the push object) gives Registered.
 */
class XmppPushRegistrationChannelImpl(
    context: Context,
    sipPhoneAndroid: SipPhoneAndroid,
    accountData: AccountData,
    observer: IRegistrationChannelObserver,
    id: String,
    private val settings: ISettingsReader<ESetting>
) : AbstractRegistrationChannel(context, sipPhoneAndroid, accountData, observer, id) {

    /**
     * The push object from the XMPP channel's SDK objects. It is null before
     * "event_sdk_acc_created" and again after "event_sdk_acc_being_destroyed", and registerAction
     * does nothing while it is null.
     */
    private var xmppPush: XmppPush? = null
    /**
     * Set true only when the Configured StateChange runs and false when the Deleted one does, so a
     * register queued before the created event's StateChange is ignored.
     */
    private var configured = false

    /** Push actions reach the server only while the XMPP account is connected. */
    @Volatile
    var canExecuteActions = false
        private set

    init {
        // Starts as Deleted, so createAction does nothing until the Configured StateChange has
        // run.
        mState = EXmppPushRegistrationState.Deleted
    }

    override fun getChannel(): ERegistrationChannel = ERegistrationChannel.XmppPush

    override fun getGlobalSettings(): Set<ESetting> = GlobalSettings

    override fun getAccountSettings(): Set<EAccountSetting> = EnumSet.of(EAccountSetting.UsePushNotifications)

    /**
     * A new map on each call with the one key XmppPushConfigured, holding the configured flag as a
     * Boolean.
     */
    override fun getData(): Map<ERegistrationChannelData, Any> {
        val data = EnumMap<ERegistrationChannelData, Any>(ERegistrationChannelData::class.java)
        data[ERegistrationChannelData.XmppPushConfigured] = configured
        return data
    }

    override fun handleExternalEvent(requestContext: RegistrationRequestContext, event: String, data: Any?) {
        Log.d("handleExternalEvent - $event, state: ${state.name}")
        when (event) {
            "event_sdk_acc_created" -> {
                // data must be the XMPP channel's XmppAccountSdkObjects; when it has no push
                // object the event is dropped and no Configured state is queued.
                xmppPush = (data as XmppAccountSdkObjects).xmppPush ?: return
                putOnThread(StateChange(EXmppPushRegistrationState.Configured, null))
            }
            "event_sdk_acc_enabled" -> canExecuteActions = true
            "event_sdk_acc_disabled" -> canExecuteActions = false
            "event_sdk_acc_being_destroyed" -> {
                // Clears the push object at once, so later register and unregister actions skip
                // the SDK even before the queued Deleted state runs.
                canExecuteActions = false
                xmppPush = null
                putOnThread(StateChange(EXmppPushRegistrationState.Deleted, null))
            }
        }
    }

    override fun createAction(action: RegistrationAction) {
        Log.d("createAction - state: ${state.name} origin: ${action.requestContext.origin.name}")
        // Only Configured moves to Created; e.g. after an unregister turned Configured into
        // Unregistered, create leaves the state alone.
        if (state === EXmppPushRegistrationState.Configured) {
            setState(EXmppPushRegistrationState.Created, null, action.requestContext)
        }
    }

    override fun registerAction(action: RegistrationAction) {
        Log.d("registerAction - state: ${state.name} origin: ${action.requestContext.origin.name}")
        val push = xmppPush
        // Returning on Registered keeps a repeated register from configuring and enabling the push
        // object again.
        if (push == null || !configured || state === EXmppPushRegistrationState.Registered) {
            return
        }
        val token = settings.getStr(ESetting.GcmRegistrationId)
        // A null or empty token fails the registration with code -1, before the SDK is touched.
        if (token.isNullOrEmpty()) {
            setState(EXmppPushRegistrationState.RegistrationFailed,
                RegistrationChannelError(channel, -1, "No push token"), action.requestContext)
            return
        }
        setState(EXmppPushRegistrationState.Registering, null, action.requestContext)
        // If configure or enable throws, the action thread logs it and the state stays Registering
        // until stateChangeTimeout turns it into RegistrationFailed.
        push.configure(settings.getStr(ESetting.PushServerUrl), token)
        push.enable()
        setState(EXmppPushRegistrationState.Registered, null, action.requestContext)
    }

    override fun unregisterAction(action: RegistrationAction) {
        Log.d("unregisterAction - state: ${state.name} origin: ${action.requestContext.origin.name}")
        val push = xmppPush
        // Only a Registered channel with a push object disables it; any other state but Deleted,
        // e.g. RegistrationFailed or Created, is just marked Unregistered.
        if (push != null && state === EXmppPushRegistrationState.Registered) {
            setState(EXmppPushRegistrationState.Unregistering, null, action.requestContext)
            push.disable()
            setState(EXmppPushRegistrationState.Unregistered, null, action.requestContext)
        } else if (state !== EXmppPushRegistrationState.Deleted) {
            setState(EXmppPushRegistrationState.Unregistered, null, action.requestContext)
        }
    }

    override fun deleteAction(action: RegistrationAction) {
        Log.d("deleteAction - state: ${state.name} origin: ${action.requestContext.origin.name}")
        setState(EXmppPushRegistrationState.Deleted, null, action.requestContext)
    }

    override fun stateChangeAction(action: RegistrationAction) {
        // Only this class's StateChange is expected; another StateChange action throws
        // ClassCastException here, which the action thread logs.
        action as StateChange
        if (action.newState === EXmppPushRegistrationState.Configured) {
            configured = true
        } else if (action.newState === EXmppPushRegistrationState.Deleted) {
            configured = false
        }
        setState(action.newState, action.error, action.requestContext)
    }

    override fun stateChangeTimeout() {
        val requestContext = RegistrationRequestContext(RegistrationRequestContext.Origin("StateChangeTimeout"))
        if (state === EXmppPushRegistrationState.Registering) {
            // A stalled register fails with code 1, while a stalled unregister is taken as done.
            setState(EXmppPushRegistrationState.RegistrationFailed,
                RegistrationChannelError(channel, 1, "Internal timeout, register is taking too long."), requestContext)
        } else if (state === EXmppPushRegistrationState.Unregistering) {
            setState(EXmppPushRegistrationState.Unregistered, null, requestContext)
        }
    }

    /**
     * Queued by handleExternalEvent; each one gets a fresh request context with origin
     * XmppPushEvent.
     */
    private class StateChange(val newState: EXmppPushRegistrationState, val error: RegistrationChannelError?) :
        RegistrationAction(ERegistrationAction.StateChange, RegistrationRequestContext(RegistrationRequestContext.Origin("XmppPushEvent")))

    companion object {
        /**
         * The companion getter lets callers read these settings without an instance;
         * getGlobalSettings on the channel returns the same set.
         */
        private val GlobalSettings: Set<ESetting> = EnumSet.of(ESetting.GcmRegistrationId, ESetting.PushServerUrl, ESetting.EnableXmppPush)

        fun getGlobalSettings(): Set<ESetting> = GlobalSettings
    }
}
