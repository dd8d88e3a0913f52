/*
 * Converts call log rows to and from remote sync items. toCallLogEntity decodes the call type from
 * the item's state bits, relabels incoming calls whose primary device is another device, finds the
 * matching local SIP account and splits the to/from URIs into number and domain. toRemoteSyncItem
 * goes the other way: it shifts the date, packs the call type and feature bits into state and
 * rebuilds the URIs. Conference calls are handled separately in both directions.
 */
package com.lanvino.common.controller.calllog.remote

import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.calllog.db.calllogtable.CallType
import com.lanvino.common.controller.calllog.db.calllogtable.CallType.CONFERENCE
import com.lanvino.common.controller.calllog.db.calllogtable.CallType.CONFERENCE_HOSTED
import com.lanvino.common.controller.calllog.db.calllogtable.CallType.FORWARDED
import com.lanvino.common.controller.calllog.db.calllogtable.CallType.INCOMING
import com.lanvino.common.controller.calllog.db.calllogtable.CallType.OUTGOING
import com.lanvino.common.controller.remotesync.CallHistoryBitsHelper
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.messagingandpresence.userAtDomain
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Validator
import com.rendator.sdk.SipRemoteSync
import com.rendator.sdk.pb.Remotesync
import com.rendator.sdk.pb.Remotesync.RemoteSyncCallHistory
import com.rendator.sdk.pb.Remotesync.RemoteSyncItem

/**
 * The revision argument becomes the entity's syncRevision and defaults to 0.
 */
fun RemoteSyncItem.toCallLogEntity(sync: SipRemoteSync,
                                    settings: Settings,
                                    deviceHash: String,
                                    revision: Long = 0
): CallLogEntity {
    val type = fromSdkCallType(sync.GetCallHistoryTypeHelper(state))
    val callLogType = when {
        // An incoming call whose primary device hash differs from this device's hash is stored as
        // COMPLETED_ELSEWHERE. Every other decoded type is kept unchanged.
        deviceHash != callHistory.primaryDeviceHash && type == INCOMING -> CallType.COMPLETED_ELSEWHERE
        else -> type
    }
    // Inside the predicate, account is the item's account URI. With StrettoSyncAccountID set, it
    // must equal "sip:" plus that id. Otherwise user@domain is compared with the text after the
    // first colon, so "sip:user@host" compares "user@host". The result may be null.
    val account = BriaGraph.accounts.getAccount {
        if (it.type != EAccountType.Sip) {
            return@getAccount false
        }
        if (it.getStr(EAccountSetting.StrettoSyncAccountID).isNotEmpty()) {
            "sip:${it.getStr(EAccountSetting.StrettoSyncAccountID)}" == account
        } else {
            it.userAtDomain == account.substringAfter(':')
        }
    }
    val number: String
    val domain: String
    when (callLogType) {
        CONFERENCE_HOSTED, CONFERENCE -> {
            // Conference rows keep the associated URI as the number and store no domain.
            number = callHistory.associatedUri
            domain = ""
        }

        CallType.OUTGOING -> {
            // "sip:100@host:5060" gives 100, and a plain "100" stays "100". An empty result, as
            // from "@host", falls back to the whole to value.
            number = to.substringBefore('@').substringAfter(':').ifEmpty { to }
            // "host:5060" after '@' gives domain "host". Without '@', a Stretto-synced account's
            // configured Domain is used, otherwise the host from from. The host is empty when from
            // has no '@'.
            domain = when {
                to.contains('@') -> {
                    to
                        .substringAfter('@')
                        .substringBeforeLast(':')
                }
                account != null -> {
                    if(account.getStr(EAccountSetting.StrettoSyncAccountID).isNotEmpty()) {
                        account.getStr(EAccountSetting.Domain)
                    } else {
                        from.substringAfter('@', "").substringBeforeLast(':')
                    }
                }
                else -> from.substringAfter('@', "").substringBeforeLast(':')
            }
        }

        else -> {
            // Non-outgoing, non-conference calls read both parts from from. "sip:100@pbx:5060"
            // gives number 100 and domain pbx.
            number = from.substringAfter(':').substringBefore('@')
            domain = from.substringAfter('@', "").substringBeforeLast(':')
        }
    }
    // Only forwarded calls take the associated number as forwarding party. forwardedTo is always
    // stored empty here.
    val originalForwardedNumber = if (callLogType == FORWARDED) callHistory.associatedNumber else ""
    return CallLogEntity(
        provisioningUser = settings.owner,
        accountUsername = account?.getStr(EAccountSetting.UserName) ?: "",
        accountDomain = account?.getStr(EAccountSetting.Domain) ?: "",
        number = number,
        remoteDomain = domain,
        callType = callLogType,
        date = clientTimestamp,
        durationSeconds = callHistory.callDuration,
        remoteName = callHistory.remoteName,
        forwardedTo = "",
        hostedCollab = callLogType == CONFERENCE_HOSTED,
        unread = !itemRead,
        deleted = itemDeleted,
        serverId = serverID,
        syncRevision = revision,
        forwardingParty = originalForwardedNumber,
        deviceName = callHistory.primaryDeviceName
    )
}

