/*
 * Places audio or video calls from call-history entries and picks the name shown for the remote
 * party. Both call functions first check numberForContacts as a user name or phone number and
 * return a localized error string if it fails both checks. Otherwise they hand the call to
 * PhoneController with the source tag "history" and return an empty string. getName supplies the
 * display name for both.
 */
package com.lanvino.voip.composeui.purecomposescreens.composecallhistory.callhistoryutils

import android.content.Context
import com.lanvino.common.controller.accounts.core.Account
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.contacts.local.FindContactResult
import com.lanvino.common.controller.phone.PhoneController
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.SipAddressUtils
import com.lanvino.common.util.Validator
import com.lanvino.voip.R

/**
 * A non-empty result is a message to show, and in that case no call is started; an empty result
 * means the call was handed off.
 */
fun videoCall(
    ctrl: PhoneController,
    number: String,
    settings: Settings,
    remoteName: String,
    remoteDomain: String,
    accounts: IAccounts,
    contact: FindContactResult?,
    numberForContacts: String,
    context: Context
): String {
    // The number is rejected only when it is neither a valid user name nor a valid phone number.
    return if (!Validator.isValidUserName(numberForContacts) && !Validator.isValidPhoneNumber(numberForContacts)) {
        context.getString(R.string.tDialNumberIncorrect1)
    } else {
        val account: Account? = accounts.primaryAccount
        // Video calls need the primary account; without it nothing is dialed and the disabled
        // message is returned.
        if (account == null) {
            context.getString(R.string.tPrimaryAccountDisabled)
        } else {
            ctrl.callVideo(number, account, getName(settings, remoteName, number, remoteDomain, contact), "history")
            ""
        }
    }
}

fun audioCall(
    ctrl: PhoneController,
    number: String,
    settings: Settings,
    remoteName: String,
    remoteDomain: String,
    contact: FindContactResult?,
    numberForContacts: String,
    context: Context
): String {
    return if (!Validator.isValidUserName(numberForContacts) && !Validator.isValidPhoneNumber(numberForContacts)) {
        context.getString(R.string.tDialNumberIncorrect1)
    } else {
        // Unlike videoCall, no account is looked up here and null is passed.
        ctrl.call(number, null, getName(settings, remoteName, number, remoteDomain, contact), "history")
        ""
    }
}

fun getName(
    settings: Settings, remoteName: String, number: String, remoteDomain: String, contact: FindContactResult?
): String {
    val contactName: String? = contact?.displayName
    // Picks the contact's display name first, then a non-empty remoteName, then the number, as an
    // address with the port-stripped domain when ShowUriDomain is on. With no contact, an empty
    // remoteName and the setting off, number "100" gives "100".
    return if (contactName == null) {
        if (remoteName.isEmpty()) {
            if (settings.getBool(ESetting.ShowUriDomain)) {
                SipAddressUtils.getAddress(number, SipAddressUtils.removePort(remoteDomain), false)
            } else number
        } else remoteName } else contactName
}
