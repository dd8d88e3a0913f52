/*
 * Drives the call log details screen for one call group. onScreenStart stores the entry id, group
 * type and filter, then subscribeToSource watches the call log repository, cuts out the group that
 * ends at that entry and keeps it in group. Each change to group, contacts, buddies or a buddy's
 * presence re-emits uiListUpdate, and the view then rebuilds from getList. In that list row 0 is
 * the group and row n is subItems[n - 1], so the row callbacks subtract one. onUnsubscribe cancels
 * both jobs, so onScreenStart must run again to resume.
 */
package com.lanvino.voip.ui.main.calllog.details

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.local.ContactManager
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.Log
import com.lanvino.common.util.Result
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.calllog.CallLogFilter
import com.lanvino.voip.ui.main.calllog.callloglist.mappers.DefaultLogMapper
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.ConfGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.GroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.SipGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.RecordSubItem

import kotlin.properties.Delegates

import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.awaitSingleOrNull

/**
 * Buddy callbacks arrive only between onSubscribe and onUnsubscribe, while the contact-manager
 * collection started in onCreate runs in scope.
 */
class CallLogDetailsPresenter : AbstractPresenter(), Buddies.IObserver {

    companion object {
        const val KEY_CALL_LOG_DETAILS_GROUP_ID = "KEY_CALL_LOG_DETAILS_GROUP_ID"
        const val KEY_CALL_LOG_DETAILS_GROUP_TYPE = "KEY_CALL_LOG_DETAILS_GROUP_TYPE"
    }

    /**
     * UI
     */

    private val _uiListUpdate = MutableStateFlow<Any>(Any())
    /**
     * Carries no data: each emission is a fresh Any, so the StateFlow never drops it as equal to
     * the last one, and observers re-read getList.
     */
    val uiListUpdate: StateFlow<Any> = _uiListUpdate.asStateFlow()

    /**
     * Collection of the call log flow; subscribeToSource cancels the old one before storing a new
     * one.
     */
    private var sourceJob: Job? = null
    /**
     * Latest contact match; updateContactInfo cancels it before starting another, so only the
     * newest match is awaited.
     */
    private var contactJob: Job? = null

    /**
     * ENTRY
     */
    private var group: GroupItem? = null

    /**
     * STATE
     */
    private var groupType: GroupItem.GroupType? = null
    /**
     * Id of the entry the screen was opened for, matched against entry ids in subscribeToSource;
     * onUnsubscribe sets it to -1.
     */
    private var groupStartEntId: Long? = null
        set(value) {
            field = value
        }

    //Default filter type
    var filter: CallLogFilter by Delegates.observable(CallLogFilter(CallLogFilter.FilterType.ALL)) { _, _, _ -> }


    /**
     * DEPENDENCIES
     */
    private val mCallLogRepo: CallLogRepository
        get() = BriaGraph.getCallLogRepo()
    /**
     * Each dependency getter asks BriaGraph on every access instead of caching.
     */
    private val phoneCtrl: PhoneController
        get() = BriaGraph.getPhoneCtrl()
    private val buddies: Buddies
        get() = BriaGraph.getBuddies()
    private val contactManager: ContactManager
        get() = BriaGraph.getContactsManager()
    private val settings: Settings
        get() = BriaGraph.getSettings()
    private val accounts: IAccounts
        get() = BriaGraph.getAccounts()
    private val collaborationController: CollaborationController
        get() = BriaGraph.getCollaborationController()
    private val canUseVideoWithAccount: (Account) -> Boolean
        get() = BriaGraph::canUseVideoWithAccount

    override fun onCreate() {
        super.onCreate()
        // When contacts list is changed RECREATE the item so it can get new contact info
        contactManager.observable.asFlow().onEach {
            contactsChanged()
        }.catch { Log.e("onCreate- Contact observer failed: " + it.message) }.launchIn(scope)
    }

    protected override fun onSubscribe() {
        super.onSubscribe()
        buddies.observable.attachWeakObserver(this)
    }

