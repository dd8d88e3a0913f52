package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils

/**
 * Joins the conference for a conference entry, otherwise starts a call.
 */
class ConferenceOrCallClick(
    private val isConference: Boolean,
    private val joinConferenceClicked: () -> Unit,
    private val callClicked: () -> Unit
) : () -> Unit {
    /**
     * The flag is fixed at construction, so every click runs the same one of the two callbacks.
     */
    override fun invoke() {
        if (isConference) joinConferenceClicked.invoke()
        else callClicked.invoke()
    }
}
