/*
 * Lists every Boolean setting whose name starts with Feature as a check box, labelled without that
 * prefix, and on OK writes the choices back through one settings transaction. The checked array is
 * shared: the list callback edits it in place, and the OK handler reads it by the same index as
 * features.
 */
package com.lanvino.common.debugging

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.types.SettingType
import com.lanvino.common.modules.BriaGraph

/**
 * Developer dialog (dialer secret code): every boolean Feature* setting with a check box; OK writes
 * the changed ones.
 */
class FeatureSwitcherDialog(private val context: Context) {

    fun show() {
        val settings = BriaGraph.settings
        val features = ESetting.values().filter { it.name.startsWith("Feature") && it.type == SettingType.Boolean() }
        val names = features.map { it.name.removePrefix("Feature") }.toTypedArray()
        val checked = features.map { settings.getBool(it) }.toBooleanArray()
        AlertDialog.Builder(context)
            .setTitle("Features")
            .setMultiChoiceItems(names, checked) { _, which, isChecked -> checked[which] = isChecked }
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val transaction = settings.startTransaction()
                // Every listed feature is written, changed or not. features, names and checked
                // share one order, so index i names the same setting in each.
                features.forEachIndexed { i, feature -> transaction.set(feature, checked[i]) }
                transaction.commitUpdates()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
