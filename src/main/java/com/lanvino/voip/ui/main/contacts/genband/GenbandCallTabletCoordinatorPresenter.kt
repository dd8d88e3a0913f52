/*
 * Tablet call coordinator presenter with three extra behaviours. It turns GENBAND_REQUEST_DIALOG
 * coordinated events into FIRE_TO_CALL_MODE_SCREEN presenter events, which
 * GenbandCallTabletCoordinatorScreen answers by opening the call mode screen. It blocks transfer
 * by account setting, and it hides and disables the incoming popup's answer button when CCCD is
 * enabled for the primary account. Unlike the phone presenter, primaryAccount here never falls
 * back to a call's account.
 */
package com.lanvino.voip.ui.main.contacts.genband

import android.os.Bundle
import android.view.View
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.coordinatedevents.CoordinatedEventType
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.genband.FriendUtils
import com.lanvino.voip.R
import com.lanvino.voip.ui.call.helpers.ViewProperties
import com.lanvino.voip.ui.call.presenters.CallTabletCoordinatorPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum

class GenbandCallTabletCoordinatorPresenter : CallTabletCoordinatorPresenter() {
    enum class Events : IPresenterEventTypeEnum {
        FIRE_TO_CALL_MODE_SCREEN
    }

    private val accounts: IAccounts
        get() = BriaGraph.accounts

    override fun onCoordinatedEvent(
        eventType: CoordinatedEventType,
        eventData: Bundle?
    ) {
        // The base class handles the event first; eventData is forwarded as it is, even when null.
        super.onCoordinatedEvent(eventType, eventData)

        when (eventType) {
            CoordinatedEventType.GENBAND_REQUEST_DIALOG -> firePresenterEvent(
                Events.FIRE_TO_CALL_MODE_SCREEN,
                eventData
            )
        }
    }

    /**
     * Short-circuits when the base already disables transfer; otherwise the !! throws when there
     * is no primary account.
     */
    override fun isTransferDisabled(): Boolean {
        val disabled = super.isTransferDisabled()

        return disabled || primaryAccount!!.getBool(EAccountSetting.GenbandAccDisableCallTransfer)
    }

    val primaryAccount: Account?
        get() = accounts.primaryAccount

    /**
     * Only the incoming popup answer view is adjusted, after the base has filled in its
     * properties.
     */
    override fun updateViewProperties(viewId: Int) {
        super.updateViewProperties(viewId)

        val vp: ViewProperties = getViewProperties(viewId)
        val incomingCall = incomingCall

        // The answer button is hidden and disabled when CCCD is enabled for the account
        if (viewId == R.id.call_screen_incoming_popup_answer) {
            val primaryAccount = accounts.primaryAccount
            val callExists = incomingCall != null
            // CCCD is looked up only when an incoming call exists, so with no call the !! is never
            // reached.
            val cccdEnabled = callExists && FriendUtils.isCCCDEnabledForAccount(primaryAccount!!, context)

            // Only ever sets INVISIBLE; otherwise the visibility chosen by the base is kept.
            if (cccdEnabled) {
                vp.visibility = View.INVISIBLE
            }

            // Enabled only with a call and CCCD off: a call plus CCCD gives invisible and
            // disabled, while no call gives disabled with visibility unchanged, since && skips the
            // lookup.
            vp.enabled = callExists && !FriendUtils.isCCCDEnabledForAccount(
                primaryAccount!!,
                context
            )
        }
    }
}