/**
 * Builds an outgoing sync item from a local row, with clientID set to the row's id and itemDeleted
 * always false.
 */
fun CallLogEntity.toRemoteSyncItem(
    helper: CallHistoryBitsHelper,
    timeDelta : Long,
    accounts: IAccounts,
    info: Remotesync.ClientDeviceInfo
) = RemoteSyncItem().also {
    // The local date is shifted by timeDelta, so date 1000 with delta -200 sends 800.
    it.clientTimestamp = (date + timeDelta)
    it.itemRead = !unread
    it.itemDeleted = false
    it.uniqueID = ""
    it.clientID = id.toString()
    it.itemType = 3
    // Both helpers rewrite the same state value, so the feature bits must be merged into the state
    // that already holds the type bits.
    it.state = helper.setCallHistoryTypeBitsHelper(toSdkCallType(callType), it.state)
    it.state = helper.setCallFeatureUtilizationBitsHelper(utilizationStateFromCallType(this), it.state)
    it.callHistory = RemoteSyncCallHistory().also {
        it.callDuration = durationSeconds
        it.statusCode = 0
        it.remoteName = remoteName
    }
    it.account = getSyncAccount(accounts).account
    // Conference rows send the number as associated URI, "conference" as sender and the account
    // username as recipient. They return before the SIP URIs and device fields below are set.
    if (setOf(CONFERENCE_HOSTED, CONFERENCE).contains(callType)) {
        it.callHistory.associatedUri = number
        it.from = "conference"
        it.callHistory.associatedNumber = accountUsername
        it.to = accountUsername
        it.callHistory.remoteName = remoteName
        return@also
    }
    // The default domain is the account domain without its last port part, so "pbx:5060" becomes
    // "pbx".
    var domain = accountDomain.substringBeforeLast(':')
    val account = getSipAccount(accounts)
    if(callType == OUTGOING) {
        // Outgoing calls send a bare number when the remote domain equals that domain, otherwise
        // number@remoteDomain. The from value is the account, and source is 1 here and 0 in the
        // other branch.
        it.to = if(remoteDomain == domain) { number} else "$number@$remoteDomain"
        it.from = it.account
        it.source = 1
    } else {
        it.to = it.account
        // For a numeric number with an IP or IP:port remote domain, the remote domain replaces the
        // account domain unless StripForeignDomain is true. This includes the case where no SIP
        // account is found. Any other remote domain always replaces it.
        if (Validator.isNumeric(number) && (Validator.isValidIpAddress(remoteDomain) || Validator.isValidIPAddressPortCombination(remoteDomain))) {
            if (account?.getBool(EAccountSetting.StripForeignDomain) != true) {
                domain = remoteDomain
            }
        } else {
            domain = remoteDomain
        }
        // The text from the first colon on is dropped, so number 100 and domain "host:5060" give
        // "sip:100@host".
        it.from = "sip:$number@${domain.substringBefore(':')}"
        it.source = 0
    }

    // For forwarded calls the associated number carries forwardedTo. The reverse mapping reads
    // that same field as the forwarding party.
    if (callType == FORWARDED) it.callHistory.associatedNumber = forwardedTo

    // toCallLogEntity compares this hash with its own deviceHash to decide whether an incoming
    // call completed elsewhere.
    it.callHistory.primaryDeviceHash = info.clientDeviceHash
    it.callHistory.primaryDeviceName = info.clientDeviceName
    it.callHistory.primaryDevicePlatform = info.clientDevicePlatform
}
