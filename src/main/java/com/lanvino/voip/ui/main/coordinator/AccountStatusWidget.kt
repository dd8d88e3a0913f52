/*
 * Drives three toolbar icons for the primary account: its registration status, call-history sync
 * status and push status. onCreate must run first to bind the ImageViews, which start hidden;
 * onStart then turns Rx streams from the accounts and remote-storage sources into flows and
 * collects them in the given scope. Each stream is combined with the menu-update signal, so no
 * icon changes until that signal has emitted once, and every later signal re-applies the latest
 * value. The mappers turn state into drawable ids, where 0 leaves the view with no image.
 */
package com.lanvino.voip.ui.main.coordinator

import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.kotlin.collectOnStart
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.shared.getAccountStatusIconForToolbar
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.rxkotlin.Flowables
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.reactive.asFlow

/**
 * Logic behind account status widget, including sync/push status.
 */
class AccountStatusWidget(

    private val callLogRemoteStorage: CallLogRemoteStorage = BriaGraph.remoteCallLogStorage,
    private val accountsFlowable: AccountsFlowable = BriaGraph.accountsFlowable,
    private val settings: ISettingsReader<ESetting> = BriaGraph.settings
) {

    /**
     * Bound by onCreate; touching any of these earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var iconAccountStatus: ImageView
    private lateinit var iconSyncStatus: ImageView
    private lateinit var iconPushStatus: ImageView

    fun onCreate(iconAccount: ImageView, iconSync: ImageView, iconPush: ImageView) {
        this.iconAccountStatus = iconAccount
        this.iconSyncStatus = iconSync
        this.iconPushStatus = iconPush
        // All three stay hidden until the visibility flow first emits true.
        iconAccount.isVisible = false
        iconSyncStatus.isVisible = false
        iconPushStatus.isVisible = false
    }

    /**
     * Must follow onCreate. Each of the four flows is tied to startStopCoroutineScope through
     * collectOnStart, and menuUpdateFlowable is turned into a flow four times, once per stream.
     */
    fun onStart(startStopCoroutineScope: CoroutineScope, menuUpdateFlowable: Flowable<GenericSignal>) {
        Log.d("onStart - starts")
        getPrimaryAccountSelectorVisible()
            .asFlow()
            .combine(menuUpdateFlowable.asFlow()) { visible, _ -> visible }
            .collectOnStart(startStopCoroutineScope) {
                // GONE rather than INVISIBLE, so the toolbar gives back their space while there is
                // no primary account.
                val visibility = if (it) View.VISIBLE else View.GONE
                iconAccountStatus.visibility = visibility
                iconSyncStatus.visibility = visibility
                iconPushStatus.visibility = visibility
            }

        getAccountStatusIconFlowable()
            .asFlow()
            .combine(menuUpdateFlowable.asFlow()) { icon, _ -> icon }
            .collectOnStart(startStopCoroutineScope) {
                iconAccountStatus.setImageResource(it!!)
            }

        getAccountSyncStatusIconResIdFlow()
            .combine(menuUpdateFlowable.asFlow()) { icon, _ -> icon }
            .collectOnStart(startStopCoroutineScope) {
                iconSyncStatus.setImageResource(it)
            }

        getAccountPushStatus()
            .combine(menuUpdateFlowable.asFlow()) { icon, _ -> icon }
            .collectOnStart(startStopCoroutineScope) {
                iconPushStatus.setImageResource(it)
            }
    }

    /**
     * Emits true while a primary account exists; debounce waits for 50 ms without updates and
     * passes on only the last one of a burst.
     */
    private fun getPrimaryAccountSelectorVisible(): Flowable<Boolean> {
        return accountsFlowable.flowable
            .observeOn(Schedulers.computation())
            .debounce(50, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { it.primaryAccount != null }
    }

    /**
     * Not debounced, unlike the visibility stream, so every account update maps to an icon.
     */
    private fun getAccountStatusIconFlowable(): Flowable<Int> {
        return accountsFlowable.flowable
            .observeOn(Schedulers.computation())
            .map { getAccountStatusIconForToolbar(it) }
    }

    private fun getAccountSyncStatusIconResIdFlow(): Flow<Int> {
        Log.d("accountSyncStatusIconResIdFlow - creating: ${callLogRemoteStorage.currentState}")
        // combineLatest emits nothing until both a sync state and an account snapshot have
        // arrived, then emits on a change to either; BackpressureStrategy.LATEST keeps only the
        // newest unconsumed state.
        return Flowables
            .combineLatest(
                callLogRemoteStorage
                    .state
                    .toFlowable(BackpressureStrategy.LATEST)
                    .doOnNext { Log.d("accountSyncStatusIconResIdFlow - got new status: $it") }
                    .doOnSubscribe { Log.d("accountSyncStatusIconResIdFlow - subscription to states: $it") },
                accountsFlowable.flowable
                    .doOnNext { Log.d("accountSyncStatusIconResIdFlow - account change: ${it.primaryAccount}") }
            )
            .debounce(50, TimeUnit.MILLISECONDS, Schedulers.computation())
            .map { (state, data) ->
                val primaryAccount = data.primaryAccount
                val primaryAccountState = primaryAccount?.state

                Log.d("accountSyncStatusIconResIdFlow - sync icon debug: $state $primaryAccountState")
                // With no primary account the result is 0, whatever the sync state.
                if (data.primaryAccount == null) {
                    return@map 0
                }

                // Both settings must be true to show a sync icon; for example FeatureRemoteSync
                // true with UseCallHistoryStrettoSync false gives 0. Only Connected maps to the
                // registered drawable, and every other state maps to not-registered.
                if (settings.getBool(ESetting.FeatureRemoteSync) && settings.getBool(ESetting.UseCallHistoryStrettoSync)) {
                    if (state == ERemoteSyncState.Connected)
                        R.drawable.im_sync_status_registred
                    else
                        R.drawable.im_sync_status_notregistred
                } else {
                    0
                }
            }
            .asFlow()
    }

    private fun getAccountPushStatus(): Flow<Int> {
        // An account with no PublicPush channel counts as Unregistered, which is not
        // RegistrationFailed, so with push enabled it gets the registered-push icon.
        fun getPushState(account: Account): ERegistrationState {
            return if (account.channelExists(ERegistrationChannel.PublicPush)) {
                account.getChannelState(ERegistrationChannel.PublicPush).state!!
            } else {
                ERegistrationState.Unregistered
            }
        }
        // Checks run in this order: no primary account gives 0; a null or empty push server URL
        // gives the transparent drawable; a disabled account, or one with push notifications off,
        // gives the disabled icon; otherwise only RegistrationFailed gives the error icon.
        return accountsFlowable
            .flowable
            .map {
                val primaryAccount = it.primaryAccount
                if (primaryAccount != null) {
                    // The push state is read before the URL check, so it is looked up even when
                    // the transparent drawable wins.
                    val state = getPushState(primaryAccount)
                    if (settings.getStr(ESetting.PushServerUrl).isNullOrEmpty()) {
                        R.drawable.transparent
                    } else {
                        if (primaryAccount.isEnabled && primaryAccount.getBool(EAccountSetting.UsePushNotifications)) {
                            if (state === ERegistrationState.RegistrationFailed) {
                                R.drawable.account_status_error_push
                            } else {
                                R.drawable.account_status_registred_push
                            }
                        } else {
                            R.drawable.account_status_disabled_push
                        }
                    }
                } else {
                    0
                }
            }
            .asFlow()
    }
}
