package com.lanvino.common.modules.store

import com.lanvino.common.controller.ClientConfig
import com.lanvino.common.controller.license.EBaseLicenseType
import com.lanvino.common.controller.phone.GoodCallQualityProvenObservable.CallQuality
import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.util.Log
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

/**
 * Decides when the app asks for a store review. With FeatureApplicationRaterPrompt on, in a build sold through the store,
 * each call whose quality was proven good counts in AppRatingCallCounter; the count reaching [CALLS_BEFORE_PROMPT] emits on
 * [promptObservable] (the main coordinator then shows the rater dialog). "Remind me later" starts the count again; any other
 * answer ends the prompts ([ANSWERED]).
 */
class GoodReviewDriver(
    private val settings: Settings,
    private val fullVersion: String,
    goodCallQuality: Observable<CallQuality>,
    private val clientConfig: ClientConfig,
    private val baseLicenseType: EBaseLicenseType
) {
    enum class UserAction {
        NotEnjoying, DoesNotWantToRate, Rated, WantsToBeReminded
    }

    private val promptSubject: Subject<Unit> = PublishSubject.create<Unit>().toSerialized()

    /** Emits each time the review prompt is due. */
    val promptObservable: Observable<Unit>
        get() = promptSubject

    private val disposable: Disposable = goodCallQuality.subscribe({ onCallQuality(it) }, { Log.e(TAG, "call quality", it) })

    private fun onCallQuality(quality: CallQuality) {
        // the rater opens the store page, so only store builds ask
        if (!settings.getBool(ESetting.FeatureApplicationRaterPrompt) || baseLicenseType != EBaseLicenseType.eAndroidMarket) {
            return
        }
        val count = settings.getInt(ESetting.AppRatingCallCounter)
        if (count == ANSWERED || quality != CallQuality.Proven) {
            return
        }
        settings.set(ESetting.AppRatingCallCounter, count + 1)
        if (count + 1 >= CALLS_BEFORE_PROMPT) {
            Log.i(TAG, "Asking for a review of $fullVersion after ${count + 1} good calls (debug mode: ${clientConfig.isDebugMode}).")
            promptSubject.onNext(Unit)
        }
    }

    fun handleUserAction(action: UserAction) {
        Log.i(TAG, "Review prompt answered: $action")
        settings.set(ESetting.AppRatingCallCounter, if (action == UserAction.WantsToBeReminded) 0 else ANSWERED)
    }

    fun destroy() {
        disposable.dispose()
    }

    companion object {
        private const val TAG = "GoodReviewDriver"
        const val CALLS_BEFORE_PROMPT = 5
        const val ANSWERED = -1
    }
}
