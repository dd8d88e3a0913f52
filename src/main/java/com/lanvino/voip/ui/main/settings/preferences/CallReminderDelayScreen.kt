/*
 * Shows a radio list of call reminder delays, checks the one matching the stored value and saves
 * whichever one the user picks. On start, the stored delay in seconds selects a button by index,
 * and a stored value outside the seven listed leaves no button checked. Picking a button maps its
 * tag to seconds, saves that through the helper, publishes an empty result and closes the dialog.
 */
package com.lanvino.voip.ui.main.settings.preferences

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.core.view.get
import com.lanvino.common.databinding.CallReminderDelayLayoutBinding
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R

class CallReminderDelayScreen : AbstractScreen<CallReminderDelayPresenter, CallReminderDelayLayoutBinding>() {
    /**
     * A custom getter, so each access asks BriaGraph for the helper again instead of keeping a
     * reference.
     */
    private val quickResponseHelper
        get() = BriaGraph.getQuickResponseHelper()
    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater) = CallReminderDelayLayoutBinding.inflate(inflater)
    // The radio group's children are its RadioButtons.
    private operator fun RadioGroup.get(index: Int) = getChildAt(index) as RadioButton
    override fun onStart(bundle: Bundle?) {
        super.onStart(bundle)

        // Delay values are in seconds; radio buttons are ordered from shortest to longest
        when (quickResponseHelper.getCallReminderDelay()) {
            // Buttons are checked here before the listener below is registered, so restoring the
            // saved choice neither stores a value nor closes the dialog; a stored 300, for
            // example, just checks index 1.
            60 -> { binding.radioGroupId[0].isChecked = true }
            300 -> { binding.radioGroupId[1].isChecked = true }
            900 -> { binding.radioGroupId[2].isChecked = true }
            1800 -> { binding.radioGroupId[3].isChecked = true }
            3600 -> { binding.radioGroupId[4].isChecked = true }
            10800 -> { binding.radioGroupId[5].isChecked = true }
            86400 -> { binding.radioGroupId[6].isChecked = true }
        }

        binding.reminderCancelId.onClick { dismissScreenHolderDialog() }

        // The tag decides the stored value: tag "3", for example, stores 900. A tag outside "1" to
        // "7" stores nothing but still publishes and dismisses.
        binding.radioGroupId.setOnCheckedChangeListener { group, checkedId ->
            group.findViewById<RadioButton>(checkedId).apply {
                if (isChecked) {
                    when (this.tag){
                        "1" -> quickResponseHelper.storeCallReminderDelay(60)
                        "2" -> quickResponseHelper.storeCallReminderDelay(300)
                        "3" -> quickResponseHelper.storeCallReminderDelay(900)
                        "4" -> quickResponseHelper.storeCallReminderDelay(1800)
                        "5" -> quickResponseHelper.storeCallReminderDelay(3600)
                        "6" -> quickResponseHelper.storeCallReminderDelay(10800)
                        "7" -> quickResponseHelper.storeCallReminderDelay(86400)
                    }
                    // The published Bundle is empty, so the chosen delay travels only through the
                    // stored setting.
                    publishResult(Bundle())
                    dismissScreenHolderDialog()
                }
            }
        }
    }
    override fun getTitle() = activity.getString(R.string.tCallReminderDelay)
    override fun getPresenterClass() = CallReminderDelayPresenter::class.java
    override fun onPresenterEvent(event: PresenterEvent) {}
}
