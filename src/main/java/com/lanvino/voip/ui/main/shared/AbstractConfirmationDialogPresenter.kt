/*
 * Holds a confirmation dialog's title, description and button mode, and tells subscribed screens
 * when they change. setupConfiguration copies the optional values it finds in the argument Bundle
 * into these properties. It then fires UPDATE_UI so the screen redraws from the new state.
 */
package com.lanvino.voip.ui.main.shared

import android.os.Bundle
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum

abstract class AbstractConfirmationDialogPresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum {
        UPDATE_UI
    }

    var singleButtonMode: Boolean = false

    abstract var title: String
    abstract var desc: String

    // Properties (Java: getLabelDoubleLeft() ...): the given subclasses override them as vals.
    abstract val labelDoubleLeft: String?
    abstract val labelDoubleRight: String?
    abstract val labelSingleButton: String?


    open fun setupConfiguration(configuration: Bundle?) {
        configuration?.apply {
            if (containsKey(AbstractConfirmationDialogScreen.CONFIRMATION_TITLE))
                getString(AbstractConfirmationDialogScreen.CONFIRMATION_TITLE, "").also { title = it }
            if (containsKey(AbstractConfirmationDialogScreen.CONFIRMATION_DESC))
                getString(AbstractConfirmationDialogScreen.CONFIRMATION_DESC, "").also { desc = it }
            // Unlike title and desc, which keep their previous values when their key is missing,
            // singleButtonMode goes back to false whenever its key is absent.
            singleButtonMode = if (containsKey(AbstractConfirmationDialogScreen.CONFIRMATION_SINGLE_BUTTON_MODE))
                getBoolean(AbstractConfirmationDialogScreen.CONFIRMATION_SINGLE_BUTTON_MODE, false)
            else
                false
        }
        // Fires even when configuration is null, so the screen still redraws from the current
        // properties.
        firePresenterEvent(Events.UPDATE_UI)
    }
}
