/*
 * Shows one radio button per enabled SIP account. When the user checks one, it saves that account
 * as the BroadWorks account, publishes an empty result bundle and closes the dialog; Cancel only
 * closes it. The buttons are built before the change listener is attached, so pre-checking the
 * current account does not trigger a save.
 */
package com.lanvino.voip.ui.main.settings.bw

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.databinding.BwAccountChooseLayoutBinding

class BwAccountChooseScreen : AbstractScreen<BwAccountChoosePresenter, BwAccountChooseLayoutBinding>() {

    override fun inflateLayoutAndGetBinding(inflater: LayoutInflater): BwAccountChooseLayoutBinding =
        BwAccountChooseLayoutBinding.inflate(inflater)

    override fun getTitle() = ""

    override fun getPresenterClass() = BwAccountChoosePresenter::class.java

    override fun onPresenterEvent(event: PresenterEvent) { TODO("Not yet implemented") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initRadioButtons(savedInstanceState)
        binding.bwAccountChooserCancelId.onClick {
            dismissScreenHolderDialog()
        }

        // The checked button's tag holds the account identifier, and the account list is read
        // again and matched against it, so a choice is saved only if that account is still
        // enabled.
        binding.radioGroupId.setOnCheckedChangeListener { group, checkedId ->
            val radio: RadioButton = group.findViewById(checkedId)
            if (radio.isChecked) {
                for (it in presenter.data()) {
                    if (it.identifier == radio.tag) {
                        presenter.setBWAccount(it.identifier)
                        // Posting runs the result and the dismissal after the listener returns.
                        post { publishResult(Bundle()); dismissScreenHolderDialog() }
                    }
                }
            }
        }

    }

    private fun initRadioButtons(savedInstanceState: Bundle?) {
        presenter.data().forEach { bwAccountChooserItem ->
            RadioButton(activity).apply {
                text = bwAccountChooserItem.name
                tag = bwAccountChooserItem.identifier
                // A generated id is needed because the change listener receives only the checked
                // id and finds the button by it.
                id = View.generateViewId()
                textSize = 20f
                binding.radioGroupId.addView(this, RadioGroup.LayoutParams(
                    RadioGroup.LayoutParams.MATCH_PARENT,
                    RadioGroup.LayoutParams.WRAP_CONTENT)
                )
                // Preselection compares display names with the name the BroadWorks module reports,
                // so the configured account starts checked.
                if (bwAccountChooserItem.name == presenter.getBWAccountName()) {
                    isChecked = true
                }
            }
        }
    }
}