    protected override fun onUnsubscribe() {
        super.onUnsubscribe()
        buddies.observable.detachObserver(this)
        // onScreenStart sets the id again before resubscribing.
        groupStartEntId = -1
        sourceJob?.cancel()
        sourceJob = null

        contactJob?.cancel()
        contactJob = null
    }

    override fun onBuddyRemoved(buddy: Buddy) {
        // In case a contact linked to this presence is removed recreate the item
        if (group?.buddy?.buddyKey == BuddyKeyUtils.getNewBuddyKey(buddy))
            contactsChanged()
    }

    override fun onBuddyListUpdated() {
        contactsChanged()
    }

    override fun onBuddyPresenceChanged(buddy: Buddy) {
        // if the item is subscribed to this presence's changes
        if (group?.buddy?.buddyKey == BuddyKeyUtils.getNewBuddyKey(buddy))
            // Unlike a removal, a presence change only re-emits uiListUpdate without rematching
            // contacts.
            scope.launch {
                _uiListUpdate.emit(Any())
            }
    }

    fun getList(): List<CallLogItemBase> {
        if (group == null) return emptyList()

        // Set on every call, so the header is always shown expanded on this screen.
        group!!.isExpanded = true
        val list = mutableListOf<CallLogItemBase>(group!!)
        list.addAll(group!!.subItems.toList())
        return list
    }

    fun onScreenStart(id: Long, groupType: GroupItem.GroupType, filterType: CallLogFilter.FilterType) {
        // Fields must be set first: subscribeToSource reads groupType with !! and reads filter
        // inside the flow.
        this.groupStartEntId = id
        this.groupType = groupType
        filter = filter.copyWithType(filterType)
        subscribeToSource()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray,
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission and result are checked, so READ_CONTACTS has to be first in
        // the request.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED && permissions.firstOrNull() == Manifest.permission.READ_CONTACTS)
            updateContactInfo()
    }

    /**
     * CALL LOG ITEM EVENTS
     */
    fun onItemShareCallRecordButtonClicked(position: Int): Intent? {
        // Header, out-of-range and non-recording rows all give null.
        val item = group?.subItems?.getOrNull(position - 1) as? RecordSubItem ?: return null
        return item.getShareRecordIntent(context)
    }

    fun onItemPlayCallRecordButtonClicked(position: Int): Result<Intent?, String> {
        // Any active call blocks playback with a localized failure.
        if (phoneCtrl.callCount != 0) {
            Log.w("onItemPlayCallRecordButtonClicked- Call in progress, cannot play recording during a call.")
            return Result.Failure(getString(R.string.tCannotPlayRecordingDuringCall))
        }

        val item = group?.subItems?.getOrNull(position - 1) as? RecordSubItem
        // Still a Success, with a null Intent, when the row is not a recording.
        return Result.Success(item?.getPlayRecordIntent(context))
    }

    /**
     * Returns a log entry id and file name to be deleted. Should be confirmed in ui.
     */
    fun onItemDeleteCallRecordClicked(position: Int): Pair<Long, String>? {
        val item = group?.subItems?.getOrNull(position - 1) as? RecordSubItem ?: return null
        // The id is uniqueIdentifier parsed as Long; after confirming, the UI passes both values
        // to onDeleteCallRecordConfirmed.
        return Pair(
            item.uniqueIdentifier.toLong(),
            item.recordFileName
        )
    }

    /**
     *
     * @return if recording is deleted
     */
    suspend fun onDeleteCallRecordConfirmed(id: Long, fileName: String): Boolean {
        // Runs in the presenter's scope rather than the caller's, and the caller suspends on await
        // for the Boolean.
        return scope.async {
            RecordSubItem.deleteCalLLogAndCallRecord(mCallLogRepo, context, settings, id, fileName)
        }.await()
    }

    /**
     *
     * @return if recording is deleted
     */
    suspend fun onDeleteCallRecordingReference(id: Long): Boolean {
        return scope.async {
            RecordSubItem.deleteCallLogRecordingReference(mCallLogRepo, id)
        }.await()
    }

