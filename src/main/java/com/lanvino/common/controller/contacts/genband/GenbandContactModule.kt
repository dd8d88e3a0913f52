/*
 * Keeps a SIP account's personal address book, directory search results and friend presence in
 * step with a remote address-book API, and tells listeners when any of them change. Registration
 * events drive the API's life cycle: Created builds the client, Registered subscribes,
 * Unregistered clears the lists, and Deleted unsubscribes and destroys the client. Address-book
 * updates arrive through the SDK handler, replace the friends list and start presence
 * subscriptions for flagged friends, while presence changes from the SIP presence controller are
 * copied onto matching friends. Losing the network clears both lists. Edits and deletions go to
 * the remote API, and a failure asks for the whole address book again.
 */
package com.lanvino.common.controller.contacts.genband

import android.content.Context
import android.text.TextUtils
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.accounts.core.IAccountsStateObserver
import com.lanvino.common.controller.accounts.core.filters.AccountsFilter
import com.lanvino.common.controller.accounts.core.registration.AbstractRegistrationManager
import com.lanvino.common.controller.accounts.core.registration.ERegistrationState
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannel
import com.lanvino.common.controller.accounts.core.registration.channels.ERegistrationChannelData
import com.lanvino.common.controller.accounts.core.registration.channels.IRegistrationChannelState
import com.lanvino.common.controller.accounts.core.registration.channels.sip.ESipRegistrationState
import com.lanvino.common.controller.buddy.BuddyAvailability
import com.lanvino.common.controller.contacts.buddy.BuddyRequests
import com.lanvino.common.controller.im.SipChatParticipantKey
import com.lanvino.common.controller.presence.BuddyPresence
import com.lanvino.common.controller.presence.EPresenceStatus
import com.lanvino.common.controller.presence.SipBuddyPresenceController
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.android.toastLong
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.rx.GenericSignal
import com.lanvino.common.sdkwrapper.PresenceWatcherSubsClient
import com.lanvino.common.sdkwrapper.SipStackManager
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate
import com.lanvino.common.util.Utils
import com.rendator.sdk.SipAccount
import com.rendator.sdk.SipGenbandSopiApi
import com.rendator.sdk.SipPhone
import com.rendator.sdk.SipPresenceCfgApi
import com.rendator.sdk.handler.SipGenbandSopiHandler
import com.rendator.sdk.pb.Genbandsopi
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.util.ArrayList
import java.util.concurrent.CopyOnWriteArrayList

