/*
 * A parcelable result holding an action type and, optionally, the picked buddies.
 */
package com.lanvino.voip.composeui

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ComposeResult(
    val type : ResultFromComposeType,
    val pickedBuddies : PickedBuddies? = null
) : Parcelable
