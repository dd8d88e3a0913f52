/*
 * Loads call log entries from the repository, filters them, turns them into groups in a list
 * container, and publishes each list snapshot to the view together with a diff. Data moves in one
 * direction: restartGetAll collects the repository stream and computes the clear-menu flags. It
 * then applies the current filter, maps the entries into groups with DefaultLogMapper and replaces
 * the contents of groups. Finally updateUi emits a tick, and listUpdate turns each tick into a
 * copied view list diffed against the one before. The groups container is shared state: loading,
 * focus changes, buddy and contact events, and lazy contact matching (jobs keyed by adapter
 * position) all change it. Menu queries and actions map an adapter position to a group item and
 * delegate to it; when no item is found they give false or an unknown-error message. onCreate must
 * set isInTabletMode before anything touches groups, and any change of filter or settings owner
 * restarts loading.
 */
package com.lanvino.voip.ui.main.calllog.master

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.broadworks.BroadworksModule
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.recordings.RecordingFileManager
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.contacts.buddy.Buddies
import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.controller.contacts.local.ContactManager
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.im.BuddyKeyUtils
import com.lanvino.common.controller.license.LicenseController
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.nativecontacts.NativeContacts
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.util.Log
import com.lanvino.common.util.Result
import com.lanvino.common.util.rx.RxSettingsOwner
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.calllog.CallLogFilter
import com.lanvino.voip.ui.main.calllog.callloglist.list.ExpandableList
import com.lanvino.voip.ui.main.calllog.callloglist.list.FlatList
import com.lanvino.voip.ui.main.calllog.callloglist.list.ListContainer
import com.lanvino.voip.ui.main.calllog.callloglist.mappers.DefaultLogMapper
import com.lanvino.voip.ui.main.calllog.callloglist.models.CallLogItemBase
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.GroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.group.SipGroupItem
import com.lanvino.voip.ui.main.calllog.callloglist.models.subgroup.RecordSubItem
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.scan
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.awaitSingleOrNull

/**
 * This class supports updating Master Call Log list.
 */
open class CallLogMasterPresenter : AbstractPresenter(), Buddies.IObserver {

    /**
     * Contact-matching coroutines keyed by the adapter position that started them; onItemRecycled
     * cancels the job for one position, and onContactsChanged and onDestroy cancel all of them.
     */
    private val contactJobs = ConcurrentHashMap<Int, Job>()

    /**
     * UI tick source. Every tick is a fresh Any(), and Any equality is identity, so a tick never
     * equals the previous value and the StateFlow does not drop it as a duplicate. Ticks that
     * arrive close together can still merge into one, which is harmless because each tick re-reads
     * the whole list.
     */
    private val uiChannel = MutableStateFlow(Any())
    /**
     * Created with no replay and no extra buffer, so an emission that finds no collector is lost
     * rather than kept for a later subscriber.
     */
    private val tabUpdateFlow = MutableSharedFlow<Any>()

    /**
     * Delegates.observable runs the callback on every assignment, even when the new filter equals
     * the old one, so each assignment clears focus if needed and restarts loading.
     */
    var filter: CallLogFilter by Delegates.observable(CallLogFilter(CallLogFilter.FilterType.ALL)) { _, oldValue, newValue ->
        onFilterChanged(oldValue, newValue)
    }

    /**
     * Every assignment, including one that repeats the current value, runs onLayoutTypeChanged;
     * true selects a FlatList container and false an ExpandableList. The negated value is also
     * passed to the mapper on each repository emission.
     */
    var isInTabletMode: Boolean by Delegates.observable(false) { _, oldValue, newValue ->
        onLayoutTypeChanged(oldValue, newValue)
    }

    /**
     * Holds the settings-owner subscription started in onCreate; it is disposed in onDestroy.
     */
    private var compositeDisposable = CompositeDisposable()

