package com.lanvino.common.controller.calllog

import android.content.Context
import com.lanvino.common.BuildConfig
import com.lanvino.common.controller.calllog.db.calllogtable.CallLogEntity
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.contacts.local.Contact
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettingsReader
import com.lanvino.common.controller.settings.branding.EAccountType
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import io.reactivex.Maybe
import io.reactivex.schedulers.Schedulers

/**
 * Drops the text from the last colon on, e.g. "host:5060" becomes "host". A value without a colon
 * is returned unchanged.
 */
fun CallLogEntity.accountDomainWithoutPort(): String = accountDomain.substringBeforeLast(':')

fun CallLogEntity.compareNumber(other: CallLogEntity): Boolean = SipAddressUtils.compare(
    this.remoteNumberWithDomain,
    other.remoteNumberWithDomain,
    isLuckyMobileBrand
)

private fun formatIfMetaswitchBrand(number: String) = if (isMetaswitchBrand) Validator.getMetaswitchFormattedNumber(number) else number

val CallLogEntity.accountNumberWithDomain: String
    get() = SipAddressUtils.getAddress(accountUsername, SipAddressUtils.removePort(accountDomain), false)

val CallLogEntity.associatedContact: Maybe<Contact>
    get() = BriaGraph.startContactsSearch().byNumber(remoteNumberWithDomain).asMaybe()


/**
 * Blocks the caller until the contact search, run on the io scheduler, finishes. With no matching
 * contact the default name is returned.
 */
@JvmOverloads
fun CallLogEntity.getContactDisplayName(defaultDisplayName: String = remoteDefaultDisplayName): String {
    val defaultName = defaultDisplayName
    return associatedContact.subscribeOn(Schedulers.io())
        .map { it.getDisplayName() }
        .blockingGet(defaultName) ?: ""
}

val CallLogEntity.numberForContacts: String
    get() {
        val tempNumberWithoutDomain = SipAddressUtils.removeDomain(number)

        val removeFullyQualifiedNameFromContacts =
            BriaGraph.settings.getBool(ESetting.RemoveFullyQualifiedNameFromContacts)
        val isNumeric = Validator.isNumeric(tempNumberWithoutDomain)

        // E.g. "1234@host" is numeric once the domain is removed, so "1234" is used even when the
        // setting is off.
        return if (removeFullyQualifiedNameFromContacts || isNumeric) {
            tempNumberWithoutDomain
        } else {
            remoteNumberWithDomain
        }
    }

val CallLogEntity.remoteDefaultDisplayName: String
    get() {
        // A non-empty remote name wins. Otherwise the number is shown with or without its domain
        // per ShowUriDomain.
        return if (remoteName.isNotEmpty()) {
            remoteName
        } else {
            val numberForDisplay =
                if (BriaGraph.settings.getBool(ESetting.ShowUriDomain)) remoteNumberWithDomain
                else SipAddressUtils.removeDomain(number)

            formatIfMetaswitchBrand(numberForDisplay)
        }
    }

/**
 * The identifier of the account the call was made on or came to, as accounts build theirs
 * ("Sip|user|domain"); IAccounts.getAccountBestMatch also finds an account with an outbound proxy.
 */
val CallLogEntity.logicalAccountId: String
    get() = EAccountType.Sip.name + "|" + accountUsername + "|" + accountDomain

/**
 * The name of the contact with the call's number; without one the remote party's name, else its
 * number with the domain.
 */
@Suppress("UNUSED_PARAMETER")
fun CallLogEntity.getContactNameOnFailNumberWithDomain(settings: ISettingsReader<ESetting>, context: Context): String =
    getContactDisplayName(if (remoteName.isNotEmpty()) remoteName else remoteNumberWithDomain)

val CallLogEntity.remoteNumberWithDomain: String
    get() = SipAddressUtils.getAddress(number, SipAddressUtils.removePort(remoteDomain), false)

fun CallLogEntity.remoteDomainWithoutPort(): String = remoteDomain.substringBeforeLast(':')

/** "Forwarded by" and the party that forwarded the call to this account. */
fun CallLogEntity.getForwardingPartyNameStyled(context: Context): String =
    context.getString(com.lanvino.common.R.string.tCallLogForwardedBy, forwardingParty)

/**
 * The remote party's domain; a log without one (a plain number dialled on the account) is at the
 * domain of the account the call was made on.
 */
fun CallLogEntity.getRemoteDomain(accounts: IAccounts = BriaGraph.accounts): String =
    remoteDomain.ifEmpty { accounts.getAccountBestMatch(logicalAccountId)?.getStr(EAccountSetting.Domain) ?: accountDomain }

/**
 * Read once on first use.
 */
private val isLuckyMobileBrand by lazy { BuildConfig.BRAND_ISLUCKYMOBILE }
private val isMetaswitchBrand by lazy { BuildConfig.BRAND_METASWITCH }
