/*
 * Keeps one open ImDatabase for the current settings owner and swaps it when the owner changes.
 * The constructor opens the database for settings.owner and publishes it through a replaying
 * processor. An observer registered with settings schedules handleOwnerChanged on imExecutor,
 * which closes the old instance, opens one for the new owner and publishes it. Readers take
 * current once or subscribe to flowable to follow replacements.
 */
package com.lanvino.common.controller.im.storiodb

import android.app.Application
import com.lanvino.common.controller.settings.core.ISettingsOwnerObserver
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import io.reactivex.Flowable
import io.reactivex.processors.BehaviorProcessor
import io.reactivex.processors.FlowableProcessor
import java.util.concurrent.Executor

/**
 * Exposes a single database interface to the application, mapped to the current settings owner.
 * OwnedImDatabase listens for owner changes and creates a new database for the new owner.
 */
class OwnedImDatabase(
    private val application: Application,
    private val settings: Settings,
    private val imExecutor: Executor
) {
    private val dbProcessor: FlowableProcessor<ImDatabase>
    private var owner : String
    @Volatile
    private var db : ImDatabase
    // Kept as a field because settings holds the observer only weakly
    private val settingsOwnerObserver: ISettingsOwnerObserver

    init {
        // Replays the latest database to each new subscriber; toSerialized allows onNext from both
        // the constructor thread and the executor.
        dbProcessor = BehaviorProcessor.create<ImDatabase>().toSerialized()
        val settingsOwner = settings.owner

        Log.d("Creating database for: $settingsOwner")

        // The constructor throws if settings has no owner yet.
        owner = settingsOwner!!

        db = ImDatabase.create(application, owner)

        dbProcessor.onNext(db)

        settingsOwnerObserver = object : ISettingsOwnerObserver {
            override fun onOwnerChanged() {
                handleOwnerChanged()
            }
        }
        settings.attachWeakOwnerObserver(settingsOwnerObserver)

    }

    private fun handleOwnerChanged() {

        imExecutor.execute {
            val newOwner = settings.owner ?: return@execute

            if(newOwner == owner) {
                Log.d("Same owner: $newOwner")
                return@execute
            }

            Log.d("Owner change, creating database for: $newOwner")

            // The old instance is closed before it is replaced, so a reference taken earlier from
            // current must not be used afterwards.
            db.close()

            owner = newOwner!!
            db = ImDatabase.create(application, newOwner)

            dbProcessor.onNext(db)
        }

    }
    val flowable: Flowable<ImDatabase>
        get() {
            return dbProcessor
        }

    val current: ImDatabase
        get() {
            return db
        }
}
