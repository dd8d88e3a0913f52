/*
 * Runs the subscription intro page on the shared permission layout; it asks for no permission and
 * has no onResume override, so it moves on only when its button is tapped.
 */
package com.lanvino.voip.ui.wizard.screens

import com.lanvino.common.uiframework.presenters.PresenterEvent
import com.lanvino.voip.ui.wizard.misc.EWizardScreenList
import com.lanvino.voip.ui.wizard.presenters.SubscriptionIntroPresenter

/**
 * Page before the subscription page: its one button goes on to the plans.
 */
class SubscriptionIntroScreen : AbstractPermissionScreen<SubscriptionIntroPresenter>() {

    /**
     * Does what the base's left button does, one step forward with PAGE_NEXT, since this page has
     * nothing to request.
     */
    override fun clickFlow() {
        coordinator.flow().goTo(EWizardScreenList.PAGE_NEXT)
    }

    override fun getPresenterClass(): Class<SubscriptionIntroPresenter> {
        return SubscriptionIntroPresenter::class.java
    }

    override fun getTitle(): String? {
        return null
    }

    override fun onPresenterEvent(event: PresenterEvent) {}
}
