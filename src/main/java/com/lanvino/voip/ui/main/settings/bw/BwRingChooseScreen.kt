/*
 * Builds one radio button for each allowed ring count at runtime and returns the first one the
 * user checks. Each button's tag holds the raw count and its text holds the label, with 0 shown as
 * the "none" string. Checking a button publishes its tag and closes the dialog; Cancel closes it
 * without a result.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.databinding.BwAccountChooseLayoutBinding

/**
 * Picks the number of rings before a call is forwarded on no answer. The current value comes in
 * the bundle under BW_CHOOSE_RING_KEY and the choice goes back under the same key.
 */
class BwRingChooseScreen : AbstractScreen<BwRingChooseScreen.BwRingChoosePresenter, BwAccountChooseLayoutBinding>() {

    /** The choice needs no data of its own. */
    class BwRingChoosePresenter : AbstractPresenter()

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = BwAccountChooseLayoutBinding.inflate(inflater)

    override fun getTitle() = getString(R.string.tBwNumberOfRings)

    override fun getPresenterClass() = BwRingChoosePresenter::class.java

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no Bundle or no value, current is null and no button starts checked.
        val current = savedInstanceState?.getString(BW_CHOOSE_RING_KEY)
        RINGS.forEach { rings ->
            RadioButton(activity).apply {
                text = if (rings == "0") getString(R.string.tNone) else rings
                tag = rings
                // A generated id lets the RadioGroup track the checked button and lets the
                // listener find it with findViewById.
                id = View.generateViewId()
                textSize = 20f
                binding.radioGroupId.addView(this, RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT))
                // The preselected button is checked before the listener below is attached, so
                // preselection does not publish a result or close the dialog.
                if (text == current) {
                    isChecked = true
                }
            }
        }
        binding.bwAccountChooserCancelId.onClick {
            dismissScreenHolderDialog()
        }
        binding.radioGroupId.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = group.findViewById(checkedId)
            if (radio.isChecked) {
                val result = Bundle()
                result.putString(BW_CHOOSE_RING_KEY, radio.tag as String)
                // Posted so the result and the dismissal run after the RadioGroup has finished
                // dispatching the check change, not inside its callback.
                post { publishResult(result); dismissScreenHolderDialog() }
            }
        }
    }

    companion object {
        /**
         * Used both to read the current value and to return the choice.
         */
        private const val BW_CHOOSE_RING_KEY = "BW_CHOOSE_RING_KEY"
        /** The server takes 0 (none) or 2 to 20 rings. */
        private val RINGS = listOf("0") + (2..20).map { it.toString() }
    }
}
