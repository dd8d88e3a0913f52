package com.lanvino.voip.ui.main.settings

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uiframework.screens.IScreenEnum
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.voip.R
import com.lanvino.voip.databinding.SettingsListScreenBinding

/**
 * The settings page the drawer opens: a row per settings page; a tap opens it. The tablet shell
 * may ask for a page ("KEY_SELECT_ITEM", e.g. "SELECT_ACCOUNTS"), which is opened the same way.
 */
class SettingsScreen : AbstractScreen<SettingsPresenter, SettingsListScreenBinding>() {

    private lateinit var mAdapter: SettingsListAdapter<SettingsPresenter.Item>

    override fun getPresenterClass(): Class<out SettingsPresenter> = SettingsPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = SettingsListScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tSettings)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mAdapter = SettingsListAdapter({ getString(it.title) }, { open(it) })
        binding.settingsList.layoutManager = PatchedLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.settingsList.adapter = mAdapter
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Developer mode may have been switched on (about page) since the page was made.
        mAdapter.setData(presenter.items)
    }

    private fun open(item: SettingsPresenter.Item) {
        coordinator.flow().goTo(item.screen)
    }

    override fun onNewMessage(data: Bundle, sender: IScreenEnum) {
        super.onNewMessage(data, sender)
        presenter.itemForKey(data.getString("KEY_SELECT_ITEM"))?.let { open(it) }
    }

    override fun onPresenterEvent(event: PresenterEvent) {}
}
