@file:JvmName("BuddyAvailabilityKt")

package com.lanvino.common.controller.buddy

import com.lanvino.common.controller.contacts.buddy.Buddy
import com.lanvino.common.util.Log

/**
 * A null buddy is logged and rejected under every filter, All included.
 */
fun BuddyAvailability.accept(buddy:Buddy?):Boolean{
    if(buddy == null) {
        Log.e("BuddyAvailability - buddy is null")
        return false
    }
    return when(this) {
        BuddyAvailability.All -> true
        BuddyAvailability.Online -> buddy.isOnline
    }
}
