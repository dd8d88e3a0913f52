/*
 * Builds click and long-click lambdas from one view model snapshot, or from a phone number.
 * Nothing runs until the returned lambda is invoked. The conference link and the conference title
 * behave exactly like the conference row. Phone clicks go through the screen's presenter rather
 * than the view model.
 */
package com.lanvino.voip.ui.main.contacts

import android.view.View
import com.lanvino.common.controller.contacts.PhoneNumberHolder
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.modules.android.copyTextToClipboard
import com.lanvino.voip.R
import kotlin.jvm.internal.Ref

/*
 * The click handlers ContactDisplayScreen binds on every view model emission: each runs the view
 * model's own action, so a click always acts on the contact as last shown. Long clicks on links
 * copy the link.
 */

internal fun editClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit = { viewModel.editAction() }

internal fun addToNativeClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit =
    { viewModel.addToNativeAddressBookAction() }

/**
 * The box belongs to one emission: only its first click toggles, so repeated clicks before the
 * new state arrives don't toggle back and forth.
 */
internal fun favoriteClickAction(isFavorite: Ref.BooleanRef, viewModel: ContactDisplayPresenter.ViewModel): () -> Unit = {
    if (!isFavorite.element) {
        // Set before the toggle runs, so a second click on the same box is ignored even while the
        // toggle is still being handled.
        isFavorite.element = true
        viewModel.toggleFavoriteAction()
    }
}

/**
 * The view model is passed to its own action, so the call uses this snapshot's data.
 */
internal fun callClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit = { viewModel.callAction(viewModel) }

internal fun videoClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit = { viewModel.videoAction(viewModel) }

internal fun imClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit = { viewModel.imAction() }

internal fun historyClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit = { viewModel.historyAction() }

/**
 * The link is read from the view model each time the click fires.
 */
internal fun conferenceClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit =
    { viewModel.conferenceAction(viewModel.conferenceLink) }

/**
 * Each call builds a new lambda with the same behavior as conferenceClickAction.
 */
internal fun conferenceLinkClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit = conferenceClickAction(viewModel)

internal fun conferenceTitleClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit = conferenceClickAction(viewModel)

/**
 * Unlike the click actions, the link is evaluated once, when this function is called; the lambda
 * copies that value even if the view model is later replaced.
 */
internal fun conferenceLongClickAction(screen: ContactDisplayScreen, viewModel: ContactDisplayPresenter.ViewModel): (View) -> Unit =
    copyLinkAction(screen, viewModel.conferenceLink)

internal fun conferenceLinkLongClickAction(screen: ContactDisplayScreen, viewModel: ContactDisplayPresenter.ViewModel): (View) -> Unit =
    copyLinkAction(screen, viewModel.conferenceLink)

internal fun conferenceTitleLongClickAction(screen: ContactDisplayScreen, viewModel: ContactDisplayPresenter.ViewModel): (View) -> Unit =
    copyLinkAction(screen, viewModel.conferenceLink)

internal fun webUrlClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit = { viewModel.webAction(viewModel.webUrlLink) }

internal fun webUrlLongClickAction(screen: ContactDisplayScreen, viewModel: ContactDisplayPresenter.ViewModel): (View) -> Unit =
    copyLinkAction(screen, viewModel.webUrlLink)

internal fun requestAuthClickAction(viewModel: ContactDisplayPresenter.ViewModel): () -> Unit = { viewModel.requestAuthAction() }

/**
 * The name and id are fixed when the handler is bound, and the flow is started on the screen's
 * presenter.
 */
internal fun phoneClickAction(
    phone: PhoneNumberHolder,
    screen: ContactDisplayScreen,
    contactDisplayName: String,
    contactId: String
): () -> Unit = { screen.presenter.phoneSelectFlow(phone, contactDisplayName, contactId) }

/**
 * The clicked View is ignored; the link is copied first and then the toast is shown.
 */
private fun copyLinkAction(screen: ContactDisplayScreen, link: String): (View) -> Unit = {
    BriaGraph.systemServices.clipboardManager.copyTextToClipboard(link)
    screen.toastLong(screen.getString(R.string.tLinkCopiedToClipboard))
}
