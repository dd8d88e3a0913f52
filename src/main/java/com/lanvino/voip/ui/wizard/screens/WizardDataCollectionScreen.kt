package com.lanvino.voip.ui.wizard.screens

import android.os.Bundle
import com.lanvino.common.ui.onClick
import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.voip.ui.wizard.presenters.WizardDataCollectionPresenter

/**
 * Dialog page asking for consent to send usage data. Either answer is stored, marks the page done
 * and goes back to the screen that showed it, which moves the wizard on.
 */
class WizardDataCollectionScreen : AbstractWizardDialogScreen<WizardDataCollectionPresenter>() {

    override fun getPresenterClass(): Class<WizardDataCollectionPresenter> {
        return WizardDataCollectionPresenter::class.java
    }

    override fun onPresenterEvent(event: PresenterEvent) {}

    protected override fun getTitle(): String? {
        return null
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        leftButton.onClick {
            answer(false)
        }
        rightButton.onClick {
            answer(true)
        }
    }

    private fun answer(accepted: Boolean) {
        presenter.storeFeatureFirebaseAnalyticsEnabled(accepted)
        presenter.storeDataCollectionCompleted()
        publishResult(Bundle())
        dismissScreenHolderDialog()
    }
}
