/*
 * Lists the rooms from JoinRoomPresenter in a JoinRoomAdapter that shares the presenter's data and
 * selection state; the search box filters through the presenter. Each onStart rebinds the adapter
 * and refreshes the list. Join sends the adapter's selection to chatRoomApi.joinRooms and moves on
 * to the conversation list without waiting for the result.
 */
package com.lanvino.voip.ui.main.im.chatroom.join

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.afterChange
import com.lanvino.voip.R
import com.lanvino.voip.databinding.JoinRoomScreenBinding
import com.lanvino.voip.ui.main.misc.EMainScreenList

/**
 * The public rooms the chat room servers list: tap rooms to choose them, Join joins the chosen
 * ones with the account that has the chat room service; the conversation list then shows them.
 */
class JoinRoomScreen : AbstractScreen<JoinRoomPresenter, JoinRoomScreenBinding>() {

    private lateinit var adapter: JoinRoomAdapter

    override fun getPresenterClass() = JoinRoomPresenter::class.java

    override fun getTitle(): String = getString(R.string.tJoinChatRoom)

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = JoinRoomScreenBinding.inflate(inflater)

    /**
     * presenter.initialize must run before the adapter is built, because the adapter takes
     * presenter.data and adapterState directly.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.initialize()
        adapter = JoinRoomAdapter(presenter::getRoomInfoFor, presenter.data, presenter.adapterState)
        binding.joinRoomList.layoutManager = LinearLayoutManager(activity)
        binding.joinRoomList.adapter = adapter
        binding.joinRoomSearch.afterChange { presenter.filterBy(it.toString()) }
        binding.joinRoomAction.setOnClickListener { joinSelected() }
    }

    /**
     * The adapter's subscriptions go into mStartStopDisposables and are tied to the start/stop
     * cycle; updateList refreshes the rooms on every start.
     */
    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        adapter.onStart(mStartStopDisposables)
        presenter.updateList()
    }

    /**
     * Does nothing with an empty selection. The account is the first XMPP account with the chat
     * room service, the same rule ChatRoomCreationPresenter uses. With no such account, or no SDK
     * account behind it, only a toast is shown.
     */
    private fun joinSelected() {
        val selected = adapter.state.selectedItems.toList()
        if (selected.isEmpty()) return
        val chatRoomApi = BriaGraph.chatRoomApi
        val account = chatRoomApi.getAccountsWithService().firstOrNull { it.type == EAccountType.Xmpp }
        val xmppAccount = account?.sdkXmppAccount
        if (xmppAccount == null) {
            toastShort(R.string.tChatRoomServiceNotReady)
            return
        }
        binding.joinRoomProgress.visibility = View.VISIBLE
        chatRoomApi.joinRooms(selected, xmppAccount)
        coordinator.flow().goTo(EMainScreenList.CONVERSATION_LIST)
    }
}
