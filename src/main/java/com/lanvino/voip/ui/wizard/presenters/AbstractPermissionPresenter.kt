package com.lanvino.voip.ui.wizard.presenters

import com.lanvino.common.uiframework.presenters.AbstractPresenter

/**
 * Presenter of a wizard page (AbstractPermissionScreen): the page's logo, title, description and
 * the labels of its two buttons. A page that overrides none of them shows no text and no buttons.
 */
abstract class AbstractPermissionPresenter : AbstractPresenter() {

    open val title: String
        get() = ""

    open val description: String
        get() = ""

    /** A drawable resource; 0 shows no logo. */
    open val logo: Int
        get() = 0

    /** An empty label hides its button. */
    open val labelLeft: String
        get() = ""

    open val labelRight: String
        get() = ""
}
