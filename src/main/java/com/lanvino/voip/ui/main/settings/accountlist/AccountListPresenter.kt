/*
 * Builds the rows of the account list in settings: one item for each non-temporary account,
 * followed by a closing LastItem. The list is offered both as a coroutine Flow and as an RxJava
 * Flowable. Each pipeline rebuilds the list when account state, the merged XMPP sync state or the
 * call log sync state emits, and stores the result in cachedData. Account observers are attached
 * only while a view is subscribed. deleteAccount remembers the account so that the change observer
 * can report the deletion and revertUndoAccount can recreate it from its settings.
 */
package com.lanvino.voip.ui.main.settings.accountlist

import android.text.TextUtils
import com.lanvino.common.BriaApplication
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.IAccountError
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsChangeObserver
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelError
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.calllog.remote.CallLogRemoteStorage
import com.lanvino.common.controller.im.remotestorage.xmppsync.XmppSyncUiHelper
import com.lanvino.common.controller.provisioning.core.Provisioning
import com.lanvino.common.controller.remotesync.ERemoteSyncState
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.AccountTemplate
import com.lanvino.common.controller.settings.branding.EAccTemplateType
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.branding.EGuiVisibility
import com.lanvino.common.controller.settings.branding.GuiVisibilityStore
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.gui.EGuiElement
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.AccountsFlowable
import com.lanvino.common.util.Log
import com.lanvino.voip.BriaSipGraph
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.accounts.AccountIcons
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx2.asFlow
import java.util.concurrent.TimeUnit


/**
 * The logout observer lives from onCreate to onDestroy, while the account observers live only from
 * onSubscribe to onUnsubscribe.
 */
class AccountListPresenter : AbstractPresenter() {

    /**
     * Sent through firePresenterEvent: AccountDeleteSuccess carries the formatted deletion
     * message, and Toast carries an account error text.
     */
    sealed class Events : IPresenterEventTypeEnum {
        class AccountDeleteSuccess(val message: String) : Events()
        class Toast(val message: String) : Events()
    }

    /**
     * Coroutine versions of the three streams, built in init from the same sources as the Rx
     * fields below.
     */
    private val mDataFlow: Flow<List<Item>>
    private val mNoAccountsVisibleFlow: Flow<Boolean>
    private val mRecyclerVisibleFlow: Flow<Boolean>
    /**
     * Rx versions; mData is shared, so the two visibility streams reuse its replayed list instead
     * of rebuilding it.
     */
    private val mData: Flowable<List<Item>>
    private val mNoAccountsVisible: Flowable<Boolean>
    private val mRecyclerVisible: Flowable<Boolean>

    /**
     * Set by deleteAccount and cleared by forgetUndoAccount, which revertUndoAccount and
     * onUnsubscribe both call.
     */
    private var mUndoAccount: Account? = null
    /**
     * Holds the latest list emitted by either pipeline; it starts empty and is emptied again
     * before logout.
     */
    var cachedData: List<Item> = listOf()

    /**
     * Only the first removed account in a change batch is compared by id with the pending undo
     * account. Firing the event does not clear mUndoAccount, so a later revert still has the data.
     */
    private val mAccountsChangeObserver = IAccountsChangeObserver { changes ->
        if (mUndoAccount != null && changes.hasRemovedAccounts()) {
            val removedAccounts = changes.removedAccounts
            val someAccount = removedAccounts[0]
            if (someAccount.id == mUndoAccount!!.id) {
                val accountName = mUndoAccount!!.getStr(EAccountSetting.AccountName)
                val message = getString(R.string.tAccList_YouDeletedAccount, accountName)
                firePresenterEvent(Events.AccountDeleteSuccess(message))
            }
        }
    }

    /**
     * Shows a toast only when the account's error came from an enable or delete action; the
     * registration state value itself is not read.
     */
    private val mAccountsStateObserver = object : IAccountsStateObserver {
        override fun onStateChanged(account: Account, state: ERegistrationState) {
            var error = account.error
            if (error != null && error.source == IAccountError.EAccountErrorSource.ActionEnable)
                firePresenterEvent(Events.Toast(account.error.getMessage(context, account.data)))
            if (error != null && error.source == IAccountError.EAccountErrorSource.ActionDelete)
                firePresenterEvent(Events.Toast(account.error.getMessage(context, account.data)))
        }

        // Channel state changes are ignored here; channel errors reach the list through
        // getErrorMessage on the next rebuild.
        override fun onChannelStateChanged(account: Account, channel: AbstractRegistrationManager.RegistrationChannelId, state: IRegistrationChannelState) {
        }
    }

