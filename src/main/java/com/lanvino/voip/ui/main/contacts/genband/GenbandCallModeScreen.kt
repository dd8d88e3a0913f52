/*
 * Shows the offered call modes in a list and, on a tap, places the call in the matching mode and
 * closes the hosting dialog. onCreate configures the presenter from the Bundle it is given before
 * asking for the list. The adapter receives that list once, so later changes to presenter.items do
 * not reach it.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvino.common.kotlin.ensure
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.branding.Branding
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.util.genband.ssd.GenbandCallMode
import com.lanvino.voip.R
import com.lanvino.voip.databinding.GenbandCallModeActionBinding
import com.lanvino.voip.ui.main.contacts.genband.GenbandCallModePresenter.CallModeType
import com.lanvino.voip.ui.main.misc.EMainScreenList

class GenbandCallModeScreen : AbstractScreen<GenbandCallModePresenter, GenbandCallModeActionBinding>() {
    private lateinit var adapter: GenbandCallModeAdapter
    private val branding: Branding
        get() = BriaGraph.branding
    private val recyclerView: RecyclerView
        get() = binding.callModeActionList

    override fun getTitle(): String? = null

    override fun getPresenterClass(): Class<out GenbandCallModePresenter> = GenbandCallModePresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no Bundle the presenter keeps its defaults, so CS is never offered and the call
        // goes out with null target fields; with one, the dialer is first sent the friend name.
        savedInstanceState?.let {
            sendMessageToRefreshNumberToDial(it.getString("FRIEND_NAME"))
            presenter.setConfiguration(it)
        }
        // Must follow setConfiguration and precede the adapter, which takes this snapshot of
        // items.
        presenter.initCallModeList()
        adapter = GenbandCallModeAdapter(presenter.items, ::onItemClick, branding)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
    }

    /**
     * Each CallModeType maps to one GenbandCallMode, and SSD first shows a long toast; whichever
     * branch runs, the also block then closes the dialog and sends the dialer an empty string.
     */
    private fun onItemClick(item: GenbandCallModePresenter.Item) = when (item.callModeType) {
        CallModeType.VOIP -> presenter.call(GenbandCallMode.MOBILE_DATA_CLIENT_MODE_USE_VOIP)
        CallModeType.CS -> presenter.call(GenbandCallMode.MOBILE_DATA_CLIENT_MODE_USE_CS)
        CallModeType.SSD -> {
            toastLong(getString(R.string.tCallInProgressWait))
            presenter.call(GenbandCallMode.MOBILE_DATA_CLIENT_MODE_USE_SSD)
        }
        CallModeType.CTC -> presenter.call(GenbandCallMode.MOBILE_DATA_CLIENT_MODE_USE_C2DIAL)
    }.also {
        ensure
        dismissScreenHolderDialog()
        sendMessageToRefreshNumberToDial("")
    }

    /**
     * Wraps the text in a Bundle and sends it to the DIALER main screen.
     */
    private fun sendMessageToRefreshNumberToDial(text: String?) {
        Bundle().run {
            putString("", text)
            sendMessage(this, EMainScreenList.DIALER)
        }
    }

    override fun onPresenterEvent(event: PresenterEvent) {
    }

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) =
        GenbandCallModeActionBinding.inflate(inflater)
}
