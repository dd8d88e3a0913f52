/*
 * Builder gathers options through chained setters; build lays out the optional message above a
 * vertical column of borderless buttons, wraps that in an AlertDialog and returns it unshown, so
 * callers still call show. Each button closes the dialog and then runs its action, which reaches
 * the listener only if one was set.
 */
package com.lanvino.common.uireusable.dialogs

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import com.lanvino.common.controller.migrate.EMigrateApp
import com.lanvino.common.controller.migrate.MigrateCtrl

/**
 * The import dialog: its message, one button for each edition to import from (the installed
 * ones, or the single one set) and a cancel button. Not cancelable; either button closes it and
 * tells the listener.
 */
class MigrationDialog private constructor(private val dialog: AlertDialog) {

    interface OnClickListener {
        fun onPerformImport(chosenApp: EMigrateApp)
        fun onCanceled()
    }

    fun show() = dialog.show()

    fun dismiss() = dialog.dismiss()

    class Builder internal constructor(private val activity: Activity, private val migrateCtrl: MigrateCtrl) {
        private var accentColor: Int? = null
        // 0 means unset for title and message, since a string resource id is never 0.
        private var title = 0
        private var message = 0
        private var buttonsGravity = Gravity.END
        // Without setCancelButtonText the cancel button has no text.
        private var cancelText = ""
        private var singleApp: EMigrateApp? = null
        private var optionButtons = true
        private var listener: OnClickListener? = null

        fun setAccentColor(color: Int) = apply { accentColor = color }
        fun setTitle(@StringRes title: Int) = apply { this.title = title }
        fun setMessage(@StringRes message: Int) = apply { this.message = message }
        fun setButtonsGravity(gravity: Int) = apply { buttonsGravity = gravity }
        fun setCancelButtonText(text: String) = apply { cancelText = text }
        /** Offers only this edition (e.g. the one to sign in to); null offers the installed ones. */
        fun setSingleApp(app: EMigrateApp?) = apply { singleApp = app }
        fun hideOptionButtons() = apply { optionButtons = false }
        fun setListener(listener: OnClickListener) = apply { this.listener = listener }

        fun build(): MigrationDialog {
            // 16 dp in pixels: at density 2.0 that is 32, at 1.5 it is 24.
            val padding = (16 * activity.resources.displayMetrics.density).toInt()
            val content = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                setPadding(padding, padding, padding, 0)
            }
            if (message != 0) {
                content.addView(TextView(activity).apply { setText(message) })
            }
            val buttons = LinearLayout(activity).apply {
                orientation = LinearLayout.VERTICAL
                gravity = buttonsGravity
            }
            content.addView(buttons, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

            val builder = AlertDialog.Builder(activity).setView(content).setCancelable(false)
            if (title != 0) builder.setTitle(title)
            // Created before the buttons so their click handlers can capture it; they still show
            // because they go into the buttons layout already inside content.
            val dialog = MigrationDialog(builder.create())

            fun addButton(text: String, onClick: () -> Unit) {
                buttons.addView(Button(activity, null, android.R.attr.borderlessButtonStyle).apply {
                    this.text = text
                    accentColor?.let { setTextColor(it) }
                    setOnClickListener {
                        // Dismissed first, so the listener runs with the dialog closed.
                        dialog.dismiss()
                        onClick()
                    }
                })
            }
            if (optionButtons) {
                // setSingleApp(X) offers X alone without checking it is installed; otherwise there
                // is one button per installed app, in that list's order, and an empty list leaves
                // only cancel.
                val apps = singleApp?.let { listOf(it) } ?: migrateCtrl.installedApps
                apps.forEach { app -> addButton(app.title) { listener?.onPerformImport(app) } }
            }
            // Added last and regardless of hideOptionButtons, so there is always a way out.
            addButton(cancelText) { listener?.onCanceled() }
            return dialog
        }
    }

    companion object {
        @JvmStatic
        fun createBuilder(activity: Activity, migrateCtrl: MigrateCtrl): Builder = Builder(activity, migrateCtrl)
    }
}