    // Clear cached items before logout.
    private val mBeforeLogoutObserver = object : Provisioning.IBeforeLogoutObserver {
        override fun onBeforeLogout() {
            cachedData = listOf()
        }
    }

    /**
     * Both pipelines turn every source emission into a bare GenericSignal, because the list is
     * always rebuilt from the current accounts rather than from the emitted values.
     */
    init {
        val accountsStateFlow = accountsFlowable.stateFlow
        val mergedState = xmppSyncHelper.mergedState.asFlow()
        val callLogState = callLogSync.state.asFlow()
        // re-emit a signal whenever accounts or sync states change
        val changeFlow: Flow<GenericSignal> = merge(
            accountsStateFlow.map { GenericSignal },
            mergedState.map { GenericSignal },
            callLogState.map { GenericSignal }
        )
        // calculate list items
        mDataFlow = changeFlow.map { _ ->
            Log.d("dataFlow - calculating list items")
            // The Flow pipeline has no debounce or initial signal, so every emission from any
            // source triggers a full rebuild.
            val items = accounts.accounts
                .filterNot { it.isTemporary }
                .map { createItem(it) }
            // LastItem is always appended, so the list is never empty; that is why the visibility
            // flags count AccountItems instead of checking the list size.
            items + Item.LastItem
        }.onEach { cachedData = it }
        // Example: a list of just [LastItem] gives true here and false for the recycler flag.
        mNoAccountsVisibleFlow = mDataFlow.map { items -> items.filterIsInstance<Item.AccountItem>().isEmpty() }
        mRecyclerVisibleFlow = mDataFlow.map { items -> items.filterIsInstance<Item.AccountItem>().isNotEmpty() }

        // The two sync states are converted with LATEST so that all three sources can be merged as
        // Flowables.
        val accountsRx = accountsFlowable.flowable
            .map<GenericSignal> { GenericSignal }
        val mergedStateRx = xmppSyncHelper.mergedState
            .map<GenericSignal> { GenericSignal }
            .toFlowable(BackpressureStrategy.LATEST)
        val callLogRx = callLogSync.state
            .map<GenericSignal> { GenericSignal }
            .toFlowable(BackpressureStrategy.LATEST)

        // A burst of signals less than 200 ms apart yields a single rebuild once the sources have
        // been quiet for 200 ms. startWith produces a list immediately on subscription.
        // replay(1).refCount() connects on the first subscriber, hands the last list to later ones
        // and disconnects when none remain.
        mData = Flowable.merge(accountsRx, mergedStateRx, callLogRx)
            // debounce and emit last change
            .debounce(200, TimeUnit.MILLISECONDS, Schedulers.computation())
            // emit initial signal
            .startWith(GenericSignal)
            .onBackpressureLatest()
            .map<List<Item>> { _ ->
                Log.d("data - calculating list items")
                // Debounced rebuilds run on the computation scheduler, while the startWith rebuild
                // runs on the subscribing thread.
                val items = accounts.accounts
                    // exclude temporary accounts
                    .filterNot { it.isTemporary }
                    .map { this.createItem(it) }
                items + Item.LastItem
            }
            // for instant change notification
            .doOnNext { cachedData = it }
            // share the last list between subscribers
            .replay(1)
            .refCount()

        // Mirrors the Flow flags; both read the one shared mData.
        mNoAccountsVisible = mData.map { items -> items.filterIsInstance<Item.AccountItem>().isEmpty() }
        mRecyclerVisible = mData.map { items -> items.filterIsInstance<Item.AccountItem>().isNotEmpty() }
    }

    /**
     * None of these properties has a backing field, so each access looks the dependency up in the
     * graph again, and init can use them although they are declared after it.
     */
    private val application: BriaApplication
        get() = BriaGraph.getApplication()

    private val settings: ISettingsReader<ESetting>
        get() = BriaGraph.getSettings()

    val accounts: IAccounts
        get() = BriaGraph.getAccounts()

    private val accountsFlowable: AccountsFlowable
        get() = BriaGraph.getAccountsFlowable()

    private val xmppSyncHelper: XmppSyncUiHelper
        get() = BriaGraph.getXmppSyncUiHelper()

