package com.lanvino.voip.ui.main.coordinator

import android.os.Bundle
import com.lanvino.common.uiframework.screens.IScreenEnum
import java.util.Stack

/**
 * Presenter of the phone coordinator; it keeps the stack of the secondary frame (settings and web
 * pages) while the activity is re-created.
 */
class PhoneCoordinatorPresenter : AbstractMainCoordinatorPresenter() {

    var secondaryStack: SecondaryStack = SecondaryStack()

    /** The screens shown in the secondary frame, bottom to top, each with its bundle. */
    class SecondaryStack : Stack<SecondaryStack.Item>() {

        /** The same screens in the same order, each paired with the given bundle. */
        fun overrideBundles(bundle: Bundle): SecondaryStack {
            val result = SecondaryStack()
            result.addAll(map { Item(it.screen, bundle) })
            return result
        }

        class Item(
            val screen: IScreenEnum,
            val bundle: Bundle?
        )
    }
}
