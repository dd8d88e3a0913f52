/*
 * Holds a contact's vCard fields, phone numbers and e-mails, plus an optional avatar as raw bytes,
 * with a shared blank card and helpers that move preferred entries to the front.
 */
package com.lanvino.common.controller.contacts.buddy

data class VCard(
        val prefix : String,
        val givenName : String,
        val middleName : String,
        val familyName : String,
        val suffix : String,
        val formattedName: String = "",
        val organization : String,
        val phoneList: List<VCardPhoneNumber>,
        val softphone: String = "",
        val emails : List<VCardEmail>,
        val url : String,
        val collab : String,
        val rawAvatar: ByteArray?,
        var timeStamp : Long = 0
){
    companion object {
        /**
         * Blank card: empty texts and lists, no avatar, timeStamp left at its default 0.
         */
        val empty =
                VCard(
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        emptyList(),
                        "",
                        emptyList(),
                        "",
                        "",
                        null
                )

        private fun getSortnum(email: VCardEmail): Int = if (!email.isPreferred) 1 else 0
        /**
         * sortedBy is stable, so preferred entries (key 0) come before the rest (key 1), each
         * group keeps its input order, and a new list is returned.
         */
        fun sortEmails(emails: List<VCardEmail>) = emails.sortedBy { getSortnum(it) }

        private fun getSortnum(number: VCardPhoneNumber): Int = if (!number.isPreferred) 1 else 0
        fun sortPhones(phones: List<VCardPhoneNumber>) = phones.sortedBy { getSortnum(it) }
    }
}