class GenbandContactModule(
    private val context: Context,
    private val accounts: IAccounts,
    private val scope: CoroutineScope,
    private val sipBuddyPresenceController: SipBuddyPresenceController,
    private val networkStateReceiver: NetworkStateReceiver,
    private val sipStackManager: SipStackManager,
    buddyRequests: BuddyRequests
) {
    /**
     * Becomes true the first time addFriendSubscription sees a non-blank GenbandPresenceListUri,
     * and no shown code sets it back to false, so it stays true for the life of the module.
     */
    private var PRESENCE_LIST_ENABLED: Boolean = false

    /**
     * Looked up on every read and force-unwrapped, so reading it with no SIP account present
     * throws.
     */
    val account: Account
        get() = accounts.getAccount(AccountsFilter.SIP)!!
    /**
     * Uninitialised is only the start value; setDirectorySearchString and the search-result
     * handler only ever move it between InProgress and Finished.
     */
    private enum class SearchingStatusProcess {
        Uninitialised, InProgress, Finished
    }

    private var mSopiApi: SipGenbandSopiApi? = null
    /**
     * Holds the client handle from createClient; -1 marks a destroyed client, and isSopiDetach
     * treats it as detached.
     */
    private var mSopiHandle: Int = 0

    private var directoryStatusProcess = SearchingStatusProcess.Uninitialised

    /**
     * toSerialized lets onNext be called from several threads, such as SDK callbacks, the
     * main-thread network handler and coroutines in scope, without breaking the Rx contract.
     */
    private val friendListUpdatedSubject: Subject<GenericSignal> =
        PublishSubject.create<GenericSignal>().toSerialized()

    /**
     * A plain ArrayList, filled only by onGlobalAddressBookSearchResult and emptied by searches,
     * network loss and clearAllCollections.
     */
    private val mDirectoryList: MutableList<FriendDataObject> = ArrayList()
    private val mObservers = SyncObservableDelegate<IObserver>()
    /**
     * Copy-on-write, so the presence observer and lookups iterate over a snapshot while
     * address-book updates clear and refill the list.
     */
    private val mFriendsList = CopyOnWriteArrayList<FriendDataObject>()
    private val mPresenceWatcherSubs: PresenceWatcherSubsClient
    private var networkDisposable: Disposable? = null

    val observable: IObservable<IObserver>
        get() = mObservers

    val friendListUpdatedObservable: Observable<GenericSignal>
        get() = friendListUpdatedSubject

    val genbandDirectoryList: List<FriendDataObject>
        get() = mDirectoryList

    /**
     * True only between a search being sent and its result arriving, or until an empty search or a
     * detached API sets Finished.
     */
    val isDirectoryDataLoading: Boolean
        get() = directoryStatusProcess === SearchingStatusProcess.InProgress


    /**
     * Receives presence for any SIP endpoint and applies it only to friends whose softphone number
     * parses to the same key.
     */
    private val mPresenceCtrlObserver = object : SipBuddyPresenceController.IObserver {

        override fun onRemoteSipEndPresenceChanged(
            sipChatParticipantKey: SipChatParticipantKey,
            presence: BuddyPresence
        ) {
            val count = sipChatParticipantKey.username
            // A key with an empty username cannot match a friend, so it is ignored.
            if (count == "") {
                return
            }
            val iter = mFriendsList.iterator()
            while (iter.hasNext()) {
                val friend = iter.next()
                if (sipChatParticipantKey == SipChatParticipantKey.tryCreateFromString(
                        friend.softphoneNumber
                    )
                ) {
                    // Friends that are not flagged to listen for presence keep their current
                    // presence. Each matching friend fires both a presence event and a list event,
                    // so two matches give four notifications.
                    if (friend.isSubscribeToListenPresenceChanges) {
                        friend.presence = presence
                        fireOnFriendPresenceChanged(friend)
                        fireOnFriendListUpdated()
                    }
                }
            }
        }
    }

    private val accountsStateObserver = object : IAccountsStateObserver {


        override fun onChannelStateChanged(
            account: Account,
            channel: AbstractRegistrationManager.RegistrationChannelId,
            state: IRegistrationChannelState
        ) {
            // Only the SIP channel of a SIP account drives the address-book API; all other
            // channels and account types are ignored.
            if (account.getType() === EAccountType.Sip
                && channel.getChannel() === ERegistrationChannel.Sip
            ) {

                // The SIP channel's state must be an ESipRegistrationState, and its channel data
                // must hold an SdkAccount entry, or these casts throw.
                val mSipRegistrationState = state as ESipRegistrationState
                val sdkSipAccount =
                    account.getChannelData(ERegistrationChannel.Sip)?.get(ERegistrationChannelData.SdkAccount) as SipAccount
                if (mSipRegistrationState == ESipRegistrationState.Created) {
                    setupConfigurationSopiApi(sdkSipAccount, account)
                } else if (mSipRegistrationState == ESipRegistrationState.Deleted) {
                    // Unsubscribing uses the handle, so it must run before destroy and before the
                    // handle is set to -1; afterwards isSopiDetach reports true.
                    unSubsribeSopiApi()
                    mSopiApi?.destroy(mSopiHandle)
                    mSopiApi = null
                    mSopiHandle = -1
                    clearAllCollections()
                } else if (mSipRegistrationState == ESipRegistrationState.Unregistered) {
                    // The client is kept on Unregistered so that a later Registered can subscribe
                    // it again.
                    clearAllCollections()
                } else if (state == ESipRegistrationState.Registered) {
                    subsribeSopiApi(sdkSipAccount, account)
                }
            }
        }


        override fun onStateChanged(account: Account, state: ERegistrationState) {
        }
    }


    /**
     * Nearly every callback only logs and returns 0. The two that matter are the directory search
     * result, which fills mDirectoryList, and the personal address book update, which replaces
     * mFriendsList.
     */
    private val sipGenbandSopiHandler = object : SipGenbandSopiHandler() {

        override fun onError(
            api: SipGenbandSopiApi,
            onErrorEvent: Genbandsopi.GenbandSopiEvents.onErrorEvent
        ):
                Int {

            Log.i("GenbandContactModule", "onError " + onErrorEvent.getErrorText())
            return 0
        }

        override fun onGetAuthorizedUsers(
            api: SipGenbandSopiApi,
            getAuthorizedUsers: Genbandsopi.GenbandSopiEvents.GetAuthorizedUsers
        ):
                Int {

            Log.i("GenbandContactModule", "onGetAuthorizedUsers ")
            return 0
        }

        override fun onGetBannedUsers(
            sopapi: SipGenbandSopiApi,
            onErrorEvent: Genbandsopi.GenbandSopiEvents.GetBannedUsers
        ): Int {
            return 0
        }

        override fun onGetPoliteBlockedUsers(
            api: SipGenbandSopiApi,
            onErrorEvent: Genbandsopi.GenbandSopiEvents.GetPoliteBlockedUsers
        ):
                Int {

            Log.i("GenbandContactModule", "onGetPoliteBlockedUsers ")
            return 0
        }

        override fun onGlobalAddressBookSearchResult(
            sipApi: SipGenbandSopiApi,
            evt: Genbandsopi.GenbandSopiEvents.GlobalAddressBookSearchResult
        ): Int {

            Log.i("GenbandContactModule", "onGlobalAddressBookSearchResult ")
            // Each result replaces the previous one. For example, entries named Bob and Alice
            // become the list [Alice, Bob] and the method returns 2. A missing event or entry list
            // leaves the list empty and returns 0.
            mDirectoryList.clear()
            val list = evt.getSearchGlobalAddressBookResultEvent()?.addressBookEntryList

            list?.map { entry ->
                GenbandContactDataConversion.getDataObject(
                    entry,
                    FriendDataObject.ContactType.eGab
                )
            }?.sortedBy { it.displayName }?.forEach { mDirectoryList.add(it) }
            // Clears the loading flag before listeners are told, so isDirectoryDataLoading is
            // already false when they run.
            directoryStatusProcess = SearchingStatusProcess.Finished
            fireOnDirectorySearchListUpdated()
            return mDirectoryList.size
        }

        override fun onPersonalAddressBookGroupsUpdated(
            api: SipGenbandSopiApi,
            personalAddressBookGroupsUpdated: Genbandsopi.GenbandSopiEvents.PersonalAddressBookGroupsUpdated
        ):
                Int {

            Log.i("GenbandContactModule", "onPersonalAddressBookGroupsUpdated ")
            return 0
        }

        override fun onPersonalAddressBookUpdated(
            sopApi: SipGenbandSopiApi,
            evt: Genbandsopi.GenbandSopiEvents.PersonalAddressBookUpdated
        ):
                Int {

            Log.i("GenbandContactModule", "onPersonalAddressBookUpdated ")
            // The full book replaces the friends list rather than being merged into it. An empty
            // book clears the list, and startFriendsSubscriptions then returns early without
            // firing a friend-list event.
            mFriendsList.clear()
            val list = evt.getAddressBookUpdatedEvent()?.getAddressEntriesList();
            list?.map { entry ->
                GenbandContactDataConversion.getDataObject(entry, FriendDataObject.ContactType.ePab)
            }?.forEach { mFriendsList.add(it) }
            startFriendsSubscriptions(mFriendsList)
            return 0
        }
    }

    /**
     * Registers both observers at construction, so registration and presence events can arrive
     * before any other method is called; destroy detaches them.
     */
    init {
        accounts.attachStateObserver(accountsStateObserver)
        mPresenceWatcherSubs =
            PresenceWatcherSubsClient.getInstance(sipStackManager, accounts, buddyRequests)

        sipBuddyPresenceController.observable.attachWeakObserver(mPresenceCtrlObserver)

        networkDisposable = networkStateReceiver.networkEventFlowable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).subscribeBy(
                onNext = { nwEvent ->
                    if (!nwEvent.hasNetwork) {
                        clearAllCollections()
                        fireOnDirectorySearchListUpdated()
                    }
                },

                onError = {
                    Log.fail(
                        "GenbandContactModule",
                        "networkDisposable error",
                        it
                    )
                },
                onComplete = { Log.w("GenbandContactModule", "networkDisposable complete") })
    }

    //  Not thread safe
    fun addFriendSubscription(gContactDo: FriendDataObject) {
        // A friend already marked as subscribed is left alone, so calling this again is a no-op
        // until removeFriendSubscription resets the flag.
        if (gContactDo.isAlreadySubscribed) {
            Log.d(
                "GenbandContactModule",
                "Already subscribed - " + gContactDo.displayName
            )
            return
        }
        val account = account
        // The account's registration state must be Registered; otherwise nothing changes,
        // including the presence.
        if (account.getState() !== ERegistrationState.Registered) {
            Log.w("GenbandContactModule", "addFriendSubscription - account not registered")
            return
        }
        val server = account.getStr(EAccountSetting.GenbandPresenceListUri)
        var isDefaultServer = true
        // A non-blank presence-list URI selects presence-list mode (isDefaultServer false); with a
        // blank or missing URI the friend goes through a direct SIP subscription.
        if (server != null && server.trim { it <= ' ' }.isNotEmpty()) {
            PRESENCE_LIST_ENABLED = true
            isDefaultServer = false
        }

        if (gContactDo.isSubscribeToListenPresenceChanges
            && !gContactDo.isAlreadySubscribed
        ) {

            try {
                // Traced cases: without a presence-list URI, the presence is set to Offline and
                // then the friend is SIP-subscribed. With a URI and no presence yet, the presence
                // is set to Offline and the friend is only marked subscribed. With a URI and a
                // presence already set, the friend goes straight to the SIP subscription.
                if (PRESENCE_LIST_ENABLED == false || gContactDo.presence == null) {
                    gContactDo.presence = BuddyPresence(EPresenceStatus.Offline, "")

                    if (!isDefaultServer) {
                        gContactDo.isAlreadySubscribed = true
                        return
                    }
                }

                val buddyKey = SipChatParticipantKey.tryCreateFromString(
                    gContactDo.softphoneNumber
                )

                // An unparsable softphone number, or a refused subscription, clears the presence
                // and leaves the flag false, so a later call will try again.
                if (buddyKey == null || !sipBuddyPresenceController.sipSubscribe(
                        account,
                        buddyKey
                    )
                ) {
                    gContactDo.presence = null
                    gContactDo.isAlreadySubscribed = false
                } else {
                    gContactDo.isAlreadySubscribed = true
                }
            } catch (e: Exception) {
                Log.fail("GenbandContactModule", e)
            }

        }
    }

    /**
     * Fires only the friend-list event; callers that also changed the directory fire the directory
     * event themselves.
     */
    private fun clearAllCollections() {
        mDirectoryList.clear()
        mFriendsList.clear()
        fireOnFriendListUpdated()
    }

    private fun fireOnDirectorySearchListUpdated() {
        mObservers.notifyObservers { observer ->
            observer.onDirectoryContactListUpdated()
        }
    }

    private fun fireOnFriendListUpdated() {
        mObservers.notifyObservers { observer ->
            observer.onFriendListUpdated()
        }
        friendListUpdatedSubject.onNext(GenericSignal)
    }

    private fun fireOnFriendPresenceChanged(friendDataObject: FriendDataObject) {
        mObservers.notifyObservers { observer ->
            observer.onFriendPresenceChanged(friendDataObject)
        }
    }

    /**
     * A client exists only when the API object is present and the handle is not -1, for instance
     * after destroy or a Deleted event.
     */
    private fun isSopiDetach(): Boolean {
        return  mSopiHandle == -1 || mSopiApi == null
    }

    fun getBasicFriend(friendKey: String): FriendDataObject? {
        if (TextUtils.isEmpty(friendKey)) {
            return null
        }

        // Returns the first friend whose uniqueIdentifier equals the key exactly; the forEach
        // return leaves the whole function.
        mFriendsList.forEach {
            if (it.uniqueIdentifier.equals(friendKey)) {
                return it
            }
        }
        return null
    }

    fun getDirectoryFriend(friendKey: String): FriendDataObject? {
        if (TextUtils.isEmpty(friendKey)) {
            return null
        }

        mDirectoryList.forEach {
            if (it.uniqueIdentifier.equals(friendKey)) {
                return it
            }
        }
        return null
    }

    fun getFriendContactByPrimaryAddress(address: String): FriendDataObject? {
        if (TextUtils.isEmpty(address)) {
            return null
        }

        // Compares the softphone number as a whole string, so a bare number does not match a
        // stored "number@domain" form.
        mFriendsList.forEach {
            val number = it.softphoneNumber
            if (number.equals(address)) {
                return it
            }
        }
        return null
    }

    /**
     * The Online branch keeps list order and skips friends with no presence; every other
     * availability returns a copy sorted by display name. For example, friends B (online) and A
     * (offline) give [B] for Online and [A, B] otherwise.
     */
    fun getFriendList(buddyAvailability: BuddyAvailability): List<FriendDataObject> {
        if (buddyAvailability == BuddyAvailability.Online) {
            val friendsOnline = ArrayList<FriendDataObject>()
            mFriendsList.forEach {
                val presence = it.presence
                if (presence != null && presence.isStatusOnline()) {
                    friendsOnline.add(it)
                }
            }
            return friendsOnline
        }
        return mFriendsList.sortedBy { it.displayName }
    }

    fun removeFriendSubscription(gContactDo: FriendDataObject, dueToBG: Boolean) {
        val account = account
        val isInServer = !TextUtils.isEmpty(account.getStr(EAccountSetting.GenbandPresenceListUri))
        // The presence is kept only when a presence-list URI is set and the removal is due to
        // background; the subscribed flag is reset in every case.
        if (isInServer == false || dueToBG == false) {
            gContactDo.presence = null
        }
        gContactDo.isAlreadySubscribed = false
        val buddyKey = SipChatParticipantKey.tryCreateFromString(
            gContactDo.softphoneNumber
        )
        // A SIP unsubscribe is sent only without a presence-list URI, matching the mode in which
        // addFriendSubscription made a SIP subscription.
        if (isInServer == false && buddyKey != null) {
            sipBuddyPresenceController.sipUnsubscribe(account, buddyKey)
        }
    }

    /**
     * Synchronized on the module, like the address-book edit methods, and it calls
     * addFriendSubscription, which is not synchronized itself.
     */
    @Synchronized
    private fun startFriendsSubscriptions(list: List<FriendDataObject>) {
        if (list.isEmpty()) {
            return
        }

        for (gdo in list) {
            if (gdo.isSubscribeToListenPresenceChanges && gdo.isAlreadySubscribed == false) {
                addFriendSubscription(gdo)
            }
        }
        // A single list event covers the whole batch, after every flagged friend has been tried.
        fireOnFriendListUpdated()
    }

    @Synchronized
    fun addAddressBookEntry(
        gContactDo: FriendDataObject
    ) {
        try {
            if (isSopiDetach()) {
                return
            }
            // With ShowUriDomain on, a number without "@" gets "@" and the account's Domain
            // setting appended; for example "1234" becomes "1234@" followed by that domain. The
            // passed object is changed in place.
            if (Settings.get(context).getBool(ESetting.ShowUriDomain)) {
                val prmnumber = gContactDo.softphoneNumber
                if (prmnumber.contains("@") == false) {
                    val number = gContactDo.softphoneNumber + '@' +
                            account.getStr(EAccountSetting.Domain)
                    gContactDo.softphoneNumber = number
                }
            }
            // Always stored as a personal entry, whatever type the caller set.
            gContactDo.type = FriendDataObject.ContactType.ePab
            val entry = GenbandContactDataConversion.getAddressBookEntry(gContactDo)
            mSopiApi?.addAddressBookEntry(mSopiHandle, entry)

        } catch (e: Exception) {
            Log.fail("GenbandContactModule", "addAddrBookEntry error:", e)
            // On failure the client asks for the whole address book, and the resulting update
            // rebuilds mFriendsList.
            mSopiApi?.requestAddressBook(mSopiHandle)
        }
    }

    fun alreadyBasicFriendWithKey(friendKey: String): Boolean {
        return getBasicFriend(friendKey) != null
    }

    fun alreadyBasicFriendWithNickname(nickName: String): Boolean {
        // Nickname matching ignores case, so "Bob" and "bob" count as the same friend.
        return mFriendsList.filter { it.nickName.equals(nickName, true) }.any()
    }

    fun clearDirectoryCollection() {
        mDirectoryList.clear()
        fireOnDirectorySearchListUpdated()
    }

    @Synchronized
    fun deleteAddrBookEntry(friendDataObject: FriendDataObject) {
        if (isSopiDetach()) {
            return
        }


        // The lock covers only the launch; the coroutine reads mSopiApi and mSopiHandle when it
        // runs, not when it is launched. The entry is deleted by nickname, and mFriendsList is not
        // changed here.
        scope.launch {
            try {
                Log.d(
                    "GenbandContactModule", "deleteAddrBookEntry " +
                            friendDataObject.nickName
                )
                mSopiApi?.deleteAddressBookEntry(mSopiHandle, friendDataObject.nickName)
            } catch (e: Exception) {
                Log.fail("GenbandContactModule", "deleteAddrBookEntry error: ", e)
                mSopiApi?.requestAddressBook(mSopiHandle)
            }
        }
    }

    /**
     * Order matters: the client is destroyed while the handle is still valid, and the handle is
     * marked -1 only afterwards.
     */
    fun destroy() {
        mSopiApi?.destroy(mSopiHandle)
        mSopiApi=null
        mSopiHandle=-1
        networkDisposable?.dispose()
        sipBuddyPresenceController.observable.detachObserver(mPresenceCtrlObserver)
        accounts.detachStateObserver(accountsStateObserver)
    }

    fun fetchFriendByFriendKey(friendKey: String?): FriendDataObject? {
        // isEmpty also covers null, so friendKey is non-null past this point.
        if (TextUtils.isEmpty(friendKey)) {
            return null
        }

        // check basic AB list
        val friendDataObject = getBasicFriend(friendKey!!)

        // check directory search result list
        return if (friendDataObject == null) getDirectoryFriend(friendKey) else friendDataObject
    }

    @Synchronized
    fun modifyAddrBookEntry(
        friendDataObject: FriendDataObject
    ) {
        // A nickname is required because the remote update is keyed by it.
        if (isSopiDetach() || TextUtils.isEmpty(friendDataObject.nickName)) {
            Log.e(
                "GenbandContactModule", "modifyAddrBookEntry error, no " +
                        "genband account"
            )
            return
        }

        scope.launch {
            try {
                Log.d(
                    "GenbandContactModule", "modifyAddrBookEntry " +
                            friendDataObject.nickName
                )
                val entry = GenbandContactDataConversion.getAddressBookEntry(friendDataObject)
                mSopiApi?.updateAddressBookEntry(
                    mSopiHandle,
                    friendDataObject.nickName,
                    entry
                )

                // The local list is updated without waiting for the server. Any entry with the
                // same uniqueIdentifier is replaced, and the edited entry moves to the end.
                mFriendsList.removeAll { it.uniqueIdentifier == friendDataObject.uniqueIdentifier }
                mFriendsList.add(friendDataObject)

                if (friendDataObject.isSubscribeToListenPresenceChanges) {
                    addFriendSubscription(friendDataObject)
                } else {
                    // Passing false always clears the presence, and a SIP unsubscribe is sent only
                    // when no presence-list URI is configured.
                    removeFriendSubscription(friendDataObject, false)
                }
            } catch (e: Exception) {
                Log.fail("GenbandContactModule", "modifyAddrBookEntry error: ", e)
                mSopiApi?.requestAddressBook(mSopiHandle)
            }
        }
    }


    /**
     * Callbacks are delivered on whichever thread fired the change: the SDK callback thread, the
     * main thread for network loss, or a coroutine in scope.
     */
    interface IObserver {
        fun onDirectoryContactListUpdated()
        fun onFriendListUpdated()
        fun onFriendPresenceChanged(friendDataObject: FriendDataObject)
    }

    fun setDirectorySearchString(searchString: String) {
        if (TextUtils.isEmpty(searchString)) {
            // An empty search string finishes at once and empties the results, without contacting
            // the server.
            directoryStatusProcess = SearchingStatusProcess.Finished
            clearDirectoryCollection()
            return
        }
        if (isSopiDetach()) {
            // A detached API finishes and notifies, but keeps the previous results.
            directoryStatusProcess = SearchingStatusProcess.Finished
            fireOnDirectorySearchListUpdated()
            return
        }
        directoryStatusProcess = SearchingStatusProcess.InProgress
        // The result arrives later through onGlobalAddressBookSearchResult, which replaces the
        // list and sets Finished.
        mSopiApi?.searchGlobalDirectory(mSopiHandle, searchString, 100)
    }

    fun setupConfigurationSopiApi(
        sipAccount: SipAccount,
        account: Account
    ) {

        // The API object comes from the SIP phone; the client handle is created only at the end,
        // once the settings are filled in.
        mSopiApi = SipGenbandSopiApi.get(sipStackManager.getSipPhone() as SipPhone?)

        mSopiApi?.setSubscriptionHandler(sipAccount.handle())

        val cfg = Genbandsopi.GenbandSopiClientSettings()
        // The login is built as UserName@Domain from the account's settings.
        val user = account.getStr(EAccountSetting.UserName) + "@" +
                account.getStr(EAccountSetting.Domain)
        cfg.setUsername(user)
        cfg.setPassword(account.getStr(EAccountSetting.Password))

        val brand = Utils.Build.getBrandName(context)
        // The HTTP user agent from settings is passed on only for one brand name.
        if (brand == "GENBAND-BTSpain") {
            cfg.setUserAgent(Settings.get(context).getStr(ESetting.HttpUserAgent))
        }

        cfg.setServerUrl(account.getStr(EAccountSetting.GenbandAccSopiServer))
        cfg.ignoreCertValidation(account.getBool(EAccountSetting.GenbandAccIgnoreSopiCertVerify))

        // Without an API object, only a toast is shown on the main thread, and mSopiHandle keeps
        // its previous value.
        if (mSopiApi == null) {
            GlobalScope.launch(Dispatchers.Main) { context.toastLong("SOPI API not enabled") }
        } else {
            mSopiHandle = mSopiApi!!.createClient(cfg)
        }
    }

    fun subsribeSopiApi(sdkSipAccount: SipAccount, account: Account) {
        // Does nothing until setupConfigurationSopiApi has obtained an API object.
        val api = mSopiApi ?: return

        // The contains check stops a repeated Registered event from adding the handler twice,
        // which would deliver every callback twice.
        if (!api.getHandlers().contains(sipGenbandSopiHandler)) {
            api.addHandler(sipGenbandSopiHandler)
        }
        // The subscription and the presence-model setting both depend on the personal address book
        // being enabled for the account.
        if (account.getBool(EAccountSetting.GenbandAccEnablePersonalAddressBook)) {
            api.subscribe(mSopiHandle, sdkSipAccount.handle())
            var  mSipPresenceApi = SipPresenceCfgApi.get(sipStackManager.getSipPhone() as SipPhone?)
            mSipPresenceApi?.setSipPresenceModel(1)
        }
    }

    fun unSubsribeSopiApi() {
        // Does nothing when no API object exists; otherwise it removes the handler first and then
        // unsubscribes with the current handle.
        mSopiApi?.run {
            if (getHandlers().contains(sipGenbandSopiHandler)) {
                removeHandler(sipGenbandSopiHandler)
            }
            unsubscribe(mSopiHandle)
        }
    }
}
