package com.lanvino.voip.ui.main.coordinator

import android.os.Bundle

import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.screens.IScreenEnum

import java.util.Stack

class PushToTalkCoordinatorPresenter : AbstractPresenter() {

    /**
     * The stack is used as a container where the coordinator screen stores
     * its visible navigation stack in onSaveState().
     *
     * When the coordinator is re-created, it will get its stack from this
     * container. The container will be then reset.
     */
    var stack: ScreenStack = ScreenStack()

    // ================================================================================================================

    class ScreenStack : Stack<ScreenStack.Item>() {

        // Builds a new stack with the same screens in the same bottom-to-top order, each paired
        // with the given bundle. The receiver is left unchanged.
        fun overrideBundles(bundle: Bundle): ScreenStack {
            val allExceptItems = map { Item(screen = it.screen, bundle = bundle) }

            val result = ScreenStack()
            result.addAll(allExceptItems)

            return result
        }

        class Item(
            val screen: IScreenEnum,
            val bundle: Bundle?
        )
    }
}
