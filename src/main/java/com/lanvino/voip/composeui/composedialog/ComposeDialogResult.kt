package com.lanvino.voip.composeui.composedialog

import android.os.Bundle

/** A screen that opens a compose dialog and takes its result (ComposeDialogCreator hands it over). */
interface ComposeDialogResult {
    fun composeDialogResult(bundle: Bundle)
}