    private val callLogSync: CallLogRemoteStorage
        get() = BriaGraph.getRemoteCallLogStorage()

    private val guiVisibilityStore: GuiVisibilityStore
        get() = BriaGraph.getGuiVisibilityStore()

    private val accountIcons: AccountIcons
        get() = BriaSipGraph.accountIcons


    /**
     * Registered here so the cache is cleared before logout even while no view is subscribed.
     */
    override fun onCreate() {
        super.onCreate()
        BriaGraph.getProvisioning().getBeforeLogoutObservable().attachWeakObserver(mBeforeLogoutObserver)
    }

    override fun onDestroy() {
        BriaGraph.getProvisioning().getBeforeLogoutObservable().detachObserver(mBeforeLogoutObserver)
        super.onDestroy()
    }

    override fun onSubscribe() {
        super.onSubscribe()
        accounts.attachChangeObserver(mAccountsChangeObserver)
        accounts.attachStateObserver(mAccountsStateObserver)
    }

    /**
     * Forgetting the undo account first means a deletion still pending when the view leaves can no
     * longer be reverted or reported.
     */
    override fun onUnsubscribe() {
        super.onUnsubscribe()
        forgetUndoAccount()
        accounts.detachStateObserver(mAccountsStateObserver)
        accounts.detachChangeObserver(mAccountsChangeObserver)
    }

    fun getDataFlow(): Flow<List<Item>> {
        return mDataFlow
    }

    fun getData(): Flowable<List<Item>> {
        return mData
    }

    fun getNoAccountsVisibleFlow(): Flow<Boolean> {
        return mNoAccountsVisibleFlow
    }

    fun getNoAccountsVisible(): Flowable<Boolean> {
        return mNoAccountsVisible
    }

    fun getRecyclerVisibleFlow(): Flow<Boolean> {
        return mRecyclerVisibleFlow
    }

    fun getRecyclerVisible(): Flowable<Boolean> {
        return mRecyclerVisible
    }

    /**
     * Example: an enabled SIP account named "Work", among two accounts, that is not primary gives
     * true. An unknown id makes account null, so isEnabled is false and the result is false.
     * isBecomingPrimary is true when the account already is the primary one, which blocks the
     * action.
     */
    fun canSetAsPrimary(accountId: Int): Boolean {
        val account = accounts.getAccount(accountId)
        val isAccountNameEmpty = TextUtils.isEmpty(account?.getStr(EAccountSetting.AccountName))
        val isSipAccount = account?.getType() == EAccountType.Sip
        val hasMultipleAccounts =
            accounts.accounts.size > 1
        val isBecomingPrimary = account == accounts.primaryAccount
        val isEnabled = account != null && account.isEnabled

        return !isAccountNameEmpty && isSipAccount && hasMultipleAccounts && !isBecomingPrimary && isEnabled
    }

    /**
     * Only provisioned accounts can be blocked, and only when FeatureHideDeleteProvAccount is set.
     * An unknown id gives a non-provisioned result, so it returns true.
     */
    fun canDeleteAccount(accountId: Int): Boolean {
        val account = accounts!!.getAccount(accountId)
        val isProvisioned = (account?.getEnum(
            EAccountSetting.TemplateType,
            EAccTemplateType::class.java
        )
                == EAccTemplateType.Provisioned)
        return !isProvisioned || !settings!!.getBool(ESetting.FeatureHideDeleteProvAccount)
    }

    /**
     * Returns an empty string when no account matches the identifier.
     */
    fun getAccountDebugInfo(accountIdentifier: String): String {
        val account = accounts!!.getAccount(accountIdentifier) ?: return ""
        return accounts.getAccountInfo(account)
    }

    /**
     * An unknown id throws through account!!.
     */
    fun setAccountEnabled(accountId: Int, enabled: Boolean) {
        val account = accounts!!.getAccount(accountId)
        if (enabled) {
            accounts.enableAccount(account!!)
        } else {
            accounts.disableAccount(account!!)
        }
    }

    /**
     * mUndoAccount is set before deleting, so the change observer already sees it if the removal
     * is reported during the deleteAccount call.
     */
    fun deleteAccount(accountId: Int) {
        val account = accounts!!.getAccount(accountId)
        mUndoAccount = account
        accounts.deleteAccount(account!!)
    }