    // Every UI tick takes a snapshot of the list and diffs it against the previous one
    val listUpdate: Flow<Pair<List<CallLogItemBase>, DiffUtil.DiffResult?>> = uiChannel.asStateFlow()
        .map { groups.getViewList() }
        .map { it.toList() }
        .scan(emptyList<CallLogItemBase>() to null as DiffUtil.DiffResult?) { (oldList, _), newList ->
            newList to DiffUtil.calculateDiff(object : DiffUtil.Callback() {
                // The scan seed is an empty list with a null diff, and drop(1) removes that seed,
                // so the first emission is the first real snapshot diffed against an empty list.
                override fun getOldListSize() = oldList.size

                override fun getNewListSize() = newList.size

                // Identity and content both use equals, so an item whose equals result changes is
                // reported as a removal plus an insertion, not as an in-place change.
                override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    oldList[oldItemPosition] == newList[newItemPosition]

                override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                    oldList[oldItemPosition] == newList[newItemPosition]
            })
        }
        .drop(1)

    /**
     * Emits on every onSubscribe and on every filter assignment, so the view can re-read the
     * selected tab.
     */
    val selectedTabUpdates: SharedFlow<Any> = tabUpdateFlow.asSharedFlow()

    /**
     * Starts as SCROLL_STATE_IDLE until the view reports a different state.
     */
    private val _recyclerViewScrollState = MutableStateFlow(RecyclerView.SCROLL_STATE_IDLE)

    /**
     * These dependencies are getters, so each access fetches the object from BriaGraph again
     * instead of caching it.
     */
    private val settings: Settings get() = BriaGraph.getSettings()
    protected val accounts: IAccounts get() = BriaGraph.getAccounts()
    private val nativeContacts: NativeContacts get() = BriaGraph.getNativeContacts()
    private val collaborationController: CollaborationController get() = BriaGraph.getCollaborationController()
    private val canUseVideoWithAccount: (Account) -> Boolean get() = BriaGraph::canUseVideoWithAccount
    private val licenseController: LicenseController get() = BriaGraph.getLicenseController()
    private val phoneCtrl: PhoneController get() = BriaGraph.getPhoneCtrl()
    protected val callLogRepo: CallLogRepository get() = BriaGraph.getCallLogRepo()
    private val buddies: Buddies get() = BriaGraph.getBuddies()
    private val contactManager: ContactManager get() = BriaGraph.getContactsManager()
    /**
     * When this is null, onCreate skips the service-event subscription, and the default-device
     * menu checks receive null.
     */
    private val broadworksModule: BroadworksModule? get() = BriaGraph.getBroadWorksModule()
    /**
     * First assigned when onCreate sets isInTabletMode; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var groups: ListContainer
    /**
     * These three flags are recomputed from the unfiltered entity list on each repository
     * emission, so they describe every entry whatever the current filter is.
     */
    private var clearAllVisible = false
    private var clearMissedVisible = false
    private var clearMeetingsVisible = false
    private val rxSettingsOwner: RxSettingsOwner get() = BriaGraph.getRxSettingsOwner()

    /**
     * The last settings owner seen; only a different value resets the filter and reloads.
     */
    private var currentOwner: String? = null
    /**
     * The current repository collection; restartGetAll cancels it before starting a new one, so
     * only one collection feeds groups at a time.
     */
    private var getAllJob: Job? = null
    private var ownerObserverJob: Job? = null

    /**
     * The value is emitted from a coroutine, so isRecyclerViewInIdleState sees it only after that
     * coroutine has run.
     */
    fun setRecyclerViewScrollState(value: Int){
        scope.launch {
            _recyclerViewScrollState.emit(value)
        }
    }

    fun isRecyclerViewInIdleState(): Boolean{
        return _recyclerViewScrollState.value == RecyclerView.SCROLL_STATE_IDLE
    }

