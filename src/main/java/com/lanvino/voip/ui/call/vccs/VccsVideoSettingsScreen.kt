package com.lanvino.voip.ui.call.vccs

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton

import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CollabVideoSettingsBinding
import com.rendator.sdk.pb.VccsConference

/**
 * Screen to select Vccs video layout.
 */
class VccsVideoSettingsScreen :
    AbstractScreen<VccsVideoSettingsPresenter, CollabVideoSettingsBinding>() {
    /**
     * Checkbox - Layout Mapping for Vccs View
     *
     * Bridge grid View  -      checkbox ckVideoBridgeGrid  - VideoLayout.Grid
     * Bridge Focus View -      checkbox ckVideoBridgeFocus -  VideoLayout.Focus
     * Bridge Ribbon View -     checkbox ckVideoBridgeRibbon - VideoLayout.Ribbon
     * Bridge TownHall View -   checkbox ckTownHall - VideoLayout.Townhall
     */
    var mPairListVideoLayout: MutableList<Pair<CheckBox, VccsConference.VideoLayout>> =
        ArrayList<Pair<CheckBox, VccsConference.VideoLayout>>()

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): CollabVideoSettingsBinding {
        return CollabVideoSettingsBinding.inflate(inflater)
    }

    /** Wire up checked-change listeners on the checkboxes. */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener hands this enum to setVideoLayout. setLayoutCheckBoxes instead compares
        // getValue() with the int from presenter.videoLayout, so both must agree.
        mPairListVideoLayout.add(
            Pair.create(
                binding.ckVideoBridgeGrid,
                VccsConference.VideoLayout.Grid
            )
        )
        mPairListVideoLayout.add(
            Pair.create(
                binding.ckVideoBridgeFocus,
                VccsConference.VideoLayout.Focus
            )
        )
        mPairListVideoLayout.add(
            Pair.create(
                binding.ckVideoBridgeRibbon,
                VccsConference.VideoLayout.Ribbon
            )
        )
        mPairListVideoLayout.add(
            Pair.create(
                binding.ckTownHall,
                VccsConference.VideoLayout.Townhall
            )
        )

        // One listener serves every box and tells them apart only by view id, so the ids must be
        // distinct.
        for (pairCheckBoxEnumLayout in mPairListVideoLayout) {
            pairCheckBoxEnumLayout.first.setOnCheckedChangeListener(mListener)
        }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)

        //For the selected one, set the check mark
        val selectedLayout = presenter.videoLayout
        // A negative value means no layout is selected, and the boxes keep their inflated state.
        if (selectedLayout >= 0) {
            setLayoutCheckBoxes(selectedLayout)
        }
    }

    /**
     * Given the value of the selected video layout, checks the matching
     * checkbox and unchecks the others.
     *
     * @param selectedVideoLayout value of the selected video layout
     */
    private fun setLayoutCheckBoxes(selectedVideoLayout: Int) {
        for (pairCheckBoxEnumLayout in mPairListVideoLayout) {
            val checkBox: CheckBox = pairCheckBoxEnumLayout.first
            val layout: VccsConference.VideoLayout = pairCheckBoxEnumLayout.second

            //this is the selected layout
            checkBox.isChecked = (layout.getValue() == selectedVideoLayout)
        }
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        // Pairs with subscribe in onStart, so presenter events arrive only while the screen is
        // started.
        presenter.unsubscribe(this)
    }

    override fun getPresenterClass(): Class<VccsVideoSettingsPresenter> {
        return VccsVideoSettingsPresenter::class.java
    }

    override fun getTitle(): String {
        return getString(R.string.tCollab_MeetingVideoLayout)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
    }

    /**
     * Only the listener for the checkbox that was clicked will make it
     * through here. All others will have the listener removed so we don't
     * trigger a loop where we set the other checkboxes marked at the same time.
     */
    private val mListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val checkedID = buttonView.getId()
            val pairCheckBoxEnumLayoutIterator: MutableIterator<Pair<CheckBox, VccsConference.VideoLayout>> =
                mPairListVideoLayout.iterator()
            while (pairCheckBoxEnumLayoutIterator.hasNext()) {
                val pairCheckBoxEnumLayout =
                    pairCheckBoxEnumLayoutIterator.next()
                val cb: CheckBox = pairCheckBoxEnumLayout.first
                // Every box whose id equals the clicked one's takes this branch. The others are
                // forced unchecked.
                if (cb.getId() == checkedID) {
                    if (isChecked) {
                        val layoutType: VccsConference.VideoLayout =
                            pairCheckBoxEnumLayout.second
                        // Only a check reaches the presenter; unchecking the clicked box never
                        // calls setVideoLayout.
                        presenter.setVideoLayout(layoutType)
                    } else {
                        //don't allow the clicked one to be unchecked, which would leave nothing checked
                        cb.setOnCheckedChangeListener(null)
                        cb.isChecked = true
                        cb.setOnCheckedChangeListener(this)
                    }
                } else {
                    // Without detaching first, each forced uncheck would re-enter this listener as
                    // its own click. Since these boxes are already unchecked, the re-entry would
                    // re-check them and undo the selection.
                    cb.setOnCheckedChangeListener(null)
                    cb.isChecked = false
                    cb.setOnCheckedChangeListener(this)
                }
            }
        }
    }
}
