/*
 * Shows the BroadWorks do-not-disturb settings as two switches and sends each tap to
 * BwDndPresenter, which holds a temporary copy of the module's dnd value. On a fresh start
 * onCreate seeds that copy; after a restore it leaves it alone. The screen gets presenter events
 * only between onStart and onStop, and creation and each UPDATE_UI event redraw both switches from
 * the presenter.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.os.Bundle
import android.view.LayoutInflater
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.BwDndLayoutBinding

class BwDndScreen: AbstractScreen<BwDndPresenter, BwDndLayoutBinding>() {

    // Marks a restored state, so the presenter keeps its edited copy
    private val BW_SAVED_KEY = "BW_SAVED_KEY"
    private val broadworksModule
        get() = BriaGraph.getBroadWorksModule()

    override fun getPresenterClass(): Class<out BwDndPresenter> = BwDndPresenter::class.java
    override fun getTitle() = getString(R.string.t_do_not_disturb)
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = BwDndLayoutBinding.inflate(inflater)

    override fun onPresenterEvent(event: PresenterEvent) {
        when(event.type){
            BwDndPresenter.Events.UPDATE_UI -> updateUI()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the presence of the key matters; a bundle without it counts as a fresh start. Both
        // !! throw if the module or its dnd value is null.
        if (savedInstanceState==null || !savedInstanceState.containsKey(BW_SAVED_KEY)){
            val module = broadworksModule!!
            presenter.setNewTemp(module.dnd!!)
        }

        // Each tap flips the switch first and then passes its new state on, so the presenter gets
        // the value the user now sees.
        binding.bwDndActivContainerId.onClick{
            binding.bwDndActivSwitchId.isChecked = !binding.bwDndActivSwitchId.isChecked
            presenter.setActiveEnabled(binding.bwDndActivSwitchId.isChecked)
        }

        binding.bwDndPhoneRingSplashContainerId.onClick {
            binding.bwDndRingSplashSwitchId.isChecked = !binding.bwDndRingSplashSwitchId.isChecked
            presenter.setRingSplashEnabled(binding.bwDndRingSplashSwitchId.isChecked)
        }
        updateUI()
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
    }

    override fun onStop(isFinishing:Boolean) {
        super.onStop(isFinishing)
        presenter.unsubscribe(this)
    }

    private fun updateUI() {
        binding.bwDndActivSwitchId.isChecked = presenter.isActivEnabled
        binding.bwDndRingSplashSwitchId.isChecked = presenter.isRingSplashEnabled
    }

    override fun onSaveState(stateBundle: Bundle) {
        super.onSaveState(stateBundle)
        // The stored 0 is never read; onCreate checks only that the key exists.
        stateBundle.putInt(BW_SAVED_KEY, 0)
    }
}
