package com.lanvino.voip.composeui

import android.os.Parcelable
import com.lanvino.common.controller.contacts.buddy.Buddy
import kotlinx.parcelize.Parcelize
import kotlinx.parcelize.RawValue

/** The buddies picked in a compose dialog, handed back inside a ComposeResult. */
@Parcelize
class PickedBuddies(val listOfBuddies: @RawValue List<Buddy>) : Parcelable