    /**
     * GROUP VIEW HOLDER EVENTS
     */
    // SIP_GROUP
    /**
     * Starts a call for a SIP group; returns a failure message if the current group is not a SIP group.
     */
    fun onSipGroupCallButtonClicked(): Result<Bundle?, String> {
        // Copying group into gr keeps the smart cast valid even if a new emission replaces group.
        return when (val gr = group) {
            is SipGroupItem -> {
                gr.onItemCallButtonClicked(
                    context,
                    settings,
                    phoneCtrl,
                    accounts,
                    canUseVideoWithAccount,
                    collaborationController
                )
            }
            else -> {
                Log.e("onSipGroupCallButtonClicked- Wrong group type. Expected SipGroupItem got ${group?.javaClass?.name}")
                // Any other group type, or no group yet, yields an unknown-error failure.
                Result.Failure(context.getString(R.string.tUnknownError))
            }
        }
    }

    // CONF_GROUP
    fun onConfCallButtonClicked() {
        // No result goes back; a wrong or missing group is only logged.
        when (val gr = group) {
            is ConfGroupItem -> gr.startConference(collaborationController)
            else -> Log.e("onConfCallButtonClicked- Wrong group type. Expected ConfGroupItem got ${group?.javaClass?.name}")
        }
    }


    /**
     * PRIVATE
     */

    private fun subscribeToSource() {
        // Throws if onScreenStart has not set groupType. Example: filtered list [e9, e7, e5, e4]
        // with groupStartEntId = e5's id gives indexOfFirst 2 and subList(0, 3) = [e9, e7, e5]. If
        // the last mapped group has 2 sub-items, takeLast(2) = [e7, e5] becomes the group. filter
        // is read on every emission, so a later change applies at the next repository update.
        val res: Flow<GroupItem?> = when (groupType!!) {
            GroupItem.GroupType.DEFAULT, GroupItem.GroupType.CONF -> {
                // Filters by the current filter, then keeps the group ending with the entry with
                // groupStartEntId. If that id is not in the filtered list, the mapper gets an
                // empty list.
                mCallLogRepo.all.asFlow()
                    .map { list -> list.filter { filter.filter(it) } }
                    // end the group at the entry this screen was opened for (a group's id is its
                    // oldest entry's, and the list is newest first)
                    .map { list -> list.subList(0, list.indexOfFirst { it.id == groupStartEntId } + 1) }
                    // and keep only the entries of that group (as the list groups them)
                    .map { list -> list.takeLast(DefaultLogMapper.mapToGroupList(list, accounts, context, true).lastOrNull()?.subItems?.size ?: 0) }
                    .map { DefaultLogMapper.mapToGroupItem(it, accounts) }
            }
        }

        // Cancelling first keeps two sources from writing group at once.
        sourceJob?.cancel()
        sourceJob = res.onEach {
            group = it
            // The view is refreshed with the new group before contact matching, which emits again
            // when done.
            scope.launch { _uiListUpdate.emit(Any()) }
            updateContactInfo()
        }.catch { Log.e("subscribeToSource- Call log source failed: " + it.message) }.launchIn(scope)
    }

    private fun updateContactInfo() {
        // Cancelling stops an older match from finishing after a newer group arrives.
        contactJob?.cancel()

        contactJob = scope.launch {
            group?.let {
                // A null from matchWithContact skips the wait, and the view is still refreshed
                // below.
                val f = it.matchWithContact(buddies, accounts)
                        ?: return@let
                // Waits for the Rx match to complete; its value is ignored.
                f.awaitSingleOrNull()
            }

            // Launched on scope rather than inside contactJob, so cancelling contactJob does not
            // stop an already queued refresh.
            scope.launch { _uiListUpdate.emit(Any()) }
        }
    }

    private fun contactsChanged() {
        // Marks the old contact data out of date before rematching; with no group only the view
        // refresh happens.
        group?.markContactInfoAsDeprecated()
        updateContactInfo()
    }
}