    override fun onCreate() {
        super.onCreate()
        // This assignment runs onLayoutTypeChanged even though false is already the value; groups
        // is not yet initialized, so an ExpandableList is created. It has to come before the
        // observers and restartGetAll below, because they read groups.
        isInTabletMode = false
        // Each contact change cancels matching jobs and marks group contact info as deprecated; if
        // the stream fails, the error is logged and collection stops.
        contactManager.observable.asFlow()
                .onEach { onContactsChanged() }
                .catch { Log.e("onCreate - contacts observer failed: ${it.message}") }
                .launchIn(scope)
        rxSettingsOwner.behaviorObservable
                .distinctUntilChanged()
                .subscribe({
                    // On a new owner, the filter assignment already restarts loading through
                    // onFilterChanged. The launched restartGetAll then cancels that job and starts
                    // another one, so loading ends up running once for the new owner.
                    if (it != currentOwner) {
                        filter = CallLogFilter(CallLogFilter.FilterType.ALL)
                        currentOwner = it

                        ownerObserverJob?.cancel()
                        ownerObserverJob = scope.launch {
                            restartGetAll()
                        }
                    }
                }, {
                    Log.e("onCreate - settings owner observer failed: ${it.message}")
                }).run(compositeDisposable::add)
        // Each service event is delayed by 250 ms on the io scheduler and then reloads the list.
        // restartGetAll is synchronized, so a call from this thread cannot interleave with another
        // caller's cancel-and-replace of getAllJob.
        broadworksModule?.let {
            bwDisposable = it.getBwServiceEventPublisher()
                    .delay(250, TimeUnit.MILLISECONDS, Schedulers.io())
                    .subscribeBy(onNext = {
                        restartGetAll()
                    }, onError = {
                        Log.e("onCreate - broadworks events failed: ${it.message}")
                    }, onComplete = {
                        Log.d("onCreate - broadworks events completed")
                    })
        }
        // Initial load, using the default ALL filter.
        restartGetAll()
    }

    override fun onSubscribe() {
        super.onSubscribe()
        // Tells the view to refresh its selected tab each time it subscribes; buddy events are
        // observed only between onSubscribe and onUnsubscribe.
        scope.launch {
            tabUpdateFlow.emit(Any())
        }
        buddies.observable.attachWeakObserver(this)
    }

    override fun onUnsubscribe() {
        super.onUnsubscribe()
        buddies.observable.detachObserver(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels every pending contact match and disposes the settings-owner and service-event
        // subscriptions.
        contactJobs.forEach { it.value.cancel() }
        compositeDisposable.dispose()
        bwDisposable?.dispose()
    }

    private var bwDisposable: Disposable? = null


    override fun onBuddyListUpdated() {
        onContactsChanged() //cancel getting contact and start from beginning
    }

    override fun onBuddyPresenceChanged(buddy: Buddy) {
        // Every group is cast to GroupItem, so the container must hold only GroupItem instances or
        // this throws ClassCastException. A group matches when its buddy key equals the key
        // BuddyKeyUtils builds for the changed buddy.
        val affectedGroups = groups.groups.filter { (it as GroupItem).buddy?.buddyKey == BuddyKeyUtils.getNewBuddyKey(buddy) }

        if (affectedGroups.isNotEmpty()) {
            affectedGroups.forEach { it.markContactInfoAsDeprecated() }
            updateUi()
            return
        }
    }

    override fun onBuddyRemoved(buddy: Buddy) {
        // Only the first group with a matching buddy key is marked, whereas a presence change
        // marks all matching groups.
        val affectedGroup =
            groups.groups.firstOrNull { (it as GroupItem).buddy?.buddyKey == BuddyKeyUtils.getNewBuddyKey(buddy) }

        affectedGroup?.let {
            it.markContactInfoAsDeprecated()
            updateUi()
        }
    }

    fun getFocusPosition(): Int {
        return groups.focusPosition
    }

    /**
     * Called when a row is bound; a position without a group item is ignored, and otherwise
     * contact matching starts for it.
     */
    fun onGroupBinded(position: Int) {
        val groupItem = groups.getGroupItemAt(position) ?: return

        matchWithContact(position, groupItem as GroupItem)
    }

    /**
     * Matching is skipped when the contact is already matched, is known not to exist, or is being
     * matched. Otherwise a job is stored under the position, and the UI ticks now and again after
     * the match Maybe completes, whether or not it produced a value.
     */
    private fun matchWithContact(position: Int, group: GroupItem) {
        if (group.contact.isMatched()) {
            Log.d("matchWithContact - Already matched")
            return
        }
        if (group.contact.doesNotExist()) {
            Log.d("matchWithContact - not exist")
            return
        }
        if (group.contact.isMatching()) {
            Log.d("matchWithContact - Already matching")
            return
        }

        Log.d("matchWithContact - continue matching")
        contactJobs[position] = scope.launch {
            group.matchWithContact(buddies, accounts).awaitSingleOrNull()
            updateUi()
        }

        updateUi()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the first permission and the first result are checked. When READ_CONTACTS is
        // granted, every group's contact info is marked deprecated, so contacts can be matched
        // again.
        if (permissions.firstOrNull() == Manifest.permission.READ_CONTACTS && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            groups.groups.forEach {
                it.markContactInfoAsDeprecated()
            }
            updateUi()
        }
    }

    fun isConferenceTabVisible(): Boolean {
        return collaborationController.isCollabAvailable
    }

    //Menu
    fun getContextMenuTitle(position: Int): String {
        return groups.getGroupItemAt(position)?.getName(settings).orEmpty()
    }

    fun getConfContextMenuTitle(position: Int): String {
        return groups.getConfGroupItemAt(position)?.name.orEmpty()
    }

    fun getSipGroupTransferToNumber(position: Int): String {
        return groups.getGroupItemAt(position)?.number.orEmpty()
    }

    /**
     * True whenever the container has any group and collaboration is available, whether or not
     * conference entries exist; clearMeetingsVisible tracks their presence separately.
     */
    open fun isMenuDeleteConferenceEnabled(): Boolean {
        return groups.isNotEmpty() && collaborationController.isCollabAvailable
    }

    /**
     * Anonymous entries cannot be called, and a position without a group item gives false, as in
     * the other menu checks below.
     */
    fun isMenuCallEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.run { !isAnonymous() } ?: false
    }

