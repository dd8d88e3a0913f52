/*
 * Drives the remote-sync registration channel, which runs the SmsSyncModule connection through the
 * shared registration state machine. The base class dispatches register, unregister and delete
 * actions here, and each one moves the channel's state and connects or disconnects the module.
 * While registered, every state the module emits is wrapped in a private StateChange action and
 * posted back with putOnThread. That action arrives in stateChangeAction, which maps it onto this
 * channel's own state enum. The subscription, the module and the channel state are shared between
 * these paths, and destroy releases them after the base class.
 */
package com.lanvino.common.controller.accounts.core.registration.channels.remote_sync

import android.content.Context
import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.registration.RegistrationRequestContext
import com.lanvino.common.controller.accounts.core.registration.actions.ERegistrationAction
import com.lanvino.common.controller.accounts.core.registration.actions.RegistrationAction
import com.lanvino.common.controller.accounts.core.registration.channels.AbstractRegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelError
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelObserver
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.accounts.core.registration.channels.RegistrationChannelError
import com.lanvino.common.controller.im.ImData
import com.lanvino.common.controller.im.remotestorage.smssync.SmsSyncModule
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.kotlin.ensure
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.util.Log
import com.rendator.sdk.android.SipPhoneAndroid
import io.reactivex.disposables.Disposable
import java.util.EnumSet

/**
 * Folds the SDK's five connection states into the channel's four: both None and Failed become
 * ConnectionFailed, so callers cannot tell them apart.
 */
private fun mapSdkConnectionStateToChannelState(currentState: ERemoteSyncState) =
        when (currentState) {
            ERemoteSyncState.Connected -> ERemoteSyncRegistrationState.Connected
            ERemoteSyncState.Disconnected -> ERemoteSyncRegistrationState.Disconnected
            ERemoteSyncState.Connecting -> ERemoteSyncRegistrationState.Connecting
            ERemoteSyncState.None, ERemoteSyncState.Failed -> ERemoteSyncRegistrationState.ConnectionFailed

        }

