/*
 * Keeps the call-blocking list in settings under ESetting.CallBlockingList and enforces caps on
 * its size. Every change reads the stored list, edits it, and writes the whole list back with
 * settings.set. Items come in two kinds, provisionable and user-entered, and each kind has its own
 * cap. Lookups match numbers after removing the domain with SipAddressUtils. Cleaned views and
 * membership checks also reduce each number to its letters and digits. The class also reads the
 * feature flags and checks a number against the voicemail numbers of the accounts.
 */
package com.lanvino.common.controller.phone

import android.net.Uri
import com.lanvino.common.controller.accounts.core.IAccounts
import com.lanvino.common.controller.settings.EAccountSetting
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.ISettings
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils

class CallBlockingHelper constructor(
    private val settings: ISettings<ESetting?>,
    private val accounts: IAccounts?
) {
    companion object {
        /**
         * The provisionable cap of 10 plus the user cap of 10 add up to MAX_SIZE.
         */
        private const val MAX_PROVIS_SIZE: Int = 10
        private const val MAX_SIZE: Int = 20
        const val MAX_USER_ENTRIES_SIZE: Int = 10
    }

    /**
     * Returns the stored entries unchanged, domains included. The !! throws if settings yields
     * null. The mutators cast this result to ArrayList, so any other list type makes them throw
     * ClassCastException.
     */
    fun originBlockedList(): MutableList<CallBlockingItem> {
        return settings.getList<CallBlockingItem>(ESetting.CallBlockingList, CallBlockingItem::class.java)!!
    }

    /**
     * Builds new items, so edits here never reach the stored list. Example: "%2B49-30 12" with no
     * domain decodes to "+49-30 12" and cleans to "493012". Sorting is by string, so "10" comes
     * before "9".
     */
    fun cleanedBlockedList(): MutableList<CallBlockingItem> {
        return originBlockedList()
            .map { item ->
                CallBlockingItem(
                    cleanupNumber(
                        SipAddressUtils.removeDomain(
                            item.number
                        )
                    ),
                    item.provisionable
                )
            }
            .sortedBy { item -> item.number }
            .toMutableList()
    }

    val blockedListEntriesByUser: List<CallBlockingItem>
        get() {
            return cleanedBlockedList().filter { item -> !item.provisionable }
        }

    private fun provisionableBlockedList(): List<CallBlockingItem> {
        return cleanedBlockedList().filter { item -> item.provisionable }
    }

    val isAnonymousBlockCallEnabled: Boolean
        get() {
            return settings.getBool(ESetting.CallBlockingUnknownEnabled)
        }

    constructor(settings: ISettings<ESetting?>) : this(settings, null)

    /**
     * The total cap is checked first, then the cap for the item's kind, both counted over the raw
     * stored list. There is no duplicate check here; shouldAddCallBlockingItem provides one.
     */
    fun addCallBlockingItem(addCallBlockingItem: CallBlockingItem): Boolean {
        val list: ArrayList<CallBlockingItem> = originBlockedList() as ArrayList<CallBlockingItem>

        if (list.size >= MAX_SIZE) {
            Log.w("addCallBlockingItem - Cannot add anymore, CallBlockingList is full")
            return false
        }

        if (addCallBlockingItem.provisionable) {
            val countOfProvisionatble =
                list.stream().filter { item -> item.provisionable }.count()

            if (countOfProvisionatble >= MAX_PROVIS_SIZE) {
                Log.w("addCallBlockingItem - Cannot add anymore CallBlockingItem with provisionable attribute")
                return false
            }
        } else {
            val countOfUserByInput =
                list.stream().filter { item -> !item.provisionable }.count()
            if (countOfUserByInput >= MAX_USER_ENTRIES_SIZE) {
                Log.w("addCallBlockingItem - Cannot add anymore CallBlockingItem by user-input")
                return false
            }
        }

        list.add(addCallBlockingItem)
        settings.set(ESetting.CallBlockingList, list)
        return true
    }

    /**
     * Matches only after removing the domain, without cleanupNumber, so "12-34" does not remove a
     * stored "1234". Only the first match is removed. The break is needed because s is fixed:
     * going on after removeAt would read past the shortened list. If nothing matches, nothing is
     * written.
     */
    fun removeCallBlockingItem(number: String) {
        val cleanedNumber = SipAddressUtils.removeDomain(number)
        val list: ArrayList<CallBlockingItem> = originBlockedList() as ArrayList<CallBlockingItem>

        run {
            var i = 0
            val s = list.size
            while (i < s) {
                if (SipAddressUtils.removeDomain(list[i].number) == cleanedNumber) {
                    list.removeAt(i)
                    settings.set(ESetting.CallBlockingList, list)
                    break
                }
                i++
            }
        }
    }

    /**
     * Matches the same way as removeCallBlockingItem. It puts item at the same index to keep the
     * stored order, and stores item as given, without cleaning.
     */
    fun modifyCallBlockingItem(key: String, item: CallBlockingItem) {
        val cleanedNumber = SipAddressUtils.removeDomain(key)
        val list: ArrayList<CallBlockingItem> = originBlockedList() as ArrayList<CallBlockingItem>

        run {
            var i = 0
            val s = list.size
            while (i < s) {
                if (SipAddressUtils.removeDomain(list[i].number) == cleanedNumber) {
                    list.removeAt(i)
                    list.add(i, item)
                    settings.set(ESetting.CallBlockingList, list)
                    break
                }
                i++
            }
        }
    }

    /**
     * Checks against both kinds of entries.
     */
    fun shouldAddCallBlockingItem(number: String): Boolean {
        val cleanedNumber = SipAddressUtils.removeDomain(number)
        return !containsCallBlockingItem(CallBlockingItem(cleanedNumber, false))
    }

    /**
     * The list entries are already cleaned. Cleaning them again changes nothing, because only
     * letters and digits remain, so there is no % left to decode.
     */
    private fun containsCallBlockingItem(callBlockingItem: CallBlockingItem): Boolean {
        return (cleanedBlockedList() as ArrayList<CallBlockingItem>)
            .stream()
            .anyMatch { entry ->
                cleanupNumber(entry.number) == cleanupNumber(callBlockingItem.number)
            }
    }

    /**
     * The comparison is exact apart from case, with no cleanup, so "*86" does not match "* 86".
     * Accounts without a voicemail number give "", which never matches because blank input returns
     * early.
     */
    fun isVMNumber(number: String?): Boolean {
        if (number == null || number.isBlank() || accounts == null) {
            return false
        }
        val allVMnumbers: List<String> = accounts.getAccounts()
            .map { a -> a.getStr(EAccountSetting.VMNumber) ?: "" }

        if (allVMnumbers.isEmpty()) {
            return false
        }
        return allVMnumbers.stream()
            .anyMatch { vmNumber -> vmNumber.equals(number, ignoreCase = true) }
    }

    fun isNumberAlreadyInProvisionableList(number: String): Boolean {
        val cleanedNumber = cleanupNumber(SipAddressUtils.removeDomain(number))
        // List entries are already cleaned, and number is cleaned the same way, so separators
        // in number do not prevent a match.
        return provisionableBlockedList().any { item ->
            cleanedNumber == item.number
        }
    }

    /**
     * Blocking counts as active only when both the feature flag and the enabled flag are true.
     */
    val isFullFeatureEnabled: Boolean
        get() {
            return settings.getBool(ESetting.CallBlockingFeature) && settings.getBool(ESetting.CallBlockingEnabled)
        }

    fun shouldDisplayedFromUI(): Boolean {
        return settings.getBool(ESetting.ShowCallBlock)
    }

    /**
     * Character.isLetterOrDigit also accepts non-ASCII letters and digits, while '+', '*' and '#'
     * are dropped. For example, "+1 (555) 0*1" becomes "155501".
     */
    fun cleanupNumber(phoneNumber: String): String {
        val decodedNumber: String = Uri.decode(phoneNumber)
        val charArray = decodedNumber.toCharArray()
        return charArray.filter { c -> Character.isLetterOrDigit(c) }
            .map(Char::toString).joinToString(separator = "")
    }
}
