package com.lanvino.common.controller.contacts.buddy

/**
 * isPreferred moves this address ahead of the others in VCard.sortEmails.
 */
data class VCardEmail(
        /**
         * The email address.
         */
        val emailAddress: String,

        /**
         * The optional types of the email address.
         *
         * Note that it is valid to have no email type at all, per the vCard spec.
         */
        val types: Set<Type>,

        val isPreferred: Boolean
) {
    enum class Type { Work, Home, Internet, X400 }
}
