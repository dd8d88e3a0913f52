package com.lanvino.common.controller.migrate

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log

/**
 * One import from another edition: asks the edition, by an ordered broadcast to its package, for
 * the blocks of data; the edition answers in the broadcast's result: RESULT_OK with one bundle per
 * block (setting name -> the setting's JSON value), RESULT_LOGIN_REQUIRED when the user has to
 * sign in there first, any other code to refuse. No answer at all (the edition does not take the
 * request) counts as refused, no answer in time as a timeout. The imported settings are written to
 * this edition's settings.
 */
class MigrateImport(
    private val context: Context,
    private val settings: Settings,
    val app: EMigrateApp,
    private val blocks: Array<out EImportBlock>,
    private val onStateChanged: (EMigrateImportState) -> Unit
) {
    /** The parts of the other edition's data an import asks for. */
    enum class EImportBlock {
        Settings,
        Contacts
    }

    enum class EMigrateImportState(private val finalState: Boolean) {
        Idle(false),
        Requested(false),
        Importing(false),
        LoginRequired(true),
        RequestTimeout(true),
        RequestDenied(true),
        ImportSuccess(true);

        /** The import ended (well or not); no other state follows. */
        fun isFinalState(): Boolean = finalState
    }

    var state = EMigrateImportState.Idle
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val timeout = Runnable { finish(EMigrateImportState.RequestTimeout) }

    private val answer = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (state.isFinalState()) return
            handler.removeCallbacks(timeout)
            when (resultCode) {
                Activity.RESULT_OK -> importData(getResultExtras(true))
                RESULT_LOGIN_REQUIRED -> finish(EMigrateImportState.LoginRequired)
                else -> finish(EMigrateImportState.RequestDenied)
            }
        }
    }

    fun start() {
        Log.i("start - asking ${app.title} (${app.packageName}) for ${blocks.joinToString()}")
        setState(EMigrateImportState.Requested)
        val request = Intent(ACTION_EXPORT)
            .setPackage(app.packageName)
            .putExtra(EXTRA_BLOCKS, blocks.map { it.name }.toTypedArray())
        handler.postDelayed(timeout, TIMEOUT_MS)
        context.sendOrderedBroadcast(request, null, answer, handler, RESULT_NO_ANSWER, null, null)
    }

    private fun importData(data: Bundle) {
        setState(EMigrateImportState.Importing)
        var imported = 0
        for (block in blocks) {
            val values = data.getBundle(block.name) ?: continue
            for (name in values.keySet()) {
                val setting = ESetting.getValue(name)
                val json = values.getString(name)
                if (setting == null || json == null) {
                    Log.w("importData - skipping unknown setting $name")
                    continue
                }
                val value = setting.type.instance
                value.deserialize(json)
                settings.set(setting, value)
                imported++
            }
        }
        Log.i("importData - $imported settings imported from ${app.title}")
        finish(EMigrateImportState.ImportSuccess)
    }

    private fun finish(state: EMigrateImportState) {
        if (this.state.isFinalState()) return
        handler.removeCallbacks(timeout)
        setState(state)
    }

    private fun setState(state: EMigrateImportState) {
        this.state = state
        onStateChanged(state)
    }

    companion object {
        const val ACTION_EXPORT = "com.lanvino.voip.action.MIGRATE_EXPORT"
        const val EXTRA_BLOCKS = "MIGRATE_BLOCKS"
        const val RESULT_LOGIN_REQUIRED = 2
        private const val RESULT_NO_ANSWER = Activity.RESULT_FIRST_USER + 100
        private const val TIMEOUT_MS = 30_000L
    }
}
