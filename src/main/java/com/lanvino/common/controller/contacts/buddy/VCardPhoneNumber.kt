/*
 * A vCard phone number with its type flags and a preferred flag; each type carries a string
 * resource id for its label.
 */
package com.lanvino.common.controller.contacts.buddy

import com.lanvino.common.R

data class VCardPhoneNumber(
        @JvmField val number: String,
        val phoneTypes : Set<Type>,
        val isPreferred: Boolean
) {
    enum class Type(val stringRes: Int) {
        Home(R.string.tHome),
        Work(R.string.tWork),
        Voice(R.string.tVoice),
        Fax(R.string.tFax),
        PagerVCard(R.string.tPagerVCard),
        Cell(R.string.tCell),
        Video(R.string.tVideo),
        Bbs(R.string.tBbs),
        Modem(R.string.tModem),
        Isdn(R.string.tIsdn),
        Pcs(R.string.tPcs)
    }
}
