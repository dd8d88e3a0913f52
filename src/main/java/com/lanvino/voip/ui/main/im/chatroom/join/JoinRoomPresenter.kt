/*
 * Builds the list of server chat rooms the user can still join, filtered by a search string. The
 * repository's room updates and the debounced search text are combined. Rooms already held in the
 * local cache are dropped, and the rest are sorted by name and matched on name or description.
 * Each match becomes a display item with a highlighted name and a creation label. filterBy pushes
 * new search text, and initialize clears both the search and the adapter state.
 */
package com.lanvino.voip.ui.main.im.chatroom.join

import android.text.format.DateUtils
import com.lanvino.common.controller.im.ChatApi
import com.lanvino.common.controller.im.roomdb.ChatRepoImpl
import com.lanvino.common.controller.im.roomdb.LocalRoomInfo
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.QueryFilter
import com.lanvino.voip.R
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.util.concurrent.TimeUnit

class JoinRoomPresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum

    data class Item(
        val roomName: CharSequence,
        val createdText: String,
        val description: String,
        val topic: String

    ) {
        /**
         * Declared in the body rather than the constructor, so it is left out of equals, hashCode
         * and copy; the data mapping sets it right after construction.
         */
        lateinit var localRoomInfo: LocalRoomInfo
    }

    private val branding: Branding
        get() = BriaGraph.branding

    private val chatRoomRepo: ChatRepoImpl
        get() = BriaGraph.CHAT_REPO

    private fun getCreatedText(creationTime: Long): String {
        // Zero or negative creation times get an empty label instead of a formatted date.
        if (creationTime <= 0) return ""

        val context = context
        val now = System.currentTimeMillis()
        val dayMillis = DateUtils.DAY_IN_MILLIS

        // Rooms created today show only the clock time; older ones show a span with day resolution
        // relative to now.
        val relativeDate: String = if (DateUtils.isToday(creationTime)) {
            DateUtils.formatDateTime(context, creationTime, DateUtils.FORMAT_SHOW_TIME).toString()
        } else {
            DateUtils.getRelativeTimeSpanString(creationTime, now, dayMillis, DateUtils.FORMAT_SHOW_DATE).toString()
        }

        return context.getString(R.string.tChatRoomCreatedOnTime, relativeDate)
    }

    private val chatApi: ChatApi
        get() = BriaGraph.chatApi

    val settings: Settings
        get() = BriaGraph.settings

    fun getRoomInfoFor(localRoomInfo: LocalRoomInfo) {
        chatApi.chatRoomApi.getRoomInfo(localRoomInfo)
    }

    /**
     * Starts with an empty string so combineLatest in data can emit before any search is typed,
     * and it keeps the latest value for getSearchString.
     */
    private val searchStringSubject = BehaviorSubject.createDefault("")

    private val queryTokens: Observable<QueryFilter.QueryTokens>
        get() = searchStringSubject
                .debounce(200L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map(QueryFilter.Companion::getQueryTokens)

    /**
     * Each read of data builds a new chain that emits only after both sources have a value; the
     * 100 ms debounce merges bursts of room and search updates.
     */
    val data: Observable<List<Item>>
        get() = Observables.combineLatest(chatRoomRepo.serverRoomsRepo.roomsObservable, queryTokens)
                .debounce(100L, TimeUnit.MILLISECONDS, Schedulers.computation())
                .map { pair ->
                    val (list, queryTokens) = pair

                    // Highlights use the brand tint colour; a new filter is built for each
                    // emission.
                    val queryFilter = QueryFilter(branding.colorBrandTint)

                    list
                            .filter { !chatRoomRepo.cachedRoomsContainJid(it.jid) }
                            .sortedBy { it.name }
                            .filter {
                                // A room is kept when either its name or its description matches
                                // the tokens.
                                queryFilter.isMatch(it.name, queryTokens) ||
                                        queryFilter.isMatch(it.description, queryTokens)
                            }
                            .map { localRoomInfo ->

                                val roomName = queryFilter.colorizeMatchesPossiblyModifyingCharSequence(localRoomInfo.name, queryTokens) ?: ""
                                val createdText = getCreatedText(localRoomInfo.creationTime)

                                val roomData = Item(roomName, createdText, localRoomInfo.description ?: "", localRoomInfo.topic)
                                roomData.localRoomInfo = localRoomInfo
                                roomData
                            }
                }


    var adapterState = JoinRoomAdapter.State()
        private set

    fun initialize() {
        filterBy("")
        adapterState = JoinRoomAdapter.State()
    }

    fun filterBy(searchString: String?) {
        // Null becomes an empty string, so the subject never holds null and an empty search
        // matches everything.
        searchStringSubject.onNext(searchString ?: "")
    }

    fun updateList() {
        chatApi.updateRoomList()
    }

    fun getSearchString(): String {
        return searchStringSubject.value ?: ""
    }

}
