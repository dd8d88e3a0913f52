/*
 * Lets the user pick one of three video resolutions, shown as checkboxes that behave as a
 * single-choice group. onCreate pairs each checkbox with the integer code sent to the presenter
 * and attaches one shared listener. onStart subscribes to the presenter and checks the box whose
 * code matches the presenter's stored resolution, and onStop unsubscribes. The listener writes a
 * newly checked code back through presenter.setVideoResolution. The list is filled in onCreate, so
 * that must run before onStart or any checkbox event.
 */
package com.lanvino.voip.ui.call.vccs

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.widget.CheckBox
import android.widget.CompoundButton

import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.CollabVideoResolutionBinding

class VccsVideoResolutionScreen :
    AbstractScreen<VccsVideoResolutionPresenter, CollabVideoResolutionBinding>() {
    /**
     * Filled in onCreate and read by both setLayoutCheckBoxes and mListener to map a checkbox to
     * its resolution code.
     */
    var mPairListVideoLayout: MutableList<Pair<CheckBox, Int>> =
        ArrayList<Pair<CheckBox, Int>>()

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): CollabVideoResolutionBinding {
        return CollabVideoResolutionBinding.inflate(inflater)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mPairListVideoLayout.add(Pair.create(binding.ckVideoResolution854x480, 13))
        mPairListVideoLayout.add(Pair.create(binding.ckVideoResolution1280x720, 5))
        mPairListVideoLayout.add(Pair.create(binding.ckVideoResolution1920x1080, 10))
        for (checkBoxResolutionPair in mPairListVideoLayout) {
            checkBoxResolutionPair.first.setOnCheckedChangeListener(mListener)
        }
    }

    override fun onStart(savedInstanceState: Bundle?) {
        super.onStart(savedInstanceState)
        presenter.subscribe(this)
        val selectedResolution = presenter.videoResolution
        // A negative value leaves every box as inflated, while a non-negative value that matches
        // no code unchecks all three.
        if (selectedResolution >= 0) {
            setLayoutCheckBoxes(selectedResolution)
        }
    }

    private fun setLayoutCheckBoxes(selectedRes: Int) {
        for (checkBoxResolutionPair in mPairListVideoLayout) {
            val checkBox: CheckBox = checkBoxResolutionPair.first
            val resWithBox: Int? = checkBoxResolutionPair.second
            // For example, selectedRes 5 checks only ckVideoResolution1280x720 and unchecks the
            // other two; checking a previously unchecked box here goes through mListener, which
            // also passes that code to the presenter.
            checkBox.isChecked = (resWithBox == selectedRes)
        }
    }

    override fun onStop(isFinishing: Boolean) {
        super.onStop(isFinishing)
        presenter.unsubscribe(this)
    }

    override fun getPresenterClass(): Class<VccsVideoResolutionPresenter> {
        return VccsVideoResolutionPresenter::class.java
    }

    override fun getTitle(): String {
        return getString(R.string.tCollab_MeetingVideoResolution)
    }

    override fun onPresenterEvent(event: PresenterEvent) {
    }

    /**
     * Keeps exactly one checkbox checked: the checked one selects its resolution,
     * the others are unchecked with the listener detached so no events are re-fired.
     */
    private val mListener: CompoundButton.OnCheckedChangeListener = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
            val checkedID = buttonView.id
            val checkBoxResolutionPairIterator: MutableIterator<Pair<CheckBox, Int>> =
                mPairListVideoLayout.iterator()
            var checkBoxResolutionPair: Pair<CheckBox, Int>
            var cb: CheckBox
            while (checkBoxResolutionPairIterator.hasNext()) {
                checkBoxResolutionPair = checkBoxResolutionPairIterator.next()
                cb = checkBoxResolutionPair.first
                // Pairs are matched by view id, so each checkbox needs a distinct id for this
                // branch to find the clicked pair.
                if (cb.id == checkedID) {
                    if (isChecked) {
                        val videoResolution: Int = checkBoxResolutionPair.second
                        presenter.setVideoResolution(videoResolution)
                    } else {
                        // Clicking the already-checked box keeps it selected; the listener is
                        // detached first so this setChecked does not re-enter onCheckedChanged.
                        cb.setOnCheckedChangeListener(null)
                        cb.isChecked = true
                        cb.setOnCheckedChangeListener(this)
                    }
                } else {
                    // Every other box is cleared silently, so the presenter only hears about the
                    // clicked one.
                    cb.setOnCheckedChangeListener(null)
                    cb.isChecked = false
                    cb.setOnCheckedChangeListener(this)
                }
            }
        }
    }
}
