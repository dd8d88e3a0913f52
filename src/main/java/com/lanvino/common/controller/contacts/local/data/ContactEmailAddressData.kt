package com.lanvino.common.controller.contacts.local.data

/**
 * One e-mail address of a contact; the edit screen changes it in place.
 */
class ContactEmailAddressData(var email: String?)
