package com.lanvino.voip.ui.main.settings.sendlog

import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.util.ISendLogObserver
import com.lanvino.common.util.Log
import com.lanvino.common.util.ScreenRecorder
import com.lanvino.common.util.SendLog
import com.lanvino.voip.R

/**
 * Sending the logs: asks for confirmation, then a description, then archives and uploads the log
 * files through SendLog (user and domain of the primary account) and ends in success (with the
 * reference to give support), failure or cancellation. The state outlives the screen, so a
 * recreated dialog shows where the sending stands.
 */
class SendLogPresenter : AbstractPresenter(), ISendLogObserver {

    enum class Events : IPresenterEventTypeEnum {
        REFRESH
    }

    enum class ESendLogState {
        Confirmation, Description, Progress, Canceled, Error, Success
    }

    var state = ESendLogState.Confirmation
        private set

    /** The text under the title for the current state. */
    var message: String = ""
        private set

    /** The text shown beside the progress bar. */
    var progressMessage: Int = R.string.tSendingLogArchiving
        private set

    /** The log reference the server got, after a success. */
    var refId: String = ""
        private set

    /** The screen's views kept over a recreation (null / empty when nothing is kept). */
    var screenRecCheckboxValue: Boolean? = null
    var descriptionEditTextValue: String = ""

    private var mSendLog: SendLog? = null

    init {
        message = getString(R.string.tSendingLogConfirmation)
    }

    fun canPreviewScreenRecording(): Boolean =
        BriaGraph.settings.getBool(ESetting.FeatureScreenRecording) && ScreenRecorder.canPreviewRecording()

    fun enterDescription() {
        setState(ESendLogState.Description, getString(R.string.tSendingLogDescription))
    }

    fun sendLog(sendScreenRecording: Boolean, description: String) {
        val settings = BriaGraph.settings
        val primaryAccount = BriaGraph.accounts.primaryAccount
        val username = primaryAccount?.getStr(EAccountSetting.UserName) ?: ""
        val domain = primaryAccount?.getStr(EAccountSetting.Domain) ?: ""
        // The user's description goes into the log that is sent.
        Log.i("sendLog - description: $description")
        Log.closeFile()
        Log.closeSimplifiedFile()
        val sendLog = SendLog(context, username, domain, settings.getStr(ESetting.HttpUserAgent),
            settings.getBool(ESetting.FeatureSimplifiedClientLog),
            settings.getBool(ESetting.FeatureSendLogToCustomerLogServer) && !settings.getBool(ESetting.FeatureIgnoreCustomerLogServer),
            sendScreenRecording)
        sendLog.setObserver(this)
        mSendLog = sendLog
        progressMessage = R.string.tSendingLogArchiving
        setState(ESendLogState.Progress, "")
        if (!sendLog.sendLog()) onSendLogFailed()
    }

    fun cancelSendLog() {
        val sendLog = mSendLog
        if (sendLog != null && state == ESendLogState.Progress) {
            // cancel() tells onSendLogCanceled
            sendLog.cancel()
        } else {
            onSendLogCanceled()
        }
    }

    /** The dialog is closed: the next one starts over. */
    fun finish() {
        mSendLog = null
        refId = ""
        setState(ESendLogState.Confirmation, getString(R.string.tSendingLogConfirmation))
    }

    private fun setState(newState: ESendLogState, newMessage: String) {
        state = newState
        message = newMessage
        firePresenterEvent(Events.REFRESH)
    }

    override fun onSendLogArchiveCreated() {
        progressMessage = R.string.tSendingLogUploading
        firePresenterEvent(Events.REFRESH)
    }

    override fun onSendLogArchiveCreationFailed() {
        mSendLog = null
        setState(ESendLogState.Error, getString(R.string.tSendingLogArchiveFailed))
    }

    override fun onSendLogSuccess(logReference: String) {
        mSendLog = null
        refId = logReference
        setState(ESendLogState.Success, getString(R.string.tSendingLogSuccess))
    }

    override fun onSendLogFailed() {
        onSendLogFailed("")
    }

    override fun onSendLogFailed(reason: String) {
        mSendLog = null
        setState(ESendLogState.Error, reason.ifEmpty { getString(R.string.tSendingLogFailure) })
    }

    override fun onSendLogCanceled() {
        mSendLog = null
        setState(ESendLogState.Canceled, getString(R.string.msgSendingLogCancelled))
    }
}
