package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.util.LocalString
import com.lanvino.voip.R

/**
 * The page before the subscription page: tells that the app is used with a subscription.
 */
class SubscriptionIntroPresenter : AbstractPermissionPresenter() {

    override val logo: Int
        get() = R.drawable.ic_wizzard_terms

    override val title: String
        get() = getString(R.string.tSubscriptionIntroTitle)

    override val description: String
        get() = LocalString.getExtStr(context, R.string.tSubscriptionIntroDesc)

    override val labelRight: String
        get() = getString(R.string.tContinue)
}
