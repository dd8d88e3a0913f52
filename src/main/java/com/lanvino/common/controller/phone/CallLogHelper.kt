/*
 * Builds call log entries, either from the CallData of a finished call or from an account plus a
 * remote SIP contact string with a type chosen by the caller. The CallData path first classifies
 * the call in getCallType, and that type then decides which account and username are recorded.
 * Small private helpers extract the number, remote domain, talk time and provisioning owner.
 * Building an entry from CallData also stops that call's recording through phoneController to get
 * the file name, so each call costs a recording stop.
 */
package com.lanvino.common.controller.phone

import android.content.Context
import com.lanvino.common.controller.accounts.core.AccountData
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.repository.CallLogRepository
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.sdkwrapper.CallData
import com.lanvino.common.sip.SipResponseCode
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import com.lanvino.common.util.sip.SipUri

class CallLogHelper(private val context: Context,
                    private val settings: Settings,
                    private val accounts: IAccounts,
                    private val callLogRepo: CallLogRepository,
                    private val phoneController: PhoneController) {

    fun generateCallLogEntity(cd: CallData): CallLogEntity {
        val callType = getCallType(cd)
        // Hosted conferences are logged against the primary account rather than the account the
        // call ran on.
        val primaryAccount = if (callType == CallType.CONFERENCE_HOSTED) accounts.primaryAccount else cd.account

        // For conference calls the account username is the bridge SIP URI of the monitored conference.
        var accountUsername = when (callType) {
            CallType.CONFERENCE_HOSTED, CallType.CONFERENCE -> BriaGraph.collaborationController.monitoredConference?.bridgeSip ?: ""
            else -> primaryAccount?.getStr(EAccountSetting.UserName) ?: ""
        }


        val isMissedOrBlocked = callType == CallType.BLOCKED || callType == CallType.MISSED

        // A missed (or blocked) call stays unread until the user has seen the call log.
        return CallLogEntity(
                number = getNumber(cd),
                callType = callType,
                date = cd.callStartTimestamp,
                durationSeconds = getDurationSeconds(cd),
                provisioningUser = getProvisioningUser(),
                accountUsername = accountUsername,
                accountDomain = primaryAccount?.getStr(EAccountSetting.Domain) ?: "",
                remoteDomain = getRemoteDomain(cd),
                remoteName = cd.remoteSipDisplayName,
                recordFileName = phoneController.callRecordingModule.stopRecordingAndGetRecordFileName(cd),
                forwardedTo = cd.forwardTo ?: "",
                hostedCollab = cd.isHostedCollab,
                unread = isMissedOrBlocked,
                videoCall = cd.wasVideoActive || cd.isVideoLocalInited,
                forwardingParty = getForwardingParty(cd))
    }

    /**
     * Used for calls that have no CallData: the time is now, duration and recording are empty, and
     * the entry is always unread. Number, domain and display name come from parsing the contact
     * string.
     */
    fun generateCallLogEntity(accountData: AccountData, missedCallFromUri: String?, type: CallType) : CallLogEntity {
        val uri = SipUri.parseSipContact(missedCallFromUri)
        val entity = CallLogEntity(
                number = uri.userName,
                callType = type,
                date = System.currentTimeMillis(),
                durationSeconds = 0,
                provisioningUser = getProvisioningUser(),
                accountUsername = accountData.getStr(EAccountSetting.UserName) ?: "",
                accountDomain = accountData.getStr(EAccountSetting.Domain) ?: "",
                remoteDomain = uri.domain,
                remoteName = uri.displayName,
                recordFileName = "",
                forwardedTo  = "",
                hostedCollab = false,
                unread = true )
        return entity
    }

    /**
     * Talk time runs from answer to disconnect, so a call that was never answered (answer
     * timestamp 0) or whose timestamps are out of order counts as 0, e.g. answer 1000 and
     * disconnect 66500 give 65500 ms.
     */
    private fun getDurationMilliseconds(cd: CallData): Int {
        return (if (cd.callAnswerTimestamp > 0 && cd.callDisconnectTimestamp > cd.callAnswerTimestamp)
            cd.callDisconnectTimestamp - cd.callAnswerTimestamp
        else
            0).toInt()
    }

    /**
     * Integer division truncates, so 65500 ms gives 65 seconds and anything under one second gives
     * 0.
     */
    private fun getDurationSeconds(cd: CallData) = getDurationMilliseconds(cd) / 1000


    /**
     * Derives the call type from the values reported by the SDK in the CallData object.
     */
    private fun getCallType(cd: CallData): CallType {
        // Forwarding is checked first, so it wins over every other type, including blocked.
        if (cd.forwardTo?.isNotBlank() == true) return CallType.FORWARDED

        val durationMS = getDurationMilliseconds(cd)

        // direction 0 is an outgoing call
        if (cd.direction == 0) {
            // Conference checks come before the voicemail check, so a conference call is never
            // logged as voicemail.
            return when {
                cd.isVccsCall && cd.isHostedCollab -> CallType.CONFERENCE_HOSTED
                cd.isVccsCall && !cd.isHostedCollab -> CallType.CONFERENCE
                cd.isVoiceMail(context) -> CallType.VOICE_MAIL
                else -> CallType.OUTGOING
            }
        } else {
            // Later checks overwrite the type in order, so the last matching rule wins: blocked
            // beats missed, and completed elsewhere beats both.
            var callType = CallType.INCOMING
            // A redirected call with no talk time stays INCOMING here unless a status code rule
            // below marks it missed.
            if (durationMS <= 0 && !cd.callRedirected) {
                callType = CallType.MISSED
            }
            // Busy Here only adds MISSED when the call was cancelled; otherwise the result of the
            // talk time check stands.
            if (cd.statusCode == SipResponseCode.SC_BUSY_HERE.code) {
                if (cd.callCancelled) {
                    callType = CallType.MISSED
                }
            } else if (cd.statusCode == SipResponseCode.SC_REQUEST_TERMINATED.code ||
                    cd.statusCode == SipResponseCode.SC_MOVED_TEMPORARILY.code) {
                // For Request Terminated or Moved Temporarily, even a redirected call with no talk
                // time becomes MISSED.
                if (durationMS <= 0) {
                    callType = CallType.MISSED
                }
            }
            if (cd.isBlocked) {
                callType = CallType.BLOCKED
            }

            Log.d(
                    "getCallType - \n" +
                            "isCanceled:" + cd.callCancelled + " \n" +
                            "statusCode: " + cd.statusCode + "\n" +
                            "statusText: " + cd.statusText)
            // A 200 OK whose status text reports completion elsewhere, or carries Q.850 cause 26,
            // marks the call as completed elsewhere.
            if (cd.statusCode == SipResponseCode.SC_OK.code && (cd.statusText.contains("Call completed elsewhere")
                            || (cd.statusText.contains("Q.850") && cd.statusText.contains("cause=26")))) {
                callType = CallType.COMPLETED_ELSEWHERE
            }
            return callType
        }
    }

    /**
     * Conference calls use the collaboration URL up to the first '?'. Outgoing calls use the user
     * as dialed, before the dial plan was applied, and incoming calls use the remote user, both
     * without the domain.
     */
    private fun getNumber(cd: CallData): String = when {
        cd.isVccsCall -> cd.collabUrl.orEmpty().substringBefore('?')
        cd.direction == 0 -> SipAddressUtils.removeDomain(cd.remoteUserNoDialPlanApplied.orEmpty())
        else -> SipAddressUtils.removeDomain(cd.remoteUser.orEmpty())
    }

    /**
     * The domain reported by the SDK is preferred; when it is blank, the domain is parsed from the
     * remote URI after removing any '>'.
     */
    private fun getRemoteDomain(cd: CallData): String = when {
        cd.remoteDomain.isNotBlank() -> {
            val uri = cd.remoteUri
            // A remote user named "anonymous" without a recognized anonymous address gets a placeholder domain.
            val isAnonymousFrom = uri.substringBefore('@').substringAfter(':') == "anonymous"
            // For example "sip:anonymous@host" gives "sip:anonymous" before '@' and "anonymous"
            // after ':'.
            if (!Validator.isAnonymousAddress(uri) && isAnonymousFrom) {
                "anonymous.invalid"
            } else {
                cd.remoteDomain
            }
        }
        else -> SipAddressUtils.getDomain(cd.remoteUri.orEmpty().replace(">", ""))
    }

    /**
     * The owner is recorded only when the provisioning feature is on; otherwise the field is
     * empty.
     */
    private fun getProvisioningUser() = if (settings.getBool(ESetting.FeatureProvisioning))
        settings.getOwner()
    else
        ""

    /**
     * Joins display name and address with '|', e.g. "Name|address". If only one is present it is
     * used alone, and if neither is present the result is empty.
     */
    fun getForwardingParty(callData: CallData): String {
        var forwardingParty = ""
        if (!callData.callForwardingPartyDisplayName.isNullOrEmpty()) {
            forwardingParty += "" + callData.callForwardingPartyDisplayName
        }
        if (!callData.callForwardingPartyAddress.isNullOrEmpty()) {
            forwardingParty += if (forwardingParty.isEmpty()) callData.callForwardingPartyAddress else "|" + callData.callForwardingPartyAddress
        }
        return forwardingParty
    }
}
