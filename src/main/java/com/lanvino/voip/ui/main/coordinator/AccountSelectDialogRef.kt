/*
 * Keeps a weak reference to the latest tracked dialog so other code can dismiss it without keeping
 * it alive; each track call replaces the earlier entry.
 */
package com.lanvino.voip.ui.main.coordinator

import android.content.DialogInterface
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog
import java.lang.ref.WeakReference

/**
 * Singleton for tracking the account select dialog instance.
 * Use to centralize dialog cleanup.
 */
object AccountSelectDialogRef {

    private var ref: WeakReference<ScreenHolderDialog>? = null

    fun track(dialog: ScreenHolderDialog) {
        ref = WeakReference(dialog)
    }

    fun clearIfSame(dialog: DialogInterface?) {
        val current = ref?.get()
        // Identity check, so a callback from some other dialog leaves the newer entry in place.
        if (current != null && dialog === current) {
            ref = null
        }
    }

    fun dismissIfShowing() {
        ref?.get()?.dismiss()
    }

    fun dismissAndClear() {
        ref?.get()?.dismiss()
        ref = null
    }
}
