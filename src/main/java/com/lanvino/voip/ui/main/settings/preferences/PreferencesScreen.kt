/*
 * Shows the preferences entries as a vertical list and navigates to an entry's screen when it is
 * tapped. The adapter and layout manager are set up once in onCreate, and the entries are reloaded
 * from the presenter in each onStart. No presenter events are handled.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.os.Bundle
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.common.uireusable.PatchedLinearLayoutManager
import com.lanvino.voip.R
import com.lanvino.voip.databinding.SettingsListScreenBinding
import com.lanvino.voip.ui.main.settings.SettingsListAdapter

/** The preferences page (settings, and the shell after the tabs change): a row per preference page; a tap opens it. */
class PreferencesScreen : AbstractScreen<PreferencesPresenter, SettingsListScreenBinding>() {

    /**
     * Created in onCreate; onStart relies on it being set by then.
     */
    private lateinit var mAdapter: SettingsListAdapter<PreferencesPresenter.Item>

    override fun getPresenterClass(): Class<out PreferencesPresenter> = PreferencesPresenter::class.java

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = SettingsListScreenBinding.inflate(inflater)

    override fun getTitle(): String = getString(R.string.tPreferences)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each row's label is its item's title string, and a tap sends the coordinator's flow to
        // that item's screen.
        mAdapter = SettingsListAdapter({ getString(it.title) }, { coordinator.flow().goTo(it.screen) })
        binding.settingsList.layoutManager = PatchedLinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false)
        binding.settingsList.adapter = mAdapter
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        // Reloaded on each start, so returning to this page picks up a change in whether the call
        // blocking row is shown.
        mAdapter.setData(presenter.items)
    }

    /**
     * The presenter fires no events this screen needs to handle.
     */
    override fun onPresenterEvent(event: PresenterEvent) {}
}
