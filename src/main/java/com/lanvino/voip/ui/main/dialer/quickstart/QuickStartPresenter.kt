package com.lanvino.voip.ui.main.dialer.quickstart

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.collaboration.CollaborationController
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.CustomQuickStartMenuItem
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.network.NetworkStateReceiver
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.Log
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.dialer.quickstart.QuickStartDataProvider.EQuickStartItem
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * Runs the quick start menu's actions. Every action ends with EXECUTION_FINISHED (a
 * [QuickStartScreen.Result]) or, for the conference details, with CALENDAR_INFO_READY /
 * COPY_VCCS_URL_READY; failures to get the details end with SHOW_INFO and DISMISS_ACTIONS_DIALOG.
 */
class QuickStartPresenter : AbstractPresenter() {

    enum class Events : IPresenterEventTypeEnum {
        ITEM_LIST_CHANGED, SHOW_INFO, EXECUTION_FINISHED, CALENDAR_INFO_READY, COPY_VCCS_URL_READY,
        SHOW_MAX_CALLS_REACHED_DIALOG, DISMISS_ACTIONS_DIALOG
    }

    private val settings: Settings get() = BriaGraph.settings
    private val accounts: IAccounts get() = BriaGraph.accounts
    private val phoneCtrl: PhoneController get() = BriaGraph.phoneCtrl
    private val collaborationController: CollaborationController get() = BriaGraph.collaborationController
    private val networkStateReceiver: NetworkStateReceiver get() = BriaGraph.networkStateReceiver

    private val disposables = CompositeDisposable()

    /** Appended to a dialled star code (the number typed in the dialer when the menu opened). */
    var phoneNumber: String = ""
        private set

    fun setPhoneNumber(number: String) {
        phoneNumber = number
    }

    private fun dataProvider() =
        QuickStartDataProvider(this::getString, networkStateReceiver, collaborationController, settings, accounts, phoneCtrl)

    fun getItems(): List<QuickStartDataProvider.Item> = dataProvider().items

    /** A conference is joined or being joined, or a conference call is up. */
    fun hasConference(): Boolean =
        collaborationController.monitoredConference != null || collaborationController.hasConferenceCall()

    fun executeQuickStartItem(item: EQuickStartItem) {
        when (item) {
            EQuickStartItem.VoiceMail -> callVoiceMail()
            EQuickStartItem.StartCollabConference -> executeStartCollabConference()
            EQuickStartItem.ScheduleCollabConference -> executeScheduleCollabConference()
            EQuickStartItem.CopyConferenceLinkToClipboard -> executeCopyConferenceLinkToClipboard()
            // The screen opens the star code picker itself; the choice comes back in callStarCode.
            EQuickStartItem.StarCodes, EQuickStartItem.CallDefaultDevice -> Log.d("executeQuickStartItem - nothing to do for $item")
        }
    }

    /** Branding's custom items carry no action this client knows: the menu only closes. */
    fun executeCustomQuickStartItem(item: CustomQuickStartMenuItem) {
        Log.d("executeCustomQuickStartItem - $item")
        finish(true)
    }

    fun executeStartCollabConference() {
        startCollabAsHost()
    }

    /** Joins (hosts) the user's own conference, leaving any other one. */
    fun startCollabAsHost() {
        if (isCallListFull()) {
            firePresenterEvent(Events.SHOW_MAX_CALLS_REACHED_DIALOG)
            return
        }
        collaborationController.startCollaboration(null, ORIGIN)
        finish(true)
    }

    fun executeScheduleCollabConference() {
        fetchConferenceInfo(Events.CALENDAR_INFO_READY)
    }

    fun executeCopyConferenceLinkToClipboard() {
        val link = collaborationController.hostConferenceLink()
        if (link != null) {
            firePresenterEvent(Events.COPY_VCCS_URL_READY, link)
        } else {
            fetchConferenceInfo(Events.COPY_VCCS_URL_READY)
        }
    }

    /**
     * A DTMF code goes to the active call when there is one; any other code is dialled with the
     * primary account, followed by the number typed in the dialer.
     */
    fun callStarCode(code: String?, isDtmf: Boolean) {
        if (code.isNullOrEmpty()) {
            finish(false, getString(R.string.tQuickStartStarCodes), getString(R.string.tUnknownError))
            return
        }
        if (isDtmf && phoneCtrl.hasActiveCall()) {
            phoneCtrl.callsApi.sendDtmf(code)
            finish(true)
            return
        }
        if (isCallListFull()) {
            firePresenterEvent(Events.SHOW_MAX_CALLS_REACHED_DIALOG)
            return
        }
        val ok = phoneCtrl.call(code + phoneNumber, accounts.primaryAccount, "", ORIGIN)
        if (ok) finish(true) else finish(false, getString(R.string.tQuickStartStarCodes), lastErrorText())
    }

    private fun callVoiceMail() {
        val account = accounts.primaryAccount
        if (account == null) {
            finish(false, getString(R.string.tVoicemail), getString(R.string.tNoSipActiveAccount))
            return
        }
        if (isCallListFull()) {
            firePresenterEvent(Events.SHOW_MAX_CALLS_REACHED_DIALOG)
            return
        }
        // callVoiceMail(account) answers null when the call started, else the message to show.
        val error = phoneCtrl.callVoiceMail(account)
        if (error == null) finish(true) else finish(false, getString(R.string.tVoicemail), error)
    }

    /**
     * The invitation of the joined conference, or else the user's own conference link; neither
     * known gives SHOW_INFO and closes the menu.
     */
    private fun fetchConferenceInfo(readyEvent: Events) {
        val hostLink = collaborationController.hostConferenceLink()
        disposables.add(
            collaborationController.conferenceInviteText
                .onErrorResumeNext { error: Throwable -> if (hostLink != null) Single.just(hostLink) else Single.error(error) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ info -> firePresenterEvent(readyEvent, info) }, { error ->
                    Log.w("fetchConferenceInfo - no conference info: ${error.message}")
                    firePresenterEvent(Events.SHOW_INFO, getString(R.string.tQuickStartNoConferenceInfo))
                    firePresenterEvent(Events.DISMISS_ACTIONS_DIALOG)
                })
        )
    }

    private fun isCallListFull(): Boolean = phoneCtrl.callCount >= settings.getInt(ESetting.MaxCallsAllowed)

    private fun lastErrorText(): String = phoneCtrl.lastError?.getDescription() ?: getString(R.string.tUnknownError)

    private fun finish(ok: Boolean, errorTitle: String = "", errorMessage: String = "") {
        firePresenterEvent(Events.EXECUTION_FINISHED, QuickStartScreen.Result(ok, errorTitle, errorMessage))
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object {
        private const val ORIGIN = "quickstart"
    }
}
