package com.lanvino.common.controller.migrate

import android.content.Context
import android.content.pm.PackageManager
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.IObservable
import com.lanvino.common.util.Log
import com.lanvino.common.util.SyncObservableDelegate

/**
 * Imports from another edition of the app installed on the device: tells which editions are
 * there, runs one import at a time (MigrateImport) and tells its observers each state it goes
 * through.
 */
class MigrateCtrl(private val context: Context, private val settings: Settings) {

    interface IObserver {
        fun onImportStateChanged(state: MigrateImport.EMigrateImportState)
    }

    private val observers = SyncObservableDelegate<IObserver>()
    val observable: IObservable<IObserver> get() = observers

    private var current: MigrateImport? = null

    /** The other editions installed now, in EMigrateApp's order. */
    val installedApps: List<EMigrateApp>
        get() = EMigrateApp.values().filter { it.packageName != context.packageName && isInstalled(it.packageName) }

    /**
     * Imports the blocks (all of them when none is named) from the edition. An import still
     * running is left to end on its own; its states are no longer told.
     */
    fun migrateImport(app: EMigrateApp?, vararg blocks: MigrateImport.EImportBlock) {
        if (app == null) {
            Log.e("migrateImport - no edition to import from")
            return
        }
        val chosen = if (blocks.isEmpty()) MigrateImport.EImportBlock.values() else blocks
        lateinit var run: MigrateImport
        run = MigrateImport(context, settings, app, chosen) { state ->
            if (current === run) {
                observers.notifyObservers { it.onImportStateChanged(state) }
            }
        }
        current = run
        run.start()
    }

    private fun isInstalled(packageName: String): Boolean = try {
        context.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
