package com.lanvino.common.startup

import android.app.Application
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import kotlin.concurrent.thread

/**
 * Builds what MainActivity needs before it can show (its BriaGraph members) on a thread of its
 * own while the splash shows. Its steps count with the controller steps in the splash progress:
 * 0 until started, 1 when done.
 */
object MainActivityDependencies {
    const val STEPS = 1

    private val mSteps: Subject<Int> = BehaviorSubject.createDefault(0).toSerialized()

    @JvmStatic
    fun getStepsObservable(): Observable<Int> = mSteps

    @JvmStatic
    fun initialize(application: Application) {
        mSteps.onNext(0)
        thread(isDaemon = true, name = "MainActivity-dependencies") {
            try {
                // Touching a member builds it.
                BriaGraph.settings
                BriaGraph.guiVisibilityStore
                BriaGraph.localeChangedObservable
                Log.d("initialize - MainActivity dependencies ready")
                mSteps.onNext(STEPS)
            } catch (e: Exception) {
                Log.e("initialize - unable to prepare MainActivity", e)
            }
        }
    }
}