    fun setPrimary(accountId: Int) {
        val account = accounts!!.getAccount(accountId)
        accounts.primaryAccount = account!!
    }

    fun forgetUndoAccount() {
        mUndoAccount = null
    }

    /**
     * Creates a new account instead of restoring the old one. It takes the deleted account's
     * template id and template, then overwrites the template with every stored account setting.
     * The undo slot is cleared whether or not an account was pending.
     */
    fun revertUndoAccount() {
        if (mUndoAccount != null) {
            val tpl = AccountTemplate(
                getAccountTemplate(mUndoAccount!!.data).getId(),
                getAccountTemplate(mUndoAccount!!.data)
            )
            for ((key, value) in mUndoAccount!!.data.getAccountSettings()) tpl.set(key, value)
            accounts.createAccount(tpl)
        }
        forgetUndoAccount()
    }

    /**
     * Details are available only when the template does not hide the account preference screen,
     * the account is not Hardwired and its type is not SmsApi.
     */
    fun canShowAccountDetails(accountId: Int): Boolean {
        val account = accounts!!.getAccount(accountId)
        return getAccountTemplate(account!!.data).getVisibilities()
            .get(EGuiElement.RootAccountPrefScreen) !== EGuiVisibility.Hidden &&
                !account.getBool(EAccountSetting.Hardwired) && account.getType() !== EAccountType.SmsApi
    }

    /**
     * A missing entry gives null, which is not Hidden, so the button is then shown.
     */
    fun shouldShowAddButton(): Boolean {
        return guiVisibilityStore.getGuiVisibilities()[EGuiElement.AddAccountButton] !== EGuiVisibility.Hidden
    }

    private fun shouldShowAccountInfo(): Boolean {
        return guiVisibilityStore.getGuiVisibilities()[EGuiElement.AccountInfo] !== EGuiVisibility.Hidden
    }

    /**
     * Throws if the provider has no template for the account.
     */
    private fun getAccountTemplate(account: AccountData): AccountTemplate {
        return Settings.get(context).accountTemplatesProvider.getAccountTemplate(account)!!
    }

    /**
     * Arguments are positional and must follow the AccountItem constructor order.
     * canEnableAndDisable is true for non-Hardwired accounts, and isEnabled comes from the Enabled
     * setting.
     */
    internal fun createItem(account: Account): Item.AccountItem {
        return Item.AccountItem(
            account.id,
            account.identifier,
            getAccountName(account),
            getAccountInfo(account),
            getErrorMessage(account),
            accounts.isPrimaryAccount(account),
            canShowAccountDetails(account.id),
            !account.getBool(EAccountSetting.Hardwired),
            account.getBool(EAccountSetting.Enabled),
            accountIcons.getAccountIcon(account).iconId,
            accountIcons.getPushIcon(account, false).iconId,
            getSyncIcon(account)
        )
    }

    /**
     * SIP accounts list every error, one per line. Channel errors are prefixed with the channel
     * label. Other account types show only account.error, and only while enabled and Unregistered
     * or RegistrationFailed. Example: an enabled SIP account with a Sip channel error and a
     * PublicPush error with code 1010 gives "SIP: <message>\nPush: <message> [1010]".
     */
    private fun getErrorMessage(account: Account): String? {
        val accountType = account.getType()
        if (accountType == EAccountType.Sip) {
            val errors = account.allErrors
            if (errors.isEmpty()) return null
            val sb = StringBuilder()
            for (error in errors) {
                if (error is IRegistrationChannelError) {
                    val channel = error.channel
                    // Always show errors for enabled accounts. If account is disabled, show only
                    // public push channel errors with code 1010.
                    if (account.isEnabled || channel == ERegistrationChannel.PublicPush && error.code == 1010) {
                        if (sb.length > 0) sb.append("\n")
                        sb.append(getChannelDisplayName(channel)).append(": ")
                            .append(error.getMessage(application, account.data))
                        // A code of -1 means there is no code, so the suffix is left off.
                        if (channel == ERegistrationChannel.PublicPush && error.code != -1) {
                            // For push channel show error code.
                            sb.append(" [").append(error.code).append("]")
                        }
                    }
                } else {
                    // Errors that are not channel errors are shown whether or not the account is
                    // enabled.
                    if (sb.length > 0) sb.append("\n")
                    sb.append(error.getMessage(application, account.data))
                }
            }
            if (sb.length == 0) return null // all errors may have been skipped for a disabled account
            return sb.toString()
        } else {
            if (!account.isEnabled) return null

            val accState = account.state
            if (accState != ERegistrationState.Unregistered && accState != ERegistrationState.RegistrationFailed)
                return null
            return account.error?.getMessage(application, account.data)
        }
    }