    open fun isMenuAddContactEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuAddContactEnabled(nativeContacts) ?: false
    }

    fun isMenuViewContactEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuViewContactEnabled(nativeContacts) ?: false
    }

    fun isMenuViewBuddyEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuViewXmppBuddyEnabled() ?: false
    }

    fun isMenuViewSipBuddyEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuViewSipBuddyEnabled(nativeContacts) ?: false
    }

    open fun isMenuAddToExistingContactEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuAddToExistingContactEnabled(nativeContacts)
                ?: false
    }

    fun isMenuSendSmsEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuSendSmsEnabled(
            accounts,
            settings,
            licenseController
        ) ?: false
    }

    open fun isMenuSendSIPImEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)
            ?.isMenuSendSIPImEnabled(accounts, settings, licenseController) ?: false
    }

    open fun isMenuSendXMPPImEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuSendXMPPImEnabled(accounts, licenseController)
            ?: false
    }

    open fun isMenuVideoCallEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)
            ?.isMenuVideoCallEnabled(accounts, canUseVideoWithAccount) ?: false
    }

    open fun isMenuTransferCallEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)
            ?.isMenuTransferCallEnabled(collaborationController, phoneCtrl, settings) ?: false
    }

    fun isMenuPrefixCallEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuPrefixCallEnabled(phoneCtrl) ?: false
    }

    fun isMenuConferenceCallEnabled(position: Int): Boolean {
        return groups.getConfGroupItemAt(position)?.isConfCallEnabled(collaborationController)
            ?: false
    }

    fun isMenuHostedConferenceCallEnabled(position: Int): Boolean {
        return groups.getConfGroupItemAt(position)?.isHostedConfCallEnabled(collaborationController)
            ?: false
    }

    fun isMenuDeleteWithRecordingEnabled(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.hasRecordItem ?: false
    }

    fun isMenuDeleteWithRecordingEnabledConf(position: Int): Boolean {
        return groups.getConfGroupItemAt(position)?.hasRecordItem ?: false
    }

    fun isMenuBlockOperationAllow(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuBlockOperationAllow() ?: false
    }

    fun isMenuUnBlockOperationAllow(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuUnBlockOperationAllow() ?: false
    }

    fun isMenuDefaultDeviceOperationAllow(position: Int): Boolean {
        return groups.getGroupItemAt(position)?.isMenuCallDefaultDeviceAllow(broadworksModule)
                ?: false
    }

    /**
     * The list is not edited here; the displayed groups change only when the repository's stream
     * emits again.
     */
    fun onMenuDeleteAll() {
        scope.launch {
            callLogRepo.deleteAll().await()
            Log.d("onMenuDeleteAll - DELETE ALL entities from DB finished successfully")
        }
    }

    fun onMenuDeleteMissed() {
        scope.launch {
            // Clearing missed calls also removes BLOCKED entries, which matches the entry types
            // counted by clearMissedVisible.
            callLogRepo.delete(CallType.MISSED, CallType.BLOCKED).await()
            Log.d("onMenuDeleteMissed - DELETE MISSED entity from DB finished successfully")
        }
    }

    fun onMenuDeleteConference() {
        scope.launch {
            callLogRepo.delete(CallType.CONFERENCE, CallType.CONFERENCE_HOSTED).await()
            Log.d("onMenuDeleteConference - DELETE CONFERENCE entities from DB finished successfully")
        }
    }

    fun onMenuDelete(position: Int, withRecordings: Boolean = true) {
        scope.launch {
            // The group is looked up inside the coroutine, so the position resolves against the
            // container as it is when the coroutine runs.
            val groupItem = groups.getGroupItemAt(position)

            if (withRecordings && groupItem != null && groupItem.hasRecordItem) {

                // Temporary entities are built only to carry each item's id. Each one is fetched
                // again from the repository to get its recording file name, and ids the repository
                // no longer has are dropped by mapNotNull.
                val recordsEntityList =
                    groupItem.getItems().map { CallLogEntity(it.uniqueIdentifier.toLong(), callType = it.callType, externalId = it.externalId.orEmpty()) }
                        .mapNotNull { callLogRepo.get(it.id).awaitSingleOrNull() }

                RecordingFileManager.removeListOfRecordings(
                    recordsEntityList.map { it.recordFileName }
                )
            }
            // The database delete runs whether or not any recordings were removed; withRecordings
            // is passed on to the group's own delete.
            if (groupItem != null) {
                groupItem.delete(callLogRepo, context, settings, withRecordings).await()
                Log.w("onMenuDelete - DELETE entities from DB finished successfully")
            }
        }
    }

    fun onMenuDeleteConf(position: Int, withRecordings: Boolean = true) {
        scope.launch {
            groups.getConfGroupItemAt(position)?.let {
                it.delete(
                    callLogRepo,
                    context,
                    settings,
                    withRecordings
                ).await()
                Log.d("onMenuDeleteConf - DELETE entities from DB finished successfully")
            }
        }
    }

    fun onMenuCall(position: Int): String? {
        // Returns whatever message the group's call gives back; a missing group gives the
        // unknown-error string.
        val groupItem = groups.getGroupItemAt(position) ?: return context.getString(R.string.tUnknownError)
        return groupItem.call(SipGroupItem.CallAction.AudioCall, phoneCtrl, accounts, settings, context)
    }

    fun onMenuAddContact(position: Int): Result<Bundle, String> {
        val groupItem = groups.getGroupItemAt(position)
        val bundle = groupItem?.getMenuAddContactBundle()

        if (bundle != null) {
            // Anonymity is checked only once a bundle exists, so an anonymous entry whose bundle
            // is null still gets the unknown-error failure.
            if (groupItem.isAnonymous()) {
                return Result.Failure("") // Don't show toast if the anonymous contact
            }
            return Result.Success(bundle)
        } else {
            Log.e("onMenuAddContact - Add contact failed. Bundle is null!")
            return Result.Failure(context.getString(R.string.tUnknownError))
        }
    }

    open fun onMenuViewContact(position: Int): Result<Bundle, String> {
        // A missing group and a null bundle both end in the logged unknown-error failure.
        groups.getGroupItemAt(position)?.getMenuViewContactBundle()?.let {itBundle ->
            return Result.Success(itBundle)
        }
        Log.e("onMenuViewContact - View contact failed. Bundle is null!")
        return Result.Failure(context.getString(R.string.tUnknownError))
    }

    fun onMenuViewXmppBuddy(position: Int): Result<Bundle, String> {
        groups.getGroupItemAt(position)?.getViewXmppBuddyBundle()?.let { bundle->
            return Result.Success(bundle)
        }
        Log.e("onMenuViewXmppBuddy - View buddy failed. Bundle is null!")
        return Result.Failure(context.getString(R.string.tUnknownError))
    }

    fun onMenuViewSipBuddy(position: Int): Result<Bundle, String> {
        groups.getGroupItemAt(position)?.getViewSipBuddyBundle()?.let { bundle->
            return Result.Success(bundle)
        }
        Log.e("onMenuViewSipBuddy - View buddy failed. Bundle is null!")
        return Result.Failure(context.getString(R.string.tUnknownError))
    }

    fun onMenuTransferCall(position: Int): String? {
        val groupItem = groups.getGroupItemAt(position) ?: return context.getString(R.string.tUnknownError)
        return groupItem.onMenuTransferCall(phoneCtrl, accounts, context)
        }

    fun onMenuVideoCall(position: Int): String? {
        val groupItem = groups.getGroupItemAt(position) ?: return context.getString(R.string.tUnknownError)
        return groupItem.call(SipGroupItem.CallAction.VideoCall, phoneCtrl, accounts, settings, context)
        }

    fun onMenuSendSms(position: Int): Result<Bundle, String> {
        // The return inside apply leaves the function, so the elvis branch runs only when no group
        // item exists at the position.
        groups.getGroupItemAt(position)?.apply {
            return getSendSmsBundle(accounts, settings, context)
        }?: return Result.Failure(context.getString(R.string.tUnknownError))
        }

    fun onMenuSendSIPIm(position: Int): Result<Bundle, String> {
        groups.getGroupItemAt(position)?.apply {
            return getSendSIPImBundle(accounts, context)
        }?: return Result.Failure(context.getString(R.string.tUnknownError))
        }

    fun onMenuSendXMPPIm(position: Int): Result<Bundle, String> {
        groups.getGroupItemAt(position)?.apply {
            return getSendXMPPImBundle(accounts, context)
        }?: return Result.Failure(context.getString(R.string.tUnknownError))
    }

    fun onMenuPrefixCall(position: Int): String? {
        val groupItem = groups.getGroupItemAt(position) ?: return context.getString(R.string.tUnknownError)
        return groupItem.call(SipGroupItem.CallAction.PrefixCall, phoneCtrl, accounts, settings, context)
        }

    fun onMenuBlockAction(position: Int): String? {
        return groups.getGroupItemAt(position)?.onMenuBlock(BriaGraph.getCallBlockingHelper(), context)
        }

    fun onMenuUnblockAction(position: Int) {
        groups.getGroupItemAt(position)?.onMenuUnBlock(BriaGraph.getCallBlockingHelper())
        }

    fun onMenuDefaultDeviceAction(position: Int) {
        groups.getGroupItemAt(position)?.onMenuDefaultDeviceAction(broadworksModule)
    }

    fun onItemClicked(position: Int): Bundle? {
        // NO_POSITION is ignored. In tablet mode a successful focus yields a details bundle with
        // the group id, the group type name and the current filter type; otherwise the result is
        // null. The UI ticks whether or not focus succeeded.
        if (position == RecyclerView.NO_POSITION) return null
        var detailsData: Bundle? = null

        if (groups.setFocus(position)) {
            if (isInTabletMode){
                val groupItemAt = groups.getIGroupItemAt(position) ?: return null
                val groupId = groupItemAt.entityId
                detailsData = Bundle(1)
                detailsData.putLong("KEY_CALL_LOG_DETAILS_GROUP_ID", groupId)
                detailsData.putString("KEY_CALL_LOG_DETAILS_GROUP_TYPE", groupItemAt.type.name)
                detailsData.putSerializable("FILTER_CALL_TYPE", filter.type)
            }
        } else Log.e("onItemClicked - Unable to expand group at position $position")

        updateUi()
        return detailsData
    }

    private fun removeFocus(position: Int) {
        // NO_POSITION is ignored, so callers can pass a stored focus position unchecked.
        if (position == RecyclerView.NO_POSITION) return
        groups.removeFocus(position)
    }

    fun startConference(position: Int) {
        groups.getConfGroupItemAt(position)?.startConference(collaborationController)
    }

    fun onItemCallButtonClicked(position: Int): Result<Bundle?, String> {
        // Same pattern as onMenuSendSms: the result comes from the group item, and only a missing
        // item gives the failure.
        groups.getGroupItemAt(position)?.apply {
            return onItemCallButtonClicked(
                context,
                settings,
                phoneCtrl,
                accounts,
                canUseVideoWithAccount,
                collaborationController
            )
        }?: return Result.Failure(context.getString(R.string.tUnknownError))
    }

    fun onItemContactButtonClicked(position: Int): Result<Bundle, String>? {
        // An XMPP match opens the buddy view. A local contact opens the SIP buddy view when it has
        // a SIP buddy and the native contact view otherwise, but only when native contacts are
        // enabled; in every other case the result is null. A missing group gives the unknown-error
        // failure.
        groups.getGroupItemAt(position)?.let { groupItem ->
            return when (val result = groupItem.contact.matched()) {
                is FindContactResult.Xmpp -> {
                    onMenuViewXmppBuddy(position)
                }

                is FindContactResult.LocalContact -> {
                    if (nativeContacts.enabled) {
                        if (result.sipBuddy == null) {
                            onMenuViewContact(position)
                        }else{
                            onMenuViewSipBuddy(position)
                        }
                    }else {
                        null
                    }
                }

                else -> {
                    null
                }
            }
        }?: return Result.Failure(context.getString(R.string.tUnknownError))
    }

    fun onItemShareCallRecordButtonClicked(position: Int): Intent? {
        return groups.getRecordItemAt(position)?.getShareRecordIntent(context)
    }

    fun onItemPlayCallRecordButtonClicked(position: Int): Result<Intent?, String> {
        // Always a Success; its value is null when the position holds no record item or no intent
        // is produced.
        return Result.Success(groups.getRecordItemAt(position)?.getPlayRecordIntent(context))
    }

    fun onItemDeleteCallRecordClicked(position: Int): Pair<Long, String>? {
        // Only gathers the id and file name for a confirmation step; the delete itself happens in
        // onDeleteCallRecordConfirmed.
        val recordSubItem = groups.getRecordItemAt(position) ?: return null
        return recordSubItem.uniqueIdentifier.toLong() to recordSubItem.recordFileName
    }

    suspend fun onDeleteCallRecordConfirmed(id: Long, fileName: String): Boolean {
        // The delete runs inside the presenter scope and the caller suspends until it finishes; if
        // that scope is cancelled, await throws CancellationException.
        return scope.async {
            RecordSubItem.deleteCalLLogAndCallRecord(
                callLogRepo,
                context,
                settings,
                id,
                fileName
            )
        }.await()
    }

    suspend fun onDeleteCallRecordingReference(id: Long): Boolean {
        return scope.async {
            RecordSubItem.deleteCallLogRecordingReference(callLogRepo, id)
        }.run { await() }
    }

    fun onContactForUpdateSelected(contactId: String, position: Int): Result<Bundle, String> {
        val groupItem = groups.getGroupItemAt(position)
            ?: return Result.Failure(context.getString(R.string.tUnknownError))
        groupItem.getMenuEditContactBundle(contactId)?.let {itBundle ->
            return Result.Success(itBundle)
        }
        Log.e("onContactForUpdateSelected - Add contact failed. Bundle is null!")
        return Result.Failure(context.getString(R.string.tUnknownError))
    }

    fun onItemRecycled(position: Int) {
        // Cancels the matching job for the recycled position; the map entry itself stays.
        val job = contactJobs[position]
        job?.cancel()
    }

    fun onTimeTick() {
        // Forces a fresh snapshot and diff even though no data changed.
        updateUi()
    }

    private fun updateUi() {
        // The emission is launched in the scope, so this can be called from any thread and returns
        // at once.
        scope.launch {
            uiChannel.emit(Any())
        }
    }

    /**
     * These getters return the flags computed on the most recent repository emission.
     */
    fun getClearAllVisible() = clearAllVisible
    fun getClearMissedVisible() = clearMissedVisible
    fun getClearMeetingsVisible() = clearMeetingsVisible

    @Synchronized
    private fun restartGetAll() {
        // On each emission the visibility flags come from the full list before filtering. Bound
        // reference filter::filter reads the current filter each time, and the mapper reads
        // isInTabletMode each time, so changing either affects the next emission. For example, an
        // emission of [MISSED, CONFERENCE_HOSTED] sets all three flags true, [BLOCKED] leaves
        // meetings false, and an empty list clears all three. A stream error is logged and ends
        // collection until the next restart.
        getAllJob?.cancel()
        callLogRepo.all
            .map { all ->
                getMenuItemsVisibility(all)
                all.filter(filter::filter)
            }
            .map {
                DefaultLogMapper.mapToGroupList(it, accounts, context, !isInTabletMode)
            }
            .asFlow()
            .onEach {
                groups.replaceWith(it)
                updateUi()
            }
            .catch { Log.e("restartGetAll - loading call log failed: ${it.message}") }
            .launchIn(scope)
            .run {
                getAllJob = this
            }
    }

    private fun getMenuItemsVisibility(all: List<CallLogEntity>) {
        clearAllVisible = all.isNotEmpty()
        clearMissedVisible =
            all.any { it.callType == CallType.MISSED || it.callType == CallType.BLOCKED }
        clearMeetingsVisible =
            all.any { it.callType == CallType.CONFERENCE || it.callType == CallType.CONFERENCE_HOSTED }
    }

    private fun onFilterChanged(oldValue: CallLogFilter, newValue: CallLogFilter) {
        Log.d("onFilterChanged - (type): ${oldValue.type} -> ${newValue.type}")
        Log.d("onFilterChanged - (query): ${oldValue.query} -> ${newValue.query}")

        // Leaving the MISSED tab for any other type marks all entries read.
        if (oldValue.type == CallLogFilter.FilterType.MISSED && newValue.type != CallLogFilter.FilterType.MISSED) {
            scope.launch {
                callLogRepo.markAllRead().await()
            }

        }

        scope.launch {
            tabUpdateFlow.emit(Any())
        }
        // For enum values !== behaves like !=, so focus is cleared only when the type changes; a
        // change of query alone keeps it. Loading restarts in every case.
        if (oldValue.type !== newValue.type) {
            if (groups.focusPosition != RecyclerView.NO_POSITION) {
                removeFocus(groups.focusPosition)
            }
        }
        restartGetAll()
    }

    private fun onLayoutTypeChanged(oldValue: Boolean, newValue: Boolean) {
        // Nothing is done when the value is unchanged and a container already exists; the first
        // call always creates one. For example, switching from false to true copies the
        // ExpandableList contents into a new FlatList. Loading is not restarted here, so the
        // mapper sees the new mode only on the next repository emission.
        if (newValue == oldValue && this::groups.isInitialized) return

        val listContainer: ListContainer = if (newValue) FlatList() else ExpandableList()

        if (this::groups.isInitialized) groups.copyTo(listContainer)
        groups = listContainer
    }

    fun clearUnwantedRecordings() {
        scope.launch {
            // Launched in the scope, so the caller does not wait for it to finish.
            callLogRepo.autoDeleteRecordings()  // remove unwanted files
        }
    }

    private fun onContactsChanged() {
        // All matching jobs are cancelled and the map is emptied. Every group whose contact does
        // not report notMatched() — matched, being matched or known absent — is marked deprecated,
        // and then the UI ticks.
        contactJobs.forEach { it.value.cancel() }
        contactJobs.clear()
        val affectedGroups = groups.groups.filter { !(it as GroupItem).contact.notMatched() }

        affectedGroups.forEach { it.markContactInfoAsDeprecated() }
        updateUi()
        return
    }
}