class RemoteSyncRegistrationChannelImpl(
context: Context,
sipPhoneAndroid: SipPhoneAndroid,
accountData: AccountData,
observer: IRegistrationChannelObserver,
id: String,
private val settings: ISettingsReader<ESetting>,
private val networkStateReceiver: NetworkStateReceiver,
imData: ImData
) : AbstractRegistrationChannel(context, sipPhoneAndroid, accountData, observer, id) {
    /**
     * Reads the context through the base class reference each time it is used, and throws
     * IllegalStateException if that reference yields null.
     */
    private val context
        get() = checkNotNull(mContextRef.get())

    override fun getChannel(): ERegistrationChannel {
        return ERegistrationChannel.RemoteSync
    }

    override fun getAccountSettings(): Set<EAccountSetting> {
        return EnumSet.of(
        EAccountSetting.UserName, EAccountSetting.RemoteSyncPassword, EAccountSetting.RemoteSyncEnabled,
        EAccountSetting.RemoteSyncSupported, EAccountSetting.RemoteSyncServer, EAccountSetting.Disable3gCallAcc)
    }

    override fun getGlobalSettings(): Set<ESetting> {
        return GlobalSettings
    }

    /**
     * Creation needs no work for this channel, so it only logs.
     */
    override fun createAction(action: RegistrationAction) {
        Log.d("createAction - origin: ${action.requestContext.origin.name}")
    }

    /**
     * Marks the channel Disconnected but leaves smsModule and its subscription running.
     */
    override fun deleteAction(action: RegistrationAction) {
        Log.d("deleteAction - origin: ${action.requestContext.origin.name}")
        setTypedState(ERemoteSyncRegistrationState.Disconnected, null, action.requestContext)
    }

    /**
     * Exits early when the global feature flag is off, leaving the state unchanged. Otherwise the
     * state is set to Connecting before connect() is called, so a timeout raised while connecting
     * finds the channel in Connecting.
     */
    override fun registerAction(action: RegistrationAction) {
        Log.d("registerAction - origin: ${action.requestContext.origin.name}")
        if(!settings.getBool(ESetting.FeatureRemoteSync)) {
            Log.bug("Feature is turned off.")
            return
        }
        setTypedState(ERemoteSyncRegistrationState.Connecting, null, action.requestContext)
        smsModule.connect()

        // Disposes any earlier subscription, so repeated register calls do not stack observers
        // that each post duplicate state changes.
        mRemoteSyncDisposable?.dispose()
        mRemoteSyncDisposable = smsModule.state.subscribe(
            { Log.d("onconnectionstate: $it"); putOnThread(StateChange.ConnectionStatus(it, RegistrationRequestContext(RegistrationRequestContext.Origin("Remote sync observable")))) },
            { Log.e("onconnectionstate - error: $it") }
        )
    }

    /**
     * The state becomes Disconnected even when the feature is off. Only the disconnect call on the
     * module is skipped in that case.
     */
    override fun unregisterAction(action: RegistrationAction) {
        Log.d("unregisterAction - origin: ${action.requestContext.origin.name}")
        setTypedState(ERemoteSyncRegistrationState.Disconnected, null, action.requestContext)
        if(!settings.getBool(ESetting.FeatureRemoteSync))
            return

        Log.d("unregisterAction - disconnecting")
        smsModule.disconnect()
    }

    override fun stateChangeAction(action: RegistrationAction) {
        // The cast throws ClassCastException for any action that is not ConnectionStatus; this
        // relies on the base class routing only StateChange actions here.
        action as StateChange.ConnectionStatus
        Log.d("stateChangeAction - origin: ${action.requestContext.origin.name}")

        val newState = mapSdkConnectionStateToChannelState(action.msg)
        setTypedState(newState, null, action.requestContext)
    }

    /**
     * A timeout is only expected while Connecting, where it turns into ConnectionFailed with error
     * code 1. Every other state just logs it as a bug.
     */
    override fun stateChangeTimeout() {
        Log.d("stateChangeTimeout")
        when (typedState) {
            ERemoteSyncRegistrationState.Connecting -> setTypedState(ERemoteSyncRegistrationState.ConnectionFailed, RegistrationChannelError(channel, 1, "Internal timeout, register is taking too long."), RegistrationRequestContext(
                RegistrationRequestContext.Origin("StateChangeTimeout")
            ))
            ERemoteSyncRegistrationState.ConnectionFailed -> Log.bug("stateChangeTimeout - unexpected call. State: $typedState")
            ERemoteSyncRegistrationState.Connected -> Log.bug("stateChangeTimeout - unexpected call. State: $typedState")
            ERemoteSyncRegistrationState.Disconnected -> Log.bug("stateChangeTimeout - unexpected call. State: $typedState")
        }.ensure
    }

    private var mRemoteSyncDisposable: Disposable? = null
    /**
     * Built during construction, after the base constructor has run, because it reads the context
     * getter that depends on the base class reference.
     */
    private val smsModule = SmsSyncModule(settings, accountData, sipPhoneAndroid, imData, context)

    init {
        // Sets the starting state to a value of this channel's enum, so typedState's cast succeeds
        // from the first call.
        mState = ERemoteSyncRegistrationState.Disconnected
    }

    /**
     * Throws if the base state ever holds a value that is not an ERemoteSyncRegistrationState.
     */
    private val typedState: ERemoteSyncRegistrationState
        get() = state as ERemoteSyncRegistrationState

    /**
     * Restricts setState to this channel's enum and logs each transition before delegating.
     */
    private fun setTypedState(state: ERemoteSyncRegistrationState, error: IRegistrationChannelError?, requestContext: RegistrationRequestContext) {
        Log.d("setTypedState - new state: $state, current state: ${this.state}")
        setState(state, error, requestContext)
    }

    /**
     * Runs the base teardown first, then drops the state subscription so no more changes are
     * posted, and finally destroys the module.
     */
    override fun destroy(requestContext: RegistrationRequestContext, isShuttingDown: Boolean) {
        super.destroy(requestContext, isShuttingDown)
        mRemoteSyncDisposable?.dispose()
        mRemoteSyncDisposable = null
        smsModule.destroy()
    }

    companion object {
        private val GlobalSettings = EnumSet.of(
        ESetting.FeatureRemoteSync, ESetting.Allow3gCall, ESetting.ImPresence)

        /**
         * Exposes the same global settings set without needing an instance.
         */
        fun getGlobalSettings(): Set<ESetting> {
            return GlobalSettings
        }
    }

    /**
     * Private wrapper that carries a raw SDK connection state through the action queue.
     * ConnectionStatus is its only subtype.
     */
    private sealed class StateChange(requestContext: RegistrationRequestContext) : RegistrationAction(ERegistrationAction.StateChange, requestContext) {
        class ConnectionStatus(val msg: ERemoteSyncState, requestContext: RegistrationRequestContext) : StateChange(requestContext)
    }
}
