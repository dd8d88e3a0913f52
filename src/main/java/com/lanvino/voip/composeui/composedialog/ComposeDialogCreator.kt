/*
 * Holds the state of the one Compose dialog shown at a time: the dialog, the coordinator and
 * result callback, the route being shown and the last screen that attached. showComposeDialog sets
 * the coordinator and callback, restarts a main-thread coroutine that forwards non-null bundles
 * from resultFlow to the callback, then shows a ComposeDialog. The showing check and dismiss act
 * only on the dialog passed to saveCurrentComposeDialogShowing. detachCoordinator clears the
 * references but leaves the job and the route as they are.
 */
package com.lanvino.voip.composeui.composedialog

import android.app.Dialog
import android.os.Bundle

import com.lanvino.common.uiframework.activities.AbstractActivity
import com.lanvino.common.uiframework.screens.ICoordinator
import com.lanvino.voip.composeui.purecomposescreens.navigation.ComposeScreens
import com.lanvino.voip.ui.main.misc.EMainScreenList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

object ComposeDialogCreator {

    private var composeDialog: Dialog? = null

    var coordinator: ICoordinator? = null

    private var composeResultInterface: ComposeDialogResult? = null

    /**
     * Has no replay, so a bundle emitted while no job is collecting is lost.
     */
    val resultFlow: MutableSharedFlow<Bundle?> = MutableSharedFlow()
    var job: Job? = null

    var currentComposeDialogRouteShowing: String = ComposeScreens.ComposeNoScreen.route
    private var lastAttachedScreenName: EMainScreenList? = null

    fun attachCoordinatorToCompose(
        coordinator: ICoordinator,
        composeDialogResult: ComposeDialogResult? = null,
        newAttachRequest: EMainScreenList
    ) {
        // When switching to a different screen, only take over if the new screen is a child of the last one
        if (this.coordinator != null && lastAttachedScreenName != null &&
            lastAttachedScreenName != newAttachRequest
        ) {
            // Takes over only from a parent: with A last attached, a screen B whose parent is A
            // replaces the coordinator, while a screen with no parent leaves it unchanged.
            if (newAttachRequest.parent?.name() == lastAttachedScreenName?.name) {
                this.coordinator = coordinator
            }
        } else {
            // Reached when nothing is attached yet or the same screen attaches again.
            this.coordinator = coordinator
        }

        if (composeResultInterface != null && lastAttachedScreenName != null &&
            lastAttachedScreenName != newAttachRequest
        ) {
            if (newAttachRequest.parent?.name() == lastAttachedScreenName?.name) {
                composeResultInterface = composeDialogResult
            }
        } else {
            composeResultInterface = composeDialogResult
        }

        // Records the new screen even if the takeover was refused, so a later child of it can take
        // over.
        if (lastAttachedScreenName == null || lastAttachedScreenName != newAttachRequest) {
            lastAttachedScreenName = newAttachRequest
        }
    }

    fun detachCoordinator() {
        coordinator = null
        composeResultInterface = null
        composeDialog = null
    }

    fun saveCurrentComposeDialogShowing(dialog: Dialog) {
        this.composeDialog = dialog
    }

    fun isComposeDialogShowing(): Boolean {
        return composeDialog?.isShowing == true
    }

    fun dismissComposeDialog() {
        composeDialog?.dismiss()
        composeDialog = null
    }

    fun showComposeDialog(
        activity: AbstractActivity,
        coordinator: ICoordinator,
        showComposeScreen: String,
        bundle: Bundle? = null,
        composeDialogResult: ComposeDialogResult? = null,
        dialogSize: ComposeDialogSize = ComposeDialogSize.SEVENTY_PERCENT_SCREEN_SIZE
    ) {
        this.coordinator = coordinator
        this.composeResultInterface = composeDialogResult
        this.currentComposeDialogRouteShowing = showComposeScreen
        // Cancels the earlier collector so that each result is delivered only once.
        job?.cancel()
        job = CoroutineScope(Dispatchers.Main).launch {
            // Reads the callback at each emission, so a later attach or detach changes who
            // receives results.
            resultFlow.collect { result ->
                result?.let { composeResultInterface?.composeDialogResult(it) }
            }
        }

        // Writes the size into the caller's own bundle.
        bundle?.putString("composeDialogSize", dialogSize.name)
        val fragmentManager = activity.supportFragmentManager
        val dialog = ComposeDialog()
        dialog.arguments = bundle ?: Bundle().apply {
            putString("composeDialogSize", dialogSize.name)
        }
        dialog.show(fragmentManager, "composeDialogTag")
    }

}
