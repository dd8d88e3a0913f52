package com.lanvino.common.controller.contacts

import com.lanvino.common.controller.contacts.local.data.PhoneNumber

/**
 * One number of a contact as the display screen shows it: number is the shown form (domain
 * possibly cut), fullNumber the stored one, type the localized label.
 */
class PhoneNumberHolder {
    var phoneNumber: PhoneNumber? = null
    var type: String = ""
    var number: String = ""
    var fullNumber: String = ""
    var isPreferred: Boolean = false
}