    /**
     * Falls back to the transparent drawable when remote sync is off, for SIP without
     * UseCallHistoryStrettoSync, for SmsApi, and for XMPP with RemoteSyncEnabled off. A disabled
     * non-SIP account gets the disabled icon. Otherwise the icon shows whether sync is connected.
     */
    private fun getSyncIcon(account: Account): Int {
        var drawable = R.drawable.transparent
        if (!settings.getBool(ESetting.FeatureRemoteSync))
            return drawable
        if (account.getType() == EAccountType.Sip && !settings.getBool(ESetting.UseCallHistoryStrettoSync)) {
            return drawable
        }
        if (account.getType() === EAccountType.SmsApi) {
            return drawable
        }
        if ((account.getType() == EAccountType.SmsApi || account.getType() == EAccountType.Xmpp) && !account.getBool(EAccountSetting.RemoteSyncEnabled)) {
            return drawable
        }
        if (!account.isEnabled && account.getType() != EAccountType.Sip) {
            drawable = R.drawable.im_sync_status_disabled
        } else {
            val isConnected: Boolean
            if (account.getType() == EAccountType.Sip) {
                // Call log sync has one global state, so every shown SIP account gets the same
                // icon, even when disabled.
                isConnected = callLogSync.currentState == ERemoteSyncState.Connected
            } else {
                isConnected = xmppSyncHelper.getState(account) == ERemoteSyncState.Connected
            }
            if (isConnected) {
                drawable = R.drawable.im_sync_status_registred
            } else {
                drawable = R.drawable.im_sync_status_notregistred
            }
        }
        return drawable
    }

    /**
     * Throws if AccountName is null; an empty name becomes the localized placeholder.
     */
    private fun getAccountName(account: Account): String {
        val name = account.getStr(EAccountSetting.AccountName)!!
        return if (name.isEmpty()) {
            getString(R.string.tEmptyAccountName)
        } else name
    }

    /**
     * Example: with userName "alice" and domain "pbx", ShowUriDomain on gives "alice@pbx". With it
     * off the result is "alice", or null if the account name is also "alice". Missing parts or
     * hidden AccountInfo give null.
     */
    private fun getAccountInfo(account: Account): String? {
        val userName = account.getStr(EAccountSetting.UserName)
        val domain = account.getStr(EAccountSetting.Domain)
        val accountName = account.getStr(EAccountSetting.AccountName)

        if (shouldShowAccountInfo() && !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(domain)) {
            if (settings!!.getBool(ESetting.ShowUriDomain)) {
                return "$userName@$domain"
            } else if (!TextUtils.equals(userName, accountName)) {
                return userName
            }
        }
        return null
    }

    /**
     * idForDiffing keys rows for list diffing: the account id as text, or "L" for the closing
     * item, which cannot clash with a numeric id.
     */
    sealed class Item {
        abstract val idForDiffing: String

        data class AccountItem(
            var id: Int,
            var identifier: String,
            var name: String,
            var info: String?,
            var error: String?,
            var isPrimary: Boolean,
            val isClickable: Boolean,
            var canEnableAndDisable: Boolean,
            var isEnabled: Boolean,
            var mainIcon: Int,
            var pushIcon: Int,
            var syncIcon: Int
        ) : Item() {
            override val idForDiffing: String
                get() = id.toString()
        }

        object LastItem : Item() {
            override val idForDiffing: String = "L"

        }
    }
}

/**
 * Maps a channel to its label in error lines. XmppPush and PublicPush both show as "Push", and any
 * other channel gets an empty prefix.
 */
internal fun getChannelDisplayName(channel: ERegistrationChannel): String {
    return when (channel) {
        ERegistrationChannel.Sip -> "SIP"
        ERegistrationChannel.Xmpp -> "XMPP"
        ERegistrationChannel.XmppPush -> "Push"
        ERegistrationChannel.RemoteSync -> "Sync"
        ERegistrationChannel.PublicPush -> "Push"
        ERegistrationChannel.StrettoTunnel -> "Tunnel"
        else -> ""
    }
}
